/*
 * Drives the app's first start through to the splash interstitial and its YES button, against the
 * stub ad server. The SDK's static init flag and NativeAdManager's static instance are cleared
 * before MainActivity launches, so this launch loads the ad again. nextStarted polls Robolectric's
 * queue of started activities for the interstitial's Intent. The test then builds that screen from
 * the Intent and checks its texts and bitmaps. Tapping YES must start a view Intent to the store
 * page, finish the screen, and leave a click and a usage entry on the ad server.
 */
package com.music.you.tube.ads;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.you.tube.AppHarness;
import com.y.you.radio.freemusic.R;
import com.zalrara.pluto.ad.KoalaADAgent;
import com.zendanex.adsdk.ad.AdInterstitialActivity;
import com.zendanex.adsdk.ad.NativeAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash ad: MainActivity's start loads the ad server's interstitial and shows it; YES opens the ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void startShowsInterstitialAndYesOpensTheAd() throws Exception {
        // A fresh Application is a fresh process for the SDK: forget the previous test's init.
        KoalaADAgent.isInit = false;
        // Without this the manager built by an earlier test in the same JVM would be reused, and
        // the ad would not be requested again.
        ReflectionHelpers.setStaticField(NativeAdManager.class, "instance", null);
        AppHarness.launchMain();
        Application app = RuntimeEnvironment.getApplication();

        // Each poll pops one Intent off the queue, so earlier starts of other classes are consumed
        // and dropped until the interstitial's turns up.
        Intent shown = nextStarted(app, AdInterstitialActivity.class.getName());
        // Robolectric only records started activities, so the screen is built here from the
        // captured Intent to get that Intent's extras.
        AdInterstitialActivity screen = Robolectric.buildActivity(AdInterstitialActivity.class, shown).setup().get();
        assertEquals("Puzzle Garden", ((TextView) screen.findViewById(R.id.ad_title_id)).getText().toString());
        assertEquals("Grow a garden one puzzle at a time.",
                ((TextView) screen.findViewById(R.id.ad_desc_id)).getText().toString());
        assertEquals("PLAY FREE", ((TextView) screen.findViewById(R.id.ad_install_hint_id)).getText().toString());
        // The creative is 1200 pixels wide, so x = 600 is its middle column; one pixel there is
        // checked against the expected colour.
        Bitmap creative = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ad_image_id)).getDrawable()).getBitmap();
        assertEquals(1200, creative.getWidth());
        assertEquals(0xFFE64A19, creative.getPixel(600, 300));
        Bitmap icon = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ad_icon_image_id)).getDrawable()).getBitmap();
        assertEquals(100, icon.getWidth());

        screen.findViewById(R.id.ad_yes_button_id).performClick();
        // A null class name takes whatever starts next; the YES tap starts an implicit ACTION_VIEW
        // Intent, which has no component.
        Intent opened = nextStarted(app, null);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.puzzlegarden", opened.getDataString());
        assertTrue(screen.isFinishing());
        assertTrue(StubServers.ads.clicks.contains("101/2"));
        // The usage report arrives on its own schedule, so the test waits for it; the assert after
        // it fails with a plain message if the wait ended some other way.
        AppHarness.waitFor("the ad's usage report", () -> StubServers.ads.usage.contains("id=101&usage=1"));
        assertTrue(StubServers.ads.usage.contains("id=101&usage=1"));
    }

    /** The next activity started (of the given class, when named). */
    static Intent nextStarted(Application app, String className) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        AppHarness.waitFor("an activity started: " + className, () -> {
            started[0] = Shadows.shadowOf(app).getNextStartedActivity();
            // Implicit Intents have a null component, so that check comes first and keeps
            // getClassName from being called on null.
            return started[0] != null && (className == null || started[0].getComponent() != null
                    && className.equals(started[0].getComponent().getClassName()));
        });
        return started[0];
    }
}
