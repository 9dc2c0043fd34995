package com.gallarel.framework.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.util.Messages;

/**
 * a ZoomWidget is composed of a JComboBox with zoom values and zoom in / zoom out buttons
 * tied to an instance of ZoomCanvasAction.
 *
 */
public final class ZoomWidget extends Box implements FocusListener {

	private MainFrame zoomTarget;

	@InjectedResource(key="ZoomWidget.labelColor") protected Color labelColor;
	
	/**
	 * Array order is the order of the drop-down, with the fit entry last.
	 */
	private String[] zoomItems = new String[] 
	    {
	    	Messages.getString("Item_Zoom75"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom100"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom125"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom150"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom200"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom300"), //$NON-NLS-1$
	    	Messages.getString("Item_Zoom400"), //$NON-NLS-1$
	    	Messages.getString("Item_ZoomFit") //$NON-NLS-1$
	    };
	
	public ZoomWidget(MainFrame zoomTarget) 
	{
		super(BoxLayout.X_AXIS);
		this.zoomTarget = zoomTarget;
		// Resources must be injected before labelColor is read further down.
		ResourceInjector.get().inject(true, new Object[] {this});
		JComboBox zoomBox = new JComboBox(zoomItems);
		zoomBox.setSelectedItem(Messages.getString("Item_Zoom100")); //$NON-NLS-1$
		zoomBox.setEditable(true);
		zoomBox.setEnabled(false);
		zoomBox.setOpaque(false);
		FontMetrics fontMetrics = zoomBox.getFontMetrics( zoomBox.getFont() );
		// The box is sized to fit the fit entry's text plus 10 px. The maximum is set to the same
		// size so BoxLayout cannot stretch the box.
		Dimension dim = new Dimension (fontMetrics.stringWidth(Messages.getString("Item_ZoomFit")) + 10, //$NON-NLS-1$
				zoomBox.getPreferredSize().height);
		zoomBox.setPreferredSize(dim);
		zoomBox.setMaximumSize( dim );
		// The cast relies on the editable combo's editor being a JTextField.
		JTextField zoomEditorField = (JTextField) zoomBox.getEditor().getEditorComponent();  
		zoomEditorField.addFocusListener(this);
		ZoomCanvasAction zoomAction = ServiceLocator.get(ZoomCanvasAction.class);
		// The combo and both buttons share one ZoomCanvasAction action. The buttons are told apart only
		// by the action commands "in" and "out".
		zoomAction.bindTo(zoomBox);
		zoomBox.setAction(zoomAction);
		zoomTarget.registerAction(zoomAction);

		JLabel label = new JLabel("Zoom: ", SwingConstants.LEFT);
		label.setFont(label.getFont().deriveFont(Font.BOLD, 11));
		label.setForeground(labelColor);
		Insets margin = zoomTarget.getButtonMargin();
		JButton zoomIn = zoomTarget.createActionButton(ZoomCanvasAction.class, margin);
		zoomIn.setIcon(zoomAction.getZoomInIcon());
		zoomIn.setToolTipText("Increase canvas zoom");
		zoomIn.setActionCommand("in");
		JButton zoomOut = zoomTarget.createActionButton(ZoomCanvasAction.class, margin);
		zoomOut.setIcon(zoomAction.getZoomOutIcon());
		zoomOut.setToolTipText("Decrease canvas zoom");
		zoomOut.setActionCommand("out");
		
		this.add(Box.createHorizontalStrut(2));
		this.add(label);
		this.add(zoomBox);
		this.add(zoomIn);
		this.add(zoomOut);
		this.add(Box.createHorizontalGlue());
	}

	/**
	 * when the zoom editor gets focus, just select the text
	 * @param e
	 */
	public final void focusGained(FocusEvent e)
	{
		// Deferred so select-all runs after the current focus event has been fully handled.
		SwingUtilities.invokeLater(new SelectAllRunnable(this, e));
	}

	/**
	 * when the zoom editor loses focus, bring focus back to the app window
	 * @param e
	 */
	public final void focusLost(FocusEvent e)
	{
		// Opposite is null when focus leaves the application. In that case, or when focus moves to
		// another text field, focus is left where it went.
		Component opposite = e.getOppositeComponent();
		// ignore focus leaving the application or moving to another text field
		if (opposite != null && opposite instanceof JTextField == false)
		{
			AppLauncher.mainWindow.getFrame().requestFocus();
		}
	}

}
