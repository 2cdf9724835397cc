// Stand-in support for the two ad SDK stand-ins (com.bytedance.sdk.openadsdk.*, com.qq.e.*); not an SDK class.
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the ad stand-ins: every request fills with one placeholder ad, a plain solid box labelled
 * "AD" with a close control. Callbacks are posted to the main looper.
 */
public final class AdStub {
    /**
     * The no-ad switch. Nothing in the app sets it; a test sets it to make every ad request of both
     * stand-in SDKs answer "no ad" (onError, onNoAD, onSplashLoadFail), and sets it back to false after.
     */
    public static boolean noAd = false;

    /** Tag of the close control on every placeholder: findViewWithTag(AdStub.CLOSE_TAG).performClick(). */
    public static final String CLOSE_TAG = "ad_close";

    private AdStub() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The placeholder box; heightDp 0 fills its parent. Its close control runs onClose. */
    public static View placeholder(Context context, int heightDp, final Runnable onClose) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(0xFFFFE082);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                heightDp <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (heightDp * density)));
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF000000));
        states.addState(new int[0], new ColorDrawable(0xFF616161));
        close.setBackground(states);
        int pad = (int) (6 * density);
        close.setPadding(pad, pad, pad, pad);
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
