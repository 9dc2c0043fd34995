/*
 * An empty JComponent subclass that adds nothing of its own.
 */
package com.gallarel.framework.ui;

import javax.swing.JComponent;

final class PlaceholderComponent extends JComponent {
}
