/*
 * Fixed set of four tool modes, compared as enum constants.
 */
package com.gallarel.util;

public enum ToolMode {

    MOVE, RESIZE, SUCKUP, ROTATE
}
