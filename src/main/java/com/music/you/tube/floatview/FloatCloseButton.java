/*
 * Draws a filled half-disc whose flat edge lies along the bottom of the view, with an optional
 * icon centred on top, and recolours it when its selected state changes. computeBounds sizes the
 * arc after each layout or size change, onDraw fills it with the current paint, and setSelected
 * switches the paint between the two stored colours.
 */
package com.music.you.tube.floatview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 关闭按钮
 */
public class FloatCloseButton extends RelativeLayout {

    private Paint paint;
    private int selectedColor = 0x88000000;//选中时的颜色
    private int defaultColor = 0x88000000;//默认显示的颜色
    private int width;
    private int height;
    private int radius;

    private RectF arcBounds;
    private Context context;

    private ImageView icon;
    public FloatCloseButton(Context context) {
        super(context);
        init(context);
    }

    private void computeBounds() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The radius is half the width and the circle's centre sits at the middle of the bottom
        // edge, so only its upper half falls inside the view; for 540x270 the bounds are
        // 0,0,540,540 and the half-disc fills the view exactly.
        radius = width / 2;
        arcBounds = new RectF(
                width / 2 - radius,
                height - radius,
                width / 2 + radius,
                height + radius
        );
    }

    private void init(Context context) {
        this.context=context;
        // ViewGroups skip onDraw by default, so without this call the half-disc would never be
        // drawn.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        // This colour lasts only until the first setSelected call replaces it.
        paint.setColor(0x22FF0000);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIcon(int resId,int width,int height){
        // The ImageView is created and sized only on the first call; later calls change the image
        // and ignore width and height.
        if(icon==null){
            icon=new ImageView(context);
            LayoutParams lp = new LayoutParams(width,height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(icon,lp);
        }
        icon.setImageResource(resId);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A sweep of -180 from angle 0 runs counterclockwise over the top, and useCenter true
        // closes it into a filled sector.
        canvas.drawArc(arcBounds,
                0, -180,
                true,
                paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        computeBounds();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeBounds();
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            paint.setColor(selectedColor);
        } else {
            paint.setColor(defaultColor);
        }
        super.setSelected(selected);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }
}
