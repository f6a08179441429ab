/*
 * Sets up process-wide state when the app starts. onCreate stores the singleton and registers
 * activity callbacks that report foreground state to PlayService. It then configures the AES
 * ciphers and the shared HTTP client, and initializes preferences, database, threading, floating
 * view, toast and analytics helpers. Finally it starts requests for channel blocks, radio blocks
 * and the API key. The channel and radio callbacks only log, so startup neither waits for nor
 * keeps their data, and other code reaches this object through getInstance().
 */
package com.music.you.tube;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.music.you.tube.activity.BaseActivity;
import com.music.you.tube.activity.LockScreenActivity;
import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.bean.ChannelBlock;
import com.music.you.tube.bean.RadioBlock;
import com.music.you.tube.block.ChannelBlockManager;
import com.music.you.tube.block.DataCallback;
import com.music.you.tube.block.RadioManager;
import com.music.you.tube.floatview.FloatViewManager;
import com.music.you.tube.greendao.GreenDaoManager;
import com.music.you.tube.player.PlayService;
import com.music.you.tube.util.ApiKeyHolder;
import com.music.you.tube.util.AppPrefs;
import com.music.you.tube.util.EncriptionJni;
import com.music.you.tube.util.Logger;
import com.music.you.tube.util.ThreadUtils;
import com.music.you.tube.util.ToastUtil;
import com.music.you.tube.util.security.AesDecryptor;
import com.music.you.tube.util.security.AesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class YTApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance() returns null until the framework has created the
     * application.
     */
    private static YTApplication sInstance;
    private static Resources resources;

    private AudioManager audioManager;

    /**
     * Written only by setCurrentActivity and never cleared here, so it keeps whichever activity
     * was set last.
     */
    private BaseActivity currentActivity;

    public static YTApplication getInstance() {
        return sInstance;
    }

    /**
     * Only resume and pause do work; both skip LockScreenActivity, so showing the lock screen
     * leaves PlayService's foreground flag as it was.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.info("onActivityResumed:" + activity.getClass().getSimpleName());
            if (!(activity instanceof LockScreenActivity)) {
                PlayService.setInForeground(true);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.info("onActivityPaused:" + activity.getClass().getSimpleName());
            if (!(activity instanceof LockScreenActivity)) {
                PlayService.setInForeground(false);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Builds one client with 30-second connect, read and write timeouts and a logging interceptor
     * tagged "youtube", then installs it as the shared client behind OkHttpUtils requests.
     */
    private void initOkHttp() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("youtube"))
                .build();

        OkHttpUtils.initClient(okHttpClient);
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        this.currentActivity = activity;
    }

    /**
     * Both ciphers get the same transformation, key and IV from EncriptionJni, so data produced by
     * AesEncryptor can be read back by AesDecryptor.
     */
    public void initEncryption() {
        AesDecryptor.getInstance().initCipher("AES/CBC/PKCS5Padding", EncriptionJni.getAK(), EncriptionJni.getIK());
        AesEncryptor.getInstance().initCipher("AES/CBC/PKCS5Padding", EncriptionJni.getAK(), EncriptionJni.getIK());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other setup, so components initialized below that call getInstance()
        // get this object rather than null.
        sInstance = this;
        resources = getResources();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        registerLifecycleCallbacks();
        initEncryption();
        initOkHttp();

        AppPrefs.init(this);
        GreenDaoManager.getInstance();
        ThreadUtils.init();

        // The callback only logs the outcome and keeps no data; onEmpty is logged as a failed
        // load.
        ChannelBlockManager.getInstance().requestGeneras(new DataCallback<ChannelBlock>() {
            @Override
            public void onLoaded(List<ChannelBlock> data) {
                Logger.info("Load ChannelBlock success");
            }

            @Override
            public void onEmpty() {
                Logger.info("Load ChannelBlock failed");
            }
        });

        RadioManager.getInstance().requestRadios(new DataCallback<RadioBlock>() {
            @Override
            public void onLoaded(List<RadioBlock> data) {
                Logger.info("Load RadioBlock success");
            }

            @Override
            public void onEmpty() {
                Logger.info("Load RadioBlock failed");
            }
        });

        FloatViewManager.prepare(getApplicationContext());
        ToastUtil.init(getApplicationContext());
        UserBehaviorLogger.getInstance().init(this);
        // Runs last, after the ciphers and HTTP client above are configured.
        ApiKeyHolder.fetchApiKey();
    }
}
