/*
 * Draws a filled triangle that fills the view's measured box, using a colour and one of four
 * directions read from XML attributes. onMeasure stores the width and height, and onDraw then uses
 * them as the triangle's corners, so the shape always spans the measured size. A size that is not
 * given exactly falls back to 10 by 6 dp.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.utils.DisplayUtil;

public class TriangleView extends View {
    private int width;
    private int height;
    private Paint paint;
    private Path path;
    private int color;
    private int direction;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
        color = Color.parseColor("#000000");
        direction = 0;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EsvTriangleView, 0, 0);
        // Colour defaults to black, direction to 0.
        color = typedArray.getColor(R.styleable.EsvTriangleView_esv_triangle_color, color);
        direction = typedArray.getInt(R.styleable.EsvTriangleView_esv_triangle_direction, direction);
        typedArray.recycle();
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts afresh each draw, so a resize does not leave the old triangle behind.
        path.reset();
        // For example, a 30 by 18 px view with direction 0 has its base from (0,18) to (30,18) and
        // its apex at (15,0). Any direction outside 0 to 3 leaves the path empty, so nothing is
        // drawn.
        switch (direction) {
            case 0: //up
                path.moveTo(0, height);
                path.lineTo(width, height);
                path.lineTo(width/2, 0);
                break;
            case 1: //down
                path.moveTo(0, 0);
                path.lineTo(width/2, height);
                path.lineTo(width, 0);
                break;
            // The apex sits at the middle of the right edge, so the triangle points right.
            case 2:
                path.moveTo(0, 0);
                path.lineTo(0, height);
                path.lineTo(width, height/2);
                break;
            // The apex sits at the middle of the left edge, so the triangle points left.
            case 3:
                path.moveTo(0, height/2);
                path.lineTo(width, height);
                path.lineTo(width, 0);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        width = MeasureSpec.getSize(widthSpec);
        height = MeasureSpec.getSize(heightSpec);
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);

        // Anything other than an exact, nonzero size from the parent gets the default instead.
        if (width == 0 || widthMode != MeasureSpec.EXACTLY) {
            width = DisplayUtil.dpToPx(10.0F);
        }
        if (height == 0 || heightMode != MeasureSpec.EXACTLY) {
            height = DisplayUtil.dpToPx(6.0F);
        }
        // Replaces the dimensions that super.onMeasure set above.
        setMeasuredDimension(width, height);

    }
}
