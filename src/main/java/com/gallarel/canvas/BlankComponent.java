/*
 * Declares a final AWT Component subclass that adds no behavior beyond its inherited one.
 */
package com.gallarel.canvas;

import java.awt.Component;

final class BlankComponent extends Component {
}
