/*
 * The app's main screen: four tabbed fragments, a drawer showing login state, a persistent search
 * box, and a swipe-up playing panel driven by a bound PlayService whose player view floats in a
 * window. Most work arrives as EventBus events. Handlers update the local database, bump
 * SYNC_OP_VERSION and post SyncRequestEvent, or drive the service. Radio runs PlaylistCarrier →
 * VideoQueue (filled by a RadioPlaylistRequest on a work handler) → PlaylistVideosPage →
 * replaceVideosAndPlay. Player events keep playStartTime, bufferStartTime and playedSeconds for
 * listening-time and startup/buffering logs.
 */
package com.music.you.tube.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.music.you.tube.YTApplication;
import com.music.you.tube.YoutubePlayerView;
import com.music.you.tube.ads.BaseAdActivity;
import com.music.you.tube.adapter.TabFragmentAdapter;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.bean.KeyedSelection;
import com.music.you.tube.event.FavoriteVideo;
import com.music.you.tube.event.LoginSuccessEvent;
import com.music.you.tube.event.PlaylistHolder;
import com.music.you.tube.event.PlaylistVideos;
import com.music.you.tube.event.PlaylistVideosPage;
import com.music.you.tube.event.PlaylistChangeEvent;
import com.music.you.tube.callback.ShowRateUsEvent;
import com.music.you.tube.event.ShowPlayingListEvent;
import com.music.you.tube.event.SyncRequestEvent;
import com.music.you.tube.event.VideoHolder;
import com.music.you.tube.event.VideoPlaylistQuery;
import com.music.you.tube.event.VideoWrapper;
import com.music.you.tube.event.appinfo.OpenAppInfoEvent;
import com.music.you.tube.event.appinfo.RefreshAppInfoEvent;
import com.music.you.tube.event.artist.ArtistHolder;
import com.music.you.tube.event.artist.PlaylistWrapper;
import com.music.you.tube.model.channel.ChannelBlockHolder;
import com.music.you.tube.event.discovery.DiscoveryItemClickEvent;
import com.music.you.tube.model.playlist.PlaylistWithVideos;
import com.music.you.tube.model.login.FbLoginResultEvent;
import com.music.you.tube.event.login.LoginRequestEvent;
import com.music.you.tube.event.login.LogoutEvent;
import com.music.you.tube.event.login.LogoutRequestEvent;
import com.music.you.tube.callback.view.DoubleHolder;
import com.music.you.tube.event.player.PlayVideoEvent;
import com.music.you.tube.event.player.PlayerBufferingEvent;
import com.music.you.tube.event.player.PlayerCompleteEvent;
import com.music.you.tube.event.player.PlayerCuedEvent;
import com.music.you.tube.event.player.PlayerPausedEvent;
import com.music.you.tube.event.player.PlayerPlayingEvent;
import com.music.you.tube.event.player.PlayerReadyEvent;
import com.music.you.tube.event.player.PlayerStoppedEvent;
import com.music.you.tube.callback.view.StringPair;
import com.music.you.tube.event.playlist.ContextVideo;
import com.music.you.tube.event.playlist.ImportRequestEvent;
import com.music.you.tube.event.playlist.IntentHolder;
import com.music.you.tube.event.playlist.PlaylistList;
import com.music.you.tube.model.pairing.PlaylistVideoPair;
import com.music.you.tube.event.playmode.PlayModeChangedEvent;
import com.music.you.tube.event.radio.PlaylistCarrier;
import com.music.you.tube.callback.event.PlaylistSetter;
import com.music.you.tube.event.radio.RadioItemClickEvent;
import com.music.you.tube.event.radio.RadioLikeEvent;
import com.music.you.tube.event.player.DislikeEvent;
import com.music.you.tube.event.search.HideSearchEvent;
import com.music.you.tube.event.search.SearchBackEvent;
import com.music.you.tube.event.search.SearchHistoryList;
import com.music.you.tube.model.search.SearchSuggestion;
import com.music.you.tube.model.search.SearchText;
import com.music.you.tube.model.selection.PlaylistSelection;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.floatview.FloatingMode;
import com.music.you.tube.fragment.ArtistFragment;
import com.music.you.tube.fragment.ChannelFragment;
import com.music.you.tube.fragment.DiscoveryFragment;
import com.music.you.tube.fragment.EditFragment;
import com.music.you.tube.fragment.LikedFragment;
import com.music.you.tube.fragment.MyMusicFragment;
import com.music.you.tube.fragment.PlaylistFragment;
import com.music.you.tube.fragment.PlaylistQueueFragment;
import com.music.you.tube.fragment.PlaylistYTFragment;
import com.music.you.tube.fragment.RadioFragment;
import com.music.you.tube.fragment.RecentPlaylistFragment;
import com.music.you.tube.fragment.SearchFragment;
import com.music.you.tube.fragment.UserListFragment;
import com.music.you.tube.greendao.entity.SubPlaylist;
import com.music.you.tube.greendao.entity.YouTubePlaylist;
import com.music.you.tube.greendao.entity.YouTubeVideo;
import com.music.you.tube.greendao.operator.SubPlayListOperator;
import com.music.you.tube.greendao.operator.YoutubePlayListOperator;
import com.music.you.tube.greendao.operator.YoutubeVideoOperator;
import com.music.you.tube.listener.PlaylistActionListener;
import com.music.you.tube.loader.PlaylistVideoImportLoader;
import com.music.you.tube.loader.UserPlaylistsLoader;
import com.music.you.tube.loader.YouTubeClientFactory;
import com.music.you.tube.login.FacebookLogin;
import com.music.you.tube.login.user.LoginUserInfo;
import com.music.you.tube.net.api.ApiKeyErrorReporter;
import com.music.you.tube.net.api.RadioPlaylistRequest;
import com.music.you.tube.net.callback.ResponseCallback;
import com.music.you.tube.net.model.Artist;
import com.music.you.tube.net.model.RadioVideo;
import com.music.you.tube.net.result.RadioVideoResult;
import com.music.you.tube.player.PlayModeEnum;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.sync.SyncManager;
import com.music.you.tube.ui.PlayingSwipeHelper;
import com.music.you.tube.util.AppConfig;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.AppInitializer;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.NetworkChecker;
import com.music.you.tube.util.NumberFormatter;
import com.music.you.tube.util.PlayerPrefs;
import com.music.you.tube.util.RadioReporter;
import com.music.you.tube.util.SearchSuggestionFetcher;
import com.music.you.tube.util.ShareHelper;
import com.music.you.tube.util.StatusBarUtil;
import com.music.you.tube.util.ThreadUtils;
import com.music.you.tube.util.ToastUtil;
import com.music.you.tube.util.VideoQueue;
import com.music.you.tube.util.ViewUtil;
import com.music.you.tube.util.YouTubeHelper;
import com.quinny898.library.persistentsearch.SearchBox;
import com.y.you.radio.freemusic.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Request code used both for the account chooser and for recoverable-auth intents from
     * IntentHolder, so onActivityResult treats either result as the account choice for a playlist
     * import.
     */
    private final static int ACCOUNT_REQUEST_NUMBER = 123;
    /**
     * Checked in onActivityResult; the search box's voice button starts recognition with this code.
     */
    private final static int VOICE_RECOGNITION_REQUEST_NUMBER = 1234;

    @Bind({R.id.layout_playing_music_content})
    View mPlayingLayout;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.app_name_first)
    TextView app_name_first;
    @Bind(R.id.app_name_second)
    TextView app_name_second;
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.navigation_view)
    NavigationView navigationView;
    @Bind(R.id.searchbox)
    SearchBox search;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private View navigationHeaderView;
    private ImageView avatarImage;
    private TextView userNameText;
    private TextView userEmailText;
    /**
     * Header sub-views: unLoginView is visible when logged out, loginView and logoutView when
     * logged in, and loginButtonView starts a login.
     */
    private View unLoginView, loginView, logoutView, loginButtonView;
    private LinearLayout settingsMenu, inviteMenu, logoutMenu;
    /**
     * Created on the first import in chooseGoogleAccount and registered with YouTubeClientFactory;
     * later imports reuse it and only change the selected account.
     */
    GoogleAccountCredential credential;
    private ProgressDialog progressDialog;
    private RadioFragment radioFragment;
    /**
     * Null until onServiceConnected runs; the floating-player helpers and most player handlers
     * check it before use.
     */
    private PlayService playService;
    private NetworkChecker networkHelper;
    private PlayingSwipeHelper playingSwipeHelper;
    /**
     * Taken from the service on connect; showFloatingPlayer does nothing while it is still null.
     */
    private YoutubePlayerView playerView;
    /**
     * Restarted on every PlayerPlayingEvent. Pause, cued, stopped, error and buffering (when not
     * starting) add (now - playStartTime) / 1000 to playedSeconds. Example: playing at 10,000 ms
     * and paused at 73,500 ms adds 63; integer division drops the half second.
     */
    private long playStartTime = 0l;
    /**
     * Stamped on each buffering event. The next playing event logs now minus this value as begin
     * time or buffering time.
     */
    private long bufferStartTime = 0l;
    /**
     * Whole seconds heard of the current video. The PlayVideoEvent handler logs it under the
     * video's source page and then resets it to 0.
     */
    private long playedSeconds = 0;
    /**
     * True from a PlayVideoEvent until the first PlayerPlayingEvent. While true, the loading
     * indicator shows, buffering adds no played time, and the first playing event is logged as
     * begin time rather than buffering time.
     */
    private boolean starting = false;
    /**
     * Counts PlayVideoEvents for this activity instance only; it is not stored, so it restarts at
     * 0 with each new instance.
     */
    private int playCount = 0;

    /**
     * The station playing in radio mode, or null after a normal page. The PlaylistVideosPage
     * handler compares it with the next page's playlist to detect a station change.
     */
    private YouTubePlaylist currentRadioPlaylist;
    /**
     * Number of next-track requests made for the current station; logged with LJ_RADIO_END_STATION
     * when a page from another playlist arrives, then reset.
     */
    private int radioSkipCount = 0;
    /**
     * Set on pause so that the playing event after a resume is not logged as buffering time;
     * cleared by every playing event that reaches the timing code.
     */
    private boolean paused = false;
    /**
     * Set by onSearch; the next onSearchTermChanged clears it and sets searchState to 1.
     */
    private boolean voiceSearchPending = false;

    // 1 for the term change that follows a submitted search; suggestions are not shown then
    private int searchState = 0;

    /**
     * On connect, the service reference goes to the swipe helper and its player view is kept
     * before resumeFloatingPlayer runs, because that method needs both. Disconnect only logs, so
     * playService keeps its last reference.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("mPlayServiceConnection onServiceConnected");
            playService = ((PlayService.PlayServiceBinder)service).getService();
            playingSwipeHelper.setPlayService(playService);
            playerView = playService.getPlayerView();
            resumeFloatingPlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("mPlayServiceConnection Disconnected");
        }
    };

    /**
     * Scales the floating window with the panel's slide offset, but only in PLAYER mode; a
     * small-window float ignores panel swipes.
     */
    private void onPlayingSwipe(int left, int top, float offset) {
        if (FloatViewManager.isShowing() && FloatViewManager.getMode() == FloatingMode.PLAYER) {
            FloatViewManager.setScale(offset);
        }
    }

    /**
     * Only the positive button acts, by posting LogoutRequestEvent through onLogoutClick; the
     * negative button just closes the dialog.
     */
    private void showLogoutDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.logout_dialog_title)
                .backgroundColor(context.getResources().getColor(R.color.dialog_primary_color))
                .titleColor(context.getResources().getColor(R.color.dialog_title_color))
                .itemsColor(context.getResources().getColor(R.color.dialog_item_color))
                .positiveText(R.string.logout_dialog_positive_text)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        onLogoutClick();
                    }
                })
                .negativeText(R.string.logout_dialog_negative_text).show();
    }

    /**
     * Switches the drawer header to the logged-in layout. A null avatar URL shows the default
     * icon. Otherwise Glide loads the URL with that icon as placeholder, crops it to a circle and
     * caches it on disk.
     */
    private void showLoggedInUser(LoginUserInfo info) {
        unLoginView.setVisibility(View.GONE);
        loginView.setVisibility(View.VISIBLE);
        logoutView.setVisibility(View.VISIBLE);
        if (info.getUserAvatarUrl() != null) {
            Glide.with(avatarImage.getContext())
                    .load(info.getUserAvatarUrl())
                    .placeholder(R.mipmap.icon_default_header)
                    .crossFade()
                    .bitmapTransform(new CropCircleTransformation(avatarImage.getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatarImage);
        } else {
            avatarImage.setImageResource(R.mipmap.icon_default_header);
        }
        userNameText.setText(info.getUserName());
        userEmailText.setText(info.getUserEmail());

    }

    /**
     * mode 0 is normal playback and 1 is radio, as chosen in the PlayVideoEvent handler. The
     * floating window is opened only when a non-null video arrives and no window is showing.
     */
    private void playVideoInPlayer(YouTubeVideo video, int mode) {
        playingSwipeHelper.setVideo(video, mode);
        if (video != null && !FloatViewManager.isShowing()) {
            showFloatingPlayer();
        }
    }

    /**
     * Stores the chosen playlists first, then loads their videos on the main handler. Loader id 1
     * is shared with the account-playlist loader in onActivityResult, and restartLoader replaces
     * whichever of the two is running.
     */
    private void importPlaylists(final List<YouTubePlaylist> list) {
        for (YouTubePlaylist playlist : list) {
            Logger.info("add item pl :" + playlist.toString());
        }
        showProgress();
        // The playlists are saved before the loader starts, so they stay in the database whatever
        // the video import returns.
        YoutubePlayListOperator.getInstance().insertList(list);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                getSupportLoaderManager().restartLoader(1, null,
                        new LoaderManager.LoaderCallbacks<List<String>>() {
                            @Override
                            public Loader<List<String>> onCreateLoader(int id, Bundle args) {
                                return new PlaylistVideoImportLoader(MainActivity.this, YouTubeHelper.getPlaylistIds(list));
                            }

                            @Override
                            public void onLoadFinished(Loader<List<String>> loader,
                                                       List<String> videoIDs) {
                                // A null or empty result is logged as a success with "no data",
                                // and no PlaylistChangeEvent is posted; both branches close the
                                // progress dialog opened above.
                                if (videoIDs == null || videoIDs.size() == 0) {
                                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_MM_IMPORT_SUCCESS", "no data");
                                    hideProgress();
                                } else {
                                    UserBehaviorLogger.getInstance().logEvent("LJ_MM_IMPORT_SUCCESS");
                                    Logger.info(videoIDs.toString());
                                    EventBus.getDefault().post(new PlaylistChangeEvent());
                                    hideProgress();
                                }
                            }

                            @Override
                            public void onLoaderReset(Loader<List<String>> loader) {

                            }
                        }).forceLoad();
            }
        });

    }

    /**
     * The two title views show only when the query is empty and the search result list is hidden.
     * For example, onSearchOpened passes "" but still hides them if results are on screen.
     */
    private void updateAppNameVisibility(String query) {
        if (TextUtils.isEmpty(query) && !search.getListVisiable()) {
            app_name_first.setVisibility(View.VISIBLE);
            app_name_second.setVisibility(View.VISIBLE);
        } else {
            app_name_first.setVisibility(View.GONE);
            app_name_second.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the toolbar, the search box, the drawer header, the playing panel and the tabs. The
     * playing panel helper created here must exist before bindPlayService, because the connection
     * callback uses it.
     */
    private void initViews() {
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        progressDialog = new ProgressDialog(this);
        search.enableVoiceRecognition(this);
        initNavigationHeader();
        ViewUtil.styleFirstTitle(app_name_first);
        ViewUtil.styleSecondTitle(app_name_second);

        // The helper drives the swipe-up panel in mPlayingLayout and reports its position back
        // through onPlayingSwipe.
        playingSwipeHelper = new PlayingSwipeHelper(this, null, 0);
        playingSwipeHelper.bindView(mPlayingLayout);
        playingSwipeHelper.setVideoPositionListener(new PlayingSwipeHelper.VideoPositionListener() {
            @Override
            public void onPositionChanged(int left, int top, float offset) {
                MainActivity.this.onPlayingSwipe(left, top, offset);
            }
        });

        // fragments and titles are matched by index, so a tab added to one list must go in the
        // same place in the other.
        List<Fragment> fragments = new ArrayList<>();
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        radioFragment = new RadioFragment();
        LikedFragment likedFragment = LikedFragment.newInstance();
        MyMusicFragment myMusicFragment = new MyMusicFragment();

        fragments.add(radioFragment);
        fragments.add(discoveryFragment);
        fragments.add(likedFragment);
        fragments.add(myMusicFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.tab_text_radio));
        titles.add(getResources().getString(R.string.tab_text_discovery));
        titles.add(getResources().getString(R.string.tab_text_liked));
        titles.add(getResources().getString(R.string.tab_text_my_music));

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        // With four pages, a limit of 4 (at least pages minus one) keeps every tab fragment alive,
        // so switching tabs never recreates one.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);

        // View.setOnScrollChangeListener exists only from API 23. On older devices, paging does
        // not close the search.
        if (Build.VERSION.SDK_INT >= 23) {
            mViewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    EventBus.getDefault().post(new HideSearchEvent());
                }
            });

        }

        // Splash ad, login SDK set-up and share dialog set-up run once per onCreate, after the
        // views they may use exist.
        BaseAdActivity.showSplashAd(this);
        FacebookLogin.initialize();
        ShareHelper.initShareDialog(this);
    }

    /**
     * Inflates the header without attaching it (false), looks up its views, applies the stored
     * user, wires the three menu rows and the login button, and only then adds it to the
     * NavigationView. The stored user is applied after the lookups because showLoggedInUser and
     * showLoggedOutUser use those fields.
     */
    private void initNavigationHeader() {
        navigationHeaderView = LayoutInflater.from(this).inflate(R.layout.navigation_header, navigationView, false);
        ViewUtil.styleMenuText((TextView) navigationHeaderView.findViewById(R.id.tv_setting));
        ViewUtil.styleMenuText((TextView) navigationHeaderView.findViewById(R.id.tv_invite));
        ViewUtil.styleMenuText((TextView) navigationHeaderView.findViewById(R.id.tv_logout));

        unLoginView = navigationHeaderView.findViewById(R.id.rl_navigation_unLogin);
        loginView = navigationHeaderView.findViewById(R.id.rl_navigation_Login);
        logoutView = navigationHeaderView.findViewById(R.id.ll_navigation_logout_view);
        loginButtonView = navigationHeaderView.findViewById(R.id.ll_navigation_login_view);
        avatarImage = (ImageView) navigationHeaderView.findViewById(R.id.iv_navigation_user_avatar);
        userNameText = (TextView) navigationHeaderView.findViewById(R.id.tv_navigation_text_user_name);
        userEmailText = (TextView) navigationHeaderView.findViewById(R.id.tv_navigation_text_user_email);
        LoginUserInfo lastLoginInfo = AppPrefs.getUser();
        if (lastLoginInfo != null) {
            Logger.info("Last login user info=" + lastLoginInfo.toString());
            showLoggedInUser(lastLoginInfo);
        } else {
            Logger.info("Last login user is Null");
            showLoggedOutUser();
        }
        settingsMenu = (LinearLayout) navigationHeaderView.findViewById(R.id.menu_1);
        inviteMenu = (LinearLayout) navigationHeaderView.findViewById(R.id.menu_2);
        logoutMenu = (LinearLayout) navigationHeaderView.findViewById(R.id.menu_3);
        // menu_1, menu_2 and menu_3 are settings, invite and logout. Each closes the drawer;
        // logout closes it before showing its dialog.
        settingsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
                drawerLayout.closeDrawers();
            }
        });
        inviteMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareApp(MainActivity.this);
                drawerLayout.closeDrawers();
            }
        });
        logoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                MainActivity.this.showLogoutDialog(MainActivity.this.context);
            }
        });
        loginButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        navigationView.addHeaderView(navigationHeaderView);
    }

    /**
     * Called from the search box's menu button.
     */
    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Login goes through EventBus rather than a direct call, so the login handler below also
     * serves LoginRequestEvents posted by other screens.
     */
    private void onLoginClick() {
        Logger.info("on click log in");
        EventBus.getDefault().post(new LoginRequestEvent());
    }

    /**
     * Reaches logout below through EventBus, the same way other screens request a logout.
     */
    private void onLogoutClick() {
        Logger.info("on click log out");
        EventBus.getDefault().post(new LogoutRequestEvent());
    }

    /**
     * Resets the header to the logged-out layout and clears the name, email and avatar left by an
     * earlier user.
     */
    private void showLoggedOutUser() {
        unLoginView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.GONE);
        logoutView.setVisibility(View.GONE);
        userNameText.setText("");
        userEmailText.setText("");
        avatarImage.setImageResource(R.mipmap.icon_default_header);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. onDestroy unbinds with the same
     * connection object.
     */
    private void bindPlayService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Runs on connect and on every onResume. A showing window is brought back to PLAYER mode.
     * Otherwise the window opens if the service has a current video or playlist; on a resume
     * before connect, showFloatingPlayer returns early because playService is still null.
     */
    private void resumeFloatingPlayer() {
        if (FloatViewManager.isShowing()) {
            FloatViewManager.showPlayerMode();
            if (FloatViewManager.getMode() != FloatingMode.PLAYER) {
                FloatViewManager.switchMode(getApplicationContext(), FloatingMode.PLAYER);
            }
        } else {
            if (PlayService.getCurrentVideo() != null || PlayService.getCurrentPlaylist() != null) {
                showFloatingPlayer();
            }
        }
    }

    /**
     * Called from onStop; needs a bound service and a showing window, and skips the switch when it
     * is already SMALLWIN. It uses the application context, which outlives the stopping activity.
     */
    private void switchToSmallWindow() {
        if (playService != null && FloatViewManager.isShowing()) {
            if (FloatViewManager.getMode() != FloatingMode.SMALLWIN) {
                FloatViewManager.switchMode(YTApplication.getInstance().getApplicationContext(),
                        FloatingMode.SMALLWIN);
            }
        }
    }

    /**
     * The scale starts from the panel's current slide offset so the window matches the panel.
     * Window callbacks go to the service, and the panel's loading indicator copies the starting
     * flag.
     */
    private void showFloatingPlayer() {
        if (playService != null && playerView != null) {
            FloatViewManager.show(getApplicationContext(), playerView);
            FloatViewManager.setScale(playingSwipeHelper.getSlideOffset());
            FloatViewManager.setListener(playService.floatViewCallback);
            playingSwipeHelper.setViewVisible(true);
            playingSwipeHelper.setLoading(starting);
        }
    }

    /**
     * True only when the service is bound, not in the foreground, and playing; onStop uses it to
     * shrink the float to a small window.
     */
    private boolean shouldShowFloatingPlayer() {
        return playService != null && !playService.isInForeground() && isPlaying();
    }

    private boolean isPlaying() {
        return playService != null && playService.isPlaying();
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * The credential is built once with profile and YouTube scopes and exponential backoff, then
     * registered with YouTubeClientFactory. The chooser intent comes from the factory's
     * credential, and the pick returns to onActivityResult under ACCOUNT_REQUEST_NUMBER.
     */
    private void chooseGoogleAccount() {
        if (credential == null) {
            credential = GoogleAccountCredential.usingOAuth2(YTApplication.getInstance(), Arrays.asList("profile", "https://www.googleapis.com/auth/youtube")).setBackOff(new ExponentialBackOff());
            YouTubeClientFactory.setCredential(credential);
        }
        Intent intent = YouTubeClientFactory.getCredential().newChooseAccountIntent();
        startActivityForResult(intent, ACCOUNT_REQUEST_NUMBER);
    }

    /**
     * progressDialog is null until initViews runs; the isShowing check keeps repeated calls from
     * showing it twice.
     */
    private void showProgress() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Safe to call when nothing is showing; several result paths call it without knowing whether
     * showProgress ran.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A login brings the user's library in through the same sync that every edit asks for.
     */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        EventBus.getDefault().post(new SyncRequestEvent());
    }

    /**
     * Skips the request while a sync is running. Otherwise the sync starts on the sync handler's
     * thread. The callbacks are empty, so this screen shows nothing about the outcome.
     */
    @Subscribe
    public void onSync(SyncRequestEvent event) {
        if (!SyncManager.isSyncing()) {
            ThreadUtils.getSyncHandler().post(new Runnable() {
                @Override
                public void run() {
                    SyncManager.startSync(new SyncManager.SyncCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void initData() {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        });

        // The search box's menu button opens the navigation drawer.
        search.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                openDrawer();
            }

        });
        // Runs when the voice button is pressed: focus, searchables and results are cleared before
        // recognition starts. The spoken text comes back in onActivityResult under
        // VOICE_RECOGNITION_REQUEST_NUMBER.
        search.setVoiceRecognitionListener(new SearchBox.VoiceRecognitionListener() {

            @Override
            public void onClick() {
                search.setSearchFocus(false);
                search.clearSearchable();
                search.clearResults();
            }

        });
        search.setSearchListener(new SearchBox.SearchListener() {

            // Suggestions for the text already in the box are requested 1000 ms after opening.
            // updateAppNameVisibility("") hides the titles only if results are showing.
            @Override
            public void onSearchOpened() {
                Logger.error("onSearchOpened");
                UserBehaviorLogger.getInstance().logEvent("LJ_SEARCH_CLICKBAR");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SearchSuggestion(search.getSearchText()));
                    }
                }, 1000);
                updateAppNameVisibility("");
            }

            // A KeyedSelection marked selected is a history entry and anything else is a
            // suggestion. The source goes into the static SearchFragment.searchSource; models of
            // other types leave it unchanged.
            @Override
            public void onResultClick(com.quinny898.library.persistentsearch.SearchResult item) {
                Logger.error("onResultClick " + item);
                Object model = item.getModel();
                if (model instanceof KeyedSelection) {
                    if (((KeyedSelection) model).isSelected()) {
                        SearchFragment.searchSource = SearchFragment.SOURCE_HISTORY;
                    } else {
                        SearchFragment.searchSource = SearchFragment.SOURCE_SUGGEST;
                    }
                }
            }

            // Example: after submitting "jazz", onSearch sets voiceSearchPending, so the first
            // term change sets searchState to 1 and clears the flag; no suggestion is posted and
            // the titles stay as they are. The next change, typed by the user, sets searchState
            // back to 0 and suggestions resume.
            @Override
            public void onSearchTermChanged(String query) {
                if (voiceSearchPending) {
                    searchState = 1;
                    voiceSearchPending = false;
                } else {
                    searchState = 0;
                }
                Logger.error("onSearchTermChanged " + query + " " + searchState);
                if (searchState != 1) {
                    if (query != null) {
                        EventBus.getDefault().post(new SearchSuggestion(query));
                    }
                    updateAppNameVisibility(query);
                }
            }

            // If a SearchFragment fills the search container, onBackPressed pops it. The text is
            // then cleared; the titles and keyboard are updated 1000 ms later, and both search
            // flags are reset.
            @Override
            public void onSearchClosed() {
                Logger.error("onSearchClosed");
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.below_searchview_content_layout);
                if (fragment != null && fragment instanceof SearchFragment) {
                    onBackPressed();
                }
                search.setSearchString("");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateAppNameVisibility(search.getSearchText());
                        hideKeyboard();
                    }
                }, 1000);
                searchState = 0;
                voiceSearchPending = false;
            }

            // The fragment transaction is requested first, and SearchText is posted 1000 ms later,
            // after the asynchronous commit has had time to run; an empty query posts nothing but
            // still opens the fragment.
            @Override
            public void onSearch(final String query) {
                showSearchFragment();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(query)) {
                            EventBus.getDefault().post(new SearchText(query));
                        }
                    }
                }, 1000);
                voiceSearchPending = true;
            }

            @Override
            public void onSearchCleared() {
            }
        });


    }

    /**
     * Hides whatever fills content_layout, adds the new fragment on top, and records a back-stack
     * entry named by the fragment's class; onBackPressed pops by that name.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentById(R.id.content_layout);
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        transaction.add(R.id.content_layout, fragment);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * ChannelBlockListener opens the playlist the user picks from the channel with the
     * DISCOVERY_PLAYLIST_SEE_MORE source.
     */
    public void showChannel(ChannelBlock channelBlock) {
        ChannelFragment channelFragment = ChannelFragment.newInstance(channelBlock);
        channelFragment.setOnPlaylistSelectedListener(new ChannelBlockListener());
        showFragment(channelFragment);
    }

    public void showUserList(YouTubePlaylist playlist) {
        showFragment(UserListFragment.newInstance(playlist));
    }

    public void showPlaylist(YouTubePlaylist playlist, String sourcePage) {
        showFragment(PlaylistFragment.newInstance(playlist, sourcePage));
    }

    public void showPlaylistQueue(YouTubePlaylist playlist, ArrayList<YouTubeVideo> videos) {
        showFragment(PlaylistQueueFragment.newInstance(playlist, videos));
    }

    public void showEditPlaylist(YouTubePlaylist playlist, List<YouTubeVideo> videos, String source) {
        showFragment(EditFragment.newInstance(playlist, videos, source));
    }

    /**
     * Same steps as showFragment, but commitAllowingStateLoss lets the commit run after the
     * activity's state is saved, at the cost of the change being lost if the activity is restored.
     */
    public void showArtist(Artist artist) {
        ArtistFragment artistFragment = ArtistFragment.newInstance(artist);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentById(R.id.content_layout);
        if (oldFragment != null) {
            transaction.hide(oldFragment);
        }
        transaction.add(R.id.content_layout, artistFragment);
        transaction.addToBackStack(artistFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    public void showRecentPlaylist(String source) {
        RecentPlaylistFragment recentPlaylistFragment = RecentPlaylistFragment.newInstance(source);
        showFragment(recentPlaylistFragment);
    }

    public void showYtPlaylist(YouTubePlaylist playlist, String source) {
        PlaylistYTFragment fragment = PlaylistYTFragment.newInstance(playlist, source);
        showFragment(fragment);
    }

    /**
     * Sets up the SearchFragment. When the search container already holds a fragment, the
     * existing one is hidden, nothing is committed and the new fragment is discarded. Otherwise
     * the new fragment is added and put on the back stack.
     */
    public void showSearchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SearchFragment searchFragment = SearchFragment.newInstance();

        // The listener is set before the fragment is added; tapping a playlist in search results
        // opens it with the SEARCH source.
        searchFragment.setAdapterListener(new SearchPlaylistListener());
        if (getSupportFragmentManager().findFragmentById(R.id.below_searchview_content_layout) != null) {
            transaction.hide(getSupportFragmentManager().findFragmentById(R.id.below_searchview_content_layout));
        } else {

            transaction.add(R.id.below_searchview_content_layout, searchFragment);
            transaction.addToBackStack(SearchFragment.class.getName()).commit();
        }
    }

    /**
     * The ShowPlayingListEvent is handled later in this class, which opens the queue fragment for
     * the service's list.
     */
    public void showPlayer() {
        UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL" , "PLAYER");
        EventBus.getDefault().post(new ShowPlayingListEvent());
    }

    /**
     * The progress dialog from login() is closed for every result. Only success stores a
     * LoginUserInfo tagged "FACEBOOK" in AppPrefs and fills the header; cancel and failure change
     * nothing else.
     */
    @Subscribe
    public void handleLogin(FbLoginResultEvent fbLoginResultEvent) {
        hideProgress();
        if (fbLoginResultEvent.getCode() == FbLoginResultEvent.TYPE_SUCCESS) {
            Logger.info(fbLoginResultEvent.toString());
            LoginUserInfo userInfo = new LoginUserInfo(fbLoginResultEvent.getId(),
                    fbLoginResultEvent.getName(),
                    fbLoginResultEvent.getEmail(),
                    fbLoginResultEvent.getAvatarUrl(),
                    "FACEBOOK");
            AppPrefs.setUser(userInfo);
            Logger.info("Login success:" + userInfo.toString());
            showLoggedInUser(userInfo);
        } else if (fbLoginResultEvent.getCode() == FbLoginResultEvent.TYPE_CANCEL) {

        } else if (fbLoginResultEvent.getCode() == FbLoginResultEvent.TYPE_FAIL) {

        }

    }

    @Subscribe
    public void handleLogout(LogoutEvent logoutEvent) {
        showLoggedOutUser();
    }

    /**
     * Using ACCOUNT_REQUEST_NUMBER sends the result of the recovery intent through the same
     * account-pick path as the chooser.
     */
    @Subscribe
    public void handleUserRecoverableAuthException(IntentHolder holder) {
        startActivityForResult(holder.getIntent(), ACCOUNT_REQUEST_NUMBER);
    }

    /**
     * The progress dialog stays up until handleLogin receives the FbLoginResultEvent.
     */
    @Subscribe
    public void login(LoginRequestEvent loginRequestEvent) {
        showProgress();
        FacebookLogin.login(this);
    }

    /**
     * The stored user is cleared before LogoutEvent is posted, so handleLogout resets the header
     * after the stored state is already gone.
     */
    @Subscribe
    public void logout(LogoutRequestEvent logoutRequestEvent) {
        FacebookLogin.logout();
        AppPrefs.setUser((LoginUserInfo) null);
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to FacebookLogin first, whatever its request code.
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCOUNT_REQUEST_NUMBER) {
            // A result other than RESULT_OK counts as a cancelled import and closes the progress
            // dialog.
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // "authAccount" is the AccountManager key the account chooser uses for the
                    // chosen name; an empty name does nothing more.
                    String accountName = extras.getString("authAccount");
                    if (!TextUtils.isEmpty(accountName)) {
                        Logger.error(accountName);
                        showProgress();
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The chosen account name is set on the shared credential on the
                                // main handler, before the playlist loader uses it.
                                YouTubeClientFactory.getCredential().setSelectedAccountName(accountName);
                                // Loader id 1 is shared with the import loader, so a running
                                // import is replaced. Non-null results are posted as PlaylistList,
                                // which opens the playlist chooser below.
                                getSupportLoaderManager().restartLoader(1, null,
                                        new LoaderManager.LoaderCallbacks<List<YouTubePlaylist>>() {
                                            @Override
                                            public Loader<List<YouTubePlaylist>> onCreateLoader(int id, Bundle args) {
                                                return new UserPlaylistsLoader(MainActivity.this);
                                            }

                                            @Override
                                            public void onLoadFinished(Loader<List<YouTubePlaylist>> loader,
                                                                       List<YouTubePlaylist> playlists) {
                                                if (playlists != null) {
                                                    EventBus.getDefault().post(new PlaylistList(playlists));
                                                    Logger.info(playlists.toString());
                                                }
                                            }

                                            @Override
                                            public void onLoaderReset(Loader<List<YouTubePlaylist>> loader) {

                                            }
                                        }).forceLoad();
                            }
                        });

                    }
                }
            } else {
                hideProgress();
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_MM_IMPORT_FAILED", "no accountName maybe canceled by user");
            }
        }

        // The voice source is logged and set even when recognition was cancelled; only RESULT_OK
        // puts the first match into the search box.
        if (requestCode == VOICE_RECOGNITION_REQUEST_NUMBER) {
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_CLICKVOICE" , "VOICE");
            SearchFragment.searchSource = SearchFragment.SOURCE_VOICE;

            if (resultCode == RESULT_OK) {
                ArrayList<String> matches = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (!TextUtils.isEmpty(matches.get(0))) {
                    search.populateEditText(matches.get(0));
                }
            }
        }
    }

    /**
     * An open drawer is closed first. Otherwise SearchBackEvent is always posted. Then the top
     * back-stack entry is popped by name, inclusive, which also pops any entries directly beneath
     * it with the same name, such as two PlaylistFragments opened in a row. With an empty stack,
     * the task moves to the background and the activity is not finished.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            EventBus.getDefault().post(new SearchBackEvent());
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                final FragmentManager.BackStackEntry back = getSupportFragmentManager().getBackStackEntryAt(count - 1);
                getSupportFragmentManager().popBackStackImmediate(back.getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                moveTaskToBack(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false means preference defaults are applied only if they have not been applied before,
        // so user settings are not overwritten.
        PreferenceManager.setDefaultValues(context, R.xml.preferences_settings, false);
        StatusBarUtil.applyTranslucentStatusBar(this);
        setContentView(R.layout.activity_main);
        networkHelper = new NetworkChecker(this);
        // initViews must come before bindPlayService, because the connection callback uses
        // playingSwipeHelper.
        initViews();
        bindPlayService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same connection object bound in bindPlayService.
        unbindService(serviceConnection);
    }

    /**
     * Ignores holders without a block; otherwise a ChannelFragment is stacked over the content.
     */
    @Subscribe
    public void onDiscoveryClickMore(ChannelBlockHolder channelBlockHolder) {
        if (channelBlockHolder != null && channelBlockHolder.getBlock() != null) {
            showChannel(channelBlockHolder.getBlock());
        }
    }

    /**
     * Opens the playlist with the DISCOVERY_PLAYLIST source, which the play-time logs later read
     * from each video's source page, then logs the click twice.
     */
    @Subscribe
    public void onDiscoveryItemClick(DiscoveryItemClickEvent clickEvent) {
        if (clickEvent != null && clickEvent.getPlaylist() != null) {
            YouTubePlaylist playlist = clickEvent.getPlaylist();
            showPlaylist(playlist, "DISCOVERY_PLAYLIST");
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_DISCOVERY_CLICKPL", playlist.getTitle());
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL", "DISCOVERY");
        }
    }

    @Subscribe
    public void onEventMainThread(ArtistHolder artistHolder) {
        // The artist screen is shown with commitAllowingStateLoss through showArtist.
        showArtist(artistHolder.getArtist());

    }

    @Subscribe
    public void onEventMainThread(PlaylistWrapper playlistWrapper) {
        // ARTIST_ALBUMS becomes the source page that the play-time and loop/shuffle logs below
        // look up.
        showYtPlaylist(playlistWrapper.getPlaylist(), "ARTIST_ALBUMS");
    }

    @Subscribe
    public void onEventMainThread(FavoriteVideo event) {
        if (event.getFavorite()) {
            if (event.getVideo() != null) {
                YouTubeVideo v = YoutubeVideoOperator.getInstance().loadById(event.getVideo().getId());
                if (v == null) {
                    v = event.getVideo();
                    v.setIsFavorite(true);
                    YoutubeVideoOperator.getInstance().insert(v);
                } else {
                    v.setIsFavorite(true);
                    YoutubeVideoOperator.getInstance().update(v);
                }
                YouTubeVideo video = event.getVideo();
                // The report gets a stub playlist holding only the id, or null when the video has
                // no playlist id.
                YouTubePlaylist playlist = null;
                if (!TextUtils.isEmpty(video.getPlaylistId())) {
                    playlist = new YouTubePlaylist();
                    playlist.setId(video.getPlaylistId());
                }
                RadioReporter.report(video, playlist, "FA");
            }
        } else {
            if (event.getVideo() != null) {
                YouTubeVideo v = YoutubeVideoOperator.getInstance().loadById(event.getVideo().getId());
                if (v == null) {
                    v = event.getVideo();
                    v.setIsFavorite(false);
                    YoutubeVideoOperator.getInstance().insert(v);
                } else {
                    v.setIsFavorite(false);
                    YoutubeVideoOperator.getInstance().update(v);
                }
            }
        }
        AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
        if (playingSwipeHelper != null) {
            playingSwipeHelper.refreshLikeState();
        }
        EventBus.getDefault().post(new SyncRequestEvent());
    }

    @Subscribe
    public void onEventMainThread(PlayModeChangedEvent playModeChangedEvent) {
        // The icon update is posted to the main handler instead of running inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.updatePlayModeIcon();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(ImportRequestEvent importRequestEvent) {
        // The chosen account's playlists come back through onActivityResult and then the
        // PlaylistList handler below.
        chooseGoogleAccount();
    }

    @Subscribe
    public void onEventMainThread(PlaylistList playlistList) {
        // A null list does nothing, so the progress dialog is closed only for a real answer; an
        // empty list shows a toast instead of the chooser.
        if (playlistList.getPlaylists() != null) {
            hideProgress();
            Logger.error(playlistList.getPlaylists().toString());
            if (playlistList.getPlaylists().size() == 0) {
                ToastUtil.show(R.string.playlilst_no_data);
            } else {
                Logger.info("Load Playlist from yt");
                // names is built in the same order as list, so the dialog's index i selects
                // list.get(i).
                final List<YouTubePlaylist> list = new ArrayList<>();
                list.addAll(playlistList.getPlaylists());
                List<String> names = new ArrayList<>();
                for (YouTubePlaylist p : list) {
                    Logger.info("Name " + p.getTitle());
                    names.add(p.getTitle());
                }
                new MaterialDialog.Builder(context).title(R.string.choose_playlist).items(names)
                        .backgroundColor(getResources().getColor(R.color.dialog_primary_color))
                        .titleColor(getResources().getColor(R.color.dialog_content_color))
                        .itemsColor(getResources().getColor(R.color.dialog_content_color))
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                List<YouTubePlaylist> selectList = new ArrayList<>();
                                // Nothing is preselected. An empty selection imports nothing, and
                                // the callback returns true either way.
                                for (Integer i : which) {
                                    selectList.add(list.get(i));
                                }
                                if (selectList.size() > 0) {
                                    importPlaylists(selectList);
                                }
                                return true;
                            }
                        }).positiveText(R.string.choose_ok_text).show();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ContextVideo contextVideo) {
        AppInfoUtils.shareVideo(contextVideo.getContext(), contextVideo.getVideo());
    }

    @Subscribe
    public void onEventMainThread(PlaylistVideosPage playlistVideosPage) {
        if (!networkHelper.isNetworkAvailable()) {
            networkHelper.showNetworkErrorDialog();
        } else {
            final List<YouTubeVideo> videos = playlistVideosPage.getVideos();
            if (playService != null) {
                PlayService.setCurrentPlaylist(playlistVideosPage.getPlaylist());
            }
            // This check must come before currentRadioPlaylist is overwritten below. Example:
            // station A then another page from A logs nothing; a page from playlist B, or with no
            // playlist, logs A with radioSkipCount and resets the count.
            if (currentRadioPlaylist != null) {
                if (playlistVideosPage.getPlaylist() == null ||
                        !currentRadioPlaylist.getId().equals(playlistVideosPage.getPlaylist().getId())) {
                    UserBehaviorLogger.getInstance().logEventWithValue("LJ_RADIO_END_STATION", currentRadioPlaylist.getTitle(), radioSkipCount);
                    radioSkipCount = 0;
                }
            }
            // Normal pages end radio tracking; radio pages make their playlist the current
            // station.
            if (playlistVideosPage.getMode() == PlaylistVideosPage.MODE_NORMAL) {
                currentRadioPlaylist = null;
            } else if (playlistVideosPage.getMode() == PlaylistVideosPage.MODE_RADIO) {
                currentRadioPlaylist = playlistVideosPage.getPlaylist();
            }

            // A null or empty list changes no playback, though the playlist and station state
            // above are already updated.
            if (videos != null && videos.size() > 0) {
                if (playlistVideosPage.getPlaylist() != null) {
                    for (YouTubeVideo v : videos) {
                        v.setPlaylistTitle(playlistVideosPage.getPlaylist().getTitle());
                    }
                }
                int position = playlistVideosPage.getPosition();
                if (playService != null) {
                    playService.replaceVideosAndPlay(videos, position);
                }
            }
            if (playlistVideosPage.getMode() == PlaylistVideosPage.MODE_NORMAL) {
                // After a normal page, a radio report is sent with the stored report action only
                // when the service's current video carries radio parameters.
                if (playService != null && PlayService.getCurrentVideo() != null && PlayService.getCurrentVideo().getRadioVideoParam() != null) {
                    String action = PlayerPrefs.getReportAction();
                    YouTubeVideo video = PlayService.getCurrentVideo();
                    YouTubePlaylist playlist = null;
                    if (playlistVideosPage.getPlaylist() != null) playlist = playlistVideosPage.getPlaylist();
                    if (video != null) {
                        RadioReporter.report(video, playlist, action);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(final PlayVideoEvent playSelectedEvent) {
        Logger.error("PlayActionPlayEvent");
        starting = true;
        playingSwipeHelper.setLoading(true);
        final long now = System.currentTimeMillis();
        playCount++;
        // Once the play count for this activity instance reaches AppConfig.rateUsPlayCount, the
        // rate-us flag is stored and the prompt is posted again on every later play.
        if (playCount >= AppConfig.rateUsPlayCount) {
            AppPrefs.putBoolean("rate_us_should_shown", true);
            EventBus.getDefault().post(new ShowRateUsEvent());
        }
        AppInitializer.notifyPlayStarted();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playingSwipeHelper != null) {
                    YouTubeVideo currentVideo = PlayService.getCurrentVideo();
                    if (currentVideo != null && !TextUtils.isEmpty(currentVideo.getSourcePage())) {
                        Logger.error("LJ_ " + currentVideo.getSourcePage());
                        YoutubePlayerView.STATE state = playService.getPlayerState();
                        if (state == YoutubePlayerView.STATE.PLAYING) {
                            // Example: playStartTime 5,000 ms, event at 95,400 ms and
                            // playedSeconds 30 gives 30 + 90 = 120.
                            playedSeconds = playedSeconds + (now - playStartTime) / 1000;
                        }
                        if (playedSeconds > 0) {
                            // Each known source page maps to a log label.
                            // DISCOVERY_PLAYLIST_SEE_MORE and unknown pages log nothing, and
                            // nothing is logged when playedSeconds is 0.
                            if (currentVideo.getSourcePage().equals("DISCOVERY_PLAYLIST")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "DISCOVERY_PL", playedSeconds);
                            } else if (currentVideo.getSourcePage().equals("DISCOVERY_PLAYLIST_SEE_MORE")) {
                            } else if (currentVideo.getSourcePage().equals("RADIO")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "RADIO", playedSeconds);
                            } else if (currentVideo.getSourcePage().equals("MM_HISTORY")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "MM_HISTORY", playedSeconds);
                            } else if (currentVideo.getSourcePage().equals("MM_PLAYLIST")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "MM_PL", playedSeconds);
                            } else if (currentVideo.getSourcePage().equals("HISTORY_LIST")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "HISTORY_LIST", playedSeconds);
                            } else if (currentVideo.getSourcePage().equals("FAVORITE")) {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER", "MM_FAVORITE", playedSeconds);
                            } else if(currentVideo.getSourcePage().equals("SEARCH"))
                            {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER","SEARCH",playedSeconds);
                            } else if(currentVideo.getSourcePage().equals("ARTIST_TOPTRACKS"))
                            {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER","ARTIST_TOPTRACKS",playedSeconds);

                            } else if(currentVideo.getSourcePage().equals("ARTIST_POPULAR_VIDEOS"))
                            {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER","ARTIST_POPULAR_VIDEOS",playedSeconds);

                            } else if(currentVideo.getSourcePage().equals("ARTIST_ALBUMS"))
                            {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER","ARTIST_ALBUMS",playedSeconds);

                            }else if(currentVideo.getSourcePage().equals("PLAYING_LIST"))
                            {
                                UserBehaviorLogger.getInstance().logEventWithValue("LJ_PLAYER_OVER","PLAYER",playedSeconds);

                            }

                        }
                    }
                }
                YouTubeVideo video = playSelectedEvent.getVideo();
                if (video != null) {
                    // Radio videos open the panel in mode 1; music and every other type use mode
                    // 0.
                    if (video.getVideoType() == YouTubeVideo.VIDEO_TYPE_MUSIC) {
                        playVideoInPlayer(video, 0);
                    } else if (video.getVideoType() == YouTubeVideo.VIDEO_TYPE_RADIO) {
                        playVideoInPlayer(video, 1);
                    } else {
                        playVideoInPlayer(video, 0);
                    }

                    playingSwipeHelper.onVideoLoading();
                }
                playedSeconds = 0;
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerBufferingEvent bufferingEvent) {
        Logger.error("buffering");
        handler.post(new Runnable() {
            // Buffering after playback began counts the time since playStartTime as played.
            // bufferStartTime is then restarted for the next playing event's timing log.
            @Override
            public void run() {
                if (!starting) {
                    playedSeconds = playedSeconds + (System.currentTimeMillis() - playStartTime) / 1000;
                }
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.showBuffering();
                }
                UserBehaviorLogger.getInstance().logEvent("LJ_PLAYER_BUFFERING");
                bufferStartTime = System.currentTimeMillis();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerCompleteEvent completeEvent) {
        Logger.error("complete");
        handler.post(new Runnable() {
            // The completed flag is stored first. Mode 0 plays the next list entry, mode 1 asks
            // for the next radio track from the current station, and other cases fall back to
            // playNext.
            @Override
            public void run() {
                PlayerPrefs.setCompleted(true);
                if (playService != null && playingSwipeHelper != null && playingSwipeHelper.getMode() == 0) {
                    playService.playNext();
                } else if (playService != null && playingSwipeHelper != null && playingSwipeHelper.getMode() == 1) {
                    EventBus.getDefault().post(new PlaylistCarrier(PlayService.getCurrentPlaylist()));
                } else {
                    Logger.error("default next");
                    playService.playNext();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerCuedEvent cuedEvent) {
        Logger.error("cued");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A cue adds the time since the last playing event to playedSeconds.
                playedSeconds = playedSeconds + (System.currentTimeMillis() - playStartTime) / 1000;
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.onPlayerCued();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(final DoubleHolder positionEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playingSwipeHelper != null) {
                    // The value from the DoubleHolder becomes the panel's progress.
                    playingSwipeHelper.setProgress(positionEvent.getValue());
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(final StringPair errorEvent) {
        Logger.error("error");
        playedSeconds = playedSeconds + (System.currentTimeMillis() - playStartTime) / 1000;
        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_FAILED", errorEvent.getFirst());
        ApiKeyErrorReporter errorReporter = new ApiKeyErrorReporter();
        errorReporter.setKey("video_play_fail");
        errorReporter.setLog(ApiKeyErrorReporter.buildVideoLogParams(errorEvent.getSecond(), errorEvent.getFirst()));
        errorReporter.send();
        handler.post(new Runnable() {
            @Override
            public void run() {
                YouTubeVideo video = null;
                // The "ERR" radio report carries the current video only when it has radio
                // parameters; otherwise the video is null.
                if (PlayService.getCurrentVideo() != null && PlayService.getCurrentVideo().getRadioVideoParam() != null) {
                    video = PlayService.getCurrentVideo();
                }

                RadioReporter.report(video, PlayService.getCurrentPlaylist(), "ERR");

                // With a single-video list, radio mode asks for another track and normal mode
                // shows a toast and the failed state. Longer lists move on just as after
                // completion.
                if (playService.getVideoList().size() == 1) {
                    if (playService != null && playingSwipeHelper != null && playingSwipeHelper.getMode() == 1) {
                        EventBus.getDefault().post(new PlaylistCarrier(PlayService.getCurrentPlaylist()));
                    } else {
                        Toast.makeText(MainActivity.this, "Load Video Error", Toast.LENGTH_LONG).show();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playingSwipeHelper != null) {
                                    playingSwipeHelper.onPlayerFailed();
                                }
                            }
                        });
                    }
                } else {
                    if (playService != null && playingSwipeHelper != null && playingSwipeHelper.getMode() == 0) {
                        playService.playNext();
                    } else if (playService != null && playingSwipeHelper != null && playingSwipeHelper.getMode() == 1) {
                        EventBus.getDefault().post(new PlaylistCarrier(PlayService.getCurrentPlaylist()));
                    } else {
                        Logger.error("default next");
                        playService.playNext();
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerPausedEvent playerPausedEvent) {
        Logger.error("paused");
        handler.post(new Runnable() {
            // paused stops the next playing event from being logged as buffering time.
            @Override
            public void run() {
                paused = true;
                playedSeconds = playedSeconds + (System.currentTimeMillis() - playStartTime) / 1000;
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.onPlayerPaused();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerPlayingEvent playerPlayingEvent) {
        Logger.error("playing");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // playStartTime restarts with every playing event, resumes included, so each later
                // pause or stop adds only the latest stretch.
                playStartTime = System.currentTimeMillis();
                if (playerView != null) {


                    playingSwipeHelper.onPlayerPlaying();
                    playerView.getAvailableQualityLevels();
                    playerView.getPlaybackQuality();
                    long now = System.currentTimeMillis();
                    // Example: bufferStartTime 2,000 ms and playing at 3,250 ms logs 1,250 ms, as
                    // begin time on the first playing event and as buffering time later unless
                    // resuming from a pause.
                    if (starting) {
                        starting = false;
                        playingSwipeHelper.setLoading(false);
                        UserBehaviorLogger.getInstance().logTiming("LJ_PLAYER_BEGIN_TIME", "LJ_PLAYER_BEGIN_TIME", now - bufferStartTime);
                    } else {
                        if (!paused) {
                            UserBehaviorLogger.getInstance().logTiming("LJ_PLAYER_BUFFERING_TIME", "LJ_PLAYER_BUFFERING_TIME", now - bufferStartTime);
                        }
                    }
                    paused = false;
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerReadyEvent readyEvent) {
        Logger.error("ready");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.onPlayerReady();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(PlayerStoppedEvent playerStoppedEvent) {
        Logger.error("stopped");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playingSwipeHelper != null) {
                    playingSwipeHelper.onPlayerStopped();
                    // Played time is added only while the panel helper exists.
                    playedSeconds = playedSeconds + (System.currentTimeMillis() - playStartTime) / 1000;
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(RadioLikeEvent event) {
        AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
        if (event.getFavorite()) {
            if (event.getVideo() != null) {
                YouTubeVideo v = YoutubeVideoOperator.getInstance().loadById(event.getVideo().getId());
                if (v == null) {
                    v = event.getVideo();
                    v.setIsFavorite(true);
                    YoutubeVideoOperator.getInstance().insert(v);
                } else {
                    v.setIsFavorite(true);
                    YoutubeVideoOperator.getInstance().update(v);
                }
                RadioReporter.report(event.getVideo(), PlayService.getCurrentPlaylist(), "L");
            }

        } else {
            if (event.getVideo() != null) {
                YouTubeVideo v = YoutubeVideoOperator.getInstance().loadById(event.getVideo().getId());
                if (v == null) {
                    v = event.getVideo();
                    v.setIsFavorite(false);
                    YoutubeVideoOperator.getInstance().insert(v);
                } else {
                    v.setIsFavorite(false);
                    YoutubeVideoOperator.getInstance().update(v);
                }
            }
        }
        if (playingSwipeHelper != null) {
            playingSwipeHelper.refreshLikeState();
        }
        EventBus.getDefault().post(new SyncRequestEvent());
    }

    @Subscribe
    public void onEventMainThread(DislikeEvent radioUnlikeEvent) {
        Logger.error("radio unlike");
        // A dislike skips to the next radio track of the current playlist.
        EventBus.getDefault().post(new PlaylistCarrier(PlayService.getCurrentPlaylist()));
    }

    @Subscribe
    public void onEventMainThread(final PlaylistCarrier playlistCarrier) {
        // "F" is the report action unless the current video came from radio, in which case the
        // stored action is used.
        String reportAction = "F";
        YouTubeVideo currentVideo = null;
        Logger.error("request Radio ");
        if (playService != null) {
            if (playlistCarrier.getPlaylist() != null) {
                PlayService.setCurrentPlaylist(playlistCarrier.getPlaylist());
                // Example for one station: requests for A, A, A give counts 1, 2, 3, and then B
                // gives 1. currentRadioPlaylist itself is updated only when the resulting radio
                // page is handled.
                if (currentRadioPlaylist == null) {
                    radioSkipCount = 1;
                } else {
                    if (currentRadioPlaylist.getId().equals(playlistCarrier.getPlaylist().getId())) {
                        radioSkipCount++;
                    } else if (!currentRadioPlaylist.getId().equals(playlistCarrier.getPlaylist().getId())) {
                        radioSkipCount = 1;
                    }
                }
            }

            if (PlayService.getCurrentVideo() != null && PlayService.getCurrentVideo().getRadioVideoParam() != null) {
                reportAction = PlayerPrefs.getReportAction();
                currentVideo = PlayService.getCurrentVideo();
            }
            RadioReporter.report(currentVideo, playlistCarrier.getPlaylist(), reportAction);
            // Playing audio is paused and a buffering load is stopped before the next track is
            // fetched.
            if (playService.getPlayerState() == YoutubePlayerView.STATE.PLAYING) {
                playService.pause();
            } else if (playService.getPlayerState() == YoutubePlayerView.STATE.BUFFERING) {
                playService.stop();
            }
        }

        // A queued track is played at once as a one-video radio page. Otherwise controls stay
        // disabled until the request answers; with a null playlist no request is made.
        if (VideoQueue.getQueueSize() > 0) {
            YouTubeVideo video = VideoQueue.pollVideo();
            ArrayList<YouTubeVideo> list = new ArrayList<>();
            list.add(video);
            EventBus.getDefault().post(new PlaylistVideosPage(list, 0, playlistCarrier.getPlaylist(), PlaylistVideosPage.MODE_RADIO));
            playingSwipeHelper.setControlsEnabled(true);
        } else {
            playingSwipeHelper.setControlsEnabled(false);
            RadioPlaylistRequest request = new RadioPlaylistRequest();
            if (playlistCarrier.getPlaylist() != null) {
                // A playlist of kind "youtubeX#shuffleRandom" asks for non-station radio; any
                // other kind asks for that playlist's station.
                if (playlistCarrier.getPlaylist().getKind().equals("youtubeX#shuffleRandom")) {
                    request.setStation(false);
                } else {
                    request.setStation(true);
                    request.setPlaylistId(playlistCarrier.getPlaylist().getId());
                }

                // Seeds come from the current radio video's parameters; empty fields are left out
                // of the request.
                if (playService != null && PlayService.getCurrentVideo() != null && PlayService.getCurrentVideo().getRadioVideoParam() != null) {
                    RadioVideo param = PlayService.getCurrentVideo().getRadioVideoParam();
                    if (!TextUtils.isEmpty(param.getArtistNames())) {
                        request.setArtists(param.getArtistNames());
                    }
                    if (!TextUtils.isEmpty(param.getCid())) {
                        request.setCid(param.getCid());
                    }
                    if (!TextUtils.isEmpty(param.getGenre())) {
                        request.setGenre(param.getGenre());
                    }
                    if (!TextUtils.isEmpty(param.getPid())) {
                        request.setPid(param.getPid());
                    }
                    if (!TextUtils.isEmpty(param.getVid())) {
                        request.setVid(param.getVid());
                    }
                }
                request.fetchPlaylists(new ResponseCallback<RadioVideoResult>() {
                    @Override
                    public void onSuccess(final RadioVideoResult result) {
                        playingSwipeHelper.setControlsEnabled(true);
                        // Results are turned into videos on the work handler, because each one is
                        // looked up in the local database.
                        ThreadUtils.getWorkHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                final List<String> ids = new ArrayList<>();
                                for (RadioVideo video : result.getItems()) {
                                    YouTubeVideo v = new YouTubeVideo();
                                    v.setId(video.getVid());
                                    ids.add(video.getVid());
                                    if (!TextUtils.isEmpty(video.getTitle())) {
                                        v.setTitle(video.getTitle());
                                    }
                                    v.setVideoType(YouTubeVideo.VIDEO_TYPE_RADIO);
                                    // An already stored video keeps its favourite flag in the new
                                    // radio copy.
                                    YouTubeVideo oldVideo = YoutubeVideoOperator.getInstance().loadById(v.getId());
                                    if (oldVideo != null) {
                                        v.setFavorite(oldVideo.getIsFavorite());
                                    }
                                    v.setRadioVideoParam(video);
                                    if (playlistCarrier.getPlaylist() != null && !TextUtils.isEmpty(playlistCarrier.getPlaylist().getTitle())) {
                                        v.setPlaylistTitle(playlistCarrier.getPlaylist().getTitle());
                                    } else {
                                        v.setPlaylistTitle("");
                                    }
                                    if (video.getThumbnail() != null) {
                                        v.setThumbnailURL(video.getThumbnail().getDefaultThumnail());
                                    }
                                    if (video.getStatisticInfo() != null) {
                                        // View counts are shown as the formatted number followed
                                        // by " views".
                                        v.setViewCount(NumberFormatter.formatCount(video.getStatisticInfo().getView_ct()) + " views");
                                    }
                                    v.setSourcePage("RADIO");
                                    VideoQueue.offerVideo(v);
                                }

                                // Back on the main handler, the first queued track starts and the
                                // rest stay queued for later requests; an empty result shows a
                                // toast.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        YouTubeVideo video = VideoQueue.pollVideo();
                                        if (video != null) {
                                            ArrayList<YouTubeVideo> list = new ArrayList<>();
                                            list.add(video);
                                            EventBus.getDefault().post(new PlaylistVideosPage(list, 0, playlistCarrier.getPlaylist(), PlaylistVideosPage.MODE_RADIO));
                                        } else {
                                            Toast.makeText(MainActivity.this, "no radio avaliable ", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onEmpty() {
                        playingSwipeHelper.setControlsEnabled(true);
                        Toast.makeText(MainActivity.this, "no data ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String message) {
                        playingSwipeHelper.setControlsEnabled(true);
                        Toast.makeText(MainActivity.this, "request failed " + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onEventMainThread(VideoWrapper videoWrapper) {
        // Without a network, only the error dialog shows. With one, the video is reposted as a
        // VideoHolder only while the floating window is showing; otherwise the event does nothing.
        if (!networkHelper.isNetworkAvailable()) {
            networkHelper.showNetworkErrorDialog();
        } else {
            if (FloatViewManager.isShowing()) {
                VideoHolder holder = new VideoHolder();
                holder.setVideo(videoWrapper.getVideo());
                EventBus.getDefault().post(holder);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(OpenAppInfoEvent openAppInfoEvent) {
        // Open and refresh both show the same app-info screen.
        AppInfoUtils.showAppInfo(this);
    }

    @Subscribe
    public void onEventMainThread(RefreshAppInfoEvent refreshAppInfoEvent) {
        AppInfoUtils.showAppInfo(this);
    }

    @Subscribe
    public void onEventMainThread(ShowPlayingListEvent showPlayingListEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the service's list to be an ArrayList; any other List type
                // throws ClassCastException.
                showPlaylistQueue(PlayService.getCurrentPlaylist(), (ArrayList<YouTubeVideo>) playService.getVideoList());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoopPlayAllSelected(VideoPlaylistQuery videoPlaylistQuery) {
        if (videoPlaylistQuery.getVideos() != null && videoPlaylistQuery.getVideos().size() > 0) {
            YouTubeVideo video = videoPlaylistQuery.getVideos().get(0);
            if (!TextUtils.isEmpty(video.getSourcePage())) {
                Logger.error("LJ_GENERAL_LoopALL " + video.getSourcePage());
                if (video.getSourcePage().equals("DISCOVERY_PLAYLIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "DISCOVERY_PLAYLIST");
                } else if (video.getSourcePage().equals("HISTORY_LIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "HISTORY_LIST");
                } else if (video.getSourcePage().equals("FAVORITE")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "FAVORITE");
                }else if(video.getSourcePage().equals("ARTIST_ALBUMS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "ARTIST_ALBUMS");
                } else if(video.getSourcePage().equals("ARTIST_POPULAR_VIDEOS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "ARTIST_POPULAR_VIDEOS");

                } else if(video.getSourcePage().equals("ARTIST_TOPTRACKS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_LOOPALL", "ARTIST_TOPTRACKS");

                }

            }
        }
        AppPrefs.setPlayMode(PlayModeEnum.LOOP.getCode());
        EventBus.getDefault().post(new PlayModeChangedEvent());
        // A normal-mode page starting at the chosen position; a null or empty list reaches the
        // page handler but starts no playback.
        EventBus.getDefault().post(new PlaylistVideosPage(videoPlaylistQuery.getVideos(), videoPlaylistQuery.getPosition(), videoPlaylistQuery.getPlaylist(), PlaylistVideosPage.MODE_NORMAL));
    }

    /**
     * The same reset as SearchBackEvent, with one more search.setSearchFocus(false) call first.
     */
    @Subscribe
    public void onMainThread(HideSearchEvent hideSearchEvent) {
        // Focus is dropped and the keyboard hidden before the suggestions are cleared.
        search.setSearchFocus(false);
        search.hideKeyboard();
        search.clearSearchable();
        search.clearResults();
    }

    @Subscribe
    public void onMainThread(SearchBackEvent searchBackEvent) {
        // Posted by every onBackPressed that does not just close the drawer.
        search.hideKeyboard();
        search.clearSearchable();
        search.clearResults();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(SearchHistoryList history) {
        // Ignored while searchState is 1, so suggestions that arrive after a submitted search do
        // not reopen the list. Otherwise all entries are replaced before updateResults.
        if (searchState != 1) {
            search.clearSearchable();
            for (com.quinny898.library.persistentsearch.SearchResult i : history.getHistory()) {
                search.addSearchable(i);
            }
            search.updateResults();
            updateAppNameVisibility(search.getSearchText());
        }
    }

    @Subscribe
    public void onMainThread(SearchSuggestion searchSuggestion) {
        // A new fetcher is created for every suggestion event.
        SearchSuggestionFetcher fetcher = new SearchSuggestionFetcher();
        fetcher.onQueryChanged(searchSuggestion.getSuggestion());
    }

    @Subscribe
    public void onPVDeleteEvent(PlaylistVideoPair event) {
        // A deleted playlist video only bumps the op version and requests a sync.
        AppPrefs.incrementAndGetLong("SYNC_OP_VERSION");
        EventBus.getDefault().post(new SyncRequestEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating window's layout is updated whenever the activity pauses.
        FloatViewManager.updateLayout();
    }

    @Subscribe
    public void onRadioItemClick(RadioItemClickEvent holder) {
        if (holder != null && holder.getPlaylist() != null) {
            final YouTubePlaylist playlist = holder.getPlaylist();
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_DISCOVERY_CLICKPL", playlist.getTitle());
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_RADIO_START_STATION", playlist.getTitle());
            if (playingSwipeHelper != null) {
                playingSwipeHelper.setPlaylistTitle(playlist.getTitle());
                playingSwipeHelper.setVideoTitle("");
                playingSwipeHelper.setMode(1);
                playingSwipeHelper.updateModeControls();
                playingSwipeHelper.setControlsEnabled(false);
                playingSwipeHelper.closeSwipeLayout();
            }
            // Tracks still queued belong to the station played before; this station fetches its own.
            VideoQueue.queue.clear();
            EventBus.getDefault().post(new PlaylistCarrier(playlist));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadioPlayListSelectedEvent(PlaylistSetter playlistSetter) {
        if (radioFragment != null) {
            // radioFragment is set in initViews, so the check only matters before that has run.
            radioFragment.refreshPlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestEditVideos(PlaylistWithVideos playlistWithVideos) {
        // Only non-empty video lists open the edit screen; the holder's title is passed as its
        // source.
        if (playlistWithVideos != null && playlistWithVideos.getVideos() != null && playlistWithVideos.getVideos().size() > 0) {
            showEditPlaylist(playlistWithVideos.getPlaylist(), playlistWithVideos.getVideos(), playlistWithVideos.getTitle());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings back or restores the floating player each time the screen returns; the service
        // connection makes the same call.
        resumeFloatingPlayer();
    }

    @Subscribe
    public void onShowUserPlaylist(PlaylistHolder holder) {
        if (holder != null && holder.getPlaylist() != null) {
            // User-created playlists open the user list screen; others open as YouTube playlists
            // with the MM_PLAYLIST source.
            if (holder.getPlaylist().getIsFromUserCreated()) {
                showUserList(holder.getPlaylist());
            } else {
                showYtPlaylist(holder.getPlaylist(), "MM_PLAYLIST");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShufflePlaybackAllSelected(PlaylistVideos event) {
        if (event.getVideos() != null && event.getVideos().size() > 0) {
            YouTubeVideo video = event.getVideos().get(0);

            if (!TextUtils.isEmpty(video.getSourcePage())) {
                Logger.info("LJ_GENERAL_SHUFFLEALL " + video.getSourcePage());
                if (video.getSourcePage().equals("DISCOVERY_PLAYLIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "DISCOVERY_PLAYLIST");
                } else if (video.getSourcePage().equals("HISTORY_LIST")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "HISTORY_LIST");
                } else if (video.getSourcePage().equals("FAVORITE")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "FAVORITE");
                } else if(video.getSourcePage().equals("ARTIST_ALBUMS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "ARTIST_ALBUMS");
                } else if(video.getSourcePage().equals("ARTIST_POPULAR_VIDEOS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "ARTIST_POPULAR_VIDEOS");

                } else if(video.getSourcePage().equals("ARTIST_TOPTRACKS"))
                {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "ARTIST_TOPTRACKS");

                } else if(video.getSourcePage().equals("MM_PLAYLIST")){
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_SHUFFLEALL", "MM_PL");
                }
            }
        }
        AppPrefs.setPlayMode(PlayModeEnum.SHUFFLE.getCode());
        EventBus.getDefault().post(new PlayModeChangedEvent());
        Random r = new Random();
        EventBus.getDefault().post(new PlaylistVideosPage(event.getVideos(), r.nextInt(event.getVideos().size()), event.getPlaylist(), PlaylistVideosPage.MODE_NORMAL));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback that continues in the background shrinks to the small window, unless
        // LockScreenActivity is active.
        if (shouldShowFloatingPlayer() && !LockScreenActivity.isActive()) {
            switchToSmallWindow();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionPlaylistEvent(PlaylistSelection playlistSelection) {
        if (playlistSelection == null || playlistSelection.getPlaylist() == null) {
            return;
        }
        SubPlaylist newPlaylist = playlistSelection.getPlaylist();
        SubPlaylist oldPlaylist = SubPlayListOperator.getInstance().loadById(newPlaylist.getId());
        if (oldPlaylist != null) {
            if (playlistSelection.getSelected()) {
                oldPlaylist.setTitle(newPlaylist.getTitle());
                oldPlaylist.setNumberOfVideos(newPlaylist.getNumberOfVideos());
                oldPlaylist.setThumbnailURL(newPlaylist.getThumbnailURL());
                SubPlayListOperator.getInstance().update(oldPlaylist);
            } else {
                SubPlayListOperator.getInstance().delete(oldPlaylist);
            }
        } else {
            if (playlistSelection.getSelected()) {
                SubPlayListOperator.getInstance().insert(newPlaylist);
            }
        }

        EventBus.getDefault().post(new SyncRequestEvent());
        EventBus.getDefault().post(new PlaylistChangeEvent());
    }

    private class SearchPlaylistListener implements PlaylistActionListener {
        @Override
        public void onPlaylistAction(YouTubePlaylist playlist, int position) {
            showYtPlaylist(playlist, "SEARCH");
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_SEARCH_CLICKPL", playlist.getTitle());
        }
    }

    private class ChannelBlockListener implements ChannelFragment.OnPlaylistSelectedListener {

        @Override
        public void onPlaylistSelected(YouTubePlaylist playlist) {
            showPlaylist(playlist, "DISCOVERY_PLAYLIST_SEE_MORE");
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_DISCOVERY_CLICKPL", playlist.getTitle());
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_GENERAL_CLICKPL", "DISCOVERY");
        }
    }

}
