package com.music.you.tube.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.you.tube.AppHarness;
import com.music.you.tube.activity.MainActivity;

import org.robolectric.shadows.ShadowLooper;

import static com.music.you.tube.AppHarness.waitFor;

/** What a user does on the browse screens: wait for the screen, find a text on it, tap it. */
final class BrowseSteps {

    /**
     * Static helpers only; not instantiated.
     */
    private BrowseSteps() {
    }

    /** MainActivity as the user launches it on Wi-Fi, on this test's own event bus and database. */
    static MainActivity launch() throws Exception {
        return launch(() -> {
        });
    }

    /** The same, with what the user had stored before (setup) in this test's database. */
    static MainActivity launch(Runnable setup) throws Exception {
        // The order matters: setup must run after freshDatabase so its data lands in the database
        // MainActivity reads at launch.
        AppHarness.onWifi();
        AppHarness.freshEventBus();
        AppHarness.freshDatabase();
        setup.run();
        return AppHarness.launchMain();
    }

    /** The shown TextView with exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        // Hidden or gone subtrees are skipped, so text the user can't see is never found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, including case.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth first, in child order; the first match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest enclosing view that listens for taps. */
    static void tap(View view) {
        // Climbs to the first ancestor with a click listener, for a text inside a clickable row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** The view of the tab page of the given fragment class, once it shows the given text. */
    static View tabPage(FragmentActivity activity, Class<? extends Fragment> type, String text) throws Exception {
        View[] page = new View[1];
        waitFor(text + " on the tab", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // If several fragments match, the last one's view is kept.
                if (type.isInstance(f)) {
                    page[0] = f.getView();
                }
            }
            // findText returns null for a null page, so polling goes on until the view exists.
            return findText(page[0], text) != null;
        });
        return page[0];
    }

    /** The fragment on top of the main content area (where showFragment puts screens). */
    static Fragment top(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }
}
