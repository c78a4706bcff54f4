/*
 * Stand-in for the zxing capture library's viewfinder: it draws the scan frame, a square of two
 * thirds of the screen's width, with a scan line, and redraws every ANIMATION_DELAY ms.
 */
package com.uuzuche.lib_zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class ViewfinderView extends View {
    private long ANIMATION_DELAY = 80L;
    private final Paint paint = new Paint();
    private int scanLine;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = (ZXingLibrary.displayMetrics == null ? getWidth() : ZXingLibrary.displayMetrics.widthPixels) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
        scanLine = side == 0 ? 0 : (scanLine + 5) % side;
        canvas.drawLine(left, top + scanLine, left + side, top + scanLine, paint);
        postInvalidateDelayed(ANIMATION_DELAY, left, top, left + side, top + side);
    }
}
