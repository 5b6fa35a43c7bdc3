/*
 * Shared constants: ARGB color values, the integer codes stored under the "Device" preference, and
 * the fallback color index.
 */
package com.raltanor.xperialedmusic;

import android.graphics.Color;

public class LedColors {

    public static int colorBlack = Color.BLACK;
    public static int colorWhite = Color.WHITE;
    public static int colorRed = Color.RED;
    public static int colorBlue = Color.BLUE;
    public static int colorYellow = Color.YELLOW;
    public static int colorDarkGreen = Color.rgb(0, 128, 0);
    public static int colorLime = Color.GREEN;
    public static int colorCyan = Color.CYAN;
    public static int colorMagenta = Color.MAGENTA;
    // stored without alpha channel
    public static int colorPurple = 0x800080;
    /**
     * Also written without an alpha byte, like colorPurple.
     */
    public static int colorMaroon = 0x8E0000;
    public static int colorOrangeRed = Color.rgb(255, 69, 0);
    public static int colorOrange = Color.rgb(255, 165, 0);
    public static int colorSteel = Color.rgb(28, 134, 238);
    public static int colorForestGreen = Color.rgb(0, 100, 0);
    public static int colorSlate = Color.rgb(75, 0, 130);
    public static int colorViolet = Color.rgb(138, 43, 226);
    /**
     * 0 is what SettingsActivity reads when no device has been saved, and it then asks for one;
     * saved choices are 1..5.
     */
    static int deviceXperiaSp= 0;
    static int deviceXperiaZrZl= 1;
    static int deviceXperiaM = 2;
    static int deviceXperiaU = 3;
    static int deviceOther = 4;
    static int deviceAll = 5;
    /**
     * Index into ColorPreference.colors used when no color is ticked.
     */
    public static int defaultColorIndex = 5;
}
