package com.gallarel.util;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.jdesktop.swingx.multislider.ThumbListener;

/**
 * Listener on gradient slider, updates values of the thumb panel and bar panel.
 */
final class GradientThumbListener implements ThumbListener {
	/** the editor to update */
	private GradientEditorPanel editor;
	
	public GradientThumbListener(GradientEditorPanel editor) {
		this.editor = editor;
	}
	/** called when a thumb is moved */
    public final void thumbMoved(int thumbIndex, float thumbPosition) {
    	GradientEditorPanel.log.debug("moved: "+thumbIndex+" "+thumbPosition);
        // The thumb's object must be a Color.
        Color color = (Color) editor.thumbSlider.getModel().getThumbAt(thumbIndex).getObject();
        // updatingThumbs is true during updateThumb, updateRemoveButton and fireGradientChanged,
        // and false again afterwards.
        editor.updatingThumbs = true;
        editor.updateThumb(thumbIndex, thumbPosition, color);
        editor.updateRemoveButton();
        editor.fireGradientChanged();
        editor.updatingThumbs = false;
    }

    /** called when a thumb is selected, or deselected (-1) */
    public final void thumbSelected(int thumbIndex) {
    	if (thumbIndex == -1) {
    		// Deselection clears the thumb fields without setting the flag or firing a change.
    		editor.updateThumb(-1, -1, Color.black);
    	
    	} else {
	        editor.updatingThumbs = true;
	        float position = editor.thumbSlider.getModel().getThumbAt(thumbIndex).getPosition();
	        Color color = (Color) editor.thumbSlider.getModel().getThumbAt(thumbIndex).getObject();
	        GradientEditorPanel.log.debug("selected = " + thumbIndex + " " + position + " " + color);
        
	        editor.updateThumb(thumbIndex, position, color);
	        editor.updateRemoveButton();
	        // Selecting does not change the gradient, so only a repaint happens and no change is
	        // fired.
	        editor.thumbSlider.repaint();
	        editor.updatingThumbs = false;
        
    	}
    }

    /** not used */
    public final void mousePressed(MouseEvent e) {
    }
}
