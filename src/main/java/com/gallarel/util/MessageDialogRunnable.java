/*
 * Runnable that, when run, shows the stored scroll pane as the message of a modal error-type
 * JOptionPane over the stored parent, with the stored title.
 */
package com.gallarel.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

final class MessageDialogRunnable implements Runnable {
	private Component parentComponent;
	private JScrollPane content;
	private String title;

	MessageDialogRunnable(Component parentComponent, JScrollPane content, String title) {
		this.parentComponent = parentComponent;
		this.content = content;
		this.title = title;
	}

	public final void run() {
		JOptionPane.showMessageDialog(parentComponent, content, title, JOptionPane.ERROR_MESSAGE);
	}
}
