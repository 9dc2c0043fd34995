package com.gallarel.action;

/**
 * View modes the program can run in.
 */
public enum ViewMode {
	CUSTOMVIEW,
	BOOKVIEW,
	CARDVIEW,
	CALENDARVIEW,
	MOVIEVIEW,
	SLIDESHOWVIEW,
	HIRESPAGEVIEW,
	NONE;
	
	/**
	 * Callers get their own array and may change it freely.
	 */
	public static ViewMode[] copyValues() {
	    return values().clone();
	}
}
