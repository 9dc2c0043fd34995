/*
 * Wraps the InitQuicktime.initialize call as a Runnable.
 */
package com.gallarel.framework;

import com.gallarel.util.InitQuicktime;

final class QuicktimeInitRunnable implements Runnable
{
	public final void run()
	{
		InitQuicktime.initialize();
	}
}
