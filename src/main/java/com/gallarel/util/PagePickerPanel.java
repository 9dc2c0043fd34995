/*
 * Shows the image of a Page inside a color chooser tab so the user can click it to pick a color.
 * ScreenColorPickListener reads the clicked screen pixel through the preview's robot and sets it
 * as the chooser's selection. Prev and Next replace the current page with a sibling under the same
 * parent, reload its image and update which buttons are enabled. The chooser framework calls
 * buildChooser to create the components before the panel is shown.
 */
package com.gallarel.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;

/**
 * PagePickerPanel is a ColorChooser panel letting the user pick a color from the image of a Page.
 * It implements 'Next' and 'Prev' to navigate between the pages' images; the JColorchooser will
 * automatically update after the selection.
 * 
 */
public final class PagePickerPanel extends AbstractColorChooserPanel implements ActionListener {

	/**
	 * The page currently shown; actionPerformed replaces it with a sibling.
	 */
	private Page page;

	// Display in a Magnifier panel on a src image JLabel
	JLabel pageImageLabel;
	private JLabel nameLabel;
	MagnifierComponent preview;
	private JButton prevButton;
	private JButton nextButton;

	public PagePickerPanel(Page page) {
		super();
		this.page = page;
	}

	@Override
	protected final void buildChooser() {
		setLayout(new BorderLayout(5, 0));
		JPanel panel = new JPanel(new BorderLayout());
		pageImageLabel = new JLabel();
		pageImageLabel.setPreferredSize(new Dimension(300, 240));
		ScreenColorPickListener listener = new ScreenColorPickListener(this);
		pageImageLabel.addMouseListener(listener);
		// The image is a file named by the "pageimage" attribute, in the project's objects folder.
		// If the attribute or the file is missing, the label stays empty, and load errors are
		// logged rather than thrown.
		String imageName = page.getAttribute("pageimage");
		if (imageName != null) {
			// load from project Objects folder
			Project project = ProjectFileManager.getProject(page);
			String projectDir = project.folders.getObjectsDir();
			File fullPngFile = new File(projectDir, imageName);
			if (fullPngFile.exists()) {
				try {
					ImageIcon icon = Thumbnails.loadIcon(fullPngFile.getAbsolutePath(), 300, 230, false);					
					pageImageLabel.setIcon(icon);
				} catch (Exception fe) {
					ErrorReporter.logStackTrace(fe);
				}
			}
		}
		Box controlsPanel = Box.createVerticalBox();
		Box namePanel = Box.createHorizontalBox();
		Box navigationPanel = Box.createHorizontalBox();
		navigationPanel.add(Box.createHorizontalStrut(8));
		prevButton = new JButton(Messages.getString("Prev"));
		prevButton.addActionListener(this);
		prevButton.setActionCommand("Prev");
		prevButton.setFocusable(false);
		navigationPanel.add(prevButton);
		navigationPanel.add(Box.createHorizontalGlue());
		nextButton = new JButton(Messages.getString("Next"));
		nextButton.addActionListener(this);
		nextButton.setActionCommand("Next");
		nextButton.setFocusable(false);
		navigationPanel.add(nextButton);
		navigationPanel.add(Box.createHorizontalStrut(8));
		// Must come after pageImageLabel is created, because it is given that label. The click
		// listener also reads this field's robot, so clicks work only once this line has run.
		preview = new MagnifierComponent(this, pageImageLabel, new Dimension(120, 120), 16.0);
		nameLabel = new JLabel(page.getName2());
		namePanel.add(nameLabel);
		controlsPanel.add(namePanel);
		controlsPanel.add(Box.createVerticalStrut(4));
		controlsPanel.add(navigationPanel);
		panel.add(preview, BorderLayout.NORTH);
		panel.add(controlsPanel, BorderLayout.SOUTH);
		add(pageImageLabel, BorderLayout.WEST);
		add(panel, BorderLayout.EAST);
		// Runs last because it needs both buttons to exist.
		updateButtons();
	}

	@Override
	public final void updateChooser() {
		//nothing to do when the colorchooser opens; it will automatically update the colors when the image has been picked
	}

	/**
	 * Next looks up the page's index in the parent's children and takes the entry after it; any
	 * other command goes to getPreviousSibling. At either end no sibling is found, so the page
	 * stays and its image is simply reloaded. For example, with children [A, B, C] and page B,
	 * Next shows C and then disables Next.
	 */
	public final void actionPerformed(ActionEvent e) {
		Page sibling = null;
		JButton component = (JButton) e.getSource();
		if (component.getActionCommand().equals("Next")) {
			StoryItem parent = page.getParent();
			if (parent != null) {
				List children = parent.children;
				int idx = children.indexOf(page);
				if (idx >= 0) {
					if (idx < children.size() - 1)
						sibling = (Page) children.get(idx + 1);
				}
			}
		} else {
			sibling = (Page) page.getPreviousSibling();
		}
		if (sibling != null) {
			page = sibling;
		}
		// Runs before the image load so the buttons match the new page even when it has no image.
		updateButtons();
		String imageName = page.getAttribute("pageimage");
		if (imageName != null) {
			// load from project Objects folder
			Project project = ProjectFileManager.getProject(page);
			String projectDir = project.folders.getObjectsDir();
			File fullPngFile = new File(projectDir, imageName);
			if (fullPngFile.exists()) {
				try {
					ImageIcon icon = Thumbnails.loadIcon(fullPngFile.getAbsolutePath(), 300, 230, false);					
					pageImageLabel.setIcon(icon);
					nameLabel.setText(page.getName2());
				} catch (Exception fe) {
					ErrorReporter.logStackTrace(fe);
				}
			}
		}
	 
	}

	@Override
	public final String getDisplayName() {
		// The tab title comes from a message key; both icons are null, so the tab shows text only.
		return Messages.getString("PickerTab");
	}

	@Override
	public final Icon getSmallDisplayIcon() {
		return  null;
	}

	@Override
	public final Icon getLargeDisplayIcon() {
		return null;
	}

	/**
	 * Enables Next unless the page is the last child, and Prev unless it is the first: for index 0
	 * of 3, Prev is off and Next is on. A page with no parent leaves both buttons as they were.
	 */
	private void updateButtons() {
		StoryItem parent = page.getParent();
		if (parent != null) {
			List children = parent.children;
			int idx = children.indexOf(page);
			nextButton.setEnabled(idx < children.size() - 1);
			prevButton.setEnabled(idx > 0);
		}
	}
}
