// Stand-in for the app's own backend, which can't be had here (stubs/, see README): a small HTTP server on
// this machine doing the real work for what the app calls. Users by platform and open id, new at the first
// sign-in; the token of each one's last sign-in, which checkToken compares; a balance per open id, 0 until
// the caller sets one (it stands for billing); orders paid from the balance; and the version check against
// the latest and lowest supported version codes that the caller sets.
package standin;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class BackendStandIn {
    private static HttpServer server;
    private static final Map<String, Long> userIds = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Set<String> paidOrders = new HashSet<>();
    private static int latestVersion;
    private static int lowestVersion;

    /** Serves afresh on localhost at the port of the app's "host" setting: no users, balances or orders yet. */
    public static synchronized void start() throws IOException {
        stop();
        userIds.clear();
        tokens.clear();
        balances.clear();
        paidOrders.clear();
        setVersions(1, 1);
        server = HttpServer.create(new InetSocketAddress("localhost", Uri.parse(HostManager.getHost()).getPort()), 0);
        server.createContext("/", BackendStandIn::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void setBalance(String openId, int balance) {
        balances.put(openId, balance);
    }

    public static synchronized int getBalance(String openId) {
        return balances.getOrDefault(openId, 0);
    }

    public static synchronized void setVersions(int latest, int lowest) {
        latestVersion = latest;
        lowestVersion = lowest;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0).put("msg", "");
            synchronized (BackendStandIn.class) {
                Object data = answer(exchange.getRequestURI().getPath(), form, answer);
                if (data == null) {
                    status = 404;
                } else {
                    answer.put("data", data);
                }
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer's data for path, or null for an unknown path; a refusal sets code and msg of answer. */
    private static Object answer(String path, Map<String, String> form, JSONObject answer) throws JSONException {
        String openId = form.get("openId");
        switch (path) {
            case "/login/qq":
            case "/login/wx":
                String user = (path.endsWith("qq") ? 1 : 2) + ":" + openId;
                boolean newUser = !userIds.containsKey(user);
                if (newUser) {
                    userIds.put(user, userIds.size() + 1L);
                }
                tokens.put(user, form.get("accessToken"));
                return new JSONObject().put("newUser", newUser).put("user", new JSONObject().put("id", userIds.get(user)));
            case "/login/checkToken":
                return form.get("openKey").equals(tokens.get(form.get("loginType") + ":" + openId));
            case "/pay/balance":
                return new JSONObject().put("balance", getBalance(openId));
            case "/pay/order":
                int amount = Integer.parseInt(form.get("amt"));
                if (getBalance(openId) < amount) {
                    answer.put("code", 1).put("msg", "余额不足");
                    return false;
                }
                balances.put(openId, getBalance(openId) - amount);
                paidOrders.add(form.get("orderNo"));
                return true;
            case "/pay/status":
                return paidOrders.contains(form.get("orderNo"));
            case "/version":
                int version = Integer.parseInt(form.get("versionCode"));
                return new JSONObject().put("forceUpdate", version < lowestVersion).put("needUpgrade", version < latestVersion)
                        .put("updateRemark", "新版本 " + latestVersion + " 已发布")
                        .put("downloadUrl", "http://localhost:" + server.getAddress().getPort() + "/download/" + latestVersion + ".apk");
            default:
                return null;
        }
    }
}
