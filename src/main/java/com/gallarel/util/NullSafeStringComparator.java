/*
 * Comparator for Strings in which a null sorts before any string, two nulls are equal, and all
 * other pairs compare ignoring case.
 */
package com.gallarel.util;

import java.util.Comparator;

/**
 * Compares strings ignoring case; nulls sort first.
 */

 final class NullSafeStringComparator implements Comparator {
    /**
     * The owner argument is not kept.
     */
    NullSafeStringComparator(FontListLoader owner) {
    }

    public final int compare(Object o1, Object o2) {
      String first = (String) o1;
      String second = (String) o2;
      if (first == null && second == null) {
        return 0;
      }
      else if (first == null) {
        return -1;
      }
      else if (second == null) {
        return 1;
      }
      else {
         return first.compareToIgnoreCase(second);
      }
    }
 }
