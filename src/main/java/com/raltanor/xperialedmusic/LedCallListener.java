/*
 * Lights the notification LED while a phone call is off the hook and turns it off when the call
 * returns to idle. onCallStateChanged, gated by the "Call" flag in the "userdetails" preferences,
 * calls startLed on CALL_STATE_OFFHOOK and stopLed on CALL_STATE_IDLE. startLed rebuilds the
 * selected color list from the "color"+i flags and starts a self-reposting Runnable on loopHandler
 * whose timing depends on the stored "Device" code; pulseLed, turnOnLed and turnOffLed send the
 * LED intents. The static ledRunning flag ends the loop, because each Runnable checks it before
 * acting and reposting.
 */
package com.raltanor.xperialedmusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class LedCallListener extends PhoneStateListener {

    Context context;
    /**
     * Position in selectedColors of the color to show; it is static, so it survives across calls
     * and instances. Every reader wraps it back to 0 once it reaches the list size.
     */
    static int colorIndex;
    Boolean colorInSong;
    static int blinkCount = 0;
    static int pulseDelay = 0;
    static  boolean pulseToggle = false;
    /**
     * Set by startLed and cleared by stopLed; turnOffLed leaves it alone, so the blink loop keeps
     * going.
     */
    static Boolean ledRunning = false;
    public boolean[] colorSelected = new boolean[20];
    /**
     * Indices into ColorPreference.colors of the ticked colors. startLed rebuilds it and never
     * leaves it empty, and pulseLed and turnOnLed rely on that when they call get(colorIndex).
     */
    public ArrayList<Integer> selectedColors = new ArrayList<>();
    // Runs the one LED loop; startLed drops what an earlier loop left posted on it
    Handler loopHandler = new Handler();

    public LedCallListener(Context context) {
        this.context = context;
    }


    @Override
    public void onCallStateChanged(int state, String incomingNumber) {


        super.onCallStateChanged(state, incomingNumber);
        SharedPreferences shPref = this.context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // Read on every state change so toggling the setting applies without re-registering the
        // listener; a LED lit before the setting was turned off still stops at idle.
        Boolean callOn = shPref.getBoolean("Call", false);
        if (callOn || (ledRunning && state == TelephonyManager.CALL_STATE_IDLE)) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    stopLed();
                    break;
                // OFFHOOK is reported for an answered incoming call and for an outgoing call, so
                // ringing alone never lights the LED.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    startLed();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                default:
                    break;
            }
        }
    }

    public void startLed() {
        ledRunning = true;
        // This has to come before r.run() below: ledRunning was just set back to true, so a loop
        // left over from an earlier call would otherwise keep running next to the new one.
        loopHandler.removeCallbacksAndMessages(null);
        // Moves to the next color for each new call. The wrap uses the list from the previous
        // call, which has size 0 on the first call, giving 0. Example: with 3 colors and
        // colorIndex 2, it becomes 3 and wraps to 0.
        colorIndex++;
        System.out.println("color other:"+colorIndex);
        if (colorIndex >= selectedColors.size()) {
            colorIndex = 0;
        }

        SharedPreferences shPref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        int device =  shPref.getInt("Device", -1);
        colorInSong = shPref.getBoolean("ColorInSong", false);
        System.out.println("Load");
        colorSelected = new boolean[ColorPreference.colors.length];
        selectedColors.clear();

        for (int i = 0; i < ColorPreference.colors.length; i++) {
            colorSelected[i] = shPref.getBoolean("color" + i, false);

            if (colorSelected[i]) {
                selectedColors.add(i);
            }
        }

        // Falls back to LedColors.defaultColorIndex, so get(colorIndex) always has at least one
        // entry to read.
        if (selectedColors.size() == 0) {
            selectedColors.add(LedColors.defaultColorIndex);
        }

        // For deviceXperiaZrZl the index moves a second time, and the loop calls pulseLed(10)
        // every 5000 ms; pulseLed does not use speed for this device.
        if (device == LedColors.deviceXperiaZrZl) {
            colorIndex++;
            if (colorIndex >= selectedColors.size()) {
                colorIndex = 0;
            }
            Runnable r = new Runnable() {
                public void run() {
                    if(ledRunning) {
                        pulseLed(10);

                        loopHandler.postDelayed(this, 5000);
                    }
                }
            };

            r.run();

        } else if (device == LedColors.deviceXperiaM|| device == LedColors.deviceOther || device == LedColors.deviceAll) {
            System.out.println("in ZSERI device");
            Runnable r = new Runnable() {
                public void run() {
                    if (ledRunning) {
                        // (int)(Math.random()*100) gives 0..99, /10 gives 0..9, and +2 gives a
                        // speed of 2..11, which pulseLed turns into on/off times of 40..220.
                        // Example: 0.537 gives 53, then 5, then a speed of 7, which becomes 140.
                        pulseDelay = (int) (Math.random() * 100) / 10 + 2;
                        System.out.println("speed:"+pulseDelay);
                        pulseLed(pulseDelay);

                        loopHandler.postDelayed(this, 5000);
                    }
                }
            };

            r.run();
        } else if (device == LedColors.deviceXperiaU) {
            pulseDelay = 500;
            Runnable r = new Runnable() {
                public void run() {
                    if(ledRunning) {
                        pulseDelay = (int) (Math.random() * 100) / 10 + 2;
                        // Alternates between two phases. The LED is on for 100 ms, then off for
                        // (0..99 % 7 + 1) * 100, which is 100..700 ms. The random value assigned
                        // just above is replaced in both branches. pulseToggle is static, so the
                        // phase carries over into the next call.
                        if (pulseToggle) {
                            pulseToggle = false;
                            pulseDelay = (int) (Math.random() * 100) % 7 + 1;
                            pulseDelay *= 100;
                            turnOffLed();
                        } else {
                            pulseDelay = 100;
                            pulseToggle = true;
                            turnOnLed();
                        }
                        loopHandler.postDelayed(this, pulseDelay);
                    }
                }
            };

            r.run();

        }
    }

    /**
     * Clears ledRunning first, so a Runnable still posted does nothing and does not repost when it
     * runs. It then sends STOP_LED for the LED id that this device's start path used. For
     * deviceAll, or an unset device, only the flag changes.
     */
    public void stopLed() {
        ledRunning = false;
        SharedPreferences shPref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        int device = shPref.getInt("Device", -1);

        if (device == LedColors.deviceXperiaZrZl) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.AUDIO");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            context.startService(stopLed);
        }

        if (device == LedColors.deviceXperiaM|| device == LedColors.deviceXperiaU) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            context.startService(stopLed);
        }else if (device == LedColors.deviceOther) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            context.startService(stopLed);
        }

        if (device == LedColors.deviceAll) {
            System.out.println("off other led 2");

        }

    }

    /**
     * Switches the LED off between blinks without clearing ledRunning. It sends the same stop
     * intents as stopLed for ZrZl, M and U, but none for deviceOther.
     */
    public void turnOffLed() {
        System.out.println("ledOff");
        SharedPreferences shPref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        int device = shPref.getInt("Device", -1);
        if (device == LedColors.deviceXperiaZrZl) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.AUDIO");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            context.startService(stopLed);

        }
        if (device == LedColors.deviceXperiaM|| device == LedColors.deviceXperiaU) {
            Intent stopLed = new Intent("com.sonyericsson.illumination.intent.action.STOP_LED");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
            stopLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            context.startService(stopLed);
        }

        if (device == LedColors.deviceAll) {
            System.out.println("turn off others");
            System.out.println("cancel led in led off");

        }


    }

    /**
     * With "ColorInSong" on, each blink moves to the next selected color; otherwise the color
     * stays at the one startLed chose for this call. Only deviceXperiaU sends an intent. It needs
     * startLed to have filled selectedColors first.
     */
    public void turnOnLed() {
        System.out.println("ledon");
        SharedPreferences shPref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        int device = shPref.getInt("Device", -1);

        if (shPref.getBoolean("ColorInSong", false)) {
            colorIndex++;

        }

        if (colorIndex >= selectedColors.size()) {
            colorIndex = 0;
        }
        if (device == LedColors.deviceXperiaU){
        Intent startLed = new Intent("com.sonyericsson.illumination.intent.action.START_LED");
        startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
        startLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
        startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", ColorPreference.colors[selectedColors.get(colorIndex)]);
        context.startService(startLed);
        }

    }

    /**
     * The on time and the off time are each speed * 20, so speed 10 gives 200 and speed 2 gives
     * 40, with a pulse count of 60000. Each branch advances colorIndex when "ColorInSong" is set
     * and then wraps it, so the color changes every round.
     */
    public void pulseLed(int speed) {

        SharedPreferences shPref = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        int device = shPref.getInt("Device", -1);
        Boolean colorInSong = shPref.getBoolean("ColorInSong", false);
        int number_of_pulses = 60000;
        int delay = 20;


        // Sends a plain START_LED to the AUDIO LED with only a color; no timing or pulse count is
        // sent.
        if (device == LedColors.deviceXperiaZrZl) {
            if (colorInSong) {
                colorIndex++;
            }
            if (colorIndex >= selectedColors.size()) {
                colorIndex = 0;
            }
            System.out.println("colorOther" + colorIndex);
            Intent startLed = new Intent("com.sonyericsson.illumination.intent.action.START_LED");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.AUDIO");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", ColorPreference.colors[selectedColors.get(colorIndex)]);
            context.startService(startLed);
        }
        // deviceXperiaM and deviceOther send the same START_LED_PULSE intent and differ only in
        // the LED id, PATTERN_2 versus BUTTON_RGB.
        if (device == LedColors.deviceXperiaM ) {

            if (colorInSong) {
                colorIndex++;
            }
            if (colorIndex >= selectedColors.size()) {
                colorIndex = 0;
            }

            System.out.println("colorOther" + colorIndex);
            Intent startLed = new Intent("com.sonyericsson.illumination.intent.action.START_LED_PULSE");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.PATTERN_2");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_OFF_TIME", speed * delay);
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_ON_TIME", speed * delay);
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_NO_OF_PULSES", number_of_pulses);
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
            startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", ColorPreference.colors[selectedColors.get(colorIndex)]);
            context.startService(startLed);


        }else if(device == LedColors.deviceOther){

                if (colorInSong) {
                    colorIndex++;
                }
                if (colorIndex >= selectedColors.size()) {
                    colorIndex = 0;
                }
                Intent startLed = new Intent("com.sonyericsson.illumination.intent.action.START_LED_PULSE");
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_ID", "com.sonyericsson.illumination.intent.extra.value.BUTTON_RGB");
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_OFF_TIME", speed * delay);
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_PULSE_ON_TIME", speed * delay);
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_NO_OF_PULSES", number_of_pulses);
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.PACKAGE_NAME", "com.example.illumationxperia");
                startLed.putExtra("com.sonyericsson.illumination.intent.extra.LED_COLOR", ColorPreference.colors[selectedColors.get(colorIndex)]);
                context.startService(startLed);

        }
        if(device == LedColors.deviceAll){
            if (colorInSong) {
                colorIndex++;
            }
            if (colorIndex >= selectedColors.size()) {
                colorIndex = 0;
            }
            System.out.println("other Device");


        }
    }
}
