/*
 * Each post call starts its own thread. It builds a URL-encoded form from alternating name/value
 * params, posts it to the host plus path, and reads the JSON answer. Only for code 0 does the
 * Parser turn the answer into T. Any IOException or JSONException becomes code -1 with the
 * exception text as msg. The outcome is then queued on the main looper. LoginService, PayServer
 * and VersionUpdateModel supply only a tag, path, parser and params.
 */
package com.tencent.tmgp.wkjw.libs.network.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Posts a form to the backend off the main thread. The backend answers {"code": 0, "msg": "", "data": ...};
 * code 0 is success, any other code, or no answer, is a failure. The callback is called on the main thread.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";

    /**
     * Turns a code-0 answer into the callback's data. A JSONException it throws becomes a failure
     * with code -1.
     */
    public interface Parser<T> {
        T parse(JSONObject answer) throws JSONException;
    }

    /**
     * For endpoints whose data is a bare true or false; a missing data field ends in code -1.
     */
    public static final Parser<Boolean> BOOLEAN = new Parser<Boolean>() {
        @Override
        public Boolean parse(JSONObject answer) throws JSONException {
            return answer.getBoolean("data");
        }
    };

    /** params: name, value, name, value, ... */
    public static <T> void post(final int tag, final String path, final Parser<T> parser,
                                final ReqDataCallback<T> callback, final Object... params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                T data = null;
                try {
                    StringBuilder form = new StringBuilder();
                    // Only values are URL-encoded; names go in raw. For example, ("orderNo", "a
                    // b", "amt", 60) gives "orderNo=a+b&amt=60".
                    for (int i = 0; i < params.length; i += 2) {
                        form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                    }
                    // path is appended as given, so each caller passes one starting with "/".
                    HttpURLConnection connection = (HttpURLConnection) new URL(HostManager.getHost() + path).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // Turning on output makes HttpURLConnection send the request as a POST.
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // With "\A" as the delimiter, next() returns the whole body as one token. An
                    // HTTP error status makes getInputStream throw IOException, so
                    // BackendStandIn's 404 and 400 both arrive as code -1.
                    JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    code = answer.getInt("code");
                    msg = answer.optString("msg");
                    // A nonzero code keeps data null and passes the backend's msg. For example,
                    // /pay/order refusing a short balance answers code 1 with its refusal text.
                    if (code == 0) {
                        data = parser.parse(answer);
                    }
                } catch (IOException | JSONException e) {
                    // -1 marks a failure on this side, which callers see through onFailed like any
                    // other nonzero code.
                    code = -1;
                    msg = e.toString();
                }
                // VersionUpdateTest waits for this line, e.g. "[0] /version: 0 " when msg is
                // empty.
                Log.d(TAG, "[" + tag + "] " + path + ": " + code + " " + msg);
                final int resultCode = code;
                final String resultMsg = msg;
                final T result = data;
                // Posting to the main looper's Handler makes both callbacks run on the UI thread,
                // whichever worker thread finished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            callback.onSucceeded(resultCode, result);
                        } else {
                            callback.onFailed(resultCode, resultMsg);
                        }
                    }
                });
            }
        }).start();
    }
}
