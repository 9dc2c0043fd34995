/*
 * Builds the link-options panel with fixed pixel positions: five icon buttons that each start
 * adding a link of one kind, a caption and bordered value label for the current link, and edit and
 * remove buttons. One button runs AddMovieLinkAction; the other four all run actions fetched for
 * AddLinkAction and differ only in their numeric action command and their icons. Edit and remove
 * events go to this panel's own action handler, and only the remove button carries an explicit
 * command.
 */
package com.gallarel.clipart;

import com.gallarel.action.AddLinkAction;
import com.gallarel.ui.action.AddMovieLinkAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.panels.LinkPanel;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Implements a panel to allow user to specify links to the clip arts.
 * 
 */
public final class LinkOptionsPanel extends LinkPanel {
	@Override
	protected final void initComponents() {
		// With a null layout each bounds call fixes a component's place in the 194 by 307 panel;
		// the bottom buttons end at 257 + 40 = 297, leaving 10 pixels below them.
		setLayout(null);
		setOpaque(false);

		// The 10-point font dresses the small captions over the buttons; the 11-point font2 is
		// used for the link caption and the value label.
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		Font font2 = new Font("SansSerif", Font.PLAIN, 11);

		// The border is built once from textColor and used only on the value label.
		Border border = BorderFactory.createLineBorder(textColor, 1);
		Dimension preferredSize = new Dimension(194, 307);
		setPreferredSize(preferredSize);
		setSize(preferredSize);

		// LINK TO
		JLabel linkTo = new JLabel(Messages.getString("mixpanel.links.label.linkto"));
		linkTo.setBounds(5, 7, 184, 12);
		linkTo.setHorizontalAlignment(SwingConstants.CENTER);
		linkTo.setVerticalAlignment(SwingConstants.BOTTOM);
		linkTo.setFont(font);
		linkTo.setForeground(textColor);

		// LINK TYPE
		JLabel linkMovie = new JLabel(Messages.getString("MovieLinkOption"));
		// Captions are 12 pixels high at y 23 with their buttons 13 pixels lower at y 36, in
		// columns at x 1, 65 and 129, each 64 wide.
		linkMovie.setBounds(1, 23, 64, 12);
		linkMovie.setHorizontalAlignment(SwingConstants.CENTER);
		linkMovie.setVerticalAlignment(SwingConstants.BOTTOM);
		linkMovie.setFont(font);
		linkMovie.setForeground(textColor);
		
		// hideActionText is set before setAction so the action's name never shows as text, and the
		// icons are set after it so they replace any icon the action supplies.
		pageButton.putClientProperty("hideActionText", true);
		pageButton.setAction(ServiceLocator.getAction(AddMovieLinkAction.class));
		pageButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkvideo1.png")));
		pageButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkvideo2.png")));
		pageButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkvideo3.png")));
		pageButton.setBounds(1, 36, 64, 64);
		pageButton.setOpaque(false);
		pageButton.setFocusable(false);
		pageButton.setBorderPainted(false);
		pageButton.setContentAreaFilled(false);

		JLabel linkAudio = new JLabel(Messages.getString("AudioLinkOption"));
		linkAudio.setBounds(65, 23, 64, 12);
		linkAudio.setHorizontalAlignment(SwingConstants.CENTER);
		linkAudio.setVerticalAlignment(SwingConstants.BOTTOM);
		linkAudio.setFont(font);
		linkAudio.setForeground(textColor);
		
		audioButton.putClientProperty("hideActionText", true);		
		audioButton.setAction(ServiceLocator.getAction(AddLinkAction.class));
		// setAction copies the action's command onto the button, so the command must be set after
		// it or it would be overwritten; the numbers 1 to 4 are what separate the four buttons
		// sharing AddLinkAction.
		audioButton.setActionCommand(String.valueOf(3));
		audioButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkaudio1.png")));
		audioButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkaudio2.png")));
		audioButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkaudio3.png")));
		audioButton.setBounds(65, 36, 64, 64);
		audioButton.setOpaque(false);
		audioButton.setFocusable(false);
		audioButton.setBorderPainted(false);
		audioButton.setContentAreaFilled(false);

	    JLabel linkText = new JLabel(Messages.getString("RichTextOption"));
		linkText.setBounds(129, 23, 64, 12);
		linkText.setHorizontalAlignment(SwingConstants.CENTER);
		linkText.setVerticalAlignment(SwingConstants.BOTTOM);
		linkText.setFont(font);
		linkText.setForeground(textColor);

		fileButton.putClientProperty("hideActionText", true);
		fileButton.setAction(ServiceLocator.getAction(AddLinkAction.class));
		fileButton.setActionCommand(String.valueOf(4));
		fileButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkfile1.png")));
		fileButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkfile2.png")));
		fileButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkfile3.png")));
		fileButton.setBounds(129, 36, 64, 64);
		fileButton.setOpaque(false);
		fileButton.setFocusable(false);
		fileButton.setBorderPainted(false);
		fileButton.setContentAreaFilled(false);		

		JLabel linkPage = new JLabel(Messages.getString("WebSiteOption"));
		// The second row reuses the first two columns, with captions at y 104 and buttons at y
		// 117.
		linkPage.setBounds(1, 104, 64, 12);
		linkPage.setHorizontalAlignment(SwingConstants.CENTER);
		linkPage.setVerticalAlignment(SwingConstants.BOTTOM);
		linkPage.setFont(font);
		linkPage.setForeground(textColor);
		
		videoButton.putClientProperty("hideActionText", true);
		videoButton.setAction(ServiceLocator.getAction(AddLinkAction.class));
		// videoButton carries command 1 with the website icons under the WebSiteOption caption,
		// while webButton beside it carries command 2 with the page icons.
		videoButton.setActionCommand(String.valueOf(1));
		videoButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkwebsite1.png")));
		videoButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkwebsite2.png")));
		videoButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkwebsite3.png")));
		videoButton.setBounds(1, 117, 64, 64);
		videoButton.setOpaque(false);
		videoButton.setFocusable(false);
		videoButton.setBorderPainted(false);
		videoButton.setContentAreaFilled(false);

		JLabel linkVideo = new JLabel(Messages.getString("PageLinkOption"));
		linkVideo.setBounds(65, 104, 64, 12);		
		linkVideo.setHorizontalAlignment(SwingConstants.CENTER);
		linkVideo.setVerticalAlignment(SwingConstants.BOTTOM);
		linkVideo.setFont(font);
		linkVideo.setForeground(textColor);
		
		webButton.putClientProperty("hideActionText", true);
		webButton.setAction(ServiceLocator.getAction(AddLinkAction.class));
		webButton.setActionCommand(String.valueOf(2));
		webButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkpage1.png")));
		webButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkpage2.png")));
		webButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/linkpage3.png")));
		webButton.setBounds(65, 117, 64, 64);
		webButton.setOpaque(false);
		webButton.setFocusable(false);
		webButton.setBorderPainted(false);
		webButton.setContentAreaFilled(false);

		// typeLabel and valueLabel are inherited; the caption text is set here, and valueLabel
		// starts empty with the line border, spanning x 5 to 189.
		typeLabel.setText(Messages.getString("mixpanel.links.label.link"));
		typeLabel.setBounds(5, 187, 184, 20);
		typeLabel.setFont(font2);
		typeLabel.setForeground(textColor);
		typeLabel.setHorizontalAlignment(SwingConstants.CENTER);

		valueLabel.setText("");
		valueLabel.setBounds(5, 209, 184, 20);
		valueLabel.setFont(font2);
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		valueLabel.setBorder(border);
		valueLabel.setForeground(textColor);

		JLabel applyLabel = new JLabel(Messages.getString("Edit"));
		applyLabel.setBounds(49, 245, 48, 12);
		applyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		applyLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		applyLabel.setFont(font);
		applyLabel.setForeground(textColor);
		// Edit and remove, each 48 wide at x 49 and 97, span 49 to 145 and so centre on x 97, the
		// panel's midline.
		applyButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit1.png")));
		applyButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit2.png")));
		applyButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit3.png")));
		applyButton.setBounds(49, 257, 48, 40);
		applyButton.setOpaque(false);
		applyButton.setFocusable(false);
		// The edit button's events reach this panel without an explicit command, unlike the remove
		// button below.
		applyButton.addActionListener(this);
		applyButton.setBorderPainted(false);
		applyButton.setContentAreaFilled(false);
		
		JLabel removeLabel = new JLabel(Messages.getString("Remove"));
		removeLabel.setBounds(97, 245, 48, 12);
		removeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		removeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		removeLabel.setFont(font);
		removeLabel.setForeground(textColor);
		removeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
		removeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
		removeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
		removeButton.setBounds(97, 257, 48, 40);
		removeButton.setOpaque(false);
		removeButton.setFocusable(false);
		removeButton.setBorderPainted(false);
		removeButton.addActionListener(this);
		// Remove is the only explicit command on these two buttons, giving the panel's handler a
		// fixed string to test.
		removeButton.setActionCommand("Remove");
		removeButton.setContentAreaFilled(false);		

		// Components added earlier paint on top where bounds overlap, though none of these
		// rectangles overlap.
		this.add(linkTo);
		this.add(linkMovie);
		this.add(pageButton);
		this.add(linkAudio);
		this.add(audioButton);
		this.add(linkText);
		this.add(fileButton);
		this.add(linkPage);
		this.add(videoButton);
		this.add(linkVideo);
		this.add(webButton);

		this.add(typeLabel);
		this.add(valueLabel);
					
		this.add(applyLabel);
		this.add(applyButton);	
		this.add(removeLabel);
		this.add(removeButton);

	}
}
