package com.music.you.tube.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.music.you.tube.YTApplication;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: binds the views and runs initData once the layout is set, is
 * registered on EventBus from onCreate to onDestroy (so it keeps receiving events while stopped),
 * and is the application's current activity while resumed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    /**
     * Created while the activity is constructed, which is on the main thread, so posts run there.
     */
    protected Handler handler = new Handler();

    /**
     * Runs right after the layout's views are bound.
     */
    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // EventBus refuses to register a class without a @Subscribe method, so every subclass
        // needs at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        // initData runs inside setContentView, so anything a subclass sets up later in onCreate is
        // not there yet when initData runs.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YTApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears only its own entry, so another activity's registration is never wiped.
        if (YTApplication.getInstance().getCurrentActivity() == this) {
            YTApplication.getInstance().setCurrentActivity(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view's window token is used instead.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
