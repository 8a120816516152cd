package com.tencent.tmgp.wkjw.modules.login.model;

import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HttpRequest;
import com.tencent.tmgp.wkjw.modules.home.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the SDK's login in to the backend, which answers with the user; checkToken asks whether a token is
 * still the one of that user's last sign-in. loginType: 1 QQ, 2 WeChat.
 */
public class LoginService {
    private static final HttpRequest.Parser<UserBean> USER = new HttpRequest.Parser<UserBean>() {
        @Override
        public UserBean parse(JSONObject answer) throws JSONException {
            return new UserBean(answer.getJSONObject("data"));
        }
    };
    /** Names this service's requests in the log. */
    private final int tag;

    public LoginService(int tag) {
        this.tag = tag;
    }

    public void loginByQQ(String openId, String accessToken, int expire, String appId, ReqDataCallback<UserBean> callback) {
        HttpRequest.post(tag, "/login/qq", USER, callback,
                "openId", openId, "accessToken", accessToken, "expire", expire, "appId", appId);
    }

    public void loginByWeiXin(String openId, String accessToken, String appId, ReqDataCallback<UserBean> callback) {
        HttpRequest.post(tag, "/login/wx", USER, callback, "openId", openId, "accessToken", accessToken, "appId", appId);
    }

    public void checkToken(int gameId, String openId, String openKey, int loginType, ReqDataCallback<Boolean> callback) {
        HttpRequest.post(tag, "/login/checkToken", HttpRequest.BOOLEAN, callback,
                "gameId", gameId, "openId", openId, "openKey", openKey, "loginType", loginType);
    }
}
