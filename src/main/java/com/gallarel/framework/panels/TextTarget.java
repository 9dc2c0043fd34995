/*
 * Declares a test, accepts, and an apply step, applyTo, for page objects, on top of ModelCallback.
 */
package com.gallarel.framework.panels;

import com.gallarel.model.PageObject;

public interface TextTarget extends ModelCallback {
	
	public boolean accepts(PageObject obj);

	public void applyTo(PageObject applyTo);
	
}
