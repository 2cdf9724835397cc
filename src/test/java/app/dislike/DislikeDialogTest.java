/*
 * Checks DislikeDialog. Its list flattens nested filter words down to the leaf words, and tapping
 * a row passes that word to the filter listener and closes the dialog. A personalization prompt is
 * shown only when given, and tapping it hands it to its listener. The listeners write into
 * one-element arrays because lambdas can only capture effectively final locals.
 */
package app.dislike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.cytemex.appmanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DislikeDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listsTheLeafWordsAndHandsTheTappedOneToItsListener() {
        // B has children C and D, and D has child E; only words with no children (A, C, E) are
        // listed, in depth-first order.
        FilterWord nested = new FilterWord("B", new FilterWord("C"), new FilterWord("D", new FilterWord("E")));
        DislikeDialog dialog = new DislikeDialog(activity,
                new DislikeInfo(Arrays.asList(new FilterWord("A"), nested), null));
        final FilterWord[] chosen = new FilterWord[1];
        dialog.setFilterListener(word -> chosen[0] = word);
        dialog.show();

        ListView list = dialog.findViewById(R.id.tt_dislike_lv);
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((FilterWord) list.getAdapter().getItem(i)).getName();
        }
        assertEquals(Arrays.asList("A", "C", "E"), Arrays.asList(names));
        // With a null prompt, the prompt view is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.dislike_prompt).getVisibility());

        // Position 1 is C; the row view is built from the adapter so performItemClick has a view
        // to pass.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("C", chosen[0].getName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheGivenPromptAndHandsItToItsListenerOnTap() {
        PersonalizationPrompt prompt = new PersonalizationPrompt("个性化推荐");
        // A null word list gives an empty list rather than a failure.
        DislikeDialog dialog = new DislikeDialog(activity, new DislikeInfo(null, prompt));
        final PersonalizationPrompt[] tapped = new PersonalizationPrompt[1];
        dialog.setPromptListener(p -> tapped[0] = p);
        dialog.show();

        assertEquals(0, ((ListView) dialog.findViewById(R.id.tt_dislike_lv)).getAdapter().getCount());
        TextView promptView = dialog.findViewById(R.id.dislike_prompt);
        assertEquals(View.VISIBLE, promptView.getVisibility());
        assertEquals("个性化推荐", promptView.getText().toString());
        promptView.performClick();
        // The listener receives the very prompt object that was given, not an equal one.
        assertSame(prompt, tapped[0]);
    }
}
