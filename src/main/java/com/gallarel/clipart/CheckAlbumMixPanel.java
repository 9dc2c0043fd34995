/*
 * Builds a fixed 194×190 pixel panel with absolute positioning. Across the top are three icon
 * buttons in a row, each under a two-line caption. Below them is a titled box of five
 * caption/value rows. The buttons and value labels are inherited fields of CheckAlbumPanel, so
 * this class only places and styles them and registers itself as the buttons' listener.
 * actionPerformed opens the CheckAlbumScreen from ServiceLocator for the preview-captioned edit
 * button and hands every other event to the superclass.
 */
package com.gallarel.clipart;

import com.gallarel.framework.panels.CheckAlbumPanel;
import com.gallarel.action.CheckAlbumScreen;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Final, so the layout below is the last word on placement, while all button handling not
 * intercepted in actionPerformed stays with CheckAlbumPanel.
 */
public final class CheckAlbumMixPanel extends CheckAlbumPanel {

    @Override
	protected void initComponents() {

        // With a null layout every child needs explicit setBounds; a component added without
        // bounds keeps its default 0×0 size and never shows.
        setLayout(null);
        setOpaque(false);

        // This single 10-point font is shared by the captions, the detail rows and the border
        // title, and it has to fit the fixed 12- and 14-pixel label heights used below.
        Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
        
        // The preferred size serves a parent that has a layout manager, and setSize serves a
        // parent without one, so both are set to the same fixed dimension.
        final Dimension preferredSize = new Dimension(194, 190);
        setPreferredSize(preferredSize);
        setSize(preferredSize);

        // Each caption is two stacked labels, at y 6 and y 17, bottom-aligned so the text sits
        // just above the button at y 30. The columns start at x 25, 73 and 121 and are each 48
        // wide, so they abut (25+48=73, 73+48=121) and leave a 25-pixel margin each side of the
        // 194-pixel panel.
        JLabel title1 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.preview1"));
        title1.setBounds(25, 6, 48, 12);
        title1.setHorizontalAlignment(SwingConstants.CENTER);
        title1.setVerticalAlignment(SwingConstants.BOTTOM);
        title1.setFont(labelFont);
        title1.setForeground(panelTextColor);

        JLabel title2 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.preview2"));
        title2.setBounds(25, 17, 48, 12);
        title2.setHorizontalAlignment(SwingConstants.CENTER);
        title2.setVerticalAlignment(SwingConstants.BOTTOM);
        title2.setFont(labelFont);
        title2.setForeground(panelTextColor);

        // The three icons cover the normal, rollover and pressed states. A missing resource makes
        // getResource return null, and the ImageIcon constructor then fails while the panel is
        // being built.
        editButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/previewalbum1.png")));
        editButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/previewalbum2.png")));
        editButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/previewalbum3.png")));
        editButton.setBounds(25, 30, 48, 40);
        // Border and content-area painting are switched off and opaque is false so that only the
        // icon is drawn. Making the button non-focusable keeps a click from taking keyboard focus.
        editButton.setBorderPainted(false);
        editButton.setContentAreaFilled(false);
        editButton.setOpaque(false);
        editButton.setFocusable(false);
        // Registering the panel itself routes this button's clicks into actionPerformed below.
        editButton.addActionListener(this);

        final JLabel title3 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.speller1"));
        title3.setBounds(73, 6, 48, 12);
        title3.setHorizontalAlignment(SwingConstants.CENTER);
        title3.setVerticalAlignment(SwingConstants.BOTTOM);
        title3.setFont(labelFont);
        title3.setForeground(panelTextColor);

        final JLabel title4 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.speller2"));
        title4.setBounds(73, 17, 48, 12);
        title4.setHorizontalAlignment(SwingConstants.CENTER);
        title4.setVerticalAlignment(SwingConstants.BOTTOM);
        title4.setFont(labelFont);
        title4.setForeground(panelTextColor);

        // This button carries the spelling-check icons and captions. Its clicks fall through to
        // super.actionPerformed, because only editButton is intercepted.
        albumButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkspelling1.png")));
        albumButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkspelling2.png")));
        albumButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkspelling3.png")));
        albumButton.setBounds(73, 30, 48, 40);
        albumButton.setBorderPainted(false);
        albumButton.setContentAreaFilled(false);
        albumButton.setOpaque(false);
        albumButton.setFocusable(false);
        albumButton.addActionListener(this);

        final JLabel title5 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.checkErr1"));
        title5.setBounds(121, 6, 48, 12);
        title5.setHorizontalAlignment(SwingConstants.CENTER);
        title5.setVerticalAlignment(SwingConstants.BOTTOM);
        title5.setFont(labelFont);
        title5.setForeground(panelTextColor);

        final JLabel title6 = new JLabel(Messages.getString("mixpanel.checkAlbum.button.checkErr2"));
        title6.setBounds(121, 17, 48, 12);
        title6.setHorizontalAlignment(SwingConstants.CENTER);
        title6.setVerticalAlignment(SwingConstants.BOTTOM);
        title6.setFont(labelFont);
        title6.setForeground(panelTextColor);

        // This button carries the error-check icons and is also left to the superclass handler.
        refreshButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkerrors1.png")));
        refreshButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkerrors2.png")));
        refreshButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/checkerrors3.png")));
        refreshButton.setBounds(121, 30, 48, 40);
        refreshButton.setBorderPainted(false);
        refreshButton.setContentAreaFilled(false);
        refreshButton.setOpaque(false);
        refreshButton.setFocusable(false);
        refreshButton.addActionListener(this);

        /*
         * Album Details
         */
        
        final JPanel detailsPanel = new JPanel(null);
        // The box spans x 1 to 193 and y 82 to 189, sitting just inside the 194×190 panel.
        detailsPanel.setBounds(1, 82, 192, 107);
        detailsPanel.setOpaque(false);
        // The title is drawn centered in a one-pixel grey line border, using the shared font and
        // text colour.
        detailsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY,1),
        		Messages.getString("mixpanel.checkAlbum.details.title"), TitledBorder.CENTER, TitledBorder.DEFAULT_POSITION, labelFont, panelTextColor));
        
        // The rows are 17 pixels apart (y 18, 35, 52, 69, 86), so the last row ends at 100, inside
        // the box's 107-pixel height. Each caption starts at x 7.
        JLabel workDirLabel1 = new JLabel(Messages.getString("mixpanel.checkAlbum.details.workDir.label"));
        workDirLabel1.setBounds(7, 18, 115, 14);
        workDirLabel1.setFont(labelFont);
        workDirLabel1.setForeground(panelTextColor);

        // The value labels are right-aligned so that each ends near x 185 (125+60, 104+81,
        // 103+82). Their text is not set in this class.
        this.workDirLabel.setBounds(125, 18, 60, 14);
        this.workDirLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.workDirLabel.setFont(labelFont);
        this.workDirLabel.setForeground(panelTextColor);
        
        JLabel digitalLabel1 = new JLabel(Messages.getString("mixPanel.checkAlbum.details.digital.label"));
        digitalLabel1.setBounds(7, 35, 96, 14);
        digitalLabel1.setFont(labelFont);
        digitalLabel1.setForeground(panelTextColor);

        this.digitalLabel.setBounds(104, 35, 81, 14);
        this.digitalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.digitalLabel.setFont(labelFont);
        this.digitalLabel.setForeground(panelTextColor);

        JLabel digitalDvdLabel1 = new JLabel(Messages.getString("mixPanel.checkAlbum.details.digitaldvd.label"));
        digitalDvdLabel1.setBounds(7, 52, 96, 14);
        digitalDvdLabel1.setFont(labelFont);
        digitalDvdLabel1.setForeground(panelTextColor);

        this.digitalDvdLabel.setBounds(103, 52, 82, 14);
        this.digitalDvdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.digitalDvdLabel.setFont(labelFont);
        this.digitalDvdLabel.setForeground(panelTextColor);
        
        JLabel videoLabel1 = new JLabel(Messages.getString("mixPanel.checkAlbum.details.video.label"));
        videoLabel1.setBounds(7, 69, 95, 14);
        videoLabel1.setFont(labelFont);
        videoLabel1.setForeground(panelTextColor);

        this.videoLabel.setBounds(104, 69, 81, 14);
        this.videoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.videoLabel.setFont(labelFont);
        this.videoLabel.setForeground(panelTextColor);

        JLabel photobookLabel1 = new JLabel(Messages.getString("mixPanel.checkAlbum.details.photobook.label"));
        photobookLabel1.setBounds(7, 86, 95, 14);
        photobookLabel1.setFont(labelFont);
        photobookLabel1.setForeground(panelTextColor);

        this.photobookLabel.setBounds(104, 86, 81, 14);
        this.photobookLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.photobookLabel.setFont(labelFont);
        this.photobookLabel.setForeground(panelTextColor);

        /*
         * Panel additions
         */
        add(title1);
        add(title2);
        add(editButton);
        add(title3);
        add(title4);
        add(albumButton);
        add(title5);
        add(title6);
        add(refreshButton);
        add(detailsPanel);
        
        // These labels are children of detailsPanel, so their bounds are relative to the box: x
        // 125 here lands at x 126 on the panel.
        detailsPanel.add(workDirLabel1);
        detailsPanel.add(workDirLabel);
        detailsPanel.add(digitalLabel1);
        detailsPanel.add(digitalLabel);
        detailsPanel.add(digitalDvdLabel1);
        detailsPanel.add(digitalDvdLabel);
        detailsPanel.add(videoLabel1);
        detailsPanel.add(videoLabel);
        detailsPanel.add(photobookLabel1);
        detailsPanel.add(photobookLabel);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The source is matched by identity, and only editButton is handled here. Any other
        // source, including albumButton and refreshButton, goes to the superclass.
        if (event.getSource() == this.editButton) {
            ServiceLocator.get(CheckAlbumScreen.class).show();
        } else {
            super.actionPerformed(event);
        }
    }
}
