/*
 * Implemented by callers of ActionSheetDialog.showActions to react to the chosen entry.
 */
package callback;

/**
 * Told which entry of an action sheet was chosen: its label and its index in the list shown.
 */
public interface ActionSheetCallback
{
    void onActionSelected(String label, int index);
}
