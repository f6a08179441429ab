/*
 * Wraps the Facebook SDK login in static calls and reports each outcome as an FbLoginResultEvent
 * posted to the default EventBus. initialize must run first, because it starts the SDK and creates
 * the shared callbackManager that both login and onActivityResult use. login starts a
 * read-permission login and registers loginCallback, and the host activity must pass its results
 * to onActivityResult so the manager can deliver them. On success a Graph "me" request fetches the
 * profile in the background, and the event is posted from its callback.
 */
package com.music.you.tube.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.music.you.tube.YTApplication;
import com.music.you.tube.model.login.FbLoginResultEvent;
import com.music.you.tube.util.Logger;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {
    /**
     * Null until initialize runs; onActivityResult dereferences it directly.
     */
    static CallbackManager callbackManager;

    public static void initialize() {
        FacebookSdk.sdkInitialize(YTApplication.getInstance().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // Only logs when the current access token appears or is cleared, and it is not kept in a
        // field.
        AccessTokenTracker tokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    Logger.debug("FB", "User Logged Out.");
                } else {
                    Logger.debug("FB", "User Logged in.");
                }
            }
        };
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void login(Activity activity) {
        // Read permissions requested: the basic profile and the email address.
        List<String> permissionList = Arrays.asList("public_profile", "email");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionList);
        // The callback is registered again on every login call, after the login has been started;
        // results reach it only through onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    static FacebookCallback loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.error("logingResult:" + loginResult);
            // A successful login yields a token but no profile, so the profile is fetched with a
            // second request that uses this token.
            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            if (object != null) {
                                Logger.error("JSONObject:" + object);
                                String id = object.optString("id");
                                String name = object.optString("name");
                                String email = object.optString("email");
                                // The picture field is a nested object; optString returns its JSON
                                // text, or an empty string when it is absent, and that text is
                                // parsed again below.
                                String pictureJson = object.optString("picture");
                                String avatarUrl = null;
                                try {
                                    JSONObject picture = new JSONObject(pictureJson);
                                    String dataJson = picture.getString("data");
                                    JSONObject pictureData = new JSONObject(dataJson);
                                    avatarUrl = pictureData.getString("url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty id counts as a failure even when the response object
                                // exists.
                                if (!TextUtils.isEmpty(id)) {
                                    EventBus.getDefault().post(new FbLoginResultEvent("success", id, name, FbLoginResultEvent.TYPE_SUCCESS, email, avatarUrl));
                                } else {
                                    EventBus.getDefault().post(new FbLoginResultEvent("Fail: ID is NULL", "", "", FbLoginResultEvent.TYPE_FAIL, "", ""));
                                }
                            } else {
                                // A null object is reported with the same failure event as an
                                // empty id.
                                EventBus.getDefault().post(new FbLoginResultEvent("Fail: ID is NULL", "", "", FbLoginResultEvent.TYPE_FAIL, "", ""));
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Requests only these fields, with the large picture variant; if email is absent,
            // optString yields an empty string for it.
            parameters.putString("fields", "id,name,email,picture.type(large)");
            request.setParameters(parameters);
            // Runs asynchronously, so the event is posted from onCompleted rather than from here.
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            Logger.error("onCancel:");
            EventBus.getDefault().post(new FbLoginResultEvent("cancel", "", "", FbLoginResultEvent.TYPE_CANCEL, "", ""));
        }

        @Override
        public void onError(FacebookException exception) {
            Logger.error("onError:" + exception);
            EventBus.getDefault().post(new FbLoginResultEvent("faild " + exception.getMessage(), "", "", FbLoginResultEvent.TYPE_FAIL, "", ""));
        }
    };

    public static void logout() {
        // Clears the SDK login state; no event is posted for it.
        LoginManager.getInstance().logOut();
    }
}
