/*
 * Holds one named list entry: an optional icon, selection and flag states, an arbitrary user
 * object, and a click counter that drives a four-step cycle. Items sort by name through compareTo,
 * using a natural order in which a trailing number compares by its value.
 */
package com.gallarel.util;

import javax.swing.ImageIcon;

public final class ListItem implements Comparable {
    
    //~ Instance variables =====================================================

    private String name;
    private ImageIcon icon;
    private boolean selected;
    private Object userData;
    private int clickCount;
    private boolean flagged;
    //~ Constructors ===========================================================

    public ListItem(String name) {
        this.name = name;
        this.selected = false;
        this.clickCount = 0;
        this.flagged = false;
    }
    
    //~ Methods ================================================================

    public final String getName() { return name; }

    public final void setIcon( ImageIcon icon ){
        this.icon = icon;
    }

    public final ImageIcon getIcon( ){
        return icon;
    }

    public final void setSelected( boolean value ){

        this.selected = value;
    }

    public final boolean isSelected(){
        return selected;
    }

    public final void setUserData(Object userData) {
        
        this.userData = userData;
    }
    
    /**
     * @return the attached user object
     */
    public final Object	getUserData(){
        
        return this.userData;
    }

    public final void incrementClicks() { ++clickCount; }
    /**
     * Wraps every four clicks through 0, 1, 2, 3 and back to 0, so 5 clicks give 1.
     */
    public final int getCycleIndex() { return clickCount % 4; }
    
    public final void setFlagged(boolean value) { flagged = value; }
    public final boolean isFlagged() { return flagged; }

    /**
     * Orders items by file name without extension, in natural order,
     * ignoring case.
     * @param o Object
     * @return int
     */
    public final int compareTo(Object o){
        
        // Throws ClassCastException when the other object is not a ListItem.
        ListItem fi = (ListItem)o;
        String s1 = FileUtil.removeExtension(FileUtil.getFileName(this.name));
        String s2 = FileUtil.removeExtension(FileUtil.getFileName(fi.name));
        // Lowercasing before taking the bytes makes the order ignore case. The bytes use the
        // platform charset.
        byte[] b1 = s1.toLowerCase().getBytes();
        byte[] b2 = s2.toLowerCase().getBytes();
        // Passing the full lengths lets compareNatural split off each trailing digit run. "page2"
        // and "page10" share the prefix "page", and the shorter run, 2, sorts first. "page02"
        // sorts after "page2" only because of its leading zero.
        return NaturalOrderComparator2.compareNatural( b1, b1.length, b2, b2.length );
    }
}
