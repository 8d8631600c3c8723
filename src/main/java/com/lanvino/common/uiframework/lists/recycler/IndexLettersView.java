/*
 * Draws the 27 index letters evenly spaced down the view's height. Each down or move touch becomes
 * the finger's height fraction, clamped to 0..0.999, and goes to the drag listener. Drawing and
 * touch share the same height, so letter i covers fractions i/27 up to (i+1)/27, and a listener
 * finds the letter by multiplying the fraction by 27 and truncating.
 */
package com.lanvino.common.uiframework.lists.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of the index letters A-Z and #. A finger on the strip reports how far down it
 * is (0 at the top, just under 1 at the bottom) to the DragListener.
 */
public class IndexLettersView extends View {

    public interface DragListener {
        void onFingerDrag(float ratio);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Keeps fraction times 27 below 27: a touch at or below the bottom edge gives 0.999 * 27 =
     * 26.97, which still truncates to index 26, the '#'.
     */
    private static final float MAX_RATIO = 0.999f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DragListener mDragListener;

    public IndexLettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            // Puts the baseline half the text size below the band's centre. For example, height
            // 540 gives step 20, and with text size 22 the baseline of 'A' sits at (20 + 22) / 2 =
            // 21.
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, step * i + (step + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && mDragListener != null && getHeight() > 0) {
            mDragListener.onFingerDrag(Math.max(0f, Math.min(MAX_RATIO, event.getY() / getHeight())));
        }
        return true;
    }
}
