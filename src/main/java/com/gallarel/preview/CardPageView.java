/*
 * Album view whose page images come from the preview panel's pre-rendered array; an empty slot
 * falls back to the view's missing-page image.
 */
package com.gallarel.preview;

import java.awt.Image;

final class CardPageView extends AlbumView
{

	private CardPreviewPanel adaptee;

	CardPageView( CardPreviewPanel adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	protected final Image getPageImage( int pageIndex )
	{
		if( basePath == null )
		{
			return null;
		}
		// See if we have it rendered
		if( adaptee.pageImages[pageIndex] == null )
		{
			return getMissingPageImage( pageIndex );
		}
		else
		{
			return adaptee.pageImages[pageIndex];
		}
	}
}
