package com.gallarel.dlog.wizard;

/**
 * This code sets the display at the first page
 * after the page data is loaded up.
 */
final class FirstPageSelector implements Runnable {
	private PageOrderPanel host;

	FirstPageSelector(PageOrderPanel host) {
		this.host = host;
	}

	/**
	 * Refresh first so that index 0 points into the reloaded page list.
	 */
	public final void run() {
		this.host.refreshPages();
		this.host.pageList.setSelectedIndex(0);
	}
}
