/*
 * Adapts the shared ResourcesPanel into a row of toggle buttons that pick among cards in a card
 * panel, under a centered "Headline Style" header and with an empty footer. Each addButton call
 * adds a styled toggle to the button panel and the button group, and adds the given panel to
 * cardPanel under the same action command. The button strip stays hidden until at least two
 * buttons exist, and updateCollapsedState keeps buttonBox hidden.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ResourcesPanel;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.icon.EmptyIcon;
import org.jdesktop.swingx.painter.AbstractAreaPainter.Style;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * This class displays predefined groups of headline styles.
 */
final class StylePreviewButtonPanel
	extends ResourcesPanel
{
    StylePreviewButtonPanel(TextArtControls owner, JLabel label,
			ComponentFactory skinInfo, int i) {
    	super(label, skinInfo, 4);
	}

    /**
	 * Force the button panel to collapse.
	 */
	@Override
	protected final void updateCollapsedState()
	{
		if (buttonBox.isVisible())
			buttonBox.setVisible(false);
	}
	
	@Override
	protected final JComponent createHeader()
	{
		JComponent h;
			
		h = super.createHeader();
		Dimension d = h.getPreferredSize();
		// Adds 5 pixels of height to the inherited header.
		d.height += 5;
		h.setPreferredSize(d);
		// This assumes the inherited header's first child is its JLabel.
		JLabel label = (JLabel) h.getComponent(0);
		label.setText("Headline Style");
		label.setIcon(null);

		d = label.getPreferredSize();
		d.width += 15;
		label.setPreferredSize(d);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		// Once mouseHandler is detached, clicks on the label no longer reach the base panel's
		// mouse handling.
		label.removeMouseListener(mouseHandler);
		// The label is removed and added again between two glues so that it sits centered in the
		// header.
		h.remove(0);
		h.add(Box.createHorizontalGlue());
		h.add(label);
		h.add(Box.createHorizontalGlue());
		
		return h;
	}
	
	@Override
	protected final JComponent createFooter()
	{
		return Box.createHorizontalBox();
	}
	
	@Override
	public final void addButton(JXPanel panel, Icon icon, String c, String tip)
	{
		// A missing icon is replaced by a 16x16 empty icon, so each button still reserves icon
		// space.
		if (icon == null)
			icon = new EmptyIcon(16,16);
		JXButton	button;
        
		button = (JXButton) skin.createButton("");
		button.setIcon(icon);
        // The toggle model keeps the button pressed after a click, which lets the button group
        // hold one selection.
        button.setModel(new JToggleButton.ToggleButtonModel());
		button.putClientProperty("RolloverKey", Boolean.TRUE);
		button.setMargin(new Insets(2,4,2,4));
		// Set the margins to 0 for the mac, then subtract the insets.
		if (UiUtils.isMac())
		{
			button.setMargin(new Insets(0, 0, 0, 0));
			// For example, with insets of 1 on each side the margin becomes 1,3,1,3, so margin
			// plus insets still totals 2,4,2,4.
			button.setMargin(new Insets(2-button.getInsets().top, 4-button.getInsets().left, 2-button.getInsets().bottom, 4-button.getInsets().right));
		}
		button.setToolTipText(tip);
        button.setActionCommand(c);
        // This assumes the skin returns a CompoundPainter whose first two painters are
        // RectanglePainters. Both have their style set to NONE.
        CompoundPainter painter = (CompoundPainter) skin.createBorderPainter(button.getPreferredSize().height);
        RectanglePainter rectPainterTop   = (RectanglePainter) painter.getPainters()[0];
        RectanglePainter rectPainterBot = (RectanglePainter) painter.getPainters()[1];
        rectPainterTop.setStyle(Style.NONE);
        rectPainterBot.setStyle(Style.NONE);
        if (UiUtils.isWindows())
			rectPainterTop.setInsets(new Insets(0,1,1,1));
        button.setBackgroundPainter(painter);
		button.addActionListener(this);
		
		this.buttonPanel.add(button);
		// With only one button there is nothing to choose, so the button and the strip are hidden.
		// Adding a second button shows the strip and makes every button visible.
		if (this.buttonPanel.getComponentCount() <= 1)
		{
			button.setVisible(false);
			buttonPanel.setVisible(false);
		}
		else
		{
			buttonPanel.setVisible(true);
			for (Component comp : buttonPanel.getComponents())
				comp.setVisible(true);
		}
		
        this.buttonGroup.add(button);
		// The card starts hidden and is keyed in cardPanel by the same command c that the button
		// carries.
		panel.setVisible(false);
		this.cardPanel.add(panel, c);
	}
}
