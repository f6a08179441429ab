package com.music.you.tube.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that runs a light band along its track while the player is buffering.
 */
public class BufferSeekBar extends SeekBar {

    private static final long SWEEP_DURATION = 1200;

    private final Paint bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean buffering = false;
    private long bufferStart;

    public BufferSeekBar(Context context) {
        super(context);
        init();
    }

    public BufferSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BufferSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bufferPaint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setBuffer(boolean buffering) {
        if (this.buffering != buffering) {
            this.buffering = buffering;
            bufferStart = System.currentTimeMillis();
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (buffering) {
            int left = getPaddingLeft();
            int trackWidth = getWidth() - left - getPaddingRight();
            float fraction = ((System.currentTimeMillis() - bufferStart) % SWEEP_DURATION) * 1f / SWEEP_DURATION;
            float bandWidth = trackWidth / 4f;
            float start = left + fraction * (trackWidth + bandWidth) - bandWidth;
            float centerY = getHeight() / 2f;
            float halfHeight = Math.max(2f, getResources().getDisplayMetrics().density);
            canvas.drawRect(Math.max(left, start), centerY - halfHeight,
                    Math.min(left + trackWidth, start + bandWidth), centerY + halfHeight, bufferPaint);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
