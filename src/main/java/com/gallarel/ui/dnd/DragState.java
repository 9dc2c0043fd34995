package com.gallarel.ui.dnd;

import java.awt.Component;

/**
 * The state of the one drag drawn on a glass pane at a time: whether it is active, which
 * component it started from, and whether its end has been seen.
 */
public final class DragState {

	private static boolean active;

	private static Component source;

	private static boolean ended;

	private DragState() {
	}

	public static synchronized void setActive(boolean flag) {
		active = flag;
	}

	/** True while a glass pane drag runs. */
	public static synchronized boolean isActive() {
		return active;
	}

	/** True while a glass pane drag started from the given component runs. */
	public static synchronized boolean isActive(Component c) {
		return active && source != null && source == c;
	}

	public static synchronized void setSource(Component c) {
		source = c;
	}

	public static synchronized void setEnded(boolean flag) {
		ended = flag;
	}
}
