/*
 * Image view that shows a pressed-state drawable while touched. The "src" and "press" resource ids
 * are read from its XML attributes at construction and swapped in onTouchEvent.
 */
package com.cytemex.appmanager;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyImageView extends AppCompatImageView {

    private int srcResId;
    private int pressResId;

    public MyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取属性值
        int size = attrs.getAttributeCount();
        for (int i = 0; i < size; i++) {
            String attr = attrs.getAttributeName(i);
            switch (attr) {
                case "src":
                    srcResId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "press":
                    pressResId = attrs.getAttributeResourceValue(i, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Non-clickable views skip the swap and keep their current image.
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressResId != 0) {
                    setImageResource(pressResId);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Release and every other action, including cancel, restore the normal image; the
            // event always reaches the superclass so clicks still fire.
            case MotionEvent.ACTION_UP:
            default:
                if (srcResId != 0) {
                    setImageResource(srcResId);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
