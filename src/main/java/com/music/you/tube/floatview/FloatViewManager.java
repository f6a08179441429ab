/*
 * Keeps one floating player window and one close-button window as static state and drives them
 * through the system WindowManager. prepare creates the control view, show builds the FloatView
 * around a video view and those controls, sets up layout params for player, small-window,
 * lock-screen and landscape modes, then adds the close button and the player window as separate
 * windows. switchMode and the other setters only act while a window exists, and close removes both
 * windows and clears the params so the next show rebuilds them. prepare must come before show,
 * because show attaches the control view it created.
 */
package com.music.you.tube.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.music.you.tube.YTApplication;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import java.lang.reflect.Field;

/**
 * 悬浮播放窗口的管理
 */
public class FloatViewManager {

    private static FloatView floatWindow;//悬浮的容器View

    private static WindowManager windowManager;

    /**
     * playerParams and smallWinParams are reused by later show calls until close clears them.
     */
    private static WindowManager.LayoutParams smallWinParams;
    private static WindowManager.LayoutParams playerParams;
    /**
     * close never clears closeParams, so the close-button size set on the first show is kept for
     * the life of the process.
     */
    private static WindowManager.LayoutParams closeParams;

    private static FloatCloseButton closeButton;

    private static FloatControlView controlView;

    /**
     * 小窗的位置与隐藏时的位置
     */
    private static int smallWinX, smallWinY, hiddenX, hiddenY;

    private static FloatWindowListener floatWindowListener;

    /**
     * Writes the hidden position into the same playerParams object handed to the player and
     * landscape mode params, then applies it to the window.
     */
    public static void updateLayout() {
        if (floatWindow != null) {
            WindowManager windowManager = getWindowManager(YTApplication.getInstance().getApplicationContext());
            playerParams.x = hiddenX;
            playerParams.y = hiddenY;
            windowManager.updateViewLayout(floatWindow, playerParams);
        }
    }

    /**
     * show leaves the window INVISIBLE, so the first progress update is what makes it appear.
     */
    public static void setScale(float scale) {
        if (floatWindow != null) {
            floatWindow.onProgressChanged(scale);
            if (floatWindow.getVisibility() != View.VISIBLE) {
                floatWindow.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void prepare(Context context) {
        controlView = new FloatControlView(context);
    }

    public static void show(Context context, View videoView) {
        WindowManager windowManager = getWindowManager(context);
        // These are the display's current dimensions, so every size and position below depends on
        // the orientation at the time of the call.
        int screenW = windowManager.getDefaultDisplay().getWidth();
        int screenH = windowManager.getDefaultDisplay().getHeight();
        // For a 1080x1920 screen the small window starts at 108, 384.
        smallWinX = screenW / 10;
        smallWinY = screenH / 5;
        // Hidden position is twice the screen size in each axis, so a window moved there is
        // off-screen but stays attached. For 1080x1920 this gives 2160, 3840.
        hiddenX = screenW * 2;
        hiddenY = screenH * 2;
        // Only the first show after close builds a window; later calls just recompute the stored
        // positions.
        if (floatWindow == null) {
            try {
                floatWindow = new FloatView(context);
                if (videoView != null) {
                    floatWindow.addContent(videoView);
                }
                // A view can have only one parent, and addView throws if controlView is still
                // attached to an earlier window.
                if (controlView.getParent() != null) {
                    ((ViewGroup) controlView.getParent()).removeView(controlView);
                }
                ((ViewGroup) floatWindow.findViewById(R.id.fl_view_web_control_root)).addView(controlView);
                // Params kept from an earlier attempt are reused rather than rebuilt.
                if (playerParams == null) {
                    playerParams = createLayoutParams();
                    playerParams.width = screenW;
                    playerParams.height = context.getResources().getDimensionPixelOffset(R.dimen.play_view_height);
                    playerParams.x = 0;
                    playerParams.y = context.getResources().getDimensionPixelOffset(R.dimen.playing_player_float_margin_top);
                }
                FloatModeParams playerModeParams = new FloatModeParams(
                        playerParams.x, playerParams.y,
                        playerParams.width, playerParams.height,
                        0, 1.0f, 1.0f,
                        playerParams.width, 0.0f, playerParams
                );
                if (smallWinParams == null) {
                    smallWinParams = createLayoutParams();
                    int w = context.getResources().getDimensionPixelOffset(R.dimen.float_view_init_width),
                            h = context.getResources().getDimensionPixelOffset(R.dimen.float_view_init_height);
                    smallWinParams.width = w;
                    smallWinParams.height = h;
                }
                // The small window is put back at its start position on every build, even when its
                // size was kept.
                smallWinParams.x = smallWinX;
                smallWinParams.y = smallWinY;
                floatWindow.setRootSize(smallWinParams.width, smallWinParams.height);
                FloatModeParams smallWinModeParams = new FloatModeParams(
                        smallWinParams.x, smallWinParams.y,
                        smallWinParams.width, smallWinParams.height,
                        30, 1.0f, 1.0f,
                        smallWinParams.width / 2, (smallWinParams.height) / 2, smallWinParams
                );
                FloatModeParams lockScreenModeParams;
                // Aligns the window's right edge a margin away from the screen's right edge; with
                // screenW 1080, a width of 400 and a margin of 20 this gives x 660.
                int dx = screenW - smallWinParams.width - context.getResources().getDimensionPixelOffset(R.dimen.ls_float_view_margin_right);
                int dy = context.getResources().getDimensionPixelOffset(R.dimen.ls_float_view_margin_top);
                lockScreenModeParams = new FloatModeParams(
                        dx, dy,
                        smallWinParams.width, smallWinParams.height,
                        30, 1.0f, 1.0f,
                        smallWinParams.width / 2, (smallWinParams.height) / 2, smallWinParams);

                // Width and height are the screen height and width read above, swapped to fit a
                // rotated display.
                FloatModeParams landscapeModeParams = new FloatModeParams(
                        0, 0,
                        screenH, screenW,
                        0, 1.0f, 1.0f,
                        0, 0, playerParams);
                floatWindow.setPlayerModeParams(playerModeParams);
                floatWindow.saveCurrentParams();
                floatWindow.setSmallWinModeParams(smallWinModeParams);
                floatWindow.setLockScreenModeParams(lockScreenModeParams);
                floatWindow.setLandscapeModeParams(landscapeModeParams);

                if (closeButton == null) {
                    closeButton = new FloatCloseButton(context);
                    closeButton.setDefaultColor(context.getResources().getColor(R.color.play_float_windows_shallow_default_color));
                    closeButton.setSelectedColor(context.getResources().getColor(R.color.play_float_windows_shallow_selected_color));
                    closeButton.setIcon(R.mipmap.ic_float_windows_close, 90, 90);
                    // Applying the unselected state loads the default colour into the paint.
                    closeButton.setSelected(false);
                    if (closeParams == null) {
                        closeParams = createLayoutParams();
                        closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // Height equal to half the width matches the button's radius of width/2,
                        // so the half-disc exactly fills the window; on a 1080-wide screen this is
                        // 540x270.
                        closeParams.width = screenW / 2;
                        closeParams.height = screenW / 4;
                    }
                    floatWindow.setCloseButton(closeButton);
                    floatWindow.setBottomSize(closeParams.width, closeParams.height);
                    // The proxy, not the caller's listener, is handed to the window, so
                    // setListener can change the receiver later without touching the window.
                    floatWindow.setFloatWindowListener(listenerProxy);
                    windowManager.addView(closeButton, closeParams);
                    // The close button is added already collapsed and hidden; nothing here shows
                    // it again.
                    closeButton.setScaleX(0);
                    closeButton.setScaleY(0);
                    closeButton.setVisibility(View.GONE);
                }


                floatWindow.relocate();
                floatWindow.setVisibility(View.INVISIBLE);

                // Added only after all mode params and the close button are set up, so a failure
                // above leaves nothing of the player window attached.
                windowManager.addView(floatWindow, playerParams);
            } catch (Exception e) {
                Logger.info(e.getMessage(), e);
                // A window that could not be added is dropped, so isShowing stays false, close
                // removes nothing and the next show tries again.
                if (closeButton != null && closeButton.getParent() == null) closeButton = null;
                if (floatWindow.getParent() == null) floatWindow = null;
            }

        }
    }


    /**
     * The mode must not be null, since a switch on a null enum throws; each case does nothing
     * while no window exists.
     */
    public static void switchMode(Context context, FloatingMode mode) {
        switch (mode) {
            case PLAYER:
                switchToPlayer(context);
                break;
            case LANDSCAPE:
                switchToLandscape(context);
                break;
            case SMALLWIN:
                switchToSmallWin(context);
                break;
            case LOCKSCREEN:
                switchToLockScreen(context);
                break;
        }
    }

    /**
     * Sets two extra bits in the privateFlags field by reflection; if the field is absent or not
     * accessible, the exception is logged and the params stay as they were.
     */
    private static void setPrivateFlags(WindowManager.LayoutParams param) {
        try {
            Field field = param.getClass().getField("privateFlags");
            field.set(param, field.getInt(param)
                    | 0x40 | 0x100);
        } catch (Exception ex) {
            Logger.info(ex.getMessage(), ex);
        }
    }

    public static void setListener(FloatWindowListener listener) {
        floatWindowListener = listener;
    }

    public static void setProgressVisible(boolean visible) {
        if (floatWindow != null) {
            floatWindow.setProgressBarShow(visible);
        }
    }

    public static void showPlayerMode() {
        if (floatWindow != null) {
            floatWindow.applyModeParams(FloatingMode.PLAYER);
        }
    }

    /**
     * The window is released, emptied, reset and detached from the listener before removal; its
     * params are cleared so the next show sizes them again.
     */
    public static void close(Context context) {
        if (floatWindow != null) {
            floatWindow.release();
            floatWindow.clearContent();
            floatWindow.reset();
            floatWindow.setFloatWindowListener(null);
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(floatWindow);
            floatWindow = null;
            playerParams = null;
            smallWinParams = null;
        }
        if (closeButton != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(closeButton);
            closeButton = null;
        }
        // Clearing the listener means callers must set it again after the next show.
        floatWindowListener = null;
    }

    public static void setVisible(boolean visible) {
        if (floatWindow != null) {
            if (visible) {
                floatWindow.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden window takes no layout space.
                floatWindow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first WindowManager obtained is cached, so the context given to later calls is not used.
     */
    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * True as soon as a window exists, even while it is invisible or moved to the hidden position.
     */
    public static boolean isShowing() {
        return floatWindow != null;
    }

    public static FloatingMode getMode() {
        return isShowing() ? floatWindow.getMode() : null;
    }

    private static void switchToPlayer(Context context) {
        if (floatWindow != null) {
            floatWindow.setMode(FloatingMode.PLAYER);
        }
    }


    public static FloatControlView getControls() {
        return controlView;
    }

    private static void switchToLandscape(Context context) {
        if (floatWindow != null) {
            floatWindow.setMode(FloatingMode.LANDSCAPE);
        }
    }
    private static void switchToSmallWin(Context context) {
        if (floatWindow != null) {
            floatWindow.setMode(FloatingMode.SMALLWIN);
        }
    }

    private static void switchToLockScreen(Context context) {
        if (floatWindow != null) {
            floatWindow.setMode(FloatingMode.LOCKSCREEN);
        }
    }

    /**
     * Every window built here can be drawn outside screen bounds, which the hidden position needs,
     * and shows above the lock screen without taking focus, while touches outside it go to the
     * windows below.
     */
    private static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        Logger.info("flags =" + params.flags);

        // Top-left gravity makes x and y offsets from the screen's top-left corner; the close
        // button overrides this with bottom-centre.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The private flags are added only on API 23, the range M inclusive up to N exclusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.info(" Build.VERSION  23");
            setPrivateFlags(params);
        }
        return params;
    }


    /**
     * One fixed listener instance forwards each event to whatever floatWindowListener holds at
     * that moment, and drops it when none is set.
     */
    private static FloatWindowListener listenerProxy = new FloatWindowListener() {
        @Override
        public void onSingleTap() {
            if (floatWindowListener != null) {
                floatWindowListener.onSingleTap();
            }
        }

        @Override
        public void onClose() {
            if (floatWindowListener != null) {
                floatWindowListener.onClose();
            }
        }
    };
}
