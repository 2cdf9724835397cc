/*
 * Search box built on EditText that registers itself as its own focus, key and text-change
 * listener, forwards every text change to a SearchListener, and shows a right-hand clear icon
 * while text is present. afterTextChanged picks the clear icon from the current length, onDraw
 * applies it next to the left icon, and a tap inside the right drawable's area empties the field,
 * which runs afterTextChanged again. Enter hides the soft keyboard once a listener is set.
 */
package com.cytemex.appmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

@SuppressLint("AppcompatCustomView")
public class SearchEditText extends EditText implements View.OnKeyListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Receives the whole current text after each edit, including the empty string after a clear.
     */
    public interface SearchListener {
        void onSearch(String str);
    }

    private Drawable clearIcon;
    /**
     * Snapshot of the drawables present when init runs; slot 0, the left one, later becomes
     * defaultIcon.
     */
    private Drawable[] compoundDrawables;
    private Drawable defaultIcon;

    private boolean focused = false;
    private boolean enterPressed = false;
    private SearchListener listener;

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
        compoundDrawables = getCompoundDrawables();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A length of zero drops the icon so onDraw shows no clear button; any other length loads
        // R.drawable.remove.
        clearIcon = length() < 1 ? null : getResources().getDrawable(R.drawable.remove);
        // Runs on every edit, so a listener must already be set before the text first changes.
        listener.onSearch(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (focused) {
            if (length() < 1)
                clearIcon = null;

            this.setCompoundDrawablesWithIntrinsicBounds(defaultIcon, null,
                    clearIcon, null);
        } else {
            if (length() < 1)
                clearIcon = null;

            this.setCompoundDrawablesWithIntrinsicBounds(defaultIcon, null,
                    clearIcon, null);
            // defaultIcon takes the left drawable only in this branch and after the set call
            // above, so it shows from the next draw onward.
            defaultIcon = compoundDrawables[0];
        }

        super.onDraw(canvas);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // While Enter is down the focus flag stays as it is; otherwise focused follows hasFocus
        // only when the field is empty.
        if (!enterPressed) {
            if (TextUtils.isEmpty(getText().toString()))
                focused = hasFocus;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // True for both the down and up events of Enter; any other key clears it.
        enterPressed = (keyCode == KeyEvent.KEYCODE_ENTER);

        if (enterPressed && listener != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            // Resetting on key up means only the span between Enter down and up holds focus
            // updates back.
            if (event.getAction() == KeyEvent.ACTION_UP)
                enterPressed = false;
        }

        // Returning false leaves the key to the normal EditText handling.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The hit band runs from the start of the right drawable to the inner padding edge,
            // e.g. width 500, total right padding 60 and padding 10 give 440 < x < 490; with no
            // right drawable both paddings match and the band is empty.
            boolean onClearIcon = event.getX() > getWidth()
                    - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();

            if (onClearIcon)
                this.setText("");
        }

        // The event still reaches EditText, so cursor placement and focus keep working after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 键盘输入监听
     */
    public void setOnSearchClickListener(SearchListener listener) {
        this.listener = listener;
    }
}
