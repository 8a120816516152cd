/*
 * Reads the data object of a login answer: whether the backend just created the user, and the
 * user's numeric id. A missing field throws JSONException, which HttpRequest turns into code -1.
 */
package com.tencent.tmgp.wkjw.modules.home.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {
    private final boolean newUser;
    private final User user;

    public UserBean(JSONObject data) throws JSONException {
        newUser = data.getBoolean("newUser");
        user = new User(data.getJSONObject("user").getLong("id"));
    }

    public boolean isNewUser() {
        return newUser;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private final long id;

        User(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
