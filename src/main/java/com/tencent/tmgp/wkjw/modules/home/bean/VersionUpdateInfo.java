/*
 * Holds the data of the /version answer, and every field is required. VersionUpdateTest shows that
 * a forced update keeps its dialog up with the cancel button gone, while an optional one keeps
 * that button.
 */
package com.tencent.tmgp.wkjw.modules.home.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateInfo {
    private final boolean forceUpdate;
    private final boolean needUpgrade;
    private final String updateRemark;
    private final String downloadUrl;

    public VersionUpdateInfo(JSONObject data) throws JSONException {
        forceUpdate = data.getBoolean("forceUpdate");
        needUpgrade = data.getBoolean("needUpgrade");
        updateRemark = data.getString("updateRemark");
        downloadUrl = data.getString("downloadUrl");
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
