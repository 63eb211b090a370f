package com.zalsabex.base.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right. The icon shows while the field has focus and holds
 * text; tapping it empties the field. The icon is the right compound drawable from the layout,
 * or the framework's clear icon when none is set. Text changes are also reported to a
 * TextChangeListener. With isCheckNum set, input is cut to num characters.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    /** true: the text is cut to at most num characters */
    public boolean isCheckNum = false;
    /** the most characters allowed while isCheckNum is true */
    public int num = 0;

    private Drawable clearDrawable;
    private boolean hasFocus;
    private TextChangeListener textChangeListener;
    private View.OnFocusChangeListener outerFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // getCompoundDrawables() is ordered left, top, right, bottom, so index 2 is the right
        // drawable set in the layout.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws a drawable at its bounds, so without setting them the icon
        // would not show.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // This calls super because this class's own setOnFocusChangeListener only stores an outer
        // listener. Calling that override would never register this view.
        super.setOnFocusChangeListener(this);
    }

    /**
     * A tap inside the icon's area on the right clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is non-null only while the icon is shown, so a tap on the hidden icon's spot
        // does not clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area lies between the drawable's left edge and the right padding. For
            // example, width 300, paddingRight 10, icon 40 and drawablePadding 4 give
            // totalPaddingRight 54, so a tap counts when 246 < x < 290.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to super, so focus, cursor and keyboard handling are not lost.
        return super.onTouchEvent(event);
    }

    /**
     * The focus listener is used by this view itself; one set from outside is called after it.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        outerFocusListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept so that onTextChanged and setClearDrawableID know whether the icon may show.
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (outerFocusListener != null) {
            outerFocusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Shows or hides the clear icon, keeping the other compound drawables.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,
                getCompoundDrawables()[3]);
    }

    /**
     * Uses the given drawable resource as the clear icon.
     */
    public void setClearDrawableID(int drawableId) {
        clearDrawable = getResources().getDrawable(drawableId);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    /**
     * Puts the cursor after the last character.
     */
    public void setSelectionEnd() {
        setSelection(getText().length());
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // With num 5, pasting "abcdefg" keeps "abcde". With num 0, every input ends up empty.
        if (isCheckNum && s.length() > num) {
            // setText calls this method again with the cut text
            setText(s.subSequence(0, num));
            setSelectionEnd();
            // The nested call from setText has already reported the cut text, so the longer text
            // is not passed on.
            return;
        }
        // Also called from the super constructor, before the icon is set up.
        if (clearDrawable != null && hasFocus) {
            // The icon only follows the text while the field is focused. Text set from code on an
            // unfocused field leaves it hidden.
            setClearIconVisible(s.length() > 0);
        }
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(this, s, start, before, count);
        }
    }
}
