/*
 * Hosts the player content in an overlay window that is placed through WindowManager and switches
 * between four modes (player, landscape, lock screen, small window), each with its own
 * FloatModeParams that applyModeParams copies into the window. In player mode, onProgressChanged
 * moves and scales the window between a start rectangle and an end rectangle that
 * saveCurrentParams captures. In small-window mode, a drag moves the window inside computed
 * bounds, and the window shrinks and rounds as it slides past a screen side. On release it snaps
 * to that side, or it reports a close when dropped on the bottom close area, where a close button
 * scales in. An orientation listener and a self-rescheduling handler re-fit the small window when
 * the screen size changes, and each state change is logged as "<old>_TO_<new>". setRootSize, the
 * four set...ModeParams calls and setCloseButton have to run before setMode, because those paths
 * read the values they set.
 */
package com.music.you.tube.floatview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.model.base.PlayerMinimizedEvent;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

@SuppressWarnings("all")
public class FloatView extends FrameLayout {

    /**
     * Counts MAX-to-BOTTOM transitions in player mode. The field is static, so the count is shared
     * by every instance, and only onProgressChanged increments it.
     */
    public static int maxToBottomCount = 0;
    /**
     * Static cache for the status bar height in pixels. Zero means it is not yet resolved, so a
     * failed lookup is retried on each later call.
     */
    private static int cachedStatusBarHeight;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator scaleDownAnimator;
    private FloatWindowListener windowListener;
    /**
     * Selects which FloatModeParams applyModeParams uses, and whether touches drag the window
     * (only SMALLWIN).
     */
    private FloatingMode mode;
    private OrientationEventListener orientationListener;
    private RelocateHandler handler;
    private FloatModeParams playerParams;
    private FloatModeParams smallWinParams;
    private FloatModeParams lockScreenParams;
    private FloatModeParams landscapeParams;
    /**
     * The start rectangle comes from playerParams and the end rectangle from dimension resources,
     * both set in saveCurrentParams; onProgressChanged interpolates between them.
     */
    private int startX;
    private int startY;
    private int startWidth;
    private int startHeight;
    private int endX;
    private int endY;
    private int endWidth;
    private int endHeight;
    private View webPlayerControlRoot;
    private View webControlRoot;
    private CircleLayoutView circleLayout;
    /**
     * Size of the small window as passed to setRootSize. The bounds, the pivots, the close-area
     * hit test and the edge scaling all derive from it.
     */
    private int rootWidth;
    private int rootHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Shape used while the window slides off a side: the corner radius grows from baseRadius
     * toward maxRadius, and scaleX shrinks toward minScale.
     */
    private float baseRadius;
    private float maxRadius;
    private float minScale;
    private float fixedRatio;
    /**
     * Latest pointer position in screen coordinates, with the status bar height subtracted so it
     * lines up with the window's y coordinate.
     */
    private float rawTouchX;
    private float rawTouchY;
    /**
     * Pointer position at ACTION_DOWN, in the same space as rawTouchX/rawTouchY; the tap test
     * compares the two.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Pointer position inside the view at ACTION_DOWN. Subtracting it while dragging keeps the
     * grabbed point under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    /**
     * Allowed window x/y range. minX is negative so that all but a quarter of rootHeight can slide
     * off the left side: with rootWidth 400 and rootHeight 200, minX = -350 and maxX = screenWidth
     * - 50.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;
    /**
     * Size of the close area at the bottom of the screen, set through setBottomSize.
     */
    private int bottomWidth;
    private int bottomHeight;
    /**
     * Close-area rectangle in screen pixels; isInSideArea tests against the left, right and top
     * edges.
     */
    private int areaLeft;
    private int areaRight;
    private int areaTop;
    private int areaBottom;
    /**
     * One of NONE, BOTTOM, MAX, SIDE, FLOAT or LOCK. Every change is logged as "<old>_TO_<new>"
     * before it is assigned.
     */
    private String currentState = "NONE";
    private WindowManager windowManager;
    private FloatCloseButton closeButton;
    /**
     * The first switch into SMALLWIN parks the window at maxX; later switches keep the stored
     * position.
     */
    private boolean isFirstShow = true;
    /**
     * Set while the snap-to-side animation runs, so a second release does not start a competing
     * animator.
     */
    private boolean isEdgeAnimating = false;
    /**
     * Target state of the close button. It is set when an animation starts, not when it ends, and
     * isInSideArea requires it to be true.
     */
    private boolean isCloseButtonShown = false;
    private ValueAnimator moveAnimator;
    private long touchDownTime = 0;
    /**
     * Last coarse orientation seen by the sensor listener, held as the ActivityInfo portrait (1)
     * or landscape (0) constant.
     */
    private int orientation = 1;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Maps sensor degrees to an ActivityInfo orientation, for example 90 to REVERSE_LANDSCAPE and
     * 270 to LANDSCAPE; 0–45 and 316–359 give PORTRAIT, and any angle outside 0–359 also falls
     * back to PORTRAIT.
     */
    private int angleToOrientation(int angle) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if ((angle >= 0) && (angle <= 45)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (angle > 45 && angle <= 135) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (angle > 135 && angle <= 225) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (angle > 225 && angle <= 315) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ((angle > 315) && (angle < 360)) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return orientation;
    }

    /**
     * Stores the new position and scale in playerParams and pushes them to the window. The
     * window's layout width and height are left alone, so the size change is done purely by view
     * scaling around playerParams' pivot.
     */
    private void applyLayout(int x, int y, float scaleX, float scaleY) {
        playerParams.x = x;
        playerParams.y = y;
        playerParams.scaleX = scaleX;
        playerParams.scaleY = scaleY;
        WindowManager.LayoutParams params = playerParams.layoutParams;
        params.x = x;
        params.y = y;
        circleLayout.setRadius(playerParams.radius);
        setPivotX(playerParams.pivotX);
        setPivotY(playerParams.pivotY);
        setScaleX(playerParams.scaleX);
        setScaleY(playerParams.scaleY);
        requestLayout();
        windowManager.updateViewLayout(this, params);
    }

    /**
     * The screen size is cached here once; handleScreenResize later compares against it to detect
     * rotation.
     */
    private void init(Context context) {
        currentState = "BOTTOM";
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater.from(context).inflate(R.layout.float_view, this);
        circleLayout = (CircleLayoutView) findViewById(R.id.float_view_root);
        mode = FloatingMode.PLAYER;
        handler = new RelocateHandler();
        // A failure to create or enable the sensor listener is only logged; the view then works
        // without orientation tracking.
        try {
            orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported for example
                    // when the device lies flat, so it carries no direction.
                    if (rotation == -1) {
                        return;
                    }
                    int newOrientation = angleToOrientation(rotation);
                    // Reverse variants are folded into plain portrait or landscape, and only an
                    // actual flip between the two calls handleScreenResize rather than every
                    // sensor update.
                    if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            handleScreenResize();
                        }
                    } else if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            handleScreenResize();
                        }
                    }
                }
            };
            orientationListener.enable();
        } catch (Exception ex) {
            Logger.info(ex.getMessage(), ex);
        }
    }

    /**
     * Called with true on every MOVE; the in and out animations guard themselves against restarts.
     * The selected state marks whether the window is over the close area, and it is changed only
     * when it differs.
     */
    private void setCloseButtonExpanded(boolean expanded) {
        if (closeButton != null) {
            if (expanded) {
                animateCloseButtonIn();
                if (isInSideArea()) {
                    if (!closeButton.isSelected()) {
                        closeButton.setSelected(true);
                    }
                } else {
                    if (closeButton.isSelected()) {
                        closeButton.setSelected(false);
                    }
                }
            } else {
                animateCloseButtonOut();
            }
        }
    }

    /**
     * The pivot is the bottom centre, so the button grows upward from the screen bottom; at scale
     * 0 it is made GONE so it takes no touches or drawing.
     */
    private void setCloseButtonScale(float scale) {
        if (closeButton != null) {
            closeButton.setPivotX(closeButton.getMeasuredWidth() / 2);
            closeButton.setPivotY(closeButton.getMeasuredHeight());
            closeButton.setScaleX(scale);
            closeButton.setScaleY(scale);
            if (scale > 0) {
                closeButton.setVisibility(VISIBLE);
            } else {
                closeButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Acts only in SMALLWIN and returns early when the size is unchanged, which keeps the periodic
     * handler calls cheap. Edges the window was pinned to before the change stay pinned to the new
     * bounds; otherwise the position keeps its fraction of the screen. Example: x = 300 on a
     * 1080-wide screen is 0.278 of the width, and on a 1920-wide screen it becomes x = 533.
     */
    private void handleScreenResize() {
        if (mode == FloatingMode.SMALLWIN && windowManager != null) {
            int curScreenW = windowManager.getDefaultDisplay().getWidth();
            int curScreenH = windowManager.getDefaultDisplay().getHeight();
            if (curScreenW < 0 || curScreenH < 0) {
                return;
            }
            if (curScreenW == screenWidth && curScreenH == screenHeight) {
                return;
            }
            int oldscreenWidth = screenWidth;
            int oldscreenHeight = screenHeight;
            screenWidth = curScreenW;
            screenHeight = curScreenH;
            Logger.info("OrientationListener  oldscreenWidth=" + oldscreenWidth + " ;oldscreenHeight=" + oldscreenHeight);
            Logger.info("OrientationListener  screenWidth=" + screenWidth + " ;screenHeight=" + screenHeight);
            // These flags are read against the old bounds, before computeBounds replaces
            // minY/maxY; any x at or left of 0 counts as pinned left.
            boolean inX = smallWinParams.layoutParams.x <= 0;
            boolean inLongX = smallWinParams.layoutParams.x >= (oldscreenWidth - rootWidth);

            boolean inY = smallWinParams.layoutParams.y <= minY;
            boolean inLongY = smallWinParams.layoutParams.y >= maxY;

            // Bounds must be recomputed before re-pinning, because minX..maxY depend on the new
            // screen size; applyBottomLayout re-centres the close area for the new width.
            computeBounds();
            applyBottomLayout();

            if (inX) {
                smallWinParams.layoutParams.x = minX;
            }
            if (inLongX) {
                smallWinParams.layoutParams.x = maxX;
            }
            if (inY) {
                smallWinParams.layoutParams.y = minY;
            }
            if (inLongY) {
                smallWinParams.layoutParams.y = maxY;
            }
            // A proportional x is clamped right away, while a proportional y is left to
            // clampAndUpdateLayout.
            if (!(inX || inLongX)) {
                float ratioW = smallWinParams.layoutParams.x * 1f / oldscreenWidth;
                int newX = (int) (screenWidth * ratioW);
                Logger.info("X: sizeRate=" + ratioW + " New X=" + newX);
                smallWinParams.layoutParams.x = newX;
                if (smallWinParams.layoutParams.x < 0) {
                    smallWinParams.layoutParams.x = minX;
                }
                if (smallWinParams.layoutParams.x > (screenWidth - rootWidth)) {
                    smallWinParams.layoutParams.x = maxX;
                }
            }

            if (!(inY || inLongY)) {
                float ratioH = smallWinParams.layoutParams.y * 1f / oldscreenHeight;
                int newY = (int) (screenHeight * ratioH);
                Logger.info("Y: sizeRate=" + ratioH + " New Y=" + newY);
                smallWinParams.layoutParams.y = newY;
            }
            clampAndUpdateLayout();
        }
    }

    /**
     * Y stays between 0 and the screen height minus the window height and the status bar, since
     * touch coordinates are status-bar-adjusted. Example: screenHeight 1920, rootHeight 200 and a
     * 60 px status bar give maxY = 1660.
     */
    private void computeBounds() {
        minX = -(rootWidth - (rootHeight / 4));
        maxX = screenWidth - (rootHeight / 4);
        minY = 0;
        maxY = screenHeight - rootHeight - getStatusBarHeight();
    }

    /**
     * Returns 0 while the window is fully on screen, and rises linearly to 1 at minX or at maxX.
     * Example with rootWidth 400, rootHeight 200 and screenWidth 1080: x = 855 gives (855 - 680) /
     * (1030 - 680) = 0.5, and x = -175 gives -175 / -350 = 0.5.
     */
    private float getScaleRate() {
        float scaleFactor = 0f;
        if (smallWinParams.layoutParams.x < 0) {
            scaleFactor = Math.abs(smallWinParams.layoutParams.x * 1f / minX);
        } else if (smallWinParams.layoutParams.x > (screenWidth - rootWidth)) {
            scaleFactor = Math.abs((smallWinParams.layoutParams.x - (screenWidth - rootWidth)) * 1f / (maxX - (screenWidth - rootWidth)));
        }
        return scaleFactor;
    }

    /**
     * Reads the platform's internal status_bar_height resource id by reflection and converts it to
     * pixels. On any failure it prints the stack trace and returns 0, so positions are then not
     * offset.
     */
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Forwards a tap to the listener; with no listener set, the tap is dropped.
     */
    private void notifySingleTap() {
        if (windowListener != null) {
            windowListener.onSingleTap();
        }
    }

    /**
     * The close is logged only when a listener exists, and currentState is not updated here.
     */
    private void notifyClose() {
        if (windowListener != null) {
            UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_CLOSED");
            windowListener.onClose();
        }
    }

    /**
     * True when the window's bottom edge, converted back to screen y by adding the status bar
     * height, lies below the close area's top, when its left or right edge falls strictly between
     * the area's left and right, and when the close button is shown. After reset the area is all
     * zeros, so this cannot match until applyBottomLayout runs again.
     */
    private boolean isInSideArea() {
        int bottom = smallWinParams.layoutParams.y + rootHeight + getStatusBarHeight();
        int left = smallWinParams.layoutParams.x;
        int right = smallWinParams.layoutParams.x + rootWidth;
        boolean bottomInRange = bottom > areaTop;
        boolean horizontalInRange = false;
        if (bottomInRange) {
            boolean leftInRange = left > areaLeft && left < areaRight;
            boolean rightInRange = right > areaLeft && right < areaRight;
            horizontalInRange = leftInRange || rightInRange;
        }
        return horizontalInRange && isCloseButtonShown;
    }

    /**
     * Subtracting the grab offset keeps the touched point under the finger; clamping and edge
     * shaping happen in clampAndUpdateLayout.
     */
    private void updatePositionFromTouch() {
        smallWinParams.layoutParams.x = (int) (rawTouchX - touchOffsetX);
        smallWinParams.layoutParams.y = (int) (rawTouchY - touchOffsetY);
        clampAndUpdateLayout();
    }

    /**
     * Snaps to minX when the window's left edge is off the left side, and to maxX otherwise. The
     * 500 ms duration is cut by how far the window has already slid: at a scale rate of 0.5 it
     * takes 250 ms. Each frame goes through clampAndUpdateLayout, so radius and scale follow the
     * position.
     */
    private void animateToEdge() {
        if (isEdgeAnimating) return;
        if (smallWinParams.layoutParams.x > minX || smallWinParams.layoutParams.x < maxX) {
            isEdgeAnimating = true;
            int targetX = smallWinParams.layoutParams.x < 0 ? minX : maxX;
            // With only start and end values and no target property, ObjectAnimator.ofInt acts as
            // a plain int ValueAnimator read in the update listener.
            moveAnimator = ObjectAnimator.ofInt(smallWinParams.layoutParams.x, targetX);
            long duration = (long) (500 * (1 - getScaleRate()));
            moveAnimator.setDuration(duration);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedX = (Integer) animation.getAnimatedValue();
                    smallWinParams.layoutParams.x = animatedX;
                    clampAndUpdateLayout();
                }
            });
            moveAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The flag is cleared on end and on cancel, so a later release or a tap that
                    // cancels the animator can start a new snap.
                    isEdgeAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isEdgeAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            moveAnimator.start();
        }
    }

    /**
     * Checks the screen size immediately, then drops any pending messages and schedules message
     * 101 after 1500 ms. RelocateHandler calls back here, so the check repeats every 1.5 s until
     * release clears the handler, and the removal keeps just one message pending however often
     * relocate is called.
     */
    private void postRelocateDelayed() {
        handleScreenResize();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            Message msg = Message.obtain();
            msg.what = 101;
            handler.sendMessageDelayed(msg, 1500);
        }
    }

    // The close area is centred at the bottom edge of the screen.
    private void applyBottomLayout() {
        // Example: screenWidth 1080 and bottomWidth 200 give a horizontal span of 440..640, with
        // the top at screenHeight - bottomHeight.
        int startX = screenWidth / 2 - bottomWidth / 2;
        int startY = screenHeight - bottomHeight;
        int endX = screenWidth / 2 + bottomWidth / 2;
        int endY = screenHeight;
        setSideArea(startX, startY, endX, endY);
    }

    /**
     * Grows the close button from its current scale to 1, over a time proportional to the
     * remaining growth: starting at 0.4 it takes 180 ms.
     */
    private void animateCloseButtonIn() {
        float fromScale = closeButton.getScaleX();
        // The button is skipped when it is already fully grown or flagged shown; the flag is set
        // before the animation runs so MOVE events do not restart it.
        if (fromScale >= 1f || isCloseButtonShown) {
            return;
        }
        isCloseButtonShown = true;
        scaleUpAnimator = ObjectAnimator.ofFloat(fromScale, 1f);
        scaleUpAnimator.setDuration((long) (300 * (1f - fromScale)));
        scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedScale = (Float) animation.getAnimatedValue();
                setCloseButtonScale(animatedScale);
            }
        });
        // The opposite animator is cancelled so both never drive the button's scale at once.
        if (scaleDownAnimator != null && scaleDownAnimator.isRunning()) {
            scaleDownAnimator.cancel();
        }
        scaleUpAnimator.start();
    }

    /**
     * Shrinks the close button from its current scale to 0 over 300 ms times that scale, and does
     * nothing when it is already flagged hidden. A running scale-up is cancelled first.
     */
    private void animateCloseButtonOut() {
        float fromScale = closeButton.getScaleX();
        if (fromScale < 0f || !isCloseButtonShown) {
            return;
        }
        isCloseButtonShown = false;
        scaleDownAnimator = ObjectAnimator.ofFloat(fromScale, 0f);
        scaleDownAnimator.setDuration((long) (300 * (fromScale - 0f)));
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedScale = (Float) animation.getAnimatedValue();
                setCloseButtonScale(animatedScale);
            }
        });
        if (scaleUpAnimator != null && scaleUpAnimator.isRunning()) {
            scaleUpAnimator.cancel();
        }
        scaleDownAnimator.start();
    }

    /**
     * The single place where small-window positions are applied: it clamps to the bounds, shapes
     * the view when part of it is past a side, pushes the params to the window, and mirrors the
     * result into smallWinParams. Each drag, snap frame, resize and first show goes through it.
     */
    private void clampAndUpdateLayout() {
        boolean isInEdge = false;
        float factor = 0f;
        if (smallWinParams.layoutParams.x < minX) {
            smallWinParams.layoutParams.x = minX;
        } else if (smallWinParams.layoutParams.x > maxX) {
            smallWinParams.layoutParams.x = maxX;
        }

        if (smallWinParams.layoutParams.y < minY) {
            smallWinParams.layoutParams.y = minY;
        } else if (smallWinParams.layoutParams.y > maxY) {
            smallWinParams.layoutParams.y = maxY;
        }

        // The pivot is set on the edge still on screen (right edge when off the left, left edge
        // when off the right), so the shrink pulls the view toward the screen.
        if (smallWinParams.layoutParams.x < 0) {
            isInEdge = true;
            setPivotX(rootWidth);
            setPivotY(rootHeight / 2);
            smallWinParams.pivotX = rootWidth;
            smallWinParams.pivotY = rootHeight / 2;
            factor = getScaleRate();
        } else if (smallWinParams.layoutParams.x > (screenWidth - rootWidth)) {
            isInEdge = true;
            setPivotX(0);
            setPivotY(rootHeight / 2);
            smallWinParams.pivotX = 0;
            smallWinParams.pivotY = rootHeight / 2;
            factor = getScaleRate();
        }

        if (isInEdge) {
            if (!currentState.equals("SIDE")) {
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_SIDE");
                currentState = "SIDE";
            }
            // Example with rootWidth 400 and rootHeight 200 (minScale 0.25, maxRadius 115) at
            // factor 0.5: radius 57.5, scaleX 0.625, scaleY 0.75. A small factor keeps the radius
            // at baseRadius 30.
            float radius = maxRadius * factor <= baseRadius ? baseRadius : maxRadius * factor;
            circleLayout.setRadius(radius);
            float scale = 1f - (1f - minScale) * factor;
            float scaleY = (float) (1.0f - 0.5 * factor);
            setScaleX(scale);
            setScaleY(scaleY);
            smallWinParams.radius = radius;
            smallWinParams.scaleX = scale;
            smallWinParams.scaleY = scaleY;
            requestLayout();
        } else {
            if (!currentState.equals("FLOAT")) {
                UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_FLOAT");
                currentState = "FLOAT";
            }
            // A fully visible window goes back to its base radius and scale 1, undoing any edge
            // shaping.
            circleLayout.setRadius(baseRadius);
            setScaleX(1f);
            setScaleY(1f);
            smallWinParams.radius = baseRadius;
            smallWinParams.scaleX = 1f;
            smallWinParams.scaleY = 1f;
            requestLayout();
        }

        // An exception from the window manager is logged instead of thrown, so a drag or animation
        // frame cannot crash the app.
        try {
            windowManager.updateViewLayout(this, smallWinParams.layoutParams);
        } catch (Exception e) {
            Logger.info(e.getMessage(), e);
        }

        // The applied values are mirrored into smallWinParams, so a later
        // applyModeParams(SMALLWIN) restores the same position and size.
        smallWinParams.x = smallWinParams.layoutParams.x;
        smallWinParams.y = smallWinParams.layoutParams.y;
        smallWinParams.width = smallWinParams.layoutParams.width;
        smallWinParams.height = smallWinParams.layoutParams.height;
    }

    /**
     * Looks up the control root lazily and caches it; a layout without that id is tolerated by
     * doing nothing.
     */
    private void setControlViewShow(boolean bShow) {
        if (webControlRoot == null) {
            webControlRoot = findViewById(R.id.fl_view_web_control_root);
        }
        if (webControlRoot != null) {
            if (bShow) {
                webControlRoot.setVisibility(VISIBLE);
            } else {
                webControlRoot.setVisibility(GONE);
            }
        }
    }

    /**
     * Must run before onProgressChanged, which divides by startWidth and startHeight, so they need
     * to be nonzero. The end rectangle is a square of the final-size dimension, with endX =
     * -startWidth + marginLeft + endWidth and endY measured up from the screen bottom by the
     * swipe-layout height, adjusted by the top margin and offset. The remaining lines only log
     * diagnostics.
     */
    public void saveCurrentParams() {
        startX = playerParams.x;
        startY = playerParams.y;
        startWidth = playerParams.width;
        startHeight = playerParams.height;
        endWidth = getResources().getDimensionPixelOffset(R.dimen.playing_container_center_final_size);
        endHeight = getResources().getDimensionPixelOffset(R.dimen.playing_container_center_final_size);
        endX = -startWidth + getResources().getDimensionPixelOffset(R.dimen.playing_container_center_final_margin_left) + endWidth;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        int swipeLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.play_swipe_layout_height);
        int offsetTop = getResources().getDimensionPixelSize(R.dimen.playing_float_final_offset_top);
        endY = screenHeight - swipeLayoutHeight + getResources().getDimensionPixelOffset(R.dimen.playing_container_center_final_margin_top) - offsetTop;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        Logger.info("FloatView  density=" + density + " ;dpHeight=" + (outMetrics.heightPixels / density) + " ;dpWidth=" + (outMetrics.widthPixels / density));
        Logger.info("FloatView  StatusBarHeight=" + getStatusBarHeight());
        Logger.info("FloatView  FinalY=" + endY);
        Logger.info("FloatView  screenHeight=" + screenHeight + "  screenWidth=" + screenWidth);
        Logger.info("FloatView  offsetTop=" + offsetTop);
    }

    /**
     * Acts only in PLAYER mode. Progress 0 is the start rectangle and 1 the end rectangle; the
     * state becomes MAX below 0.05 and BOTTOM above 0.95, and stays as it was in between. Example:
     * startX 0, endX 100 and progress 0.5 give x = 50. Only MAX-to-BOTTOM counts and posts
     * PlayerMinimizedEvent.
     */
    public void onProgressChanged(float progress) {
        if (mode == FloatingMode.PLAYER) {
            if (progress > 0.95) {
                if (!currentState.equals("BOTTOM")) {
                    if (currentState.equals("MAX")) {
                        maxToBottomCount++;
                        EventBus.getDefault().post(new PlayerMinimizedEvent());
                    }
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_BOTTOM");
                    currentState = "BOTTOM";
                }
            } else if (progress < 0.05) {
                if (!currentState.equals("MAX")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_MAX");
                    currentState = "MAX";
                }
            }
            int curX = (int) (startX + (endX - startX) * progress);
            int curY = (int) (startY + (endY - startY) * progress);
            int curW = (int) (startWidth + (endWidth - startWidth) * progress);
            int curH = (int) (startHeight + (endHeight - startHeight) * progress);
            // Size is passed as a scale relative to the start size, because applyLayout keeps the
            // window's layout size and scales the view instead.
            applyLayout(curX, curY, curW * 1f / startWidth, curH * 1f / startHeight);
        }
    }

    /**
     * minScale = height / (2 × width), for example 200 / 800 = 0.25. maxRadius = height / 2 + 15
     * uses integer division, giving 115 for a height of 200. Bounds are recomputed because they
     * derive from this size.
     */
    public void setRootSize(int width, int height) {
        rootWidth = width;
        rootHeight = height;
        Logger.info("SmallWinSize  rootViewWidth=" + rootWidth + " ;rootViewHeight=" + rootHeight);
        float h = rootHeight * 1f;
        float w = rootWidth * 2;
        minScale = h / w;
        fixedRatio = 0.5f;
        baseRadius = 30f;
        maxRadius = rootHeight / 2 + 15;
        computeBounds();
    }

    /**
     * applyBottomLayout overwrites these values whenever the screen size or the bottom size
     * changes.
     */
    public void setSideArea(int left, int top, int right, int bottom) {
        areaLeft = left;
        areaTop = top;
        areaRight = right;
        areaBottom = bottom;
    }

    /**
     * Replaces whatever circleLayout held with the content at full size, then adds an inflated
     * progress-bar overlay, which draws above the content because it is added later.
     */
    public void addContent(View content) {
        clearContent();
        ViewGroup.LayoutParams videoLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        circleLayout.addView(content, videoLp);
        LayoutParams progressParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View progressBarView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_web_player_progressbar, this, false);
        circleLayout.addView(progressBarView, progressParams);
    }

    /**
     * The stored params for the new mode are applied before the mode-specific controls and state
     * are adjusted.
     */
    public void setMode(FloatingMode floatingMode) {
        mode = floatingMode;
        applyModeParams(floatingMode);
        // Every branch except SMALLWIN dereferences closeButton, so setCloseButton() must be
        // called before switching to PLAYER or LANDSCAPE.
        switch (mode) {
            case PLAYER:
                setControlViewShow(true);
                // A player window at full scale counts as MAX; any other scale counts as BOTTOM.
                if (playerParams.scaleX == 1) {
                    if (!currentState.equals("MAX")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_MAX");
                        currentState = "MAX";
                    }
                } else {
                    if (!currentState.equals("BOTTOM")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_BOTTOM");
                        currentState = "BOTTOM";
                    }
                }
                closeButton.setScaleX(0f);
                closeButton.setScaleY(0f);
                closeButton.setVisibility(GONE);
                isCloseButtonShown = false;
                break;
            case LANDSCAPE:
                setControlViewShow(false);
                closeButton.setScaleX(0f);
                closeButton.setScaleY(0f);
                closeButton.setVisibility(GONE);
                isCloseButtonShown = false;
                break;
            case LOCKSCREEN:
                setControlViewShow(false);
                if (!currentState.equals("LOCK")) {
                    UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_LOCK");
                    currentState = "LOCK";
                }
                break;
            case SMALLWIN:
                setControlViewShow(false);
                // Strictly inside the screen horizontally means FLOAT; touching or past either
                // side means SIDE.
                if (smallWinParams.layoutParams.x > 0 && smallWinParams.layoutParams.x < screenWidth - rootWidth) {
                    if (!currentState.equals("FLOAT")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_FLOAT");
                        currentState = "FLOAT";
                    }
                } else {
                    if (!currentState.equals("SIDE")) {
                        UserBehaviorLogger.getInstance().logEventWithAction("LJ_PLAYER_STATECHANGE", currentState + "_TO_SIDE");
                        currentState = "SIDE";
                    }
                }
                if (isFirstShow) {
                    isFirstShow = false;
                    smallWinParams.layoutParams.x = maxX;
                    clampAndUpdateLayout();
                }
                break;
        }
    }

    /**
     * reset clears this reference, so it must be set again before the next setMode into PLAYER or
     * LANDSCAPE.
     */
    public void setCloseButton(FloatCloseButton view) {
        closeButton = view;
    }

    /**
     * Starts the repeating screen-size check; release stops it.
     */
    public void relocate() {
        postRelocateDelayed();
    }

    /**
     * Re-centres the close area right away for the new size.
     */
    public void setBottomSize(int w, int h) {
        bottomWidth = w;
        bottomHeight = h;
        applyBottomLayout();
    }

    /**
     * Copies the mode's stored size and position into its window params, restores radius, pivot
     * and scale, and updates the window. When the params for that mode were never set, the call
     * does nothing.
     */
    public void applyModeParams(FloatingMode floatingMode) {
        FloatModeParams p = null;
        switch (floatingMode) {
            case PLAYER:
                p = playerParams;
                break;
            case LANDSCAPE:
                p = landscapeParams;
                break;
            case LOCKSCREEN:
                p = lockScreenParams;
                break;
            case SMALLWIN:
                p = smallWinParams;
                break;
        }
        if (p != null) {
            WindowManager.LayoutParams params = p.layoutParams;
            params.width = p.width;
            params.height = p.height;
            params.x = p.x;
            params.y = p.y;
            circleLayout.setRadius(p.radius);
            setPivotX(p.pivotX);
            setPivotY(p.pivotY);
            setScaleX(p.scaleX);
            setScaleY(p.scaleY);
            requestLayout();
            windowManager.updateViewLayout(this, params);
        }
    }

    /**
     * With the area zeroed, isInSideArea can never match until applyBottomLayout sets it again.
     */
    public void reset() {
        closeButton = null;
        areaLeft = 0;
        areaTop = 0;
        areaRight = 0;
        areaBottom = 0;
    }

    /**
     * Cancels the animators, disables the orientation listener and stops the relocate loop, and
     * clears the animation flags. It does not detach the view from the window manager.
     */
    public void release() {
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }
        if (scaleUpAnimator != null && scaleUpAnimator.isRunning()) {
            scaleUpAnimator.cancel();
        }
        if (scaleDownAnimator != null && scaleDownAnimator.isRunning()) {
            scaleDownAnimator.cancel();
        }
        if (orientationListener != null) {
            try {
                orientationListener.disable();
            } catch (Exception ex) {
                Logger.info(ex.getMessage(), ex);
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        isEdgeAnimating = false;
        isCloseButtonShown = false;
    }

    public void clearContent() {
        circleLayout.removeAllViews();
    }

    public FloatingMode getMode() {
        return mode;
    }

    /**
     * Runs before children see the event; returning true routes the whole gesture to onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The small window takes all touches from its children so dragging works anywhere on it;
        // in the other modes the player controls get their taps.
        return mode == FloatingMode.SMALLWIN;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Consumes every event in every mode, but only SMALLWIN acts on it. A drop on the close area
     * reports a close. Otherwise a move under 6 px on both axes within 500 ms counts as a tap,
     * which cancels any snap; a longer move that leaves the window partly off screen snaps it to
     * the side.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (mode) {
            case SMALLWIN:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        downRawX=event.getRawX();
                        // The status bar height is subtracted so these coordinates match the
                        // window y used by computeBounds and isInSideArea.
                        downRawY=event.getRawY() - getStatusBarHeight();
                        rawTouchX=event.getRawX();
                        rawTouchY = event.getRawY() - getStatusBarHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rawTouchX = event.getRawX();
                        rawTouchY=event.getRawY() - getStatusBarHeight();
                        updatePositionFromTouch();
                        setCloseButtonExpanded(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isInSideArea()) {
                            notifyClose();
                        } else {
                            setCloseButtonExpanded(false);
                            if (Math.abs(downRawX-rawTouchX) < 6f
                                    && Math.abs(downRawY-rawTouchY) < 6f
                                    && System.currentTimeMillis() - touchDownTime < 500 ) {
                                if (moveAnimator != null && moveAnimator.isRunning()) {
                                    moveAnimator.cancel();
                                }
                                notifySingleTap();
                            } else {
                                // A window that is fully on screen stays where it was dropped.
                                if (!(smallWinParams.layoutParams.x >= 0 && smallWinParams.layoutParams.x <= screenWidth - rootWidth)) {
                                    animateToEdge();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return true;
    }

    public void setFloatWindowListener(FloatWindowListener floatWindowListener) {
        windowListener = floatWindowListener;
    }

    /**
     * Each mode's params are stored by reference, and this class writes its position, scale and
     * pivot changes back into them.
     */
    public void setLandscapeModeParams(FloatModeParams floatModeParams) {
        landscapeParams = floatModeParams;
    }

    public void setLockScreenModeParams(FloatModeParams floatModeParams) {
        lockScreenParams = floatModeParams;
    }

    public void setPlayerModeParams(FloatModeParams floatModeParams) {
        playerParams = floatModeParams;
    }

    /**
     * Looks up the player control view lazily and caches it; a missing view is ignored.
     */
    public void setProgressBarShow(boolean bShow) {
        if (webPlayerControlRoot == null) {
            webPlayerControlRoot = findViewById(R.id.fl_view_web_player_control);
        }
        if (webPlayerControlRoot != null) {
            if (bShow) {
                webPlayerControlRoot.setVisibility(VISIBLE);
            } else {
                webPlayerControlRoot.setVisibility(GONE);
            }
        }
    }

    public void setSmallWinModeParams(FloatModeParams floatModeParams) {
        smallWinParams = floatModeParams;
    }

    // Re-checks the screen size periodically while the relocate message keeps rescheduling itself.
    public class RelocateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 101 is handled, and any other message is ignored.
            switch (msg.what) {
                case 101:
                    postRelocateDelayed();
                    break;
            }
        }
    }

}
