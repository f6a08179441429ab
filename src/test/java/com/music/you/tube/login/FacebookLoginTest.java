/*
 * Drives Facebook login and logout from MainActivity's drawer without the network. The test hands
 * the SDK callback a LoginResult, intercepts the Graph me request the app then sends, and answers
 * that request itself. After login it checks the stored user and both headers, the drawer's and My
 * Music's. It also checks that sync pulls the user's backend library into My Music and Liked.
 * Logout through the confirm dialog clears the user and the SDK token and resets local sync state:
 * synced items go back to ADD, and delete marks stay. A second test returns a cancelled sign-in
 * and checks that the progress dialog closes with no user stored.
 */
package com.music.you.tube.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.greendao.entity.PlaylistVideo;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.sync.SyncManager;
import com.music.you.tube.util.AppPrefs;
import com.y.you.radio.freemusic.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook login from the drawer, which brings the user's synced library in, and logout through the confirm dialog. Facebook's sign-in service
 * can't answer here: the test plays it from the SDK's callbacks on (the LoginResult handed to the
 * callback FacebookLogin registers with LoginManager, the Graph "me" answer handed to the request
 * the app builds).
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    @Test
    public void drawerLoginShowsUserAndLibraryAndLogoutResetsLibrary() throws Exception {
        // Clears any stored user so the drawer starts on its logged-out view.
        AppPrefs.setUser(null);
        // User 1001's library on the sync server: a playlist and a liked song from another device.
        Map<String, Map<String, JsonObject>> library = new HashMap<>();
        // The backend library is keyed by kind (playlist, video), then by id; each record holds
        // the item's content and a status.
        library.put("playlist", new HashMap<>(Collections.singletonMap("PL-fb-phone", new JsonParser().parse("{\"id\":\"PL-fb-phone\","
                + "\"content\":{\"id\":\"PL-fb-phone\",\"title\":\"Made on my phone\",\"isFromUserCreated\":true},\"status\":\"a\"}").getAsJsonObject())));
        library.put("video", new HashMap<>(Collections.singletonMap("vid-fb-liked", new JsonParser().parse("{\"id\":\"vid-fb-liked\","
                + "\"content\":{\"id\":\"vid-fb-liked\",\"title\":\"Liked on my phone\",\"isFavorite\":true},\"status\":\"f\"}").getAsJsonObject())));
        // Stored under user id 1001, the id the token below carries, so the sync after login finds
        // this library.
        StubServers.backend.libraries.put("1001", library);
        MainActivity activity = AppHarness.launchMain();
        activity.findViewById(R.id.ll_navigation_login_view).performClick();
        // Idling the main looper runs the work the click posted, including the start of the SDK's
        // FacebookActivity.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The request code is the SDK's login offset, so a result with it is routed back to the
        // SDK's callback manager.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), signIn.requestCode);

        // The sign-in service's answer: a token (no real one) for user 1001.
        List<String> permissions = Arrays.asList("public_profile", "email");
        // The sign-in answer is a token for user 1001 with the two permissions the login asked
        // for.
        AccessToken token = new AccessToken("placeholder", FacebookSdk.getApplicationId(), "1001", permissions,
                null, AccessTokenSource.WEB_VIEW, null, null);
        // Passing the result to the registered callback makes the app build its Graph me request;
        // captureGraphRequest returns it unsent.
        GraphRequest me = captureGraphRequest(new LoginResult(token, new HashSet<>(permissions),
                Collections.<String>emptySet()));
        assertEquals("me", me.getGraphPath());
        assertEquals("id,name,email,picture.type(large)", me.getParameters().getString("fields"));
        String profile = "{\"id\":\"1001\",\"name\":\"Ann Example\",\"email\":\"ann@example.com\","
                + "\"picture\":{\"data\":{\"is_silhouette\":false,\"url\":\"https://share.example/a.jpg\"}}}";
        // GraphResponse's constructor is not public, so it is built reflectively from the request,
        // no connection, the raw body and its parsed JSON.
        Constructor<GraphResponse> response = GraphResponse.class.getDeclaredConstructor(
                GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
        response.setAccessible(true);
        // Calling the request's own callback delivers the profile to the app; the looper is then
        // idled so the UI updates posted to the main thread run.
        me.getCallback().onCompleted(response.newInstance(me, null, profile, new JSONObject(profile)));
        ShadowLooper.idleMainLooper();

        // The profile's id and picture url become the stored user, and its name shows in both the
        // drawer and the My Music header.
        assertEquals("1001", AppPrefs.getUser().getUserId());
        assertEquals("https://share.example/a.jpg", AppPrefs.getUser().getUserAvatarUrl());
        assertEquals("Ann Example", text(activity, R.id.tv_navigation_text_user_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_navigation_logout_view).getVisibility());
        assertEquals("Ann Example", text(activity, R.id.tv_my_fragment_text_user_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_my_fragment_Login).getVisibility());
        // The login brings the user's library in, with no edit made: My Music and Liked show it.
        AppHarness.waitFor("the synced library", () -> !SyncManager.isSyncing()
                && YoutubePlayListOperator.getInstance().loadDBById("PL-fb-phone") != null);
        // Lets the UI refresh posted after the sync run before the two lists are read.
        ShadowLooper.idleMainLooper();
        assertTrue(LibrarySyncTest.showsText(LibrarySyncTest.laidOut(activity, R.id.block_recyclerview_playlist), "Made on my phone"));
        assertTrue(LibrarySyncTest.showsText(LibrarySyncTest.laidOut(activity, R.id.recycler_playlist_content), "Liked on my phone"));

        // Logout: the confirm dialog's positive button, then the local library's sync state is reset
        // (what was synced for this user counts as not yet synced).
        YouTubePlaylist playlist = new YouTubePlaylist();
        // A local playlist and one song link, both stored as already synced; logout must mark them
        // for sync again.
        playlist.setId("PL-local-1");
        playlist.setTitle("Local list");
        YoutubePlayListOperator.getInstance().insertStable(playlist);
        PlayListVideoOperator.getInstance().insertStable(new PlaylistVideo("PL-local-1", "vid00000004", "1", null, 0));
        // A synced list deleted here and not yet synced since keeps its delete mark.
        YoutubePlayListOperator.getInstance().insertStable(new YouTubePlaylist("PL-gone-1", "Deleted list", "", true, "STABLE"));
        // Deleting a stable row keeps it in the database with a DELETE mark, which the check after
        // logout reads by id.
        YoutubePlayListOperator.getInstance().delete(YoutubePlayListOperator.getInstance().loadDBById("PL-gone-1"));
        // menu_3 opens a confirm dialog; logout waits for its positive button.
        activity.findViewById(R.id.menu_3).performClick();
        ShadowLooper.idleMainLooper();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Only the positive button starts the logout and the sync-state reset.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // the reset writes the link again (delete, then insert) on the sync thread
        AppHarness.waitFor("the local list's song marked for sync", () -> {
            // Polls the link row until its state reads ADD, since another thread writes it.
            PlaylistVideo link = PlayListVideoOperator.getInstance().loadDBByPLaylistIdAndVideoId("PL-local-1", "vid00000004");
            return link != null && "ADD".equals(link.getSyncState());
        });
        ShadowLooper.idleMainLooper();
        // The stable playlist now reads ADD, while the deleted one keeps DELETE.
        assertEquals("ADD", YoutubePlayListOperator.getInstance().loadDBById("PL-local-1").getSyncState());
        assertEquals("DELETE", YoutubePlayListOperator.getInstance().loadDBById("PL-gone-1").getSyncState());
        assertNull(AppPrefs.getUser());
        // The SDK's current token is cleared along with the app's stored user.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_navigation_unLogin).getVisibility());
        // Both name fields are emptied, and both logged-out views show again.
        assertEquals("", text(activity, R.id.tv_navigation_text_user_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_my_fragment_unLogin).getVisibility());
        assertEquals("", text(activity, R.id.tv_my_fragment_text_user_name));
    }

    @Test
    public void cancelledSignInComesBackThroughSdkAndStaysLoggedOut() throws Exception {
        AppPrefs.setUser(null);
        MainActivity activity = AppHarness.launchMain();
        activity.findViewById(R.id.ll_navigation_login_view).performClick();
        ShadowLooper.idleMainLooper();
        // The login click shows a progress dialog while sign-in runs; it is the latest dialog
        // shown.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Returns RESULT_CANCELED for the sign-in intent, which reaches the activity's result
        // handling and the SDK's callback manager.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertNull(AppPrefs.getUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_navigation_unLogin).getVisibility());
    }

    /**
     * Hands the LoginResult to the callback FacebookLogin registered with LoginManager and returns
     * the Graph request it sends, held back from the network.
     */
    private static GraphRequest captureGraphRequest(LoginResult result) throws Exception {
        // Each runnable the SDK gives its executor is collected here instead of run, so the
        // request never reaches the network.
        final List<Runnable> sent = new ArrayList<>();
        // The SDK's own executor is saved and restored in finally, so later SDK work runs as
        // usual.
        Executor sdkExecutor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                sent.add(command);
            }
        });
        try {
            FacebookLogin.loginCallback.onSuccess(result);
        } finally {
            FacebookSdk.setExecutor(sdkExecutor);
        }
        // Exactly one runnable: the success callback sends one Graph request.
        assertEquals(1, sent.size());
        // The queued runnable is the AsyncTask's future; its outer instance is the Graph task.
        for (Field field : sent.get(0).getClass().getDeclaredFields()) {
            // Private fields are opened to find the one holding the GraphRequestAsyncTask.
            field.setAccessible(true);
            if (field.get(sent.get(0)) instanceof GraphRequestAsyncTask) {
                // getRequests is not public, so it is called reflectively to get the task's batch.
                Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
                requests.setAccessible(true);
                GraphRequestBatch batch = (GraphRequestBatch) requests.invoke(field.get(sent.get(0)));
                // The batch must hold only the me request, which is returned.
                assertEquals(1, batch.size());
                return batch.get(0);
            }
        }
        // Reached when no field of the runnable holds a Graph task.
        throw new AssertionError("no Graph request sent");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
