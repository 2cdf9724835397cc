/*
 * Converts density-independent pixels to pixels using the display density.
 */
package app.view;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * scale + 0.5);
    }
}
