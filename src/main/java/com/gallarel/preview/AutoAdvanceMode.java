/*
 * Lists three auto-advance modes; copyValues returns a copy of them.
 */
package com.gallarel.preview;

public enum AutoAdvanceMode 
{
    AUTO_TURN,
    AUTO_DROP_GO_BACK,
    AUTO_DROP_BUT_TURN;
    
    public static AutoAdvanceMode[] copyValues()
    {
        return values().clone();
    }
}
