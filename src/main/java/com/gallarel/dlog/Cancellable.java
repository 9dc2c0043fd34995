/*
 * Event listener contract that receives a CookieEvent through onCancel.
 */
package com.gallarel.dlog;

import java.util.EventListener;

import com.gallarel.upload.CookieEvent;

public interface Cancellable extends EventListener {
	
	public void onCancel(CookieEvent ev);
	
}
