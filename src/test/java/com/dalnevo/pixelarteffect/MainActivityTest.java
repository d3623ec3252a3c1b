/*
 * Tests the launcher's pick path and the two background tasks it chains, resizeImgActivity and
 * saveLocally. The tasks are run directly with listeners that store their results in arrays, and
 * the test reads those arrays after idle().
 */
package com.dalnevo.pixelarteffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPictureBecomesTheFittedWorkingImageAndCancelChangesNothing() throws Exception {
        mainActivity main = App.start();
        App.pick(main, null);
        // A cancelled pick must not create the working file.
        assertFalse(new File(main.savePath).exists());

        File picture = File.createTempFile("picked", ".png");
        App.write(App.picture(1600, 1200), picture.getPath());
        App.pick(main, picture);

        Bitmap working = App.read(main.savePath);
        // 1600x1200 with its longest side fitted to 1000 gives 1000x750.
        assertEquals(1000, working.getWidth());
        assertEquals(750, working.getHeight());
        assertEquals(1000, App.shown(main.shownImg).getWidth());
    }

    @Test
    public void resizeFitsATallSmallPictureIntoThePreviewSquare() {
        App.start();
        final Bitmap[] result = new Bitmap[1];
        resizeImgActivity task = new resizeImgActivity();
        task.setListener(new resizeImgActivity.cTaskListener() {
            @Override
            public void cTaskFinished(Bitmap cMap) {
                result[0] = cMap;
            }
        });
        task.execute(App.picture(100, 400));
        App.idle();
        // The picture is scaled up as well as down: the long side 400 becomes 1000, and the width
        // of 100 becomes 250.
        assertEquals(250, result[0].getWidth());
        assertEquals(1000, result[0].getHeight());
    }

    @Test
    public void saveLocallyFitsALargerBitmapWithinMaxSizeAndReportsAFailedWrite() throws Exception {
        App.start();
        final Boolean[] results = new Boolean[2];
        String path = File.createTempFile("saved", ".png").getPath();
        // The second path lies under a regular file, so opening it fails and saveLocally reports
        // false.
        String[] paths = {path, new File(path, "none.png").getPath()};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            saveLocally task = new saveLocally(paths[i], 1000f);
            task.setListener(new saveLocally.bTaskListener() {
                @Override
                public void bTaskFinished(Boolean didFinish) {
                    results[index] = didFinish;
                }
            });
            // Both tasks run at once under App's executor; their listeners fire together at the
            // idle() below.
            task.execute(App.picture(2000, 1200));
        }
        App.idle();
        assertTrue(results[0]);
        assertFalse(results[1]);
        Bitmap saved = App.read(path);
        assertEquals(1000, saved.getWidth());
        // 2000x1200 with maxSize 1000 gives scale 0.5, so 1000x600.
        assertEquals(600, saved.getHeight());
        assertNull(App.read(paths[1]));
    }
}
