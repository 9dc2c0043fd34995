/*
 * Five constants, with none first, naming find and replace operations.
 */
package com.gallarel.dlog;

enum FindReplaceMode { none, findNext, replaceAll, replace, replaceAndFind }
