/*
 * Frame layout that clips everything its children draw to a rounded rectangle with a fixed 6 dp
 * corner radius. The radius is converted to pixels once at construction. The clip is rebuilt on
 * each draw from the canvas size.
 */
package com.galteno.whooptriggerzplus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RoundedCornerLayout extends FrameLayout {

    private float cornerRadius;

    // For programmatic use
    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    // For inflated layout
    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    // For inflated layout
    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Converts dp to pixels for the device density. For example, at density 3.0 the radius is
        // 18 px.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                6,
                context.getResources().getDisplayMetrics());

        // Drawing in software lets clipPath with a path take effect even where hardware
        // acceleration does not support it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The saved count lets the clip be undone once the children have drawn, so the clip does
        // not outlast dispatchDraw.
        int save = canvas.save();

        // Clip the children to a rounded rectangle covering the whole canvas
        Path path = new Path();
        path.addRoundRect(
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW);

        canvas.clipPath(path, Region.Op.REPLACE);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
