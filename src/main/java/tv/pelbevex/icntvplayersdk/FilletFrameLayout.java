/*
 * A frame layout that clips its own drawing and its children to a rounded rectangle the size of
 * the view. The corner radius comes from the cornerRadius styled attribute (default 0) or from
 * setFilletRadius. onSizeChanged, onDraw and setFilletRadius each rebuild one shared path, and
 * dispatchDraw clips the children with whatever path was built last.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlaren.tv.wrapper.R;

public class FilletFrameLayout extends FrameLayout {
    private String TAG = "FilletFrameLayout";
    private float mRadius;
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public FilletFrameLayout(Context context) {
        this(context, null);
    }

    public FilletFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilletFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors may pass null attrs, in which case the read falls
        // back to 0.0f and the corners stay square.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.filletattr);
        mRadius = ta.getFloat(R.styleable.filletattr_cornerRadius, 0.0f);
        ta.recycle();
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving before the clip and restoring to that count afterwards stops the clip from
        // reaching any drawing done after the children.
        int count = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = canvas.save();


        float width = getWidth();
        float height = getHeight();

        // The shared path is reset and refilled from the current width and height, and
        // dispatchDraw later clips with this same path.
        mPath.reset();
        mRect.set(0, 0, width, height);
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);

        mPath.close();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPath.reset();

        mPath.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), mRadius, mRadius, Path.Direction.CW);
        mPath.close();
    }


    public void setFilletRadius(float radius) {
        this.mRadius = radius;
        mPath.reset();
        // This uses the current size. Before layout, width and height are 0, so the path holds an
        // empty rectangle until onSizeChanged rebuilds it.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        mPath.close();
        invalidate();
    }
}
