package com.gallarel.ui;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.util.PaintUtils;
import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.effects.AreaEffect;
import org.jdesktop.swingx.painter.effects.InnerGlowPathEffect;
import org.jdesktop.swingx.painter.effects.InnerShadowPathEffect;

/**
 * This stateful class enhances the User Interface for the buttons' rollover behavior.
 */
final class RolloverStyler extends MouseAdapter implements ItemListener, ChangeListener {

    /**
     * A halo effect around the buttons when the mouse rolls over them.
     */
    private InnerGlowPathEffect glowEffect = new InnerGlowPathEffect();

    /**
     * An inner shadow effect to simulate a button being pressed.
     */
    private InnerShadowPathEffect shadowEffect = new InnerShadowPathEffect();

    /**
     * An empty array of AreaEffects used to clear any effects applied to the button.
     */
    private AreaEffect[] noEffects = {};

    /**
     * A white highlight Color.
     */
    private Color highlightColor = Color.WHITE;

    /**
     * A translucent version of white.
     */
    private Color translucentColor = PaintUtils.setAlpha(this.highlightColor, 120);

    // //////////////////////////////////////////////////////////////
    // MOUSE LISTENER
    // //////////////////////////////////////////////////////////////

    /**
     * Turns on highlighting.
     * 
     * @param e A MouseEvent.
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
        
        // Only JXButtons may register this listener. Disabled buttons keep their current styling.
        JXButton button = (JXButton) e.getSource();

        if (button.isEnabled()) {
            setHighlight(button, true);

            // setHighlight forces the inner painter to FILLED, so the selected style must be
            // applied again afterwards.
            if (button.isSelected()) {
            	setSelectedStyle(button, true);
            }
        }
    }

    /**
     * Turn off highlighting.
     * 
     * @param e A MouseEvent.
     */
    @Override
    public final void mouseExited(MouseEvent e) {
        JXButton button = (JXButton) e.getSource();

        if (button.isEnabled()) {
            setHighlight(button, false);

            // We need to put the selected styling back
            // since the setHighlight() methods overrides it.
            if (button.isSelected()) {
            	setSelectedStyle(button, true);
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // ITEM LISTENER
    // //////////////////////////////////////////////////////////////

    /**
     * The itemStateChanged method is called when the state of an ItemSelectable object has changed.
     * 
     * @param e An ItemEvent that triggered the event handler.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {

        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
            if (e.getStateChange() == ItemEvent.SELECTED) {

                JXButton b = (JXButton) e.getSource();
                setSelectedStyle(b, true);
            } else if (e.getStateChange() == ItemEvent.DESELECTED) {

                JXButton b = (JXButton) e.getSource();
                setSelectedStyle(b, false);
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // CHANGE LISTENER
    // //////////////////////////////////////////////////////////////

    /**
     * This method is called when the state of the button's model has changed.
     * 
     * @param e Event that triggered the event handler.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {

        JXButton button = (JXButton) e.getSource();
        ButtonModel model = button.getModel();
        
        if (button.isEnabled()) {
            setHighlight(button, model.isRollover());

            // Pressed but not armed means the pointer left the button while the mouse button was
            // held, so it loses the pressed look.
            if (model.isPressed() && !model.isArmed()) {
                
                setSelectedStyle(button, false);
            } else if (model.isPressed() && model.isArmed()) {
       
            	setSelectedStyle(button, true);
            }

            // We need to put the selected styling back
            // since the setHighlight() methods overrides it.
            if (model.isSelected()) {
      
            	// Runs last so a selected button keeps its selected style after the highlight and
            	// pressed updates above.
            	setSelectedStyle(button, model.isSelected());
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // STYLE UPDATERS
    // //////////////////////////////////////////////////////////////

    /**
     * Applies or removes the rollover highlight on the button's painters.
     * 
     * @param button JXButton
     * @param highlight Boolean of if the style is highlighted.
     */
    private void setHighlight(final JXButton button, final boolean highlight) {

        // Precondition: the background painter is a CompoundPainter whose first two painters are
        // RectanglePainters. Index 0 carries the effects and index 1 the fill. Anything else
        // throws ClassCastException or ArrayIndexOutOfBoundsException.
        CompoundPainter<?> cp = (CompoundPainter<?>) button.getBackgroundPainter();
        RectanglePainter rpOut = (RectanglePainter) cp.getPainters()[0];
        RectanglePainter rp = (RectanglePainter) cp.getPainters()[1];

        // Resets any NONE left by setSelectedStyle. This is why callers reapply the selected style
        // after highlighting.
        if (rp.getStyle() != AbstractAreaPainter.Style.FILLED) {
            rp.setStyle(AbstractAreaPainter.Style.FILLED);
        }

        /*
         * Highlight style.
         */
        if (highlight) {
            rpOut.setAreaEffects(this.glowEffect);
            
            rp.setFillPaint(this.highlightColor);

            button.setForeground(ThemePainters.getInstance().buttonOverForeground);

            // With RolloverKey set to Boolean.TRUE, the outer painter fills only while
            // highlighted. Otherwise both painters draw nothing.
            Object o = button.getClientProperty("RolloverKey");

            if (o != null) {
                if (o.equals(Boolean.TRUE)) {
                    rpOut.setStyle(AbstractAreaPainter.Style.FILLED);
                }
            }
        } else {
            /*
             * No highlight.
             */
            rpOut.setAreaEffects(this.noEffects);
            // White with alpha 120 of 255, about 47% opaque.
            rp.setFillPaint(this.translucentColor);

            button.setForeground(ThemePainters.getInstance().buttonForeground);

            Object o = button.getClientProperty("RolloverKey");

            if (o != null) {
                if (o.equals(Boolean.TRUE)) {
                    rpOut.setStyle(AbstractAreaPainter.Style.NONE);
                    rp.setStyle(AbstractAreaPainter.Style.NONE);
                }
            }

        }
        button.repaint();
    }

    /**
     * Applies or removes the pressed/selected styling on the button's painters.
     * 
     * @param button JXButton
     * @param selected Boolean of if the style is selected.
     */
    private void setSelectedStyle(final JXButton button, final boolean selected) {

        CompoundPainter<?> cp = (CompoundPainter<?>) button.getBackgroundPainter();
        RectanglePainter rpOut = (RectanglePainter) cp.getPainters()[0];
        RectanglePainter rp = (RectanglePainter) cp.getPainters()[1];

        // The text uses the hover colour while the pointer is over the button or it is armed,
        // whatever the selected state.
        if (!button.getModel().isRollover() && !button.getModel().isArmed()) {
            button.setForeground(ThemePainters.getInstance().buttonForeground);
        } else {
            button.setForeground(ThemePainters.getInstance().buttonOverForeground);
            
        }

        if (selected) {

            rpOut.setAreaEffects(this.shadowEffect);

            // The inner fill is hidden so only the inner shadow shows, giving a pressed-in look.
            rp.setStyle(AbstractAreaPainter.Style.NONE);

            Object o = button.getClientProperty("RolloverKey");

            if (o != null) {
                if (o.equals(Boolean.TRUE)) {
                    rpOut.setStyle(AbstractAreaPainter.Style.FILLED);
                }
            }
        } else {

            rpOut.setAreaEffects(this.noEffects);

            // Restores the fill that the selected style hid.
            rp.setStyle(AbstractAreaPainter.Style.FILLED);

            Object o = button.getClientProperty("RolloverKey");

            if (o != null) {
                if (o.equals(Boolean.TRUE)) {
                    rpOut.setStyle(AbstractAreaPainter.Style.NONE);
                    rp.setStyle(AbstractAreaPainter.Style.NONE);
                }
            }
        }
        button.repaint();

    }
}
