/*
 * Builds the user's music page: a history list capped at two videos, a merged list of locally
 * created and subscribed playlists, and a header that shows either a login prompt or the saved
 * user's avatar, name and email. initViews fills these from the greenDAO operators and AppPrefs,
 * and initData wires the "more" and import clicks. Afterwards the page changes only through
 * events. PlayVideoEvent and RefreshDataEvent rebuild the history, PlaylistChangeEvent and
 * RefreshDataEvent reload the playlists, and favorite and like events are forwarded to the current
 * history adapter. Login goes out as a LoginRequestEvent and comes back as FbLoginResultEvent.
 * LogoutEvent resets the header and queues a reset of the stored tables.
 */
package com.music.you.tube.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.music.you.tube.activity.MainActivity;
import com.music.you.tube.adapter.RecentAdapter;
import com.music.you.tube.adapter.UserMusicAdapter;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.event.LoginSuccessEvent;
import com.music.you.tube.event.playlist.ImportRequestEvent;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.refresh.RefreshDataEvent;
import com.music.you.tube.model.login.FbLoginResultEvent;
import com.music.you.tube.event.login.LoginRequestEvent;
import com.music.you.tube.event.login.LogoutEvent;
import com.music.you.tube.event.search.HideSearchEvent;
import com.music.you.tube.listener.ActionListener;
import com.music.you.tube.login.user.LoginUserInfo;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ThreadUtils;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.PlayListVideoOperator;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyMusicFragment extends BaseFragment {
    @Bind(R.id.nest_scroll)
    NestedScrollView nest_scroll;
    @Bind(R.id.block_more)
    View block_more;
    @Bind(R.id.block_recyclerview)
    RecyclerView block_recyclerview;
    @Bind(R.id.block_nodata)
    LinearLayout block_nodata;
    /**
     * Replaced on every loadHistory call, and null before the first one. That is why the event
     * handlers check it before use.
     */
    private RecentAdapter historyAdapter;

    @Bind(R.id.rl_my_fragment_unLogin)
    View loginView;
    @Bind(R.id.rl_my_fragment_Login)
    View userInfoView;
    @Bind(R.id.ll_my_fragment_login_view)
    View loginBtn;
    @Bind(R.id.iv_my_fragment_user_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_my_fragment_text_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_my_fragment_text_user_email)
    TextView tvUserEmail;

    @Bind(R.id.block_recyclerview_playlist)
    RecyclerView block_recyclerview_playlist;
    @Bind(R.id.import_playlist)
    RelativeLayout import_playlist;
    @Bind(R.id.divider)
    View divider;

    /**
     * Created in initViews just before the first loadPlaylists. loadPlaylists dereferences it, so
     * playlists cannot be loaded before initViews has run.
     */
    private UserMusicAdapter playlistAdapter;
    private List<YouTubePlaylist> playlists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    /**
     * Switches the header to the logged-in state. When there is an avatar URL, Glide loads it into
     * a circle crop, shows the default icon until it arrives, and caches it on disk. A null URL
     * sets the default icon directly, without any request.
     */
    private void showUserInfo(LoginUserInfo user) {
        loginView.setVisibility(View.GONE);
        userInfoView.setVisibility(View.VISIBLE);
        if (user.getUserAvatarUrl() != null) {
            Glide.with(ivAvatar.getContext())
                    .load(user.getUserAvatarUrl())
                    .placeholder(R.mipmap.icon_default_header)
                    .crossFade()
                    .bitmapTransform(new CropCircleTransformation(ivAvatar.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.mipmap.icon_default_header);
        }
        tvUserName.setText(user.getUserName());
        tvUserEmail.setText(user.getUserEmail());
    }

    /**
     * Only asks for a login. The result comes back separately as an FbLoginResultEvent, handled in
     * handleLogin.
     */
    private void startLogin() {
        Logger.info("click log in");
        EventBus.getDefault().post(new LoginRequestEvent());
    }

    /**
     * Clears the text and avatar as well as swapping visibility, so the hidden user panel holds
     * nothing from the previous user.
     */
    private void showLoggedOut() {
        loginView.setVisibility(View.VISIBLE);
        userInfoView.setVisibility(View.GONE);
        tvUserName.setText("");
        tvUserEmail.setText("");
        ivAvatar.setImageResource(R.mipmap.icon_default_header);
    }

    /**
     * Rereads everything on each call. For example, 3 created playlists plus 2 subscriptions give
     * a 5-item list and a visible divider, while none of either hides the divider.
     */
    private void loadPlaylists() {
        playlists = YoutubePlayListOperator.getInstance().loadAll();
        for (YouTubePlaylist youtubePlaylist : playlists) {
            if (youtubePlaylist != null) {
                List<YouTubeVideo> list = PlayListVideoOperator.getInstance()
                    .loadByPLaylistId(youtubePlaylist.getId());
                // The count comes from the playlist's stored videos; a null result from
                // loadByPLaylistId counts as 0.
                youtubePlaylist.setNumberOfVideos(list == null ? 0 : list.size());
                youtubePlaylist.setIsFromUserCreated(true);
            }
        }
        List<SubPlaylist> subs = SubPlayListOperator.getInstance().loadAll();
        for (SubPlaylist model : subs) {
            if (model != null) {
                // Subscriptions are wrapped as YouTubePlaylist objects so one adapter can show
                // both kinds. They are passed title, thumbnail URL, id and video count, and
                // flagged as not user-created.
                YouTubePlaylist tubePlaylist = new YouTubePlaylist(model.getTitle(), model.getThumbnailURL(), model.getId(), model.getNumberOfVideos());
                tubePlaylist.setIsFromUserCreated(false);
                playlists.add(tubePlaylist);
            }
        }
        if (playlists.size() > 0) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
        playlistAdapter.setPlaylists(playlists);
    }

    @Override
    protected void initViews() {
        // loadHistory installs its own layout manager and adapter on block_recyclerview,
        // independent of the playlist list set up below.
        loadHistory();
        playlistAdapter = new UserMusicAdapter("MM_PLAYLIST");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure, with nested scrolling switched off below, lets this RecyclerView size
        // itself to its content inside nest_scroll, so the outer NestedScrollView does all the
        // scrolling.
        layoutManager.setAutoMeasureEnabled(true);
        block_recyclerview_playlist.setLayoutManager(layoutManager);
        block_recyclerview_playlist.setHasFixedSize(true);
        block_recyclerview_playlist.setNestedScrollingEnabled(false);
        block_recyclerview_playlist.setAdapter(playlistAdapter);
        loadPlaylists();
        // A saved user from an earlier session shows the logged-in header at once. A null user
        // shows the login prompt.
        LoginUserInfo user = AppPrefs.getUser();
        if (user != null) {
            Logger.info("Last login user info=" + user.toString());
            showUserInfo(user);
        } else {
            Logger.info("Last login user is Null");
            showLoggedOut();
        }
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
        // Fires on every scroll position change in either direction, so one fling can post many
        // HideSearchEvents.
        nest_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                EventBus.getDefault().post(new HideSearchEvent());
            }
        });
    }

    @Override
    protected void handleFavorite(FavoriteVideo favorite) {
        // Calls super first, then updates the matching history row; the null check covers events
        // that arrive before loadHistory has run.
        super.handleFavorite(favorite);
        if (historyAdapter != null) {
            historyAdapter.onVideoUpdated(favorite.getVideo());
        }
    }

    @Override
    protected void handlePlayListChange(PlaylistChangeEvent event) {
        // Reloads the whole merged list from storage rather than applying the change in the event.
        loadPlaylists();
    }

    @Override
    protected void handlePlaying(PlayVideoEvent event) {
        super.handlePlaying(event);
        if (historyAdapter != null) {
            // Scrolls the current history adapter to the playing video. That adapter is replaced
            // when loadHistory runs again.
            historyAdapter.scrollToVideo(event.getVideo());
        }
    }

    @Override
    protected void handleRadioLike(RadioLikeEvent event) {
        super.handleRadioLike(event);
        if (historyAdapter != null) {
            historyAdapter.onVideoUpdated(event.getVideo());
        }
    }

    @Override
    protected void initData() {
        // Opens the full history only when the host is a MainActivity. Under any other host the
        // click is just logged.
        block_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL", "MM_HISTORY");
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showRecentPlaylist("HISTORY_LIST");
                }
            }
        });
        // Only posts ImportRequestEvent; the import flow itself is handled by whoever subscribes
        // to it.
        import_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("import");
                UserBehaviorLogger.getInstance().logEvent("LJ_MM_IMPORT");
                EventBus.getDefault().post(new ImportRequestEvent());
            }
        });
    }

    /**
     * Replaces the layout manager and the adapter on every call, so list state is reset each time.
     * Runs from initViews(), after each PlayVideoEvent, and on data refresh.
     */
    public void loadHistory() {
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        block_recyclerview.setLayoutManager(manager);

        List<YouTubeVideo> recentVideos = YoutubeVideoOperator.getInstance().getAllHistoryRecords();
        List<YouTubeVideo> videos = new ArrayList<>();
        int size = 2;
        // Example: with 5 records size stays 2 and the first two are copied; with 1 record size
        // drops to 1; with null or empty results nothing is copied and the no-data block shows.
        if (recentVideos != null && recentVideos.size() > 0) {
            // show at most the two most recent videos
            size = size < recentVideos.size() ? size : recentVideos.size();
            // addAll copies the sublist's elements into a new list, so the adapter does not keep a
            // view backed by recentVideos.
            videos.addAll(recentVideos.subList(0, size));
        }
        if (videos.size() == 0) {
            block_nodata.setVisibility(View.VISIBLE);
        } else {
            block_nodata.setVisibility(View.GONE);
        }
        // A fresh adapter on each call means any scroll position or per-item state from the
        // previous adapter is dropped.
        historyAdapter = new RecentAdapter(videos, "MM_HISTORY");
        historyAdapter.setSelectionMode(false);
        // Only item taps are logged here; video and text actions are ignored by this listener.
        historyAdapter.setListener(new ActionListener() {

            @Override
            public void onVideoAction(YouTubeVideo video, boolean hasAction) {
            }

            @Override
            public void onItemAction(Object object, int layoutPosition) {
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKV", "MM_HISTORY");
            }

            @Override
            public void onTextAction(String action) {
            }
        });
        block_recyclerview.setAdapter(historyAdapter);
    }

    @Subscribe
    public void handleLogin(FbLoginResultEvent event) {
        if (event.getCode() == FbLoginResultEvent.TYPE_SUCCESS) {
            Logger.info(event.toString());
            LoginUserInfo user = new LoginUserInfo(event.getId(), event.getName(), event.getEmail(), event.getAvatarUrl(), "FACEBOOK");
            Logger.info("Login success:" + user.toString());
            showUserInfo(user);
            EventBus.getDefault().post(new LoginSuccessEvent());
        } else if (event.getCode() == FbLoginResultEvent.TYPE_CANCEL) {
            Logger.error("Cancel login");
        } else if (event.getCode() == FbLoginResultEvent.TYPE_FAIL) {
            Logger.error(event.getMessage());
        }
    }
    @Subscribe
    public void handleLogout(LogoutEvent event) {
        // The header changes at once, but the four reSet calls only run later on the handler from
        // ThreadUtils.getSyncHandler. Right after this method returns, the stored data may not be
        // reset yet.
        showLoggedOut();
        Logger.error("logout");
        ThreadUtils.getSyncHandler().post(new Runnable() {
            @Override
            public void run() {
                YoutubeVideoOperator.getInstance().reSet();
                YoutubePlayListOperator.getInstance().reSet();
                PlayListVideoOperator.getInstance().reSet();
                SubPlayListOperator.getInstance().reSet();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayVideoEvent event) {
        Logger.error("PlayActionPlayEvent");
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadHistory();
            }
        });

    }

    @Override
    public void onPostRefreshDataEvent(RefreshDataEvent event) {
        // After super, rebuilds both lists, so a refresh reflects new history and playlist data
        // together.
        super.onPostRefreshDataEvent(event);
        loadHistory();
        loadPlaylists();
    }

}
