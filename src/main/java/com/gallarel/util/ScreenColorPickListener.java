package com.gallarel.util;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Pass on MousePressed to handle the color picking of the pageLabel
 * when the user click on it
 *
 */
final class ScreenColorPickListener extends MouseAdapter
{
    private PagePickerPanel chooser;
    ScreenColorPickListener(PagePickerPanel chooser) {
        super();
        this.chooser = chooser;
    }
    
    public final void mousePressed(MouseEvent evt) {
    
        // The event point is relative to the label; it is converted in place to screen coordinates
        // before sampling, so whatever is drawn on screen at that spot is picked.
        Point P = evt.getPoint();
    
        SwingUtilities.convertPointToScreen(P, chooser.pageImageLabel); //convert cursor position to the page image
        
        Color C = chooser.preview.robot.getPixelColor(P.x, P.y);
        
        chooser.getColorSelectionModel().setSelectedColor(C); //force color chooser selection to clicked color
        
    } // end mousePressed()
}
