package com.gallarel.util;

/**
* A unit of work run by calling perform().
*/

public interface Task {
/**
 * Runs the work; this interface sets no rule on thread or failure.
 */
void perform();
}
