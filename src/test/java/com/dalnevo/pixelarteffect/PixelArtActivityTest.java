/*
 * Tests the pixel-art screen opened from the launcher over a 200x150 working image of stripes and
 * checks. The effect is read from the drawing view's bitmap, where blocky() tells the block size.
 * The tests cover the slider, the line arrows, the black-and-white toggle, saving with its gallery
 * choice and fail window, leaving without writing, and how the image is fitted onto the canvas.
 */
package com.dalnevo.pixelarteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PixelArtActivityTest {

    private mainActivity main;

    /** Starts the launcher with a working image, when one is given, and opens pixel art. */
    private ActivityController<pixelArtActivity> open(Bitmap working) throws Exception {
        main = App.start();
        if (working != null) {
            App.write(working, main.savePath);
        }
        return App.open(main, R.id.button2, pixelArtActivity.class);
    }

    private pixelArtActivity render() throws Exception {
        // Focus followed by idle runs the first render, so the returned screen already shows the
        // effect.
        return App.focus(open(App.picture(200, 150)));
    }

    /** Whether every pixel has the colour of the top-left pixel of its size x size block. */
    private static boolean blocky(Bitmap bitmap, int size) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // x - x % size is the block's first column: with size 5, x=13 is compared with
                // x=10.
                if (bitmap.getPixel(x, y) != bitmap.getPixel(x - x % size, y - y % size)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void renderShowsBlocksOfTheWorkingImageAndTheSliderChangesTheirSize() throws Exception {
        pixelArtActivity art = render();
        assertEquals(View.GONE, art.loadingWin.getVisibility());
        assertTrue(art.findViewById(R.id.adView) instanceof AdView);
        Bitmap shown = art.topCanvas.bitmap;
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        // At the starting slider position the blocks are 5 pixels. The picture's gradients make
        // neighbouring 5-pixel blocks differ, so 10x10 squares are not uniform.
        assertTrue(blocky(shown, 5));
        assertFalse(blocky(shown, 10));

        // A drag across the full width moves the slider to its maximum, 100.
        App.drag(art.seekbar, 0, 10, art.seekbar.getWidth(), 10);
        assertEquals(100, art.seekbar.getProgress());
        // At 100 the blocks are 50 pixels: 50x50 squares are uniform and 100x100 squares are not.
        assertTrue(blocky(art.topCanvas.bitmap, 50));
        assertFalse(blocky(art.topCanvas.bitmap, 100));
    }

    @Test
    public void arrowsRebuildTheLinesWithinOneToEightAndHideAtTheEnds() throws Exception {
        pixelArtActivity art = render();
        Bitmap before = art.topCanvas.bitmap;
        // Six presses reach the upper bound of 8, which hides the right arrow. The changed bitmap
        // shows the lines were redrawn.
        for (int i = 0; i < 6; i++) {
            art.arrowRight.performClick();
        }
        assertEquals(8, (int) art.lineThickness);
        assertEquals(View.GONE, art.arrowRight.getVisibility());
        assertFalse(before.sameAs(art.topCanvas.bitmap));
        // Seven presses bring 8 down to 1. The eighth is made at the floor, where the arrow is
        // already hidden, and must leave the value at 1.
        for (int i = 0; i < 8; i++) {
            art.arrowLeft.performClick();
        }
        assertEquals(1, (int) art.lineThickness);
        assertEquals(View.GONE, art.arrowLeft.getVisibility());
        assertEquals(View.VISIBLE, art.arrowRight.getVisibility());
    }

    @Test
    public void blackAndWhiteGivesGrayPixelsAndBack() throws Exception {
        pixelArtActivity art = render();
        // The toggle makes every pixel gray, with equal red, green and blue, and tints its own
        // icon black.
        art.colorFilter.performClick();
        int[] pixels = new int[200 * 150];
        art.topCanvas.bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 150);
        for (int pixel : pixels) {
            assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
        }
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN), art.colorFilter.getColorFilter());

        art.colorFilter.performClick();
        // Pixel 195,5 of the picture has red 248, green 8 and blue 0, so red differing from blue
        // shows the colour is back.
        int pixel = art.topCanvas.bitmap.getPixel(195, 5);
        assertTrue(Color.red(pixel) != Color.blue(pixel));
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(art, R.color.secondary), PorterDuff.Mode.SRC_IN),
                art.colorFilter.getColorFilter());
    }

    @Test
    public void saveWritesTheEffectAndYesHasTheLauncherPutItInTheGallery() throws Exception {
        pixelArtActivity art = render();
        art.saveBtn.performClick();
        // The save runs in the background; idle() delivers the result that shows the save window.
        App.idle();
        assertEquals(View.VISIBLE, art.saveWin.getVisibility());
        assertEquals(200, App.read(art.savePath).getWidth());
        assertTrue(globals.didWork);
        art.onBackPressed();
        // System back is held while the save window is up.
        assertFalse(art.isFinishing());

        // Yes finishes with RESULT_OK and the dosave extra, which the launcher turns into a
        // MediaStore insert.
        art.saveYes.performClick();
        assertTrue(art.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(art).getResultCode());
        assertTrue(shadowOf(art).getResultIntent().getBooleanExtra("dosave", false));
        App.back(main, art);
        // The launcher clears didWork after reshowing the file.
        assertFalse(globals.didWork);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void aSaveThatCantBeWrittenShowsTheFailWindow() throws Exception {
        pixelArtActivity art = render();
        // A directory at the working path makes the file open fail, so the save reports failure.
        new File(art.savePath).delete();
        new File(art.savePath).mkdir();
        art.saveBtn.performClick();
        App.idle();
        assertEquals(View.VISIBLE, art.failWin.getVisibility());
        art.failBtn.performClick();
        assertTrue(art.isFinishing());
    }

    @Test
    public void backLeavesWithoutWritingEvenWithNoWorkingImage() throws Exception {
        pixelArtActivity art = render();
        // Comparing the bytes before and after shows that back did not rewrite the file.
        byte[] working = Files.readAllBytes(new File(art.savePath).toPath());
        art.backbtn.performClick();
        assertTrue(art.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(art).getResultCode());
        assertTrue(Arrays.equals(working, Files.readAllBytes(new File(art.savePath).toPath())));

        new File(art.savePath).delete();
        pixelArtActivity empty = App.focus(open(null));
        // With no working image the loading overlay stays up, yet system back still leaves.
        assertEquals(View.VISIBLE, empty.loadingWin.getVisibility());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void setupBGFitsAndCentresTheImageOnTheCanvas() throws Exception {
        // image width, height, canvas width, height, then the expected scale, x and y
        float[][] cases = {{200, 100, 100, 150, 0.5f, 0, 50}, {200, 180, 100, 40, 40f / 180, 27.78f, 0}};
        // Case one: scale min(100/200, 150/100) = 0.5, giving 100x50, so x=0 and y=(150-50)/2=50.
        // Case two: min(0.5, 40/180) = 0.222, giving 44.44x40, so x=(100-44.44)/2=27.78 and y=0.
        for (float[] c : cases) {
            ActivityController<pixelArtActivity> controller = open(App.picture((int) c[0], (int) c[1]));
            // The canvas size is set before focus so the first render fits the image to it.
            controller.get().topCanvas.setLayoutParams(new LinearLayout.LayoutParams((int) c[2], (int) c[3]));
            App.idle();
            drawActivity canvas = App.focus(controller).topCanvas;
            assertEquals(c[4], canvas.scale, 0.001f);
            assertEquals(c[0] * c[4], canvas.newW, 0.01f);
            assertEquals(c[1] * c[4], canvas.newH, 0.01f);
            assertEquals(c[5], canvas.thisX, 0.01f);
            assertEquals(c[6], canvas.thisY, 0.01f);
        }
    }
}
