/*
 * Mouse listener that inherits only empty handlers, so mouse events it receives do nothing.
 */
package com.gallarel.framework.ui;

import java.awt.event.MouseAdapter;

final class NoOpMouseListener extends MouseAdapter {
	
	NoOpMouseListener(PopupPanel popup) {}
}
