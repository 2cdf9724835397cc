/*
 * Wraps an android.app.Dialog built from dialog_alert, with chainable setters that fill in or show
 * its title, message, input field and two buttons. builder() creates the dialog and looks up its
 * views, so any other call made before it fails on null fields. Each builder() call starts a new
 * dialog.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytemex.appmanager.R;

/**
 * A custom dialog on its own layout. Call builder() first, then the other steps, then show().
 * A button click dismisses the dialog and then calls the listener.
 */
public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    /**
     * Remembered so that a negative button set after useSingleButton stays hidden.
     */
    private boolean singleButton;
    /**
     * Public so callers can read the typed text in a button listener; assigned in builder().
     */
    public EditText editText;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder builder() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert);
        titleView = dialog.findViewById(R.id.dialog_title);
        messageView = dialog.findViewById(R.id.dialog_message);
        editText = dialog.findViewById(R.id.dialog_input);
        positiveButton = dialog.findViewById(R.id.dialog_positive);
        negativeButton = dialog.findViewById(R.id.dialog_negative);
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Shows the title without changing its text.
     */
    public AlertDialogBuilder showTitleBar() {
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    // Only the positive button is shown, even if a negative one is set.
    public AlertDialogBuilder useSingleButton() {
        singleButton = true;
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * The text is set even when the field is hidden.
     */
    public AlertDialogBuilder setInput(boolean show, String text) {
        editText.setVisibility(show ? View.VISIBLE : View.GONE);
        editText.setText(text);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        // setButton has just made the button visible; in single-button mode this hides it again.
        negativeButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        return this;
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Dismisses first, so the listener runs with the dialog already closed but editText still
        // holding its text. The listener is called with no null check.
        button.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }

    /**
     * Requires builder() to have been called first.
     */
    public void show() {
        dialog.show();
    }
}
