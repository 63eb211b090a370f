package com.zalsabex.askdr.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A keyboard for identity card numbers (digits, "X", delete, done) that types into a text view,
 * in place of the system keyboard.
 */
public class InputKeyboardDialog extends Dialog implements View.OnClickListener {

	/**
	 * Each key is known by its label. KEYS[3][2] is the delete key, and every other label except
	 * DONE is typed as it is.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" }, { "7", "8", "9" },
			{ "X", "0", "\u5220\u9664" } };
	private static final String DONE = "\u5b8c\u6210";

	private final TextView target;

	public InputKeyboardDialog(Context context, TextView target) {
		super(context);
		this.target = target;
		LinearLayout keyboard = new LinearLayout(context);
		keyboard.setOrientation(LinearLayout.VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			for (String key : row) {
				// Zero width with weight 1 makes the three keys of a row equal thirds.
				line.addView(key(context, key), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			keyboard.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Added without layout params, so the vertical layout gives the done key the full width.
		keyboard.addView(key(context, DONE));
		setContentView(keyboard);
	}

	private Button key(Context context, String text) {
		Button key = new Button(context);
		key.setText(text);
		key.setOnClickListener(this);
		return key;
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		CharSequence text = target.getText();
		if (DONE.equals(key)) {
			dismiss();
		} else if (KEYS[3][2].equals(key)) {
			// Deleting from empty text does nothing.
			if (text.length() > 0) {
				target.setText(text.subSequence(0, text.length() - 1));
			}
		} else {
			// The whole text is set again, adding the key's label at the end.
			target.setText(text.toString() + key);
		}
	}
}
