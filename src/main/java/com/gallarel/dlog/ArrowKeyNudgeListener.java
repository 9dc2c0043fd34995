/*
 * Keyboard handler for an object canvas: each arrow press moves the canvas's shadowBounds one
 * unit, with up and left decreasing y and x. It then has the canvas clamp the offset and repaint.
 * Any other key changes nothing but still triggers the clamp and repaint.
 */
package com.gallarel.dlog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

//arrow keys move the shadow by 1 pixel
final class ArrowKeyNudgeListener extends KeyAdapter {
	private ObjectCanvas panel;
	
	ArrowKeyNudgeListener(ObjectCanvas panel, ShadowPropertiesDialog d) {
		super();
		this.panel = panel;
	}

    @Override
    public final void keyPressed(KeyEvent itemEvent) {
        switch (itemEvent.getKeyCode()) {
	        case KeyEvent.VK_UP:
	            --this.panel.shadowBounds.y;
	            break;
	
	        case KeyEvent.VK_DOWN:
	            ++this.panel.shadowBounds.y;
	            break;
	
	        case KeyEvent.VK_LEFT:
	            --this.panel.shadowBounds.x;
	            break;
	
	        case KeyEvent.VK_RIGHT:
	            ++this.panel.shadowBounds.x;
        }

        this.panel.clampShadowOffset();
        this.panel.repaint();
    }
}
