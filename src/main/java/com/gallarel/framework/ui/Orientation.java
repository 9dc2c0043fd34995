/*
 * Layout direction choice: none, horizontal or vertical.
 */
package com.gallarel.framework.ui;

enum Orientation {
    none,
    horizontal,
    vertical,
}
