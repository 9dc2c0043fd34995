/*
 * Two vertical placements, top and bottom, with no other members.
 */
package com.gallarel.framework.ui;

public enum VerticalPosition {
TOP, BOTTOM;
}
