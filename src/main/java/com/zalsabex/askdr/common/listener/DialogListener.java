package com.zalsabex.askdr.common.listener;

/**
 * Callback of the DialogHelper dialogs: confirm, cancel and close buttons, each doing nothing by
 * default. It is also accepted where a dialog takes an EditTextClickListener; its text callbacks
 * then do nothing.
 */
public abstract class DialogListener extends EditTextClickListener {
}
