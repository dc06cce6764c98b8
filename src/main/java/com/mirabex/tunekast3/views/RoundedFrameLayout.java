/*
 * Clips its children to a rounded rectangle whose corners can be turned off one by one. The clip
 * path is rebuilt on radius, corner and size changes. It is applied in dispatchDraw only while the
 * radius is above 0, so the layout's own background, drawn before dispatchDraw, is not clipped.
 */
package com.mirabex.tunekast3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundedFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private float radius;
    private boolean[] corners = {true, true, true, true};

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateClipPath();
    }

    /** Corners in clockwise order from the top left one. */
    public void setCornersEnabled(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        corners = new boolean[]{topLeft, topRight, bottomRight, bottomLeft};
        updateClipPath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    private void updateClipPath() {
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            // Path radii come as x and y pairs per corner, in the same clockwise order, so entries
            // 2i and 2i+1 both belong to corner i. For example, with only the top-left corner off,
            // the radii are 0,0,r,r,r,r,r,r.
            radii[i] = corners[i / 2] ? radius : 0;
        }
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radius > 0) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }
}
