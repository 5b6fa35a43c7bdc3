/*
 * Drives the ReceiveStateAudio service with music broadcasts and checks the LED intents it starts.
 * Robolectric records each started service, and next() consumes those records in order. Tests
 * therefore assert every LED command, then use assertNull to prove no extra commands were sent.
 * Timed repeats are checked by advancing the main looper's fake clock. Preferences written to the
 * shared "userdetails" file choose the phone type and the colour options.
 */
package com.raltanor.xperialedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiveStateAudioTest {

    /**
     * Prefix shared by every LED action, extra name and extra value that the assertions build.
     */
    private static final String LED = "com.sonyericsson.illumination.intent.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * Same preference file that the service reads, so a write here before start() changes what the
     * service does.
     */
    private final SharedPreferences userDetails = app.getSharedPreferences("userdetails", Context.MODE_PRIVATE);

    /**
     * Commits the phone type first, then creates the service and sends it one start command.
     */
    private ServiceController<ReceiveStateAudio> start(int device) {
        userDetails.edit().putInt("Device", device).commit();
        return Robolectric.buildService(ReceiveStateAudio.class).create().startCommand(0, 1);
    }

    /**
     * A null playing leaves the "playing" extra out entirely, and an albumId of 0 leaves ALBUM_ID
     * out. Idling the main looper afterwards makes the receiver run before send() returns.
     */
    private void send(String action, Boolean playing, int albumId) {
        Intent intent = new Intent(action).putExtra("track", "song");
        if (playing != null) {
            intent.putExtra("playing", playing.booleanValue());
        }
        if (albumId != 0) {
            intent.putExtra("ALBUM_ID", albumId);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(Boolean playing) {
        send("com.android.music.playstatechanged", playing, 0);
    }

    /**
     * Advances the fake clock, which runs any delayed posts that fall due, such as the five-second
     * LED repeat.
     */
    private void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Takes the oldest recorded service start that has not been checked yet. It fails if the
     * action or the LED id differs, and it fails with a null pointer if nothing was started.
     */
    private Intent next(String action, String ledId) {
        Intent intent = shadowApp.getNextStartedService();
        assertEquals(LED + "action." + action, intent.getAction());
        assertEquals(LED + "extra.value." + ledId, intent.getStringExtra(LED + "extra.LED_ID"));
        return intent;
    }

    /**
     * A missing colour extra reads as 0.
     */
    private int colour(Intent intent) {
        return intent.getIntExtra(LED + "extra.LED_COLOR", 0);
    }

    /**
     * One start lights the LED, and a second start five seconds later shows the repeat loop. After
     * pause, the stop is sent and another five seconds bring no further start, so the loop was
     * cancelled.
     */
    @Test
    public void playingLightsTheAudioLedInTheDefaultColourAndPauseStopsIt() {
        start(LedColors.deviceXperiaZrZl);
        play(true);
        assertEquals(ColorPreference.colors[LedColors.defaultColorIndex], colour(next("START_LED", "AUDIO")));
        idleSeconds(5);
        next("START_LED", "AUDIO");

        play(false);
        next("STOP_LED", "AUDIO");
        idleSeconds(5);
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void aRepeatedPlayBroadcastOrAQuickResumeKeepsOneLedLoop() {
        start(LedColors.deviceXperiaZrZl);
        play(true);
        play(true);
        next("START_LED", "AUDIO");
        next("START_LED", "AUDIO");
        play(false);
        next("STOP_LED", "AUDIO");
        play(true);
        next("START_LED", "AUDIO");
        idleSeconds(5);
        next("START_LED", "AUDIO");
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void broadcastsWithNoExtrasOrANullExtraStillLightTheLed() {
        start(LedColors.deviceXperiaZrZl);
        app.sendBroadcast(new Intent("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        next("START_LED", "AUDIO");
        app.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("playing", true)
                .putExtra("artist", (String) null).putExtra("ALBUM_ID", (String) null));
        shadowOf(Looper.getMainLooper()).idle();
        next("START_LED", "AUDIO");
    }

    @Test
    public void eachPhoneGetsItsOwnLedEffectAndStop() {
        ServiceController<ReceiveStateAudio> service = start(LedColors.deviceXperiaM);
        play(null);
        next("START_LED_PULSE", "PATTERN_2");
        send("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED", null, 0);
        next("STOP_LED", "PATTERN_2");
        service.destroy();

        service = start(LedColors.deviceXperiaU);
        // For this phone type, starting the service itself sends a stop.
        next("STOP_LED", "PATTERN_2");
        play(true);
        next("START_LED", "PATTERN_2");
        // After 100 ms the start is followed by a stop, so this phone type only blinks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next("STOP_LED", "PATTERN_2");
        play(false);
        next("STOP_LED", "PATTERN_2");
        service.destroy();

        service = start(LedColors.deviceOther);
        play(true);
        next("START_LED_PULSE", "BUTTON_RGB");
        play(false);
        next("STOP_LED", "BUTTON_RGB");
        service.destroy();

        // This phone type sends no service intents. It posts notification 5 with the LED colour
        // and the show-lights flag, and cancels it on pause.
        start(LedColors.deviceAll);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        play(true);
        Notification led = shadowOf(notifications).getNotification(5);
        assertEquals(ColorPreference.colors[LedColors.defaultColorIndex], led.ledARGB);
        assertTrue((led.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        play(false);
        assertNull(shadowOf(notifications).getNotification(5));
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void colourInSongStepsThroughTheSavedColoursAtEachPulse() {
        // With colours 1 and 3 saved and ColorInSong on, the pulses go 3, 1, 3. This shows the
        // colour steps through the saved set at each five-second repeat.
        userDetails.edit().putBoolean("color1", true).putBoolean("color3", true).putBoolean("ColorInSong", true).commit();
        start(LedColors.deviceXperiaZrZl);
        play(true);
        assertEquals(ColorPreference.colors[3], colour(next("START_LED", "AUDIO")));
        idleSeconds(5);
        assertEquals(ColorPreference.colors[1], colour(next("START_LED", "AUDIO")));
        idleSeconds(5);
        assertEquals(ColorPreference.colors[3], colour(next("START_LED", "AUDIO")));
        play(false);
        next("STOP_LED", "AUDIO");
        idleSeconds(5);

        // With ColorInSong off, every pulse keeps colour 1.
        userDetails.edit().putBoolean("ColorInSong", false).commit();
        play(true);
        assertEquals(ColorPreference.colors[1], colour(next("START_LED", "AUDIO")));
        idleSeconds(5);
        assertEquals(ColorPreference.colors[1], colour(next("START_LED", "AUDIO")));
    }

    @Test
    public void albumCoverColourLightsTheLedOnlyWhenCoverIsOnAndFound() throws Exception {
        // An 8×8 bitmap in one solid colour, saved as a PNG, is the album art whose colour the LED
        // should take.
        Bitmap art = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.rgb(10, 200, 30));
        final File file = new File(app.getCacheDir(), "art.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                // Only album id 7 returns a row holding the art's path. Any other id gets an empty
                // cursor, which means no cover was found.
                if ("7".equals(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
                return cursor;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        start(LedColors.deviceXperiaZrZl);
        int palette = ColorPreference.colors[LedColors.defaultColorIndex];

        // Cover is still off, so even a found album gives the palette colour.
        send("com.android.music.playstatechanged", true, 7);
        assertEquals(palette, colour(next("START_LED", "AUDIO")));

        userDetails.edit().putBoolean("Cover", true).commit();
        send("com.android.music.playstatechanged", true, 7);
        assertEquals(Color.rgb(10, 200, 30), colour(next("START_LED", "AUDIO")));
        // Ids 8 and -1 find no cover, so the LED falls back to the palette colour.
        send("com.android.music.playstatechanged", true, 8);
        assertEquals(palette, colour(next("START_LED", "AUDIO")));
        send("com.android.music.playstatechanged", true, -1);
        assertEquals(palette, colour(next("START_LED", "AUDIO")));
    }

    @Test
    public void foregroundOptionRunsTheServiceWithANotificationThatOpensSettings() {
        // With the foreground option on, the service runs in the foreground with notification id
        // 2. Tapping that notification opens SettingsActivity.
        userDetails.edit().putBoolean("foreground", true).commit();
        ReceiveStateAudio service = start(LedColors.deviceXperiaZrZl).get();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
