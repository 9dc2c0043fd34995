/*
 * Bare JComponent subclass adding no members, usable wherever an empty component is needed.
 */
package com.gallarel.framework.ui;

import javax.swing.JComponent;

final class SpacerComponent extends JComponent {
}
