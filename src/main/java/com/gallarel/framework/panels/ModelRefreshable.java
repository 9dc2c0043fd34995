package com.gallarel.framework.panels;

import com.gallarel.model.StoryItem;

/**
 * Implemented by panels that edit one StoryItem at a time.
 */
public interface ModelRefreshable {
	
	/**
	 * Sets the item on which this panel operates.
	 * @param item
	 */
	public void setModel(StoryItem item);
	public void reset();
	
	
}
