/*
 * Runnable that gives a text object's editor keyboard focus, then puts its caret at the start.
 */
package com.gallarel.model;

final class CaretResetTask implements Runnable {
	
	private TextObject editor;

	CaretResetTask(TextObject tEditor) {
		editor = tEditor;
	}

	public final void run() {
		editor.textEditor.requestFocusInWindow();
		editor.textEditor.setCaretPosition(0);
	}
	
}
