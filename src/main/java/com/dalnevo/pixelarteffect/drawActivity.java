/*
 * A custom view that draws a placeholder drawable, decoded once in the constructor, stretched into
 * a rectangle built from its position and size fields. Nothing is drawn until setForeground builds
 * that rectangle; doChange only asks for a redraw with the current rectangle and bitmap.
 */
package com.dalnevo.pixelarteffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class drawActivity extends View {

    float scale = 0, newW = 0, newH = 0, thisX = 0, thisY = 0;
    Boolean shouldDraw = false;
    Bitmap bitmap;
    RectF bgRect;

    public drawActivity(Context context, AttributeSet attrs) {
        super(context,attrs);
        bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.photoplaceholder);
    }

    /**
     * Builds the rectangle only on the first call, from thisX, thisY, newW and newH at that
     * moment. Later calls change nothing, so editing those fields afterwards does not move the
     * drawing.
     */
    public void setForeground() {
        if (!shouldDraw) {
            shouldDraw = true;
            bgRect = new RectF(thisX, thisY, thisX + newW, thisY + newH);
            invalidate();
        }
    }

    public void doChange() {
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bgRect != null) {
            if (bitmap != null) {
                // The null source rectangle scales the whole bitmap to fill bgRect; a 200x100
                // rectangle shows the image at 200x100 whatever its own size.
                canvas.drawBitmap(bitmap, null, bgRect, null);
            }
        }
    }
}
