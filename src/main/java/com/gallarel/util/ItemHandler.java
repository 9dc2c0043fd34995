package com.gallarel.util;

/** A handler for menu item actions.
 * 
 */

public interface ItemHandler {
	
	/**
	 * Receives the chosen action string together with an int mask.
	 */
	void handle(String action, int mask);
	
	
	
}
