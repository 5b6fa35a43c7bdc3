/*
 * Draws the settings screen into a bitmap and saves it. If a dialog is showing, it then dims that
 * same bitmap, draws the dialog centred on top and saves the result as a second image. The second
 * image therefore always shows the settings screen behind the dialog.
 */
package com.raltanor.xperialedmusic;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's part of starting the app: launches SettingsActivity as the launcher would and saves
 * what the screen shows as PNG files under target/. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // setup() has already laid the window out, so the decor view's width and height are final
        // and the bitmap matches the screen exactly.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        save(bitmap, "settings");
        // Whatever dialog the activity opened last is taken as the phone picker. The null and
        // isShowing checks let a launch that opens no dialog stop after the first image.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        if (picker != null && picker.isShowing()) {
            View dialog = picker.getWindow().getDecorView();
            // A black fill at alpha 128 darkens the screen already drawn, so the dialog stands out
            // over a faded background.
            canvas.drawARGB(128, 0, 0, 0);
            // This centres the dialog: on a 480-wide screen a 400-wide dialog is shifted (480 -
            // 400) / 2 = 40 pixels right, and the same is done vertically.
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            save(bitmap, "phone-picker");
        }
    }

    private static void save(Bitmap bitmap, String name) throws Exception {
        // The file goes into a relative target directory. That directory must already exist, or
        // FileOutputStream throws and the test fails.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
