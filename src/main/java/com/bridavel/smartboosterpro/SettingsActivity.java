/*
 * Settings screen whose single switch turns NotificationService's periodic junk warning on or off.
 * The choice is stored under Utils.SETTINGS_APP_JUNK_NOTIFICATION and defaults to true.
 */
package com.bridavel.smartboosterpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SettingsActivity extends AppCompatActivity {
    Switch mNotificationSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        SharedPrefsManager.init(getApplicationContext());//Shared prefs init
        mNotificationSwitch = findViewById(R.id.notification_switch);
        mNotificationSwitch.setChecked(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true));
        // Writes on every change; the service reads the new value at its next scan cycle.
        mNotificationSwitch.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) ->
                SharedPrefsManager.putBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, isChecked)
        );
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Read again so the switch matches the stored value after the user returns to this screen.
        mNotificationSwitch.setChecked(SharedPrefsManager.getBoolean(Utils.SETTINGS_APP_JUNK_NOTIFICATION, true));
    }
}
