/*
 * Wraps AlertDialog.Builder in one static call: the labels become the dialog's items, and a cancel
 * button is added that closes the dialog with no listener.
 */
package actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import callback.ActionSheetCallback;

/**
 * A list of actions; choosing one closes the list and hands its label and index to the callback.
 */
public class ActionSheetDialog
{
    public static void showActions(Context context, final String[] labels, final ActionSheetCallback callback)
    {
        new AlertDialog.Builder(context)
                .setItems(labels, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the tapped item's index in labels, so labels[which] is the text
                        // that was shown on that item.
                        callback.onActionSelected(labels[which], which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
