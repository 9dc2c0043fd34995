/*
 * Shows the shop gallery as a popup panel: init adds a borderless, see-through scroll pane to the
 * inherited main panel and registers a StorePopupListener on the host MainFrame, which refreshes
 * or clears the shop as projects open, are created or close. The title row stacks the centred
 * title above a single button, and every action event this panel receives starts a
 * PopupMessageTask.
 */
package com.gallarel.ui;

import com.gallarel.framework.AppWindow;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ui.GalleryPanel;
import com.gallarel.framework.ui.IconLoaderThread;
import com.gallarel.util.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class ShopGalleryPopup extends GalleryPanel {

	/**
	 * Left null here; StorePopupListener tests it for null before clearing products.
	 */
	JTable table;

	JScrollPane scrollPane;

	IconLoaderThread gallery;

	/**
	 * The Constructor.
	 * 
	 * @param parentHost the host window
	 */
	public ShopGalleryPopup(AppWindow parentHost) {
		super(parentHost,
				Messages.getString("ShopGallery.title"), false, "", new Dimension(0, 0), "");
	}

	// CONTENT INITIALIZATION

	@Override
	protected final void init() {

		super.init();

		setBorder(BorderFactory.createEmptyBorder());

		// Create the scroll pane.
		this.scrollPane = new JScrollPane();
		this.scrollPane.setBorder(BorderFactory.createEmptyBorder());
		this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Both the viewport and the scroll pane are non-opaque so the panel background shows
		// through.
		this.scrollPane.getViewport().setOpaque(false);
		this.scrollPane.setOpaque(false);

		this.mainPanel.add(this.scrollPane);

		// Listen for project events.
		((MainFrame) this.host).addListener(new StorePopupListener(this));
	}
	
	// TITLE ROW
	
	@Override
	protected final JComponent buildHeader() {
		JComponent header = super.buildHeader();
		// Same white-edged header wrapper as BorderedPanel builds.
		header.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.WHITE));
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(new Color(225, 227, 236));
		p.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.WHITE));
		p.add(header);
		return p;
	}
	
	@Override
	protected final JComponent createTitleRow() {
		JComponent pane;
		JComponent row;
		row = Box.createHorizontalBox();
		row.add(Box.createHorizontalGlue());
		row.add(this.titleLabel);
		row.add(Box.createHorizontalGlue());
		
		JButton second = createPopupButton();
		second.setText(Messages.getString("OnlineStorePopup.SecondBtn"));
		// The command string is the localized label, so it changes with the locale.
		second.setActionCommand(Messages.getString("OnlineStorePopup.SecondBtn"));
		// Cleared so the button shows text only, whatever icon createPopupButton gives it.
		second.setIcon(null);
		second.setAlignmentX(Component.CENTER_ALIGNMENT);
		second.addActionListener(this);
		
		pane = Box.createVerticalBox();
		pane.add(row);
		pane.add(Box.createVerticalStrut(5));
		pane.add(second);
		
		return pane;
	}
	
	// ACTION LISTENERS

	/**
	 * {@inheritDoc}
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// A new PopupMessageTask is created and started for each event, given this panel and the
		// event.
		new PopupMessageTask(this, e).start();
	}
}
