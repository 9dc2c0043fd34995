/*
 * Builds a fixed-position page offering two cover types as radio buttons in one ButtonGroup:
 * non-photo, which starts selected, or photo. Each button has an icon and a wrapped note beside
 * it. When the page is rendered, it counts the pages marked selected in the wizard data under the
 * keys Page:1, Page:2 and so on, and warns if more than 100 are selected. validateContents accepts
 * the page when either button is selected.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.jdesktop.swingx.JXLabel;

/**
 *
 * Select the type of book cover
 *
 */
public final class CoverTypePage 
						extends TransparentWizardPage
						implements ActionListener {
	private JLabel headerLabel = new JLabel();
	private JRadioButton nonPhotoButton = new JRadioButton();
	private JRadioButton photoButton = new JRadioButton();
	private JXLabel nonPhotoNote = new JXLabel();
	private JXLabel photoNote = new JXLabel();
	private ButtonGroup coverGroup = new ButtonGroup();

	public CoverTypePage() {
		try {
			setPageBackground(Color.WHITE);

			// With a null layout every component is placed by its setBounds call. Moving one means
			// adjusting its neighbours by hand: the notes sit at x 40, indented under their
			// buttons, and the icons sit to the right.
			setLayout(null);
			headerLabel.setText
				("Choose your book cover type:");
			headerLabel.setBounds
							(10, 10, 365, 22);
			headerLabel.setFont(headerFont);
			nonPhotoButton.setText
				("Cloth or Leather (Non-photo) Cover");
			nonPhotoButton.setBounds
							(10, 59, 270, 22);
			nonPhotoButton.setName("NonPhotoRadioButton");
			nonPhotoButton.setFocusable(false);
			// Preselecting this button gives the group a selection from the start.
			nonPhotoButton.setSelected(true);
			nonPhotoButton.setFont(headerFont);
			ImageIcon icon = UiUtils.loadIcon("DLG_hardcover");
			JLabel iconLabel = new JLabel(icon);
			iconLabel.setBounds
			    				(343, 50, 170, 140);
			nonPhotoNote.setText("All non-photo cover " +
			"options are hard cover only. The " +
			"specific cover type and color will " +
			"be chosen when you place your order " +
			"on the website. Non-photo covers do not " + 
			"allow for text on the book spine.");
			nonPhotoNote.setBounds
				    				(40, 87, 300, 100);
			nonPhotoNote.setVerticalAlignment
			    				(JXLabel.TOP);
			nonPhotoNote.setLineWrap(true);
			nonPhotoNote.setForegroundPainter(null);
			nonPhotoNote.setFont(headerFont);
			photoButton.setText
				("Photo Cover (a page from your project)");
			photoButton.setBounds
							(10, 209, 290, 22);
			photoButton.setName("PhotoRadioButton");
			photoButton.setFocusable(false);
			photoButton.setFont(headerFont);
			icon = UiUtils.loadIcon("DLG_photocover");
			JLabel picIconLabel = new JLabel(icon);
			picIconLabel.setBounds
			    				(353, 202, 170, 140);
			photoNote.setText("Photo covers are, by default, " +
			"the first and last pages of " + 
			"your project. You can use any " + 
			"pages of your project for the " +
			"front and back covers by rearranging" +
			" them in this wizard or by exiting " +
			"the wizard and making the change in " +
			"your project.");
			photoNote.setBounds
			    				(40, 237, 300, 105);
			photoNote.setVerticalAlignment
			    				(JXLabel.TOP);
			photoNote.setLineWrap(true);
			photoNote.setForegroundPainter(null);
			photoNote.setFont(headerFont);

			nonPhotoButton.addActionListener(this);
			photoButton.addActionListener(this);

			// Putting both buttons in one group makes them exclusive, so selecting one deselects
			// the other.
			coverGroup.add(nonPhotoButton);
			coverGroup.add(photoButton);

			add(headerLabel);
			add(nonPhotoButton);
			add(photoButton);
			add(nonPhotoNote);
			add(photoNote);
			add(iconLabel);
			add(picIconLabel);
		} catch (Exception exception) {
			// A failure while building is only printed, and the page keeps whatever components
			// were added before it.
			exception.printStackTrace();
		}
	}

	@Override
	protected final void renderingPage() {
		super.renderingPage();
		int pageCount = 0;
		int pageSum = 0;
		// The pre-increment makes the first key Page:1. Probing stops at the first missing key, so
		// numbering must be contiguous, because a gap hides every later page from the count.
		String key = "Page:" + ++pageCount;
		Object obj = getWizardData(key);
		while (obj != null) {
			// Only values equal to Boolean.TRUE are counted, and any other non-null value just
			// continues the scan. For example, Page:1=TRUE, Page:2=FALSE, Page:3=TRUE with no
			// Page:4 gives pageSum 2.
			if (obj.equals(Boolean.TRUE)) {
				pageSum++;
			}
			key = "Page:" + ++pageCount;
			obj = getWizardData(key);
		}
		// Exactly 100 pages shows nothing and 101 shows the warning. It is only a message:
		// rendering continues afterwards.
		if (pageSum > 100) {
			JOptionPane.showMessageDialog(this,
			"Hardbound books are limited to 100 pages. " +
			 "If you intend to make\n" + 
			 "a hardbound book with this album, please go back and choose\n" +
			 "fewer than 100 pages",
			 "",
			 JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns null when either button is selected, otherwise the text to display.
	 */
	protected final String validateContents(Component component, Object obj) {
		if (!nonPhotoButton.isSelected() 
				&& !photoButton.isSelected()) {
			return "Choose one of the photo " +
					"album cover types above.";
		} else {
			return null;
		}
	}
	
	public static String getDescription() {
		return "Cover Type";
	}

	public final void actionPerformed(ActionEvent actionevent) {
	}
}
