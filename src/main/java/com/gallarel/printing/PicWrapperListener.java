/*
 * Callbacks that PicWrapper fires when the paper size, borderless setting or media type changes.
 */
package com.gallarel.printing;

public interface PicWrapperListener {
	
	public void onPaperSizeChanged();
	public void onBorderlessChanged();
	public void onMediaTypeChanged();
	
}
