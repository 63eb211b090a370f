/*
 * Draws an on-screen keyboard inside the activity in place of the system input method. The
 * constructor loads four keyboard layouts once. It then finds or creates a single KeyboardView,
 * which every later show and hide call reuses. Each show call points the shared editText field at
 * a new field and swaps the layout. Key presses flow through actionListener: it first notifies the
 * optional OnKeyDownListener, then edits the current field at its cursor, or handles delete, hide,
 * shift and the switch back to digits.
 */
package com.zalsabex.askdr.common.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zalsabex.askdr.R;

import java.util.List;

/**
 * In-app keyboard for phone numbers, codes, passwords and ID card numbers. It uses the screen's
 * KeyboardView with id keyboard_view, or adds one at the bottom of the screen when the layout has
 * none, and types into the EditText given to the last show call.
 */
public class KeyboardUtil {

	/** Told about every key before it is applied; key codes are the characters, or -1 to -5. */
	public interface OnKeyDownListener {
		void onKeyPressed(int keyCode);
	}

	/**
	 * Code -2, the same value as Keyboard.KEYCODE_MODE_CHANGE; onKey answers it by putting
	 * numberKeyboard back on the view.
	 */
	private static final int KEYCODE_ABC_TO_NUMBER = -2;

	private final Activity activity;
	private final Context context;
	private final KeyboardView keyboardView;
	private final Keyboard numberKeyboard;
	private final Keyboard idCardKeyboard;
	private final Keyboard sendKeyboard;
	private final Keyboard abcKeyboard;
	/**
	 * Receives every typed key. Each show call replaces it, so only the most recently shown field
	 * gets input.
	 */
	private EditText editText;
	/**
	 * Current case of abcKeyboard's letter labels, flipped by changeCase. It is not reset by show,
	 * so the letters keep the case from the last shift.
	 */
	private boolean isUpperCase = false;
	private OnKeyDownListener onKeyDownListener;

	public KeyboardUtil(Activity activity, Context context, EditText editText) {
		this.activity = activity;
		this.context = context;
		this.editText = editText;
		numberKeyboard = new Keyboard(context, R.xml.keyboard_number);
		idCardKeyboard = new Keyboard(context, R.xml.keyboard_idcard);
		sendKeyboard = new Keyboard(context, R.xml.keyboard_send);
		abcKeyboard = new Keyboard(context, R.xml.keyboard_abc);
		// Resolved once here, so later show, hide and isKeyBoardShow calls always act on the same
		// view, even before the first show.
		keyboardView = findOrAddKeyboardView();
		keyboardView.setKeyboard(numberKeyboard);
		keyboardView.setEnabled(true);
		// With previews off, a pressed key shows no enlarged popup.
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(actionListener);
	}

	private KeyboardView findOrAddKeyboardView() {
		View found = activity.findViewById(R.id.keyboard_view);
		// A view with id keyboard_view that is not a KeyboardView is ignored, and a second view
		// with the same id is added below.
		if (found instanceof KeyboardView) {
			return (KeyboardView) found;
		}
		// Created hidden, so the keyboard appears only after a show call.
		KeyboardView view = new KeyboardView(context, null);
		view.setId(R.id.keyboard_view);
		view.setVisibility(View.GONE);
		// The content container is a FrameLayout, which is why FrameLayout params with BOTTOM
		// gravity pin the keyboard to the lower edge over the layout.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		content.addView(view, lp);
		return view;
	}

	public void setOnKeyDownListener(OnKeyDownListener onKeyDownListener) {
		this.onKeyDownListener = onKeyDownListener;
	}

	/** Digits keyboard. */
	public void showKeyboard(EditText editText) {
		show(editText, numberKeyboard);
	}

	/** Letters keyboard (with a key back to digits), e.g. for passwords. */
	public void showKeyboardWithABC(EditText editText) {
		show(editText, abcKeyboard);
	}

	/** Digits and X, for ID card numbers. */
	public void showIDCardBoard(EditText editText) {
		show(editText, idCardKeyboard);
	}

	/** Digits keyboard whose action key (-6) sends; the caller listens for it. */
	public void showKeyboardSendout(EditText editText) {
		show(editText, sendKeyboard);
	}

	private void show(EditText editText, Keyboard keyboard) {
		this.editText = editText;
		// The system keyboard must not open over this one.
		editText.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Closes a system keyboard that is already open for this window; the flag set above
			// only stops it opening on later focus.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		// Swapping layouts keeps isUpperCase, so abcKeyboard shows whatever case it was last
		// shifted to.
		keyboardView.setKeyboard(keyboard);
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		if (keyboardView.getVisibility() == View.VISIBLE) {
			keyboardView.setVisibility(View.GONE);
		}
	}

	public boolean isKeyBoardShow() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	/** Switches the letter keys between lower and upper case. */
	private void changeCase() {
		// Only keys with a one-letter label change. Keys with no label or a longer label keep
		// their codes. The code is rewritten together with the label, so onKey inserts the case
		// shown. For example, label a with isUpperCase false becomes A, and codes[0] becomes 65.
		List<Keyboard.Key> keys = abcKeyboard.getKeys();
		for (Keyboard.Key key : keys) {
			if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0))) {
				char c = key.label.charAt(0);
				c = isUpperCase ? Character.toLowerCase(c) : Character.toUpperCase(c);
				key.label = String.valueOf(c);
				key.codes[0] = c;
			}
		}
		isUpperCase = !isUpperCase;
		// The labels were edited on the Key objects directly, so the view must redraw or it keeps
		// drawing the old case.
		keyboardView.invalidateAllKeys();
	}

	private final KeyboardView.OnKeyboardActionListener actionListener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// The listener sees every code, including delete, done and send keys, before any edit
			// and even when there is no target field.
			if (onKeyDownListener != null) {
				onKeyDownListener.onKeyPressed(primaryCode);
			}
			if (editText == null) {
				return;
			}
			Editable editable = editText.getText();
			// getSelectionStart is -1 when the field has no cursor; delete then does nothing, and
			// insert falls back to position 0 through Math.max.
			int start = editText.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && start > 0) {
					// Removes only the one character before the cursor or selection start; a
					// selected range is not deleted as a whole.
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == Keyboard.KEYCODE_DONE) {
				// Both cancel (-3) and done (-4) only hide the keyboard; the text is left as it
				// is.
				hideKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				changeCase();
			} else if (primaryCode == KEYCODE_ABC_TO_NUMBER) {
				keyboardView.setKeyboard(numberKeyboard);
			} else if (editable != null && primaryCode >= 0) {
				// Any other non-negative code is inserted as that char at the cursor. Negative
				// codes without a branch above, such as the send key's -6, change no text here.
				editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
			}
		}

		// The remaining callbacks are required by the interface; presses, releases, text input and
		// swipes are ignored.
		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
