package com.gallarel.dlog;

/**
 * Holds the cursor position, the deleted text and the inserted text of a spell-check change
 */
class UndoRecord {
	/**
	 * Plain data holder; the fields are package-visible and default to 0 and null.
	 */
	int cursor;

	String deletedText, insertedText;
}
