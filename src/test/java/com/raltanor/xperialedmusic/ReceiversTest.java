/*
 * Checks the boot receiver and the phone-state receiver. The boot receiver starts the service only
 * when two saved flags are both on. The first phone-state broadcast registers a call-state
 * listener, and that listener turns the call LED on when a call goes off-hook and off again when
 * it becomes idle.
 */
package com.raltanor.xperialedmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private static final String LED = "com.sonyericsson.illumination.intent.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final SharedPreferences userDetails = app.getSharedPreferences("userdetails", Context.MODE_PRIVATE);

    @Before
    public void freshProcess() {
        PhoneStateBroadcastReceiver.listener = null; // a new process has registered no listener yet
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenBackgroundAndLedAreBothOn() {
        // Each pair is backGround and ledOn. Only {1, 1} has both set to 1; a value of -1 does not
        // count as on, so exactly one start is expected from the four boots.
        int[][] flags = {{1, 0}, {0, 1}, {-1, 1}, {1, 1}};
        for (int[] flag : flags) {
            userDetails.edit().putInt("backGround", flag[0]).putInt("ledOn", flag[1]).commit();
            broadcast(Intent.ACTION_BOOT_COMPLETED);
        }
        assertEquals(ReceiveStateAudio.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void offHookLightsTheCallLedAndIdleStopsIt() {
        userDetails.edit().putInt("Device", LedColors.deviceXperiaZrZl).putBoolean("Call", true).commit();
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED); // a later broadcast adds no second listener
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowApp.clearStartedServices(); // the listener hears the idle state when it registers

        // Setting the fake call state notifies the registered listener. Going off-hook must send a
        // start for the AUDIO LED.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Intent start = shadowApp.getNextStartedService();
        assertEquals(LED + "action.START_LED", start.getAction());
        assertEquals(LED + "extra.value.AUDIO", start.getStringExtra(LED + "extra.LED_ID"));

        // Returning to idle sends the matching stop for the same LED.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent stop = shadowApp.getNextStartedService();
        assertEquals(LED + "action.STOP_LED", stop.getAction());
        assertEquals(LED + "extra.value.AUDIO", stop.getStringExtra(LED + "extra.LED_ID"));
    }

    @Test
    public void callLedDoesNothingWhenCallIsOff() {
        // With Call left unset, neither the idle state seen at registration nor the later call
        // states start anything. That is why no start record needs clearing here.
        userDetails.edit().putInt("Device", LedColors.deviceXperiaZrZl).commit();
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowApp.getNextStartedService());
    }
}
