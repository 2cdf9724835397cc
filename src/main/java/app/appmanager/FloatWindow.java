/*
 * Adds a single FloatView overlay window through WindowManager and later removes it. The layout
 * params are static and built once: top-left at 0,0, sized to wrap content, and not focusable or
 * touch-modal, so key input and touches outside the view reach the windows below. The window type
 * depends on AppListManager.isOreoOrAbove. A null check makes show and hide safe to repeat, and
 * each instance tracks only its own view.
 */
package app.appmanager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cytemex.appmanager.taskutils.FloatView;

public class FloatWindow {
    /**
     * Shared by every FloatWindow instance, so any change to these params affects all later
     * addView calls.
     */
    private static final WindowManager.LayoutParams windowParams;
    private final WindowManager windowManager;
    private final Context context;
    private View view;

    static {
        windowParams = new WindowManager.LayoutParams();
        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // From Android 8.0 (API 26) apps must use TYPE_APPLICATION_OVERLAY for overlays;
        // TYPE_SYSTEM_ALERT is used on older releases.
        windowParams.type = AppListManager.isOreoOrAbove() ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public FloatWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void show() {
        // A second show while the view is attached does nothing, so at most one FloatView is added
        // per instance.
        if (view == null) {
            view = new FloatView(context);
            view.setLayoutParams(windowParams);
            windowManager.addView(view, windowParams);
        }
    }

    public void hide() {
        if (view != null) {
            windowManager.removeView(view);
            // Clearing the reference lets a later show create and add a new FloatView.
            view = null;
        }
    }
}
