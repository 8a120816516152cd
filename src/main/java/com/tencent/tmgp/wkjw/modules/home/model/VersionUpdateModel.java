package com.tencent.tmgp.wkjw.modules.home.model;

import com.tencent.tmgp.wkjw.SystemUtil;
import com.tencent.tmgp.wkjw.base.callback.ReqDataCallback;
import com.tencent.tmgp.wkjw.libs.network.http.HttpRequest;
import com.tencent.tmgp.wkjw.modules.home.bean.VersionUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateModel {

    /** Asks the backend whether this app's version code is still supported and whether a newer one is out. */
    public void checkVersion(ReqDataCallback<VersionUpdateInfo> callback) {
        HttpRequest.post(0, "/version", new HttpRequest.Parser<VersionUpdateInfo>() {
            @Override
            public VersionUpdateInfo parse(JSONObject answer) throws JSONException {
                return new VersionUpdateInfo(answer.getJSONObject("data"));
            }
        }, callback, "versionCode", SystemUtil.getPackageInfo().versionCode);
    }
}
