/*
 * Manual run that walks the app over a real picture and prints sizes: the working image after the
 * pick, then what the pixel-art and crop screens show. It needs the picture system property;
 * without it, new File(null) throws NullPointerException.
 */
package com.dalnevo.pixelarteffect;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app under Robolectric as a user would: the launcher, its picker answered with the
 * picture named by -Dpicture, then the pixel-art and crop buttons. Not part of the test run; see
 * the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void start() {
        mainActivity main = App.start();
        // The pick passes through resize and save, so the screens open on the fitted working
        // image.
        App.pick(main, new File(System.getProperty("picture")));
        System.out.println("working image: " + main.savePath + " " + size(App.read(main.savePath)));

        pixelArtActivity art = App.focus(App.open(main, R.id.button2, pixelArtActivity.class));
        System.out.println("pixel art shows " + size(art.topCanvas.bitmap));
        cropperActivity crop = App.focus(App.open(main, R.id.button3, cropperActivity.class));
        System.out.println("crop shows " + size(App.shown(crop.shownImg)));
    }
}
