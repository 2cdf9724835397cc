/*
 * Checks CustomToast's image for each type code and that an empty title shows no toast, and checks
 * that ClipboardUtils sets the primary clip. Toasts are read back through ShadowToast, whose count
 * grows only for toasts actually shown.
 */
package app.appmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytemex.appmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void imageTypesPickTheirImagesAndAnEmptyTitleShowsNothing() {
        // Types 0 to 3 each get their own image, while type 4 shows ok rather than the drawable
        // passed as the last argument.
        int[] expected = {R.drawable.nos, R.drawable.ok, R.drawable.fight, R.drawable.remove, R.drawable.ok};
        for (int type = 0; type < expected.length; type++) {
            CustomToast.showToast(context, "Title", "Content", Toast.LENGTH_SHORT, type, Gravity.TOP, R.drawable.remove);
            Toast toast = ShadowToast.getLatestToast();
            ImageView image = toast.getView().findViewById(R.id.idd_image);
            assertEquals(expected[type], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals("Content", ((TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString());
        }
        // An empty title must not add to the five toasts counted so far.
        CustomToast.showToast(context, "", "Content", Toast.LENGTH_SHORT, 0, Gravity.TOP, 0);
        assertEquals(expected.length, ShadowToast.shownToastCount());
    }

    @Test
    public void copyToClipboardSetsThePrimaryClip() {
        ClipboardUtils.copyToClipboard(context, "com.example.app");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text.
        assertEquals("com.example.app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
