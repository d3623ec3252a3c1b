// Replacement for the Android Image Cropper library's CropImageView, which no registry here
// serves: it shows the bitmap with a crop window whose corners the user drags, draws thirds
// guidelines when they are ON, and crops the shown bitmap to the window off the UI thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView here, while the library's CropImageView is a FrameLayout holding its own image
 * and overlay views.
 */
public class CropImageView extends ImageView {

    /**
     * Lacks the library's ON_TOUCH value, which is the library's default; this stub defaults to
     * OFF.
     */
    public enum Guidelines { OFF, ON }

    private Bitmap bitmap;
    /** The crop window, in the bitmap's pixels. */
    private final Rect window = new Rect();
    private Guidelines guidelines = Guidelines.OFF;
    private OnCropImageCompleteListener listener;
    private final Paint paint = new Paint();
    /** The corner being dragged: 1 is set for a right corner, 2 for a bottom one. */
    private int corner;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Shows a new bitmap; the window starts a tenth of the image inside each edge. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        int insetX = bm.getWidth() / 10;
        int insetY = bm.getHeight() / 10;
        window.set(insetX, insetY, bm.getWidth() - insetX, bm.getHeight() - insetY);
    }

    /** Maps the bitmap's pixels onto the view as the default fit-centre scale shows them. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(window);
        bitmapToView().mapRect(shown);
        canvas.drawRect(shown, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = shown.left + shown.width() * i / 3f;
                float y = shown.top + shown.height() * i / 3f;
                canvas.drawLine(x, shown.top, x, shown.bottom, paint);
                canvas.drawLine(shown.left, y, shown.right, y, paint);
            }
        }
    }

    /** A touch takes the window's nearest corner; moving it drags that corner within the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix viewToBitmap = new Matrix();
        bitmapToView().invert(viewToBitmap);
        float[] point = {event.getX(), event.getY()};
        viewToBitmap.mapPoints(point);
        int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(point[0])));
        int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(point[1])));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            corner = (x > window.centerX() ? 1 : 0) | (y > window.centerY() ? 2 : 0);
            return true;
        }
        // A corner stays at least a pixel from the opposite edge.
        if ((corner & 1) == 0) {
            window.left = Math.min(x, window.right - 1);
        } else {
            window.right = Math.max(x, window.left + 1);
        }
        if ((corner & 2) == 0) {
            window.top = Math.min(y, window.bottom - 1);
        } else {
            window.bottom = Math.max(y, window.top + 1);
        }
        invalidate();
        return true;
    }

    /** Crops the shown bitmap to the window in the background; the listener gets the result. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect crop = new Rect(window);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, new CropResult(result));
                }
            }
        }.execute();
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Holds only the bitmap, while the library's CropResult also carries the URI, any error, and
     * the crop points and rectangle.
     */
    public static class CropResult {

        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
