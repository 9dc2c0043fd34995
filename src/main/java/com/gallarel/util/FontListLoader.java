package com.gallarel.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Builds the filtered, sorted list of font family names on its own thread and publishes it in
 * UiUtils.fontNames.
 */
final class FontListLoader extends Thread {
    @Override
    public final void run() {
        NullSafeStringComparator comparator = new NullSafeStringComparator(this);

        // Keep as String instead of Font. It's faster and it isn't like we
        // need Font for anything.
        String[] fonts = new String[0];

        // Get the font list and sort it.
        GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment ();
        try {
            fonts = g.getAvailableFontFamilyNames ();
        } catch (Exception e) {
            // Fall back to collecting the families of all fonts.
            Font[] f = g.getAllFonts ();
            java.util.List familyList = new Vector ();
            for (int i = 0; i < f.length; i ++) {
                String family = f [i].getFamily ();
                // The contains check keeps each family once; the cost grows with the square of the
                // font count.
                if (! familyList.contains (family)) {
                    familyList.add (family);
                }
            }
            fonts = (String[]) familyList.toArray (fonts);
        }
        Arrays.sort (fonts, comparator);

        // Fonts listed as unsuitable for this platform are left out.
        String[] systemSpecificFonts;
        // An os.name starting with Win selects the Windows exclusion list; every other platform
        // uses the Mac one.
        if (System.getProperty ("os.name").startsWith ("Win")) {
            systemSpecificFonts = UiUtils.splitList (Messages.getString ("BadWinFonts"));
        } else {
            systemSpecificFonts = UiUtils.splitList (Messages.getString ("BadMacFonts"));
        }
        java.util.List goodFonts = new Vector ();
        // With fewer than 175 families, names that Font.decode resolves to Helvetica are dropped,
        // except Helvetica itself.
        boolean mightHaveDownloadableFonts = fonts.length < 175;
        for (int i = 0; i < fonts.length; i ++) {
            // Yields on each font so other threads keep running during the slower checks.
            yield ();
            // Null or empty names, names not starting with a letter or digit, and excluded names
            // are skipped; binarySearch needs the exclusion list sorted.
            if (
                    (fonts [i] != null) &&
                            (fonts [i].length () > 0) &&
                            Character.isLetterOrDigit (fonts [i].charAt (0)) &&
                            (Arrays.binarySearch (systemSpecificFonts, fonts [i]) < 0) &&
                            (
                                    ! mightHaveDownloadableFonts ||
                                            fonts [i].equals ("Helvetica") ||
                                            ! Font.decode (fonts [i]).getFamily ().equals ("Helvetica")
                            )
            ) {
                goodFonts.add (fonts [i]);
            }
        }
        UiUtils.fontNames = (String[]) goodFonts.toArray (new String[0]);
    }

    /**
     * Creates a new FontListLoader
     */
    FontListLoader () {
    }

}
