/*
 * Runs the settings screen and copies its values into the "userdetails" preferences file, which
 * LedCallListener reads. On creation it loads the ads, rebuilds the selected-color list, asks for
 * the device type if none is stored, attaches listeners to the preferences, and starts the
 * ReceiveStateAudio service if "ledOn" is 1. onSharedPreferenceChanged copies changed keys into
 * "userdetails" and restarts the service when "foreground" changes. The listener registered in
 * onPostCreate is removed in onDestroy.
 */
package com.raltanor.xperialedmusic;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The order matters: the chosen position plus one is saved as the "Device" code, so position 4
     * stores 5, which is LedColors.deviceAll.
     */
    String[] deviceNames = new String[]{"Xperia SP","Xperia ZR/ZL","Xperia M, M2, L, E1","Xperia U, J, Miro","All Devices"};
    int selectedDevice = 0;
    InterstitialAd interstitialAd;
    /**
     * On a "colorList" change, onSharedPreferenceChanged reads the flags from this static array,
     * not from the preference values, so the array must already hold the new selection by then.
     */
    public static boolean[] selectedColors;
    public static ArrayList<Integer> selectedColorIndices = new ArrayList<>();
    /**
     * Matches the literal "color5" key written in onPostCreate.
     */
    public static int defaultColorIndex = 5;
    DialogPreference colorListPreference;
    /**
     * Read in onPostCreate and updated when a device is picked; stopDeviceLed uses this cached
     * value and does not reread preferences.
     */
    int deviceType;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        setContentView(R.layout.activity_main);
        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        interstitialAd.loadAd(adRequest);

        SharedPreferences shPref = getSharedPreferences("userdetails", MODE_PRIVATE);

        System.out.println("Load");
        selectedColors = new boolean[ColorPreference.colors.length];
        selectedColorIndices.clear();

        for (int i = 0; i < ColorPreference.colors.length; i++) {
            selectedColors[i] = shPref.getBoolean("color" + i, false);
            if (selectedColors[i]) {
                selectedColorIndices.add(i);
            }
        }

        // When nothing is ticked, the default color is added to the list and also saved as ticked,
        // so the next load finds it selected.
        if (selectedColorIndices.size() == 0) {
            selectedColorIndices.add(defaultColorIndex);
            SharedPreferences.Editor editor = shPref.edit();
            editor.putBoolean("color5", true);
            editor.commit();
        }

        deviceType = shPref.getInt("Device", LedColors.deviceXperiaSp);
        System.out.println("device:"+deviceType);

        if (deviceType == LedColors.deviceXperiaSp){
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
            builder.setTitle("Select Your Xperia Phone");

            builder.setSingleChoiceItems(deviceNames, selectedDevice, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    selectedDevice = which;
                    // Saves which+1, so a saved choice never reads back as deviceXperiaSp and the
                    // prompt stops appearing. deviceType is updated too, so stopDeviceLed sees the
                    // choice at once.
                    saveSetting("Device",which+1);
                    System.out.println("device:" + which);
                    deviceType = which + 1;
                    dialog.dismiss();
                }
            });

            builder.create().show();

        }else if(deviceType == LedColors.deviceXperiaZrZl){

        }else if(deviceType == LedColors.deviceXperiaM){

        }else if(deviceType == LedColors.deviceOther){

        }else if(deviceType == LedColors.deviceAll){
            System.out.println("other device");
        }




        final CheckBoxPreference ledPreference = (CheckBoxPreference) findPreference("led");
        final CheckBoxPreference backgroundPreference = (CheckBoxPreference) findPreference("background");
        colorListPreference = (DialogPreference) findPreference("colorList");


        Preference upgradePreference = findPreference("upgrade");
        upgradePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                ListView listView = new ListView(getApplicationContext());

                // These labels and icons are matched by position to the click cases 0..3 in
                // UpgradeListAdapter, so both arrays and that switch must keep the same order.
                String[] labels = new String[]{"Community Facebook", "My Playstore", "Led Music Effect (Rooted)", "Xperia Led Music Pro"};

                Integer[] logos = new Integer[]{R.drawable.facebook, R.drawable.playstore, R.drawable.ledmusiceffect, R.drawable.ic_launcher};

                UpgradeListAdapter adapter = new UpgradeListAdapter(SettingsActivity.this, labels, logos);

                listView.setAdapter(adapter);
                builder.setView(listView);
                AlertDialog dialog = builder.create();

                dialog.show();

                return true;
            }
        });


        Preference removeAdsPreference = findPreference("removeads");
        removeAdsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.raltanor.xperialedmusicpro"));
                startActivity(intent);
                return true;
            }

        });


        // Routes changes made on this screen to onSharedPreferenceChanged; it is paired with the
        // unregister call in onDestroy.
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // newValue is compared as text. Turning the LED off stops the service and also sends the
        // device's stop intent. The state is saved as int 1 or 0 under "ledOn", which onPostCreate
        // and the "foreground" handler read.
        ledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int ledState = 0;
                if (newValue.toString().equals("true")) {
                    ledState = 1;
                    startService(new Intent(getBaseContext(), ReceiveStateAudio.class));
                } else {
                    ledState = 0;
                    stopService(new Intent(getBaseContext(), ReceiveStateAudio.class));
                    stopDeviceLed();
                }
                saveSetting("ledOn", ledState);

                return true;
            }

        });

        backgroundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int backgroundState = 0;
                if (newValue.toString().equals("true")) {
                    backgroundState = 1;

                } else {
                    backgroundState = 0;

                }
                saveSetting("backGround", backgroundState);

                return true;
            }

        });


        colorListPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }

        });

        // "ledOn" is -1 when it was never saved, so the service starts here only if the LED was
        // switched on before.
        int ledOn = shPref.getInt("ledOn", -1);
        if (ledOn == 1) {

            startService(new Intent(getBaseContext(), ReceiveStateAudio.class));

        }
    }

    /**
     * For ZrZl only the AUDIO stop intent is sent. For M, U, Other and All the service is stopped
     * first and then the matching stop is sent; deviceAll cancels notification id 5 instead of
     * sending an intent. An unset device does nothing.
     */
    public void stopDeviceLed(){
        if (deviceType == LedColors.deviceXperiaZrZl) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.AUDIO");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            startService(stopLed);
        }else if (deviceType == LedColors.deviceXperiaM || deviceType == LedColors.deviceXperiaU||deviceType == LedColors.deviceOther|| deviceType == LedColors.deviceAll) {
            stopService(new Intent(getBaseContext(), ReceiveStateAudio.class));

            if(deviceType == LedColors.deviceXperiaM || deviceType == LedColors.deviceXperiaU) {
                Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
                stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
                stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
                startService(stopLed);
            }else if(deviceType == LedColors.deviceOther){
                Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
                stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB");
                stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
                startService(stopLed);
            }else if(deviceType == LedColors.deviceAll){
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                System.out.println("cancel led");
                notificationManager.cancel(5);
            }

        }
    }

    /**
     * commit() writes synchronously, so the value can be read as soon as this returns.
     */
    public void saveSetting(String key, int value) {
        SharedPreferences shPref = getSharedPreferences("userdetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // sharedPreferences is the file the screen changed, while the editor writes to
        // "userdetails"; each branch copies its key across.
        SharedPreferences shPref = getSharedPreferences("userdetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();


        if (key.equals("foreground")) {

            editor.putBoolean("foreground", sharedPreferences.getBoolean(key, false));
            editor.commit();



            // Stops and restarts the running service after the new value is committed; this is
            // skipped when "ledOn" is 0 or unset.
            int ledOn = shPref.getInt("ledOn", 0);
            if (ledOn == 1) {

                stopService(new Intent(getBaseContext(), ReceiveStateAudio.class));
                startService(new Intent(getBaseContext(), ReceiveStateAudio.class));
            }
        }


        if (key.equals("colorList")) {

            // The interstitial is shown only if it has finished loading; otherwise this change
            // shows no ad.
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            }
            selectedColorIndices.clear();
            for (int i = 0; i < ColorPreference.colors.length; i++) {
                editor.putBoolean("color" + i, selectedColors[i]);
                if (selectedColors[i]) {
                    selectedColorIndices.add(i);

                }
            }

            // Only the in-memory list gets the fallback here and no "color" key is written;
            // LedCallListener applies its own fallback when it reloads.
            if (selectedColorIndices.size() == 0) {
                selectedColorIndices.add(LedColors.defaultColorIndex);
            }

            System.out.println("colorRun size:"+selectedColorIndices.size());
            editor.commit();
        }
        if (key.equals("ColorInSong")) {
            editor.putBoolean("ColorInSong", sharedPreferences.getBoolean(key, false));

        }
        if (key.equals("Call")) {

            editor.putBoolean("Call", sharedPreferences.getBoolean(key, false));

        }

        if (key.equals("Cover")) {

            editor.putBoolean("Cover", sharedPreferences.getBoolean(key, false));

        }


        // Writes the values staged by the ColorInSong, Call and Cover branches, which do not
        // commit on their own.
        editor.commit();

    }


    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Removes the listener before the activity is destroyed, so later preference changes no longer
     * reach it.
     */
    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }


}
