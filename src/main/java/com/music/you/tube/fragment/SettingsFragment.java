/*
 * Shows the settings screen from an XML preference resource and logs what the user does on it.
 * initPreferences resolves three preference keys from string resources and hooks the mobile-data
 * switch so each click logs its on or off state. onPreferenceTreeClick then matches the clicked
 * key. The mobile-data switch is logged and stops there. Feedback and rate-us log a named event,
 * call AppInfoUtils, and then go on to the default handling.
 */
package com.music.you.tube.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.music.you.tube.analytics.UserBehaviorLogger;
import com.music.you.tube.util.AppInfoUtils;
import com.music.you.tube.util.Logger;
import com.y.you.radio.freemusic.R;

/**
 * Class for settings
 */
public class SettingsFragment extends PreferenceFragment {

    private String mobileDataKey;
    private String feedbackKey;
    private String rateUsKey;

    private SwitchPreference mobileDataPref;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_settings);
        initPreferences();
    }

    private void initPreferences() {
        mobileDataKey = getResources().getString(R.string.preference_key_is_use_mobile_data);
        feedbackKey = getResources().getString(R.string.preference_key_feedback);
        rateUsKey = getResources().getString(R.string.preference_key_rateus);
        // The cast requires the XML to declare this key as a SwitchPreference; if the key is
        // absent, findPreference gives null and the listener call below fails.
        mobileDataPref = (SwitchPreference) findPreference(mobileDataKey);
        mobileDataPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // Read back from the default shared preferences, where the switch has already
                // stored its toggled value; false is used if the key was never written.
                boolean mobileDataUse = sharedPref.getBoolean(mobileDataKey, false);
                if(mobileDataUse)
                    UserBehaviorLogger.getInstance().logMobileDataSetting("TURN_ON");
                else
                    UserBehaviorLogger.getInstance().logMobileDataSetting("TURN_OFF");
                // Returning false lets the click continue on to onPreferenceTreeClick.
                return false;
            }
        });
    }

    @Override
    public boolean onPreferenceTreeClick (PreferenceScreen preferenceScreen, Preference preference) {
        // The resolved key is on the left, so a preference with no key matches no branch and goes
        // to the default handler.
        if (mobileDataKey.equals(preference.getKey())) {
            Logger.info("Use mobile :"+mobileDataPref.isChecked());
            // Returns without calling super, which reports the click as not handled.
            return false;
        } else if (feedbackKey.equals(preference.getKey())) {
            UserBehaviorLogger.getInstance().logEvent("LJ_SETTING_FEEDBACK");
            Logger.info("Feedback onclick ");
            AppInfoUtils.openFeedback(getActivity());
        } else if (rateUsKey.equals(preference.getKey())) {
            UserBehaviorLogger.getInstance().logEvent("LJ_SETTING_RATEUS");
            Logger.info("Rate US onclick ");
            AppInfoUtils.openRateUs(getActivity());
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
