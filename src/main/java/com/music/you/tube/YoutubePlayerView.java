package com.music.you.tube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.music.you.tube.util.AppPrefs;

/**
 * A WebView hosting the YouTube iframe player. Controls are sent to the page as JavaScript; the
 * page answers through the PlayerBridge JavaScript interface, whose methods hand each event to the
 * PlayerCallback on the thread the page calls them on (off the UI thread).
 */
public class YoutubePlayerView extends WebView {

    /**
     * The page script reaches PlayerBridge under this name, and so do the quality queries, so
     * renaming it here changes both together.
     */
    public static final String BRIDGE_NAME = "PlayerBridge";

    public enum STATE {
        UNLAUNCHER, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE, STOPED
    }

    public interface PlayerCallback {
        void onPlayerReady();

        void onTimeChanged(double seconds);

        void onStateChanged(STATE state);

        void onLoadStart(String videoId);

        void onCurrentVideoChanged(String videoId);

        void onDataChanged(String data);

        void onBufferChanged(double duration);

        void onPlaybackError(String error);

        void onLog(String message);

        void onPlaybackQualityChanged(String quality);

        void onPlaybackQualityRead(String quality);

        void onQualityLevelsAvailable(String qualities);
    }

    private PlayerCallback callback;
    /**
     * Written from the bridge's thread and by stop and clearVideo, and read from any thread;
     * volatile makes each write visible without locking.
     */
    private volatile STATE playerState = STATE.UNLAUNCHER;
    /**
     * Becomes true only when the page's onReady calls the bridge, and nothing in this class sets
     * it back to false.
     */
    private volatile boolean ready = false;
    /**
     * Read from the preferences once, at construction; after that only setPlaybackQuality replaces
     * it. It is sent when the player becomes ready and with every loadVideoById.
     */
    private String quality = AppPrefs.getQuality();

    public YoutubePlayerView(Context context) {
        super(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(PlayerCallback callback, WebChromeClient chromeClient) {
        this.callback = callback;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start playback from script without a touch. The setting exists only
            // from API 17 (JELLY_BEAN_MR1).
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        setWebChromeClient(chromeClient);
        // WebView exposes an injected object only to pages loaded after the call, so initialize
        // must run before the first loadVideo.
        addJavascriptInterface(new PlayerBridge(), BRIDGE_NAME);
    }

    public STATE getPlayerState() {
        return playerState;
    }

    public void loadVideo(String videoId) {
        loadVideoAt(videoId, 0);
    }

    /**
     * Builds the player page with this video until the player is ready; after that the ready
     * player loads (and starts) the video itself.
     */
    public void loadVideoAt(String videoId, double startSeconds) {
        // Until the player is ready, every call rebuilds the whole page. The page takes whole
        // seconds, so 12.7 starts at 12, while the ready player receives 12.7 unchanged.
        if (!ready) {
            loadDataWithBaseURL("https://www.youtube.com", buildPage(videoId, startSeconds),
                    "text/html", "utf-8", null);
        } else {
            runScript("player.loadVideoById('" + videoId + "'," + startSeconds + ",'" + quality + "')");
        }
        if (callback != null) {
            // Reported at once, before the page loads or the video starts.
            callback.onCurrentVideoChanged(videoId);
        }
    }

    public void play() {
        runScript("player.playVideo()");
    }

    public void pause() {
        runScript("player.pauseVideo()");
    }

    /**
     * The iframe player has no stopped state, so STOPED is reported here.
     */
    public void stop() {
        runScript("player.stopVideo()");
        // Reported right after the script is sent, without waiting for the page. It is reported
        // even before the player is ready, when the script itself is dropped.
        changeState(STATE.STOPED);
    }

    /**
     * The iframe player reports nothing once cleared, so NONE is reported here, after the caller's
     * current step, as the page would report it (a caller reloading at the last position reads
     * that position first).
     */
    public void clearVideo() {
        runScript("player.clearVideo()");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                changeState(STATE.NONE);
            }
        });
    }

    public void seekTo(double seconds) {
        runScript("player.seekTo(" + seconds + ",true)");
    }

    public void setPlaybackQuality(String quality) {
        this.quality = quality;
        runScript("player.setPlaybackQuality('" + quality + "')");
    }

    /**
     * The answer comes back through PlayerCallback.onQualityLevelsAvailable.
     */
    public void getAvailableQualityLevels() {
        // The levels arrive as one comma-joined string; two levels a and b arrive as "a,b".
        runScript(BRIDGE_NAME + ".onQualityLevelsAvailable(player.getAvailableQualityLevels().join(','))");
    }

    /**
     * The answer comes back through PlayerCallback.onPlaybackQualityRead.
     */
    public void getPlaybackQuality() {
        runScript(BRIDGE_NAME + ".onPlaybackQualityRead(player.getPlaybackQuality())");
    }

    private void runScript(String script) {
        // Until the page reports ready, scripts are dropped, not queued, so play() or seekTo()
        // sent earlier does nothing.
        if (ready) {
            loadUrl("javascript:" + script);
        }
    }

    private void changeState(STATE state) {
        // The field is set before the callback runs, so getPlayerState inside the callback already
        // returns the new state.
        playerState = state;
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * The page: the iframe API player filling the view, its events forwarded to the bridge, and
     * the position and duration reported every half second while playing.
     */
    private String buildPage(String videoId, double startSeconds) {
        // On every state change the page clears the timer and restarts it only on code 1
        // (playing), so ticks stop on pause, buffering and end. The duration goes out once each
        // time playing starts.
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>html,body,#player{margin:0;width:100%;height:100%;background:#000;overflow:hidden}</style></head>"
                + "<body><div id=\"player\"></div><script>"
                + "var player,timer,b=" + BRIDGE_NAME + ";"
                + "function onYouTubeIframeAPIReady(){b.onLoadStart('" + videoId + "');"
                + "player=new YT.Player('player',{width:'100%',height:'100%',videoId:'" + videoId + "',"
                + "playerVars:{autoplay:0,controls:0,playsinline:1,rel:0,showinfo:0,start:" + (int) startSeconds + "},"
                + "events:{onReady:function(){player.setPlaybackQuality('" + quality + "');b.onPlayerReady();},"
                + "onStateChange:function(e){clearInterval(timer);if(e.data==1){b.onBufferChanged(player.getDuration());"
                + "timer=setInterval(function(){b.onTimeChanged(player.getCurrentTime());},500);}b.onStateChanged(e.data);},"
                + "onPlaybackQualityChange:function(e){b.onPlaybackQualityChanged(e.data);},"
                + "onError:function(e){b.onPlaybackError('error '+e.data);}}});}"
                + "window.onerror=function(m){b.onLog(m);};"
                + "</script><script src=\"https://www.youtube.com/iframe_api\"></script></body></html>";
    }

    /**
     * What the page calls. State codes are the iframe API's: -1 unstarted, 0 ended, 1 playing,
     * 2 paused, 3 buffering, 5 cued.
     */
    public class PlayerBridge {
        @JavascriptInterface
        public void onPlayerReady() {
            // Set before the callback runs, so the callback can already send scripts.
            ready = true;
            if (callback != null) {
                callback.onPlayerReady();
            }
        }

        @JavascriptInterface
        public void onStateChanged(int code) {
            STATE state;
            switch (code) {
                case -1:
                    state = STATE.UNSTARTED;
                    break;
                case 0:
                    state = STATE.ENDED;
                    break;
                case 1:
                    state = STATE.PLAYING;
                    break;
                case 2:
                    state = STATE.PAUSED;
                    break;
                case 3:
                    state = STATE.BUFFERING;
                    break;
                case 5:
                    state = STATE.CUED;
                    break;
                default:
                    // Any code not listed above, such as 4, becomes NONE.
                    state = STATE.NONE;
                    break;
            }
            // Runs on the bridge's thread, so onStateChanged reaches the callback off the UI
            // thread.
            changeState(state);
        }

        @JavascriptInterface
        public void onTimeChanged(double seconds) {
            if (callback != null) {
                callback.onTimeChanged(seconds);
            }
        }

        /**
         * The video's duration in seconds.
         */
        @JavascriptInterface
        public void onBufferChanged(double duration) {
            if (callback != null) {
                callback.onBufferChanged(duration);
            }
        }

        @JavascriptInterface
        public void onLoadStart(String videoId) {
            if (callback != null) {
                callback.onLoadStart(videoId);
            }
        }

        @JavascriptInterface
        public void onPlaybackError(String error) {
            if (callback != null) {
                callback.onPlaybackError(error);
            }
        }

        @JavascriptInterface
        public void onLog(String message) {
            if (callback != null) {
                callback.onLog(message);
            }
        }

        @JavascriptInterface
        public void onPlaybackQualityChanged(String quality) {
            if (callback != null) {
                callback.onPlaybackQualityChanged(quality);
            }
        }

        @JavascriptInterface
        public void onPlaybackQualityRead(String quality) {
            if (callback != null) {
                callback.onPlaybackQualityRead(quality);
            }
        }

        @JavascriptInterface
        public void onQualityLevelsAvailable(String qualities) {
            if (callback != null) {
                callback.onQualityLevelsAvailable(qualities);
            }
        }
    }
}
