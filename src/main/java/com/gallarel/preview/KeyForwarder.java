/*
 * Key listener that passes each key release to the story view of its PreviewDialog; key presses
 * and typed keys are ignored.
 */
package com.gallarel.preview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyForwarder extends KeyAdapter
{

	PreviewDialog handler;

	KeyForwarder( PreviewDialog handler )
	{
		this.handler = handler;
	}

	@Override
	public final void keyReleased( KeyEvent e )
	{
		handler.getStoryView().handleKey( e );
	}
}
