/*
 * Checks that ColorCounter reports the colour held by most pixels of a small 3×3 bitmap that
 * Robolectric builds.
 */
package com.raltanor.counting;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorCounterTest {

    @Test
    public void dominantColourIsTheOneMostPixelsHave() {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int i = 0; i < 5; i++) {
            // Counting i from 0 to 4 walks (0,0), (1,0), (2,0), (0,1), (1,1), so five of the nine
            // pixels turn red and four stay blue.
            bitmap.setPixel(i % 3, i / 3, Color.RED);
        }
        // Pixel (2,2) is one of the blue ones, so the final tally is red 5, blue 3, transparent 1,
        // and red must win.
        bitmap.setPixel(2, 2, Color.TRANSPARENT);
        assertEquals(Color.RED, new ColorCounter(bitmap).getDominantColor());
    }
}
