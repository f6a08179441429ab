/*
 * Holds a signed-in user's id, name, email, avatar URL and account type, fixed at construction,
 * and converts them to and from a JSONObject. toJson and fromJson share the keys userID, userName,
 * userEmail, userAvatarUrl and userAccountType, so an object written by toJson reads back through
 * fromJson. Both methods log a failure and return null instead of throwing.
 */
package com.music.you.tube.login.user;

import android.text.TextUtils;

import com.music.you.tube.util.Logger;

import org.json.JSONObject;

public class LoginUserInfo {

    private String userId;
    private String userName;
    private String userEmail;
    private String userAvatarUrl;
    private String userAccountType;

    public LoginUserInfo(String userId, String userName, String userEmail, String userAvatarUrl, String userAccountType) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userAvatarUrl = userAvatarUrl;
        this.userAccountType = userAccountType;
    }

    public static LoginUserInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A missing key gives null, while a value that is not a String makes the cast
                // throw, and the catch turns that into a null result.
                String userId = (String) jsonObject.opt("userID");
                String userName = (String) jsonObject.opt("userName");
                String userEmail = (String) jsonObject.opt("userEmail");
                String userAvatarUrl = (String) jsonObject.opt("userAvatarUrl");
                String userAccountType = (String) jsonObject.opt("userAccountType");
                // A record with a null or empty userID is rejected with null, whatever the other
                // fields hold.
                if (!TextUtils.isEmpty(userId)) {
                    return new LoginUserInfo(userId, userName, userEmail, userAvatarUrl, userAccountType);
                }
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
                return null;
            }
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With Android's JSONObject, a null value removes the key instead of storing it, and
            // fromJson reads it back as null.
            json.put("userID", userId);
            json.put("userName", userName);
            json.put("userEmail", userEmail);
            json.put("userAvatarUrl", userAvatarUrl);
            json.put("userAccountType", userAccountType);
            return json;
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "LoginUserInfo{" +
                "userID='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userAvatarUrl='" + userAvatarUrl + '\'' +
                ", userAccountType='" + userAccountType + '\'' +
                '}';
    }
}
