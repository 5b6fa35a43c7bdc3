/*
 * Opens SettingsActivity under Robolectric and drives its dialogs and preference rows. Each test
 * then checks the saved "userdetails" values, the services started or stopped, and the activities
 * launched. The click helper reaches preferences through the list adapter, as a tap would. Idling
 * the main looper afterwards lets posted work run before the assertions.
 */
package com.raltanor.xperialedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * The file is fetched fresh on each call, so every read sees what the activity last committed.
     */
    private SharedPreferences userDetails() {
        return app.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
    }

    /**
     * A device of 0 saves nothing, so a phone chosen earlier in the same test is kept. If no phone
     * was ever saved, the first-run picker appears.
     */
    private SettingsActivity open(int device) {
        if (device > 0) {
            userDetails().edit().putInt("Device", device).commit();
        }
        // setup() runs the activity through create, start and resume, so any dialog or service
        // start from opening has already happened.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the preference's row in the settings list, as a finger would. */
    private void click(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick at the row's position is what drives the preference's click
                // handling. The empty view argument is not needed for that.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching this point means the key names no row in the list.
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void firstRunPickerSavesThePhoneAndTheDefaultColour() {
        open(0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select Your Xperia Phone", shadowOf(picker).getTitle());
        assertEquals(5, picker.getListView().getAdapter().getCount());

        // Tapping row 4 saves Device 5, so the saved phone number is the row index plus one. The
        // default colour, color5, is stored as checked at the same time.
        shadowOf(picker).clickOnItem(4);

        assertEquals(5, userDetails().getInt("Device", 0));
        assertTrue(userDetails().getBoolean("color5", false));
        assertFalse(picker.isShowing());
    }

    @Test
    public void ledSwitchStartsAndStopsTheServiceAndSavesTheFlag() {
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        // With a phone already saved, opening shows no picker.
        assertNull(ShadowDialog.getLatestDialog());

        click(activity, "led");
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(1, userDetails().getInt("ledOn", -1));

        // The second tap turns the LED off. It stops the service, sends a stop for the AUDIO LED,
        // and saves ledOn as 0.
        click(activity, "led");
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Intent stop = shadowApp.getNextStartedService();
        assertEquals("com.sonyericsson.illumination.intent.action.STOP_LED", stop.getAction());
        assertEquals("com.sonyericsson.illumination.intent.extra.value.AUDIO",
                stop.getStringExtra("com.sonyericsson.illumination.intent.extra.LED_ID"));
        assertEquals(0, userDetails().getInt("ledOn", -1));

        // On reopening, ledOn decides whether the service is started: 0 starts nothing and 1
        // starts it.
        open(0);
        assertNull(shadowApp.getNextStartedService());
        userDetails().edit().putInt("ledOn", 1).commit();
        open(0);
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ledOffStopsTheLedThatEachPhoneUses() {
        // The table is indexed by the device number itself. The loop covers deviceXperiaM up to
        // deviceOther, and each step expects that phone's LED id in the stop intent.
        String[] ledIds = {null, null, "PATTERN_2", "PATTERN_2", "BUTTON_RGB"};
        for (int device = LedColors.deviceXperiaM; device <= LedColors.deviceOther; device++) {
            SettingsActivity activity = open(device);
            activity.stopDeviceLed();
            assertEquals("com.sonyericsson.illumination.intent.extra.value." + ledIds[device],
                    shadowApp.getNextStartedService().getStringExtra("com.sonyericsson.illumination.intent.extra.LED_ID"));
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 5 is posted first, so that its cancellation by the deviceAll stop can be
        // seen.
        notifications.notify(5, new Notification());
        open(LedColors.deviceAll).stopDeviceLed();
        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowOf(notifications).getNotification(5));
    }

    @Test
    public void backgroundCheckboxSavesTheBootFlag() {
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        click(activity, "background");
        assertEquals(1, userDetails().getInt("backGround", -1));
    }

    @Test
    public void colourPickerSavesTheCheckedColours() {
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        click(activity, "colorList");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        // getView builds a fresh row each time, and each performClick toggles one colour. Colour 1
        // goes on, colour 3 goes on then off, and colour 7 goes on.
        rows.getAdapter().getView(1, null, rows).performClick();
        rows.getAdapter().getView(3, null, rows).performClick();
        rows.getAdapter().getView(3, null, rows).performClick();
        rows.getAdapter().getView(7, null, rows).performClick();

        // The colours are only saved when the positive button is pressed. After that exactly
        // colours 1 and 7 are true, and every other colour key is false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < ColorPreference.colors.length; i++) {
            assertEquals("color" + i, i == 1 || i == 7, userDetails().getBoolean("color" + i, false));
        }
    }

    @Test
    public void optionsAreMirroredAndForegroundRestartsTheRunningService() {
        // ledOn 1 makes opening start the service. Clearing the records afterwards leaves only
        // what the option taps cause.
        userDetails().edit().putInt("ledOn", 1).commit();
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        shadowApp.clearStartedServices();

        // Each tap must save its key as true. The foreground tap must also stop the running
        // service and start it again.
        for (String key : new String[]{"ColorInSong", "Call", "Cover", "foreground"}) {
            click(activity, key);
            assertTrue(key, userDetails().getBoolean(key, false));
        }
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void upgradeRowsOpenTheirLinks() {
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        click(activity, "upgrade");
        // The upgrade dialog's content view is a list with four rows. Each row has an image and a
        // text view, and tapping the text opens that row's link.
        ListView rows = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        assertEquals(4, rows.getAdapter().getCount());

        String[] links = {"fb://page/000000000000000", "market://search?q=pub:ExamplePublisher",
                "market://details?id=com.raltanor.ledmusiceffect", "market://details?id=com.raltanor.xperialedmusicpro"};
        for (int i = 0; i < links.length; i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());
            row.findViewById(R.id.txt).performClick();
            assertEquals(links[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void removeAdsOpensThePaidAppsStorePage() {
        SettingsActivity activity = open(LedColors.deviceXperiaZrZl);
        // The removeads row starts a VIEW activity for a store link straight away, with no dialog.
        click(activity, "removeads");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.raltanor.xperialedmusicpro", store.getDataString());
    }
}
