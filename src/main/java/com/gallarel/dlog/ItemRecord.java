package com.gallarel.dlog;

/**
 * Holds the order, title and description of an item
 */
class ItemRecord {
	/**
	 * Plain data holder; the fields are package-visible and default to 0 and null.
	 */
	int order;

	String title, description;
}
