package com.gallarel.util;

import java.util.Comparator;

/**
 * Implementation of natural order comparator for strings.
 * Simple sorters: string.ToString, with quick fix for numbers
 * Complex: string.numbers, numbers.strings etc 
 */
public final class NaturalOrderComparator implements Comparator {
    /**
     * Compare two Strings or filenames, by separating non-alphanumeric characters,
     * the comparing each part.
     * 
     * heaux_06_69.jpg, heaux_VII_57.jpg
     * war_14_1.jpg, war_opener_IV_b_09_01.jpg
     * indians_V_52.jpg, indians_07_22.jpg
     * freedom_IV_1.jpg, freedom_04_02.jpg
     * mexican_02.jpg, mexican_II_2.jpg
     * hiero_02_4.jpg, hiero_VI_51.jpg
     * egypt_01_19.jpg, egypt_09_8.jpg
     * cuneiform_04_2.jpg, cuneiform_05a_01.jpg
     * 
     * 
     * @return int
     */
    public static int compareNatural(String a, String b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        
        // cut off everything from the first space
        if (a.indexOf(' ') > 0) a = a.substring(0, a.indexOf(' '));
        if (b.indexOf(' ') > 0) b = b.substring(0, b.indexOf(' '));
        
        String[] parts1 = a.split("[^a-zA-Z0-9]+");
        String[] parts2 = b.split("[^a-zA-Z0-9]+");
        
        int length = Math.min(parts1.length, parts2.length);
        // Runs to length inclusive so the end checks apply: a name whose parts run out first sorts
        // before the longer one.
        for (int i = 0; i <= length; i++) {
            if (i == parts1.length) {
                return i == parts2.length ? 0 : -1;
            } else if (i == parts2.length) {
                return 1;
            }
            
            int val1, val2;
            try {
                val1 = Integer.parseInt(parts1[i]);
            } catch (Exception e) {
                // Non-numbers and numbers too large for int become MAX_VALUE, so they sort after
                // all numbers.
                val1 = Integer.MAX_VALUE;
            }
            
            try {
                val2 = Integer.parseInt(parts2[i]);
            } catch (Exception e) {
                val2 = Integer.MAX_VALUE;
            }
            
            // numbers compare by value, non-numbers sort after numbers
            if (val1 != val2) {
                // Both values are non-negative because the split removes '-', so the difference
                // cannot overflow.
                return val1 - val2;
            }
            
            // both or none numbers, use other compare
            int r = parts1[i].compareTo(parts2[i]);
            if (r != 0) return r;
        }
        
        return 0;
    }
     
    public final int compare(Object a, Object b) {
        // Throws ClassCastException for anything but String.
        return compareNatural((String) a, (String) b);
    }
}
