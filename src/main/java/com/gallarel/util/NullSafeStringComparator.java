package com.gallarel.util;

import java.util.Comparator;

/**
 * Compares strings ignoring case; nulls sort first.
 */

 final class NullSafeStringComparator implements Comparator {
    NullSafeStringComparator(FontListLoader owner) {
    }

    /**
     * Non-String arguments throw ClassCastException. Strings equal apart from case compare as 0.
     */
    public final int compare(Object o1, Object o2) {
      String mD1 = (String) o1;
      String mD2 = (String) o2;
      if (mD1 == null && mD2 == null) {
        return 0;
      }
      else if (mD1 == null) {
        return -1;
      }
      else if (mD2 == null) {
        return 1;
      }
      else {
         return mD1.compareToIgnoreCase(mD2);
      }
    }
 }
