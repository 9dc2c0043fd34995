package com.gallarel.dlog;

/**
 * Holds the DialogFactory that the main window hands out to the rest of the program.
 */
public final class DialogFactoryHolder {

	private static DialogFactory instance = DefaultDialogFactory.getInstance();

	private DialogFactoryHolder() {
	}

	public static DialogFactory getInstance() {
		return instance;
	}
}
