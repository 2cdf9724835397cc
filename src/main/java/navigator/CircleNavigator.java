/*
 * Draws page indicator circles centred in the view and turns taps into circle indexes. As a
 * PageChangeListener it reacts only to selection, redrawing with the new page's circle filled. The
 * count, colour and click listener are set from outside, and the radius, spacing and stroke are
 * given in dp and converted to pixels.
 */
package navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.view.DensityUtils;
import app.view.PageChangeListener;

/**
 * A row of circles, one per page: the selected page's circle is filled, the others are outlined.
 * A tap reports the index of the circle nearest to it.
 */
public class CircleNavigator extends View implements PageChangeListener {
    private int mRadius;
    private int mSpacing;
    private int mCircleCount;
    private int mCircleColor = Color.GRAY;
    private int mCurrentIndex;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCircleClickListener mCircleClickListener;

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }

    public CircleNavigator(Context context) {
        super(context);
        mRadius = DensityUtils.dpToPx(context, 3);
        mSpacing = DensityUtils.dpToPx(context, 8);
        mPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        invalidate();
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    // Centre x of circle i; the row of circles is centred in the view.
    private float circleX(int i) {
        // Width of the row: each circle is 2 * radius wide, with count - 1 gaps between them. For
        // example, radius 6, spacing 16 and 3 circles give 36 + 32 = 68 px.
        float rowWidth = mCircleCount * 2 * mRadius + (mCircleCount - 1) * mSpacing;
        // Left edge of the centred row plus the radius, plus i steps of 2 * radius + spacing. In a
        // 200 px view with the numbers above, circle 0 is at 66 + 6 = 72 and circle 1 at 94.
        return (getWidth() - rowWidth) / 2 + mRadius + i * (2 * mRadius + mSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mCircleColor);
        for (int i = 0; i < mCircleCount; i++) {
            // The selected circle is filled, and the others are drawn as 1 dp outlines.
            mPaint.setStyle(i == mCurrentIndex ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(circleX(i), getHeight() / 2f, mRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCircleClickListener != null) {
            // Starts at 0, so with no circles a tap still reports index 0.
            int index = 0;
            // Only x is compared, and the comparison is strict, so a tap exactly between two
            // circles goes to the lower index.
            for (int i = 1; i < mCircleCount; i++) {
                if (Math.abs(event.getX() - circleX(i)) < Math.abs(event.getX() - circleX(index))) {
                    index = i;
                }
            }
            mCircleClickListener.onCircleClick(index);
        }
        // Returning true for every event, including the down, is what lets the view receive the UP
        // event it acts on.
        return true;
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onPageCleared() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is not checked against the count; a position past the last circle leaves no
        // circle filled.
        mCurrentIndex = position;
        invalidate();
    }
}
