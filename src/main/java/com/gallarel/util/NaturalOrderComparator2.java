package com.gallarel.util;

import java.util.Comparator;

/**
 * Compares the string forms of objects, ordering a trailing number
 * by its numeric value.
 */

public final class NaturalOrderComparator2 implements Comparator {

  private Boolean ignoreCase = false;

  public NaturalOrderComparator2() {
      this(false);
  }

  private NaturalOrderComparator2(boolean returnDifferences){
  }

  public final int compare(Object left, Object right)
  {
      // Null arguments throw NullPointerException from toString().
      if (ignoreCase)
          return compareNatural(left.toString().toLowerCase().getBytes(), left.toString().toLowerCase().getBytes().length, right.toString().toLowerCase().getBytes(), right.toString().toLowerCase().getBytes().length);
      else
          return compareNatural(left.toString().getBytes(), left.toString().getBytes().length, right.toString().getBytes(), right.toString().getBytes().length);
  }

  /**
   * aStart and bStart are the ends of a and b, not starts, and only a trailing run of ASCII digits
   * counts as a number. For example, "file9" sorts before "file10", since both prefixes are "file"
   * and 9 < 10.
   */
  public static int compareNatural(final byte[] a, final int aStart,
          final byte[] b, final int bStart) {

      int i, j, result;

      // Scans back from the end while bytes are digits; it stops at the last non-digit or at -1.
      for (i = aStart; i-- != 0;) {
          final byte k = a[i];

          if (k < '0' || k > '9') break;
      }

      // i is now the start of the trailing digits of a
      i++;

      for (j = bStart; j-- != 0;) {
          final byte k = b[j];

          if (k < '0' || k > '9') break;
      }

      j++;

      // The fragments preceding the digits are lexicographically compared
      int h = 0;
      int l = i < j ? i : j;
      for (; h != l && a[h] == b[h]; h++);

      // If one prefix begins the other, the shorter prefix sorts first, as i - j.
      result = h == l ? i - j : a[h] - b[h];
      if (result == 0) {

          int aNumber; // Start of the trailing number in a, after leading zeroes
          int bNumber; // Start of the trailing number in b, after leading zeroes

          // Skip the leading-zero run, keeping at least one digit
          for (aNumber = i; aNumber < aStart - 1 && a[aNumber] == '0'; aNumber++);
          for (bNumber = j; bNumber < bStart - 1 && b[bNumber] == '0'; bNumber++);

          // Without leading zeroes, the longer digit run holds the larger value
          int aValue = aStart - aNumber;
          int bValue = bStart - bNumber;
          result = aValue - bValue;
          // Equal lengths: the values compare digit by digit
          for (int p = aNumber, q = bNumber; result == 0 && p != aStart; ) {
              result = a[p++] - b[q++];
          }

          if (result == 0) {
              // Otherwise the difference in leading zeroes decides
              return aNumber - i - (bNumber - j);
          }
      }
      return result;
  }
}
