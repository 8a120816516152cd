/*
 * Hosts the game in a WebView and gates it behind a YSDKApi login. onCreate wires the views, web
 * settings and the KUKU_APP_JS bridge. letUserLogin exchanges the login result with LoginService
 * before the first page load. Purchases start from the page's payOrder bridge call, which checks
 * the token and reads the balance, then either pays at once through PayServer or opens a YSDKApi
 * recharge. sendPayResult later reads the zoneId, amt, payOrderNO and currentBalance that payOrder
 * stored, so it relies on a payOrder call having run first. Server calls retry by calling
 * themselves with a count that drops by one each time.
 */
package com.tencent.tmgp.wkjw.modules.home.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.tmgp.config.GameConfig;
import com.tencent.tmgp.wkjw.JsBridgeNative;
import com.tencent.tmgp.wkjw.MyApplication;
import com.tencent.tmgp.wkjw.R;
import com.tencent.tmgp.wkjw.SystemUtil;
import com.tencent.tmgp.wkjw.YSDKCallback;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HostManager;
import com.tencent.tmgp.wkjw.modules.home.PayStatuseCallback;
import com.tencent.tmgp.wkjw.modules.home.bean.UserBean;
import com.tencent.tmgp.wkjw.modules.home.bean.VersionUpdateInfo;
import com.tencent.tmgp.wkjw.modules.home.model.VersionUpdateModel;
import com.tencent.tmgp.wkjw.modules.login.model.LoginService;
import com.tencent.tmgp.wkjw.modules.pay.bean.BalanceBean;
import com.tencent.tmgp.wkjw.modules.pay.model.PayServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{
    /**
     * Both services are built with argument 0. Every login and token request in this activity goes
     * through loginService, and every balance, payment and status request goes through payServer.
     */
    private LoginService loginService = new LoginService(0);
    private PayServer payServer = new PayServer(0);
    public static final String LOG_TAG = "YSDK DEMO";
    public static int platform = ePlatform.None.val();
    private Button qqLoginBt;
    private Button wxLoginBt;
    private View loginView;
    /**
     * Written by the bridge's payOrder and read again by sendPayResult when it checks the balance
     * and pays after a recharge.
     */
    private String zoneId;
    /**
     * Balance stored just before a recharge is opened. queryBalance treats any later balance
     * strictly above it as proof that the recharge arrived.
     */
    private BalanceBean currentBalance;
    private View transitionPage;
    private WebView webView;
    private View errorView;
    private TextView flushBt;
    /**
     * Order amount as the page passed it. It is parsed as an integer for the balance comparison
     * and divided by 100 before being reported with currency CNY, so "600" is reported as 6.0.
     */
    private String amt;
    private String payOrderNO;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    private Context mContext;
    private ProgressDialog progressDialog = null;
    /**
     * Set to false when the main page reports an error during the current load. onPageStarted and
     * the refresh button set it back to true, and onPageFinished reads it to choose between the
     * error view and the page.
     */
    private boolean loadSucced = true;
    private String WX_APPID = GameConfig.getWxAppid();
    private String QQ_APPID = GameConfig.getQqAppid();
    private ProgressBar progressBar;
    /**
     * Only the first successful login loads the start URL and sends a register or login tracking
     * event. Any later successful login just hides the login view.
     */
    private boolean firstEntry = true;
    /**
     * Retry budget for queryBalance and queryPayStatuse. The count goes 10, 9, …, 0 and fails at
     * 0, so there are at most 11 queries. Retries after an answer with no change are spaced 2
     * seconds apart.
     */
    private static int verifyCount = 10;
    private VersionUpdateModel versionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // YSDKApi receives the creating intent here and every later intent in onNewIntent, so the
        // SDK sees each intent this activity gets.
        YSDKApi.onCreate(this);
        YSDKApi.handleIntent(getIntent());
        mContext = this;
        errorView = findViewById(R.id.errorViewId);
        transitionPage = findViewById(R.id.TransitionPage);

        flushBt = findViewById(R.id.flushId);
        // Retry button on the error view. It reloads the page and clears the error flag, which
        // onPageStarted also resets when the new load begins.
        flushBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                webView.reload();
                loadSucced = true;
            }
        });

        loginView = findViewById(R.id.loginView);
        progressBar = this.findViewById(R.id.progressBar);

        webView = findViewById(R.id.wv);
        webView.setWebViewClient(new MainWebViewClient());

        setWebChromeClient();

        //调试版才开启web调试
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();


        //本地登录
        qqLoginBt = findViewById(R.id.qqLogin);
        // Both login buttons log out first so YSDKApi starts a fresh login on the chosen platform.
        // The waiting dialog stays up until stopWaiting or letUserLogout closes it.
        qqLoginBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                YSDKApi.logout();
                startWaiting("登录中...");
                YSDKApi.login(ePlatform.QQ);
            }
        });

        wxLoginBt = findViewById(R.id.wxLogin);
        wxLoginBt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                YSDKApi.logout();
                startWaiting("登录中...");
                YSDKApi.login(ePlatform.WX);
            }
        });

        String ua = webSettings.getUserAgentString();
        // Appends a fixed marker and SystemUtil.formatUA() to the WebView's default user agent, so
        // every request from the page carries this suffix.
        webSettings.setUserAgentString(ua + "/ANDROID_KUKU_APP /" + SystemUtil.formatUA());
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCachePath(getApplicationContext()
                .getCacheDir().getAbsolutePath());

        //强制第三方cookie支持
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, third-party cookies are enabled per WebView. Older versions only have
        // the global accept-cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        // Exposes the bridge to page script as the global object KUKU_APP_JS. Bridge methods run
        // on a WebView thread, not the UI thread, so UI work from them goes through runOnUiThread
        // or a main-looper Handler.
        webView.addJavascriptInterface(new MainJsBridgeNative(), "KUKU_APP_JS");

        //申请动态权限
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WRITE_APN_SETTINGS,
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};

        // Request code 1. The answer arrives in onRequestPermissionsResult, which starts the
        // tracking SDK whatever was granted.
        ActivityCompat.requestPermissions(this, permissions, 1);

        // 设置异账号通知回调
        YSDKApi.setUserListener(new YSDKCallback(this));

        //检查版本更新，询问失败时不提示
        versionModel = new VersionUpdateModel();
        // A successful answer goes to showVersionUpate, which shows nothing when neither the force
        // flag nor the upgrade flag is set.
        versionModel.checkVersion(new ReqDataCallback<VersionUpdateInfo>() {
            @Override
            public void onSucceeded(int code, VersionUpdateInfo data) {
                showVersionUpate(data);
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
    }

    /**
     * 异账号提示，任一选择都会退出当前登录
     */
    public void showDiffLogin() {
        // Both buttons end in letUserLogout, so either choice logs the user out and shows the
        // login view again. Only the toast text differs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("异账号提示");
                builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showToastTips("选择使用本地账号");
                        letUserLogout();
                    }
                });
                builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showToastTips("选择使用拉起账号");
                        letUserLogout();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Runs on the UI thread because its callbacks change views. A nonzero ret code logs out,
     * platform 1 goes to the QQ exchange, platform 2 goes to the WX exchange, and any other
     * platform value does nothing here.
     */
    public void letUserLogin(UserLoginRet ret){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ret.ret != 0){
                    showToastTips("UserLogin error!!!");
                    Log.d(LOG_TAG,"UserLogin error!!!");
                    letUserLogout();
                }else{
                    if(ret.platform == 1){
                        // The QQ exchange passes create_timestamp, narrowed to int, as the expire
                        // argument. It allows 5 retries spaced one second apart before onFailed
                        // runs.
                        loginByQQ(ret.open_id,ret.getAccessToken(),(int)ret.create_timestamp,QQ_APPID,5,new ReqDataCallback<UserBean>(){
                            @Override
                            public void onSucceeded(int code, UserBean data) {
                                Log.v("login","logsucced");
                                loginView.setVisibility(View.GONE);
                                if(firstEntry){
                                    String gameId = GameConfig.getGameId();
                                    // A positive game id opens that game's URL; zero or a negative
                                    // id opens the basic site. A non-numeric id throws
                                    // NumberFormatException from parseInt.
                                    if(Integer.parseInt(gameId) > 0){
                                        webView.loadUrl(HostManager.getGameUrl(gameId));
                                    }else{
                                        webView.loadUrl(HostManager.getBasicUrl());
                                    }
                                    firstEntry = false;
                                    //register 为是否是新用户
                                    if(data.isNewUser()){
                                        // New users are reported as a registration and returning
                                        // users as a login. Both events are keyed by the
                                        // server-side user id as a string.
                                        Tracking.setRegisterWithAccountID(String.valueOf(data.getUser().getId()));
                                    }else{
                                        Tracking.setLoginSuccessBusiness(String.valueOf(data.getUser().getId()));
                                    }
                                }
                                stopWaiting();
                            }
                            @Override
                            public void onFailed(int code, String msg) {
                                // Reached only after all retries have failed. The dialog closes
                                // and letUserLogout brings the login view back.
                                stopWaiting();
                                showToastTips("登录失败");
                                letUserLogout();
                            }
                        });
                    }else if(ret.platform == 2){
                        // The WX exchange sends no expire value. Apart from that and the QQ
                        // branch's success log, this branch mirrors the QQ one.
                        loginByWeiXin(ret.open_id, ret.getAccessToken(), WX_APPID, 5, new ReqDataCallback<UserBean>(){
                            @Override
                            public void onSucceeded(int code, UserBean data) {
                                loginView.setVisibility(View.GONE);
                                if(firstEntry){
                                    String gameId = GameConfig.getGameId();
                                    if(Integer.parseInt(gameId) > 0){
                                        webView.loadUrl(HostManager.getGameUrl(gameId));
                                    }else{
                                        webView.loadUrl(HostManager.getBasicUrl());
                                    }
                                    firstEntry = false;
                                    //register 为是否是新用户
                                    if(data.isNewUser()){
                                        Tracking.setRegisterWithAccountID(String.valueOf(data.getUser().getId()));
                                    }else{
                                        Tracking.setLoginSuccessBusiness(String.valueOf(data.getUser().getId()));
                                    }
                                }
                                stopWaiting();
                            }
                            @Override
                            public void onFailed(int code, String msg) {
                                stopWaiting();
                                showToastTips("登录失败");
                                letUserLogout();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Handles a recharge outcome: 0 continues the purchase, 1 means it was cancelled, and anything
     * else means it failed. On 0 it polls until the balance rises above currentBalance, pays
     * payOrderNO, then polls the order status. Both polls use verifyCount retries.
     */
    public void sendPayResult(int code){
        if(code == 0){
            final UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            // Platform 1 pays with the pay token and any other platform uses the access token.
            // loginType 1 or 2 is sent along so the server knows which kind of key it received.
            int loginType = (ret.platform == 1) ? 1 : 2;
            String openKey = (ret.platform == 1) ? ret.getPayToken() : ret.getAccessToken();
            startWaiting("支付中……");
            final int type = loginType;
            final String openKeyTmp = openKey;
            //支付扣款校验
            queryBalance(ret.open_id, openKey, ret.pf, ret.pf_key, zoneId, loginType, currentBalance,verifyCount,new ReqDataCallback<BalanceBean>(){
                @Override
                public void onSucceeded(int code, BalanceBean data) {
                    //支付成功
                    payServer.payOrder(payOrderNO, amt, ret.open_id, openKeyTmp, ret.pf, ret.pf_key, zoneId, type, new ReqDataCallback<Boolean>() {
                        @Override
                        public void onSucceeded(int code, Boolean data) {
                            stopWaiting();
                            // stopWaiting and startWaiting both post to the UI thread in order, so
                            // the old dialog closes before a new one titled for the status check
                            // appears.
                            startWaiting("查询支付结果");
                            queryPayStatuse(payOrderNO, verifyCount, new PayStatuseCallback() {
                                @Override
                                public void onSucceeded() {
                                    stopWaiting();
                                    showToastTips("购买成功");
                                }
                                @Override
                                public void onFailed() {
                                    stopWaiting();
                                }
                            });
                        }
                        @Override
                        public void onFailed(int code, String msg) {
                            //支付失败
                            stopWaiting();
                            showToastTips("支付失败");
                        }
                    });
                }
                @Override
                public void onFailed(int code, String msg) {
                    //支付失败
                    stopWaiting();
                    showToastTips("支付失败");
                }
            });
        }else if(1 == code){
            showToastTips("取消支付");
        }else{
            showToastTips("支付失败");
        }
    }

    /**
     * Code 3100 shows the login view again so the user can sign in anew. Any other code only shows
     * a failure toast.
     */
    public void sendPayFailed(int code){
        if(3100 == code){
            loginView.setVisibility(View.VISIBLE);
        }else{
            showToastTips("支付失败");
        }
    }

    /**
     * Polls the order status. A true answer reports the purchase and calls onSucceeded, and a
     * false answer waits 2 seconds and retries with time - 1. A request failure retries at once
     * with no delay. Reaching time 0 without a true answer calls onFailed, so time 10 allows 11
     * queries.
     */
    public void queryPayStatuse(final String oNo, final int time, final PayStatuseCallback callback){
        payServer.queryPayStatus(oNo, new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(int code, Boolean data) {
                if (data) {
                    //上报流水
                    float totalAmount = (float)Float.valueOf(amt)/100;
                    Tracking.setPayment(oNo, "wx", "CNY", totalAmount);
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("value",(int)totalAmount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GDTAction.logAction("PURCHASE",jSONObject);
                    callback.onSucceeded();
                } else {
                    if(time == 0){
                        callback.onFailed();
                    }else{
                        // new Handler() binds to the looper of the thread running this callback,
                        // so the delayed retry runs on that same thread, which must have a looper.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPayStatuse(oNo,time - 1,callback);
                            }
                        },2000);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(time == 0){
                    callback.onFailed();
                }else{
                    queryPayStatuse(oNo,time - 1,callback);
                }
            }
        });
    }


    /**
     * Polls the balance until it is strictly above oldBalance. With old 0 and new 600, it succeeds
     * with code 1 and the new bean. An unchanged balance waits 2 seconds per retry, a request
     * failure retries at once, and time 0 ends in onFailed(-1, ""). oldBalance must be non-null
     * because its balance is read on each answer.
     */
    public void queryBalance(final String openId, final String openKey, final String pf, final String pfKey, final String zoneId, final int loginType, final BalanceBean oldBalance, final int time, final ReqDataCallback callback){
        payServer.getBalance(openId, openKey, pf, pfKey, zoneId, loginType, new ReqDataCallback<BalanceBean>(){

            @Override
            public void onSucceeded(int code, BalanceBean data) {
                if(data.getBalance() > oldBalance.getBalance()){
                    callback.onSucceeded(1,data);
                }else{
                    if(time == 0){
                        callback.onFailed(-1,"");
                    }else{
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryBalance(openId, openKey, pf, pfKey, zoneId, loginType, oldBalance, time - 1, callback);
                            }
                        },2000);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if(time == 0){
                    callback.onFailed(-1,"");
                }else{
                    queryBalance(openId, openKey, pf, pfKey, zoneId, loginType, oldBalance, time - 1, callback);
                }
            }
        });
    }

    /**
     * Wraps LoginService.loginByQQ with retries. Each failure waits one second and tries again
     * with time - 1. Only at time 0 does the caller's onFailed receive the last code and message.
     * A success is passed straight through with its code.
     */
    public void loginByQQ(final String openId, final String accessToken, final int expire, final String appId, final int time, final ReqDataCallback<UserBean> callback){
        loginService.loginByQQ(openId, accessToken, expire, appId, new ReqDataCallback<UserBean>() {
            @Override
            public void onSucceeded(int code, UserBean data) {
                callback.onSucceeded(code,data);
            }

            @Override
            public void onFailed(int code, String msg) {
                if(time > 0){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginByQQ(openId, accessToken, expire, appId, time - 1, callback);
                        }
                    },1000);
                }else{
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Same retry scheme as loginByQQ, one second apart and counting time down to 0, for the WX
     * login, which takes no expire argument.
     */
    public void loginByWeiXin(final String openId, final String accessToken, final String appId, final int time, final ReqDataCallback<UserBean> callback){
        loginService.loginByWeiXin(openId, accessToken, appId, new ReqDataCallback<UserBean>() {
            @Override
            public void onSucceeded(int code, UserBean data) {
                callback.onSucceeded(code, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                if(time > 0){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginByWeiXin(openId, accessToken, appId, time - 1, callback);
                        }
                    },1000);
                }else{
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Asks the server whether openKey is still accepted for the current game, retrying failures
     * one second apart like the login calls. The Boolean result goes to the caller unchanged, and
     * payOrder treats false as an expired login.
     */
    public void checkToken(final String openId, final String openKey, final int loginType, final int time, final ReqDataCallback<Boolean> callback){
        // Integer.valueOf throws on a non-numeric game id before any request is sent.
        int gameId = Integer.valueOf(MyApplication.getInstance().getGameId());
        loginService.checkToken(gameId, openId, openKey, loginType, new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(int code, Boolean data) {
                callback.onSucceeded(code, data);
            }

            @Override
            public void onFailed(int code, String msg) {
                if(time > 0){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkToken(openId, openKey, loginType, time - 1, callback);
                        }
                    },1000);
                }else{
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Can be called from any thread. The dialog and the view change both go through runOnUiThread,
     * while YSDKApi.logout is called directly on the caller's thread.
     */
    public void letUserLogout(){
        stopWaiting();
        Log.v("login","weixinLogin");
        YSDKApi.logout();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView.setVisibility(View.VISIBLE);
            }
        });
    }



    /**
     * A single dialog is reused while the field holds it, so a second call only changes its title.
     * stopWaiting clears the field so that the next call builds a new dialog.
     */
    public void startWaiting(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog == null){
                    progressDialog = new ProgressDialog(MainActivity.this);
                }
                progressDialog.setTitle(msg);
                progressDialog.show();
            }
        });
    }

    public void stopWaiting(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is cleared only when the dialog is showing. A dialog that was built
                // but is not showing stays in the field and is reused by startWaiting.
                if (progressDialog != null){
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }


    /**
     * Unlike startWaiting, this does not switch to the UI thread, so callers must already be on a
     * thread with a looper.
     */
    public void showToastTips(final String msg){
        Toast.makeText(MainActivity.this, msg ,Toast.LENGTH_LONG).show();
    }



    /**
     * Forwards each later intent to YSDKApi, matching the handleIntent call in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    /**
     * Each lifecycle callback forwards to the matching YSDKApi hook. Pause and destroy call the
     * hook before super, and the others call it after.
     */
    @Override
    protected void onPause() {
        YSDKApi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YSDKApi.onRestart(this);
    }

    /**
     * Every resume, including the first one after onCreate, logs a START_APP action with
     * length_of_stay set to 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("length_of_stay",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("START_APP",jSONObject);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YSDKApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        YSDKApi.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Back moves through the WebView history. When there is no history, the press is consumed and
     * the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Cuts the user agent at the last "/KUKU_APP", if it appears, and appends "/" and
     * SystemUtil.formatUA(). For example, "base/KUKU_APP x" becomes "base/" followed by
     * formatUA(). Without the marker, the suffix is added to the whole string.
     */
    public void setUA(WebView view)
    {
        WebSettings webSettings = view.getSettings();
        String userAgent = webSettings.getUserAgentString();
        int appTagIndex = userAgent.lastIndexOf("/KUKU_APP");
        if (appTagIndex != -1)
            userAgent = userAgent.substring(0, appTagIndex);
        webSettings.setUserAgentString(userAgent + "/" + SystemUtil.formatUA());
    }

    /**
     * Hides the bar at 100 and otherwise shows it with the current value, so each new load makes
     * it visible again.
     */
    public void setWebChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Methods the page calls through KUKU_APP_JS. The two login methods log out first and then
     * start a fresh YSDKApi login on QQ or WX.
     */
    class MainJsBridgeNative extends JsBridgeNative {

        @Override
        @JavascriptInterface
        public void qqLogin(){
            YSDKApi.logout();
            YSDKApi.login(ePlatform.QQ);
        }

        @Override
        @JavascriptInterface
        public void weixinLogin(){
            YSDKApi.logout();
            YSDKApi.login(ePlatform.WX);
        }

        @Override
        @JavascriptInterface
        public void payOrder(final String order, final String zoneId, final String saveValue, final String extra){
            // The current YSDK login record supplies the open id, token, pf and pf_key for every
            // server call that follows.
            final UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            int loginType = (ret.platform == 1) ? 1 : 2;
            String openKey = (ret.platform == 1) ? ret.getPayToken() : ret.getAccessToken();
            startWaiting("支付中……");
            // The token check always uses the access token, while balance and payment use openKey,
            // which is the pay token on QQ. A false answer, or a check that fails after 5 retries,
            // shows the login view.
            checkToken(ret.open_id, ret.getAccessToken(), loginType, 5, new ReqDataCallback<Boolean>() {
            @Override
            public void onSucceeded(int code, final Boolean result) {
                // Posts to the main looper so the field writes and view changes below run on the
                // UI thread, whichever thread delivered the check result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(result){
                            //上报内购
                            Tracking.setOrder(order, "wx", Float.valueOf(saveValue));
                            // sendPayResult reads these fields if a recharge is needed, so they
                            // are stored before the balance request.
                            MainActivity.this.zoneId = zoneId;
                            amt = saveValue;
                            payOrderNO = order;
                            final int type = loginType;
                            final String openKeyTmp = openKey;
                            //余额足够时直接扣款，否则拉起充值
                            payServer.getBalance(ret.open_id, openKey, ret.pf, ret.pf_key, zoneId, loginType,new ReqDataCallback<BalanceBean>(){
                                @Override
                                public void onSucceeded(int code, BalanceBean data) {
                                    currentBalance = data;
                                    int iAmt = Integer.valueOf(amt);
                                    // If the balance is enough, the order is paid at once.
                                    // Otherwise the dialog closes and a recharge of saveValue
                                    // opens for the same zone, while currentBalance keeps the
                                    // pre-recharge balance for queryBalance to compare against.
                                    // For example, a balance of 300 with amt "600" opens a
                                    // recharge.
                                    if(data.getBalance() < iAmt){
                                        stopWaiting();
                                        YSDKApi.recharge(zoneId, saveValue,false,null,"",new YSDKCallback(MainActivity.this));
                                        return ;
                                    }
                                    payServer.payOrder(payOrderNO, amt, ret.open_id, openKeyTmp, ret.pf, ret.pf_key, zoneId, type, new ReqDataCallback<Boolean>() {
                                        @Override
                                        public void onSucceeded(int code, Boolean data) {
                                            queryPayStatuse(payOrderNO, verifyCount, new PayStatuseCallback() {
                                                @Override
                                                public void onSucceeded() {
                                                    //支付成功
                                                    stopWaiting();
                                                    showToastTips("购买成功");
                                                }
                                                @Override
                                                public void onFailed() {
                                                    //支付失败
                                                    stopWaiting();
                                                    showToastTips("购买失败");
                                                }
                                            });
                                        }
                                        @Override
                                        public void onFailed(int code, String msg) {
                                            //支付失败
                                            stopWaiting();
                                            showToastTips("购买失败");
                                        }
                                    });
                                }
                                @Override
                                public void onFailed(int code, String msg) {
                                    //支付失败
                                    stopWaiting();
                                    showToastTips("购买失败");
                                }
                            });
                        }else{
                            stopWaiting();
                            showToastTips("登录失效");
                            loginView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // Reached only after all of checkToken's retries have failed. No toast is shown; only
            // the login view returns.
            @Override
            public void onFailed(int code, String msg) {
                stopWaiting();
                loginView.setVisibility(View.VISIBLE);
            }
        });
        }
    }

    /**
     * A forced update shows a dialog with one button. An optional update shows Cancel and OK,
     * where OK opens the download URL. Neither dialog closes on a tap outside it.
     */
    public void showVersionUpate(final VersionUpdateInfo updateInfo){
        if(updateInfo.isForceUpdate()){
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("升级提示")
                    .setMessage(updateInfo.getUpdateRemark())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create();
            dialog.show();
            // getButton returns the button only after show(). Replacing its listener means a tap
            // opens the download URL without dismissing the dialog, so the forced prompt stays up.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An empty download URL makes the tap do nothing. Otherwise the URL is opened
                    // with an ACTION_VIEW intent.
                    if(updateInfo.getDownloadUrl().length() > 0){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(updateInfo.getDownloadUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }else if(updateInfo.isNeedUpgrade()){

            // Here OK goes through the dialog's own listener, so the dialog closes after the URL
            // is opened.
            final AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("升级提示")
                    .setMessage(updateInfo.getUpdateRemark())
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(updateInfo.getDownloadUrl().length() > 0){
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(updateInfo.getDownloadUrl());
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        }
                    })
                    .create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Starts tracking once the permission request is answered, whatever the results. The request
     * code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults)  {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initStatistics();
            }
        });
    }

    /**
     * Initializes Tracking with the configured tracking key and the channel reported by
     * MyApplication.
     */
    private void initStatistics() {
        String channel = MyApplication.getInstance().getChannel();

        Tracking.initWithKeyAndChannelId(this, GameConfig.getTrackingKey(), channel);
    }

    /**
     * Sends alipays: and weixin: links to other apps as intents and keeps every other URL inside
     * the WebView. It also records whether the main page failed, to choose the error view when
     * loading ends.
     */
    class MainWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("url","url:" + url);
           // Only these two schemes leave the WebView. http and any other scheme return false and
           // load in place.
           if(url.startsWith("alipays:") || url.startsWith("weixin:")){
                try {
                    // URI_INTENT_SCHEME parses the link as an intent URI. The BROWSABLE category
                    // and a null component restrict it to activities that accept browsable links.
                    // If parsing or launching throws, returning false lets the WebView handle the
                    // URL itself.
                    Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
           }

            return false;
        }

        /**
         * Each new load starts as a success, so an error from an earlier page does not carry over.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadSucced = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Syncs cookies, then shows the error view if a main-page error was seen since
            // onPageStarted. The transition page is hidden after every finished load, whether it
            // failed or not.
            CookieSyncManager.getInstance().sync();
            if(loadSucced){
                errorView.setVisibility(View.GONE);
            }else{
                errorView.setVisibility(View.VISIBLE);
            }
            transitionPage.setVisibility(View.GONE);
        }

        /**
         * This deprecated callback counts errors only below M. From M on, the request-based
         * overload below decides.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                loadSucced = false;
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures mark the load as failed, so a failing image or script still
            // leaves the page shown.
            if (request.isForMainFrame()){
                loadSucced = false;
            }
        }
    }
}
