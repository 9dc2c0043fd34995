/*
 * Key listener that inherits only empty handlers, so key events it receives do nothing.
 */
package com.gallarel.framework.ui;

import java.awt.event.KeyAdapter;

final class NoOpKeyListener extends KeyAdapter {
	
	NoOpKeyListener(PopupPanel popup) {}
}
