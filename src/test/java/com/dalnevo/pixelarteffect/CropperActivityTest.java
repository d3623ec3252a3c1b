/*
 * Tests the crop screen opened from the launcher over a 200x100 working image. The crop view is
 * driven by dragging its bottom-right corner and pressing crop, and each result is read back from
 * the shown bitmap, the buttons' visibility, the finish state and the working file.
 */
package com.dalnevo.pixelarteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropperActivityTest {

    private mainActivity main;

    /** Opens crop on a 200x100 working image and crops once to its window's top-left quarter. */
    private cropperActivity cropOnce() throws Exception {
        main = App.start();
        App.write(App.picture(200, 100), main.savePath);
        cropperActivity crop = App.focus(App.open(main, R.id.button3, cropperActivity.class));
        View view = crop.shownImg;
        // The bottom-right corner goes to the middle of the image: the window is 20,10 to 100,50.
        App.drag(view, view.getWidth() - 1, view.getHeight() - 1, view.getWidth() / 2f, view.getHeight() / 2f);
        crop.cropBtn.performClick();
        // The crop runs in an AsyncTask, so its result shows only after idle().
        App.idle();
        return crop;
    }

    @Test
    public void cropAfterDraggingACornerGivesTheWindowAndShowsUndo() throws Exception {
        cropperActivity crop = cropOnce();
        // 80x40 is the window from 20,10 to 100,50.
        assertEquals(80, App.shown(crop.shownImg).getWidth());
        assertEquals(40, App.shown(crop.shownImg).getHeight());
        assertEquals(View.VISIBLE, crop.undoBtn.getVisibility());
    }

    @Test
    public void undoAfterASecondCropRestoresTheFirstAndHidesUndo() throws Exception {
        cropperActivity crop = cropOnce();
        crop.cropBtn.performClick();
        App.idle();
        // 64 is 80 less a tenth (8) on each side: the stub starts a new window inside each newly
        // shown bitmap.
        assertEquals(64, App.shown(crop.shownImg).getWidth());
        crop.undoBtn.performClick();
        assertEquals(80, App.shown(crop.shownImg).getWidth());
        assertEquals(View.GONE, crop.undoBtn.getVisibility());
    }

    @Test
    public void systemBackWaitsWhileACropIsUnsavedAndTheBackButtonWritesIt() throws Exception {
        cropperActivity crop = cropOnce();
        // The flag is cleared so the launcher's reshow at the end happens only if the back button
        // sets it again.
        globals.didWork = false;
        crop.onBackPressed();
        assertFalse(crop.isFinishing());

        crop.backBtn.performClick();
        App.idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(80, App.read(crop.savePath).getWidth());
        App.back(main, crop);
        assertEquals(80, App.shown(main.shownImg).getWidth());
    }

    @Test
    public void backWithNothingCroppedWritesNothingAndNoImageKeepsTheOverlay() throws Exception {
        main = App.start();
        App.write(App.picture(200, 100), main.savePath);
        // The modification time shows later whether leaving rewrote the file.
        long written = new File(main.savePath).lastModified();
        cropperActivity crop = App.focus(App.open(main, R.id.button3, cropperActivity.class));
        crop.backBtn.performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertEquals(written, new File(main.savePath).lastModified());

        new File(main.savePath).delete();
        crop = App.focus(App.open(main, R.id.button3, cropperActivity.class));
        // With no working image the screen has nothing to show and its loading overlay stays up.
        assertEquals(View.VISIBLE, crop.loadingWin.getVisibility());
    }
}
