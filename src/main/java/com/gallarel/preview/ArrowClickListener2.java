/*
 * Mouse listener shared by the card preview's up and down arrow labels; it tells which arrow was
 * clicked from the event source and turns the panel's page view one page.
 */
package com.gallarel.preview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArrowClickListener2 extends MouseAdapter
{

	private CardPreviewPanel adaptee;

	ArrowClickListener2( CardPreviewPanel adaptee )
	{
		this.adaptee = adaptee;
	}

	@Override
	public final void mouseClicked( MouseEvent e )
	{
		if( e.getSource() == adaptee.downArrow )
		{
			// Down advances only while the current index is below the last page.
			if( adaptee.pagesView.currentIndex() < adaptee.pageCount - 1 )
			{
				adaptee.pagesView.nextPage();
			}
		}
		else if( e.getSource() == adaptee.upArrow )
		{
			if( adaptee.pagesView.currentIndex() >= 0 )
			{
				adaptee.pagesView.previousPage();
			}
		}
	}
}
