/*
 * Shows a toast whose view is inflated from dialog_about, filled with a title, a content text and
 * an icon; if either text is empty it returns without showing anything. imageType picks the icon:
 * 0, 1 and 2 select fixed drawables, 3 uses customImageResId, and any other value falls back to
 * the ok drawable.
 */
package app.appmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytemex.appmanager.R;

public class CustomToast {

    public static void showToast(Context context, String title, String content, int duration,
                                 int imageType, int gravity, int customImageResId) {
        int imageId;

        // Checked before inflating, so a null or empty title or content skips all view work.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            return;
        }

        View toastView = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
        ImageView imageView = toastView.findViewById(R.id.idd_image);
        TextView titleText = toastView.findViewById(R.id.tv_title);
        TextView contentText = toastView.findViewById(R.id.tv_content);

        Toast customToast = new Toast(context);
        customToast.setView(toastView);
        titleText.setText(title);
        contentText.setText(content);

        if (imageType == 0) {
            imageView.setImageResource(R.drawable.nos);
        } else if (imageType == 1) {
            imageView.setImageResource(R.drawable.ok);
        } else if (imageType == 2) {
            imageView.setImageResource(R.drawable.fight);
        } else {
            // customImageResId is read only when imageType is 3. For example, imageType 5 shows
            // the ok drawable and ignores it.
            if (imageType == 3) {
                imageId = customImageResId;
            } else {
                imageId = R.drawable.ok;
            }
            imageView.setImageResource(imageId);
        }

        customToast.setDuration(duration);
        // The caller chooses the gravity; the view is shifted 100 px in y from that position, with
        // no x offset.
        customToast.setGravity(gravity, 0, 100);
        customToast.show();
    }
}
