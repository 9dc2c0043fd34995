/*
 * Stand-in for the Windows look-and-feel slider delegate of the Java runtime (Windows-only JDK
 * class, outside the Java 8 API). Paints as the basic slider does.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class WindowsSliderUI extends BasicSliderUI {

    public WindowsSliderUI(JSlider slider) {
        super(slider);
    }
}
