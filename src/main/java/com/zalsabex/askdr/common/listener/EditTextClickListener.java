package com.zalsabex.askdr.common.listener;

/**
 * Callback of the DialogHelper dialogs. Besides the buttons it receives the text entered in a
 * dialog with an input field, before onConfirm: onInputText for the password dialogs, onSaveText
 * for the reply dialog. Every callback does nothing by default, so a caller overrides only what
 * it needs; the plain dialogs take its subclass DialogListener.
 */
public abstract class EditTextClickListener implements CommonClickListener {

	/**
	 * Empty defaults. onInputText and onSaveText arrive before onConfirm, so a subclass can keep
	 * the text for its confirm handling.
	 */
	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onClose() {
	}

	/** the trimmed text of the password dialog */
	public void onInputText(String text) {
	}

	/** the trimmed text of the reply dialog */
	public void onSaveText(String text) {
	}
}
