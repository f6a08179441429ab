/*
 * Clips its children to rounded corners. All child drawing goes through an offscreen layer, and
 * each corner with a positive radius is then erased with a DST_OUT paint so that it shows as
 * transparent. setRadius gives all four corners one radius and requests a layout, and the corner
 * paths are rebuilt from the current size on every draw. On each layout or size change the view
 * also rebuilds a circle path centred in its measured bounds, whose radius defaults to half the
 * measured height until one is set.
 */
package com.music.you.tube.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CircleLayoutView extends FrameLayout {
    private Paint paint;
    private Paint clearPaint;
    /**
     * Shared radius set by setRadius and copied into each of the four corner radii below; zero
     * means no corner is cut.
     */
    private float radius = 0;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    private Path path;

    private float inset = 0;
    /**
     * Radius of the centred circle path; zero means half the measured height is taken at the next
     * updatePath.
     */
    private float circleRadius = 0 ;

    public CircleLayoutView(Context context) {
        super(context);
        this.initPaints(context);
    }

    public CircleLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints(context);
    }

    public CircleLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints(context);
    }

    private void updatePath() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if(height > 0){
            // Integer half of the height minus 15, so a height of 120 gives 45; while the height
            // is zero the old value is kept.
            inset = (height/2) - 15;
        }

        // Only an unset radius is derived, so a value from setCircleRadius survives later layouts,
        // and the first derived value also sticks when the height changes later; a height of 121
        // gives 60 because of integer division.
        if(circleRadius == 0){
            circleRadius = height/2;
        }

        // A new path replaces the old one each time, centred on the measured bounds.
        this.path = new Path();
        path.addCircle(width / 2, height / 2, circleRadius, Path.Direction.CW);
        path.close();
    }

    private void initPaints(Context context) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        // Default compositing, so restoring the layer blends it onto the canvas normally.
        this.paint.setXfermode(null);
        // Paint that erases whatever it is drawn over
        this.clearPaint = new Paint();
        // Only the alpha matters for DST_OUT, and full opacity removes the destination pixels
        // completely.
        this.clearPaint.setColor(0xFFFFFFFF);
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void drawCorners(Canvas canvas) {
        // Draw the children into an offscreen layer, then cut the rounded corners out of it
        canvas.saveLayer(
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                this.paint,
                Canvas.ALL_SAVE_FLAG
        );
        // Children are drawn first so that the corner erasures below remove their pixels, and the
        // erasures stay inside the layer instead of punching through whatever lies beneath the
        // view.
        super.dispatchDraw(canvas);

        this.drawTopLeftCorner(canvas);
        this.drawTopRightCorner(canvas);
        this.drawBottomRightCorner(canvas);
        this.drawBottomLeftCorner(canvas);

        // Composites the layer, with its cut corners, back onto the canvas.
        canvas.restore();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            int height = this.getHeight();
            Path path = new Path();
            // Traces the corner cell from (0, r) to the origin to (r, 0) and then along the arc
            // back to (0, r), which leaves only the area outside the quarter circle; with r = 20
            // this is the 20 by 20 square minus its round part.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // The oval has its centre at (r, r), so starting at -90 degrees begins at (r, 0),
            // where the path already is, and sweeping -90 ends at (0, r).
            path.arcTo(
                    new RectF(
                            0,
                            0,
                            topLeftRadius * 2,
                            topLeftRadius * 2
                    ),
                    -90,
                    -90
            );
            path.close();
            canvas.drawPath(path, this.clearPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = this.getWidth();
            Path path = new Path();
            // Mirror of the top-left case: the cell runs from (w - r, 0) through (w, 0) to (w, r),
            // then the arc centred at (w - r, r) goes from 0 back to -90 degrees.
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(
                    new RectF(
                            width - topRightRadius * 2,
                            0,
                            width,
                            topRightRadius * 2
                    ),
                    0,
                    -90
            );
            path.close();
            canvas.drawPath(path, this.clearPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = this.getHeight();
            int width = this.getWidth();
            Path path = new Path();
            // The cell runs from (0, h - r) through (0, h) to (r, h), then the arc centred at (r,
            // h - r) goes from 90 to 180 degrees, that is from (r, h) back to (0, h - r).
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(
                    new RectF(
                            0,
                            height - bottomLeftRadius * 2,
                            bottomLeftRadius * 2,
                            height
                    ),
                    90,
                    90
            );
            path.close();
            canvas.drawPath(path, this.clearPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = this.getHeight();
            int width = this.getWidth();
            Path path = new Path();
            // The cell runs from (w - r, h) through (w, h) to (w, h - r), then the arc centred at
            // (w - r, h - r) goes from 0 to 90 degrees, from (w, h - r) to (w - r, h).
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(
                    new RectF(
                            width - bottomRightRadius * 2,
                            height - bottomRightRadius * 2,
                            width,
                            height
                    ),
                    0,
                    90
            );
            path.close();
            canvas.drawPath(path, this.clearPaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // No super call here because drawCorners already calls super.dispatchDraw inside its
        // layer; a second call would draw the children again without cut corners.
        this.drawCorners(canvas);
    }

    public float getCircleRadius() {
        // Stays zero until the first layout or size change derives it, unless it was set earlier.
        return circleRadius;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rebuilds the circle path from the measured size before the children are positioned.
        this.updatePath();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.updatePath();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCircleRadius(float circleRadius) {
        // Does not request a layout or a redraw, and a nonzero value is kept by every later
        // updatePath.
        this.circleRadius = circleRadius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.topLeftRadius = this.radius;
        this.topRightRadius = this.radius;
        this.bottomLeftRadius = this.radius;
        this.bottomRightRadius = this.radius;
        // The corner radii are read only when drawing; requestLayout triggers a new layout pass.
        this.requestLayout();
    }

}
