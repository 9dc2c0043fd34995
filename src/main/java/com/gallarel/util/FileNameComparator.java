/*
 * Orders File objects by name, ignoring case, with null sorting before any file; one shared
 * instance serves all callers.
 */
package com.gallarel.util;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator comparing the file name
 *
 */
public final class FileNameComparator implements Comparator
{   
	public static FileNameComparator INSTANCE = new FileNameComparator();
	
    private FileNameComparator() {
    }
    
    public final int compare(Object o1, Object o2) {
        File n1 = (File) o1;
        File n2 = (File) o2;
        // Two nulls compare equal, and a null on either side sorts first.
        if (n1 == null && n2 == null)
            return 0;
        else if (n1 == null)
            return -1;
        else if (n2 == null)
            return 1;

        return n1.getName().compareToIgnoreCase(n2.getName());
    }
}
