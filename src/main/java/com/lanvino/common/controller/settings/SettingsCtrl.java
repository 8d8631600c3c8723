/*
 * Reads and writes the global settings in the private SharedPreferences file "settings", keyed by
 * ESetting.name(). Readers use getStr or getBool, which fall back to each setting's default.
 * Writers collect values in a SettingsUpdateTransaction and call commitUpdates, which writes only
 * values that differ from what getStr currently returns and then notifies observers once with the
 * set of changed settings. onStartCtrl must run before any instance method, because all of them
 * use mPrefs.
 */
package com.lanvino.common.controller.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvino.common.controller.IController;
import com.lanvino.common.uicf.RCtrlBase;
import com.lanvino.common.util.INotificationAction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Global settings kept in the app's SharedPreferences (key = setting name); a setting never
 * stored reads as its default. Changes go through a SettingsUpdateTransaction.
 */
public class SettingsCtrl extends RCtrlBase<ISettingsObserver, ISettingsCtrlActions> implements ISettingsCtrlActions {

    /**
     * The same file name is used by getStored and onStartCtrl, so both see the same values.
     */
    public static final String PREFS_NAME = "settings";

    private SharedPreferences mPrefs;

    /** Reads a stored setting without a running controller. */
    public static String getStored(Context context, ESetting setting) {
        // Opens the file directly, so it works before onStartCtrl or without a controller at all.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(setting.name(), setting.getDefault());
    }

    @Override
    public void onStartCtrl(IController ctrl, Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public ISettingsCtrlActions getEvents() {
        return this;
    }

    @Override
    public String getStr(ESetting setting) {
        return mPrefs.getString(setting.name(), setting.getDefault());
    }

    @Override
    public boolean getBool(ESetting setting) {
        // Anything other than "true" in any letter case reads false, including an empty default.
        return Boolean.parseBoolean(getStr(setting));
    }

    @Override
    public boolean genbandEnabled() {
        return getBool(ESetting.FeatureGenband);
    }

    @Override
    public boolean checkAppFeature(ESetting feature) {
        // A feature is simply the boolean value of its own setting.
        return getBool(feature);
    }

    @Override
    public SettingsUpdateTransaction startUpdateTransaction() {
        return new SettingsUpdateTransaction();
    }

    /** Collects new values; commitUpdates stores them and tells observers what changed. */
    public class SettingsUpdateTransaction {

        /**
         * An EnumMap, so setting one key twice keeps only the later value, and commits go in
         * declaration order.
         */
        private final Map<ESetting, String> mValues = new EnumMap<ESetting, String>(ESetting.class);

        public void set(ESetting setting, String value) {
            mValues.put(setting, value);
        }

        /**
         * Values must not be null: the comparison calls equals on each value and would throw.
         * Example: setting Vibrate to "true" while it was never stored matches its default "true",
         * so nothing is written, the key stays absent and observers hear nothing.
         */
        public void commitUpdates() {
            final Set<ESetting> changed = EnumSet.noneOf(ESetting.class);
            SharedPreferences.Editor editor = mPrefs.edit();
            for (Map.Entry<ESetting, String> e : mValues.entrySet()) {
                // Compared against getStr, so a value equal to the stored value or to the default
                // counts as no change.
                if (!e.getValue().equals(getStr(e.getKey()))) {
                    changed.add(e.getKey());
                    editor.putString(e.getKey().name(), e.getValue());
                }
            }
            // commit writes synchronously before observers are told, so getStr inside
            // onSettingsChanged already returns the new values.
            editor.commit();
            // Cleared so the transaction can be reused. A second commit without new set calls
            // writes and reports nothing.
            mValues.clear();
            if (!changed.isEmpty()) {
                // Observers share one read-only view, so none can change what the others receive.
                final Set<ESetting> readOnly = Collections.unmodifiableSet(changed);
                notifyObserver(new INotificationAction<ISettingsObserver>() {
                    @Override
                    public void execute(ISettingsObserver observer) {
                        observer.onSettingsChanged(readOnly);
                    }
                });
            }
        }
    }
}
