/*
 * Checks compareNatural: digit runs compare by value (2 before 10, 10 after 9), and a prefix sorts
 * first.
 */
package com.gallarel.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NaturalOrderComparatorTest {
    @Test
    public void numbersSortByValueAndShorterNamesFirst() {
        assertTrue(NaturalOrderComparator.compareNatural("page_2.jpg", "page_10.jpg") < 0);
        assertTrue(NaturalOrderComparator.compareNatural("page", "page_1") < 0);
        assertTrue(NaturalOrderComparator.compareNatural("page_10", "page_9") > 0);
    }
}
