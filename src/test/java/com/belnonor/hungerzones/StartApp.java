/*
 * Starts the app's backend through AppTestSupport.server(), prints its URL, opens Login under
 * Robolectric and writes the drawn screen to a PNG file. The window is measured and laid out at a
 * fixed 540 by 960 pixels, drawn into a bitmap and saved under target/start.
 */
package com.belnonor.hungerzones;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (see README): starts the backend stand-in, opens the launcher
 * screen under Robolectric and writes what it shows to target/start/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The test has no assertions and fails only if a step throws.
     */
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + AppTestSupport.server().url());
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        View screen = login.getWindow().getDecorView();
        // Exact measure specs give a fixed layout size, independent of any configured device
        // screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        // Native graphics mode is what makes drawing produce real pixels in the bitmap.
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/login.png");
        // The path is relative to the working directory, and mkdirs creates target/start if it is
        // missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
