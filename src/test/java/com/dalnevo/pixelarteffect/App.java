/*
 * Helpers that drive the app through Robolectric as a user does: start the launcher, answer its
 * picker, press buttons, start the screens those presses requested, give them focus, drag on views
 * and hand results back. Starting the launcher changes the AsyncTask executor so that background
 * work runs at once, while its main-thread callbacks wait for idle(). Every driving helper calls
 * idle() at its end. Helpers that start a screen take the launcher's next started-for-result
 * intent, so each button press must be read exactly once.
 */
package com.dalnevo.pixelarteffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Drives the app as a user does: the launcher, its picker and the screens its buttons open. */
class App {

    /**
     * Starts the launcher. Background tasks run at once and report on the next idle(), and a file
     * that can't be decoded gives null, as on a device.
     */
    static mainActivity start() {
        // Runnable::run runs doInBackground on the calling thread; onPostExecute is still posted
        // to the paused main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With this false, data that is not an image decodes to null instead of to a placeholder
        // bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        return Robolectric.buildActivity(mainActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture of coloured stripes and checks, so that neighbouring pixels differ. */
    static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            int y = i / width;
            // Red rises with x and green with y. Blue switches between 0 and 220 every 7 columns
            // and every 5 rows: at y=0 it is 0 for x 0 to 6 and 220 from x=7.
            pixels[i] = 0xff000000 | (x * 255 / width) << 16 | (y * 255 / height) << 8 | ((x / 7 + y / 5) % 2) * 220;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    static void write(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap read(String path) {
        return BitmapFactory.decodeFile(path);
    }

    static Bitmap shown(ImageView view) {
        // This assumes the view holds a BitmapDrawable, as setImageBitmap gives; any other
        // drawable makes the cast throw.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Presses Pick and answers the system picker with the file, or cancels it when null. */
    static void pick(mainActivity main, File picture) {
        main.findViewById(R.id.button).performClick();
        // The picker request the click started is taken so that the result goes back under its
        // request code.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        if (picture == null) {
            shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        idle();
    }

    /** Presses a launcher button and starts the screen it asked for. */
    static <T extends Activity> ActivityController<T> open(mainActivity main, int button, Class<T> screen) {
        main.findViewById(button).performClick();
        // The screen is built from the exact intent the launcher started, so back() can return its
        // result under the matching request code.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivityForResult().intent).setup();
    }

    /** Gives a screen its first window focus, which starts its work. */
    static <T extends Activity> T focus(ActivityController<T> controller) {
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /** A finger put down at one point of the view, moved to another and lifted. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Times 0, 10 and 20 keep down, move and up in order. The move already sits at the end
        // point, so no points in between are sent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Hands a finished screen's result back to the launcher. */
    static void back(mainActivity main, Activity screen) {
        // receiveResult finds the request code that was recorded for this start intent, so the
        // launcher sees the code it used for that screen.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }
}
