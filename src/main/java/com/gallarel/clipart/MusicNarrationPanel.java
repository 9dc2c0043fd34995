/*
 * Lays out a fixed 194×312 pixel panel with absolute positioning, in two matching sections. The
 * music section has a large add/change button, a remove button, loop and mute check boxes, and a
 * bordered file-name label, and the narration section below repeats the same arrangement. All of
 * these buttons, check boxes and bordered labels are inherited from MusicEditPanel. The panel
 * registers itself as the listener of each one but defines no actionPerformed, so their events
 * reach the inherited handler. The captions are literal English except the word in the fade
 * tooltip, which comes from Messages.
 */
package com.gallarel.clipart;

import com.gallarel.framework.panels.MusicEditPanel;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public final class MusicNarrationPanel extends MusicEditPanel {

    @Override
	protected void initComponents() {

        setLayout(null);
        setOpaque(false);

        // The two "Add/Change" values are kept as separate locals, and removeText serves both
        // remove captions.
        String addMusicText = "Add/Change";
        String musicText = "Music";
        String addNarrationText = "Add/Change";
        String narrationText = "Narration";
        String removeText = "Remove";
        
        Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
        // A single border instance, built from the inherited textColor, frames both file-name
        // labels.
        Border lineBorder = BorderFactory.createLineBorder(textColor, 1);
        
        // The height of 312 covers the lowest component, originalFileLabel, which ends at
        // 283+24=307.
        final Dimension preferredSize = new Dimension(194, 312);
        setPreferredSize(preferredSize);
        setSize(preferredSize);

        // The caption lines sit at y 4 and y 15, just above the 64×64 add button at y 26.
        JLabel addMusicLabel = new JLabel(addMusicText);
        addMusicLabel.setBounds(11, 4, 64, 12);
        addMusicLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addMusicLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        addMusicLabel.setFont(labelFont);
        addMusicLabel.setForeground(textColor);

        JLabel musicLabel = new JLabel(musicText);
        musicLabel.setBounds(11, 15, 64, 12);
        musicLabel.setHorizontalAlignment(SwingConstants.CENTER);
        musicLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        musicLabel.setFont(labelFont);
        musicLabel.setForeground(textColor);

        settingsButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addmusic1.png")));
        settingsButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addmusic2.png")));
        settingsButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addmusic3.png")));
        settingsButton.setBounds(11, 26, 64, 64);
        settingsButton.setOpaque(false);
        settingsButton.setFocusable(false);
        settingsButton.setBorderPainted(false);
        settingsButton.setContentAreaFilled(false);
        settingsButton.addActionListener(this);

        // The remove caption and its 48×40 button (y 50) are placed so that both buttons' bottom
        // edges meet at y 90 (26+64 and 50+40).
        JLabel removeMusicLabel = new JLabel(removeText);
        removeMusicLabel.setBounds(120, 38, 48, 12);
        removeMusicLabel.setHorizontalAlignment(SwingConstants.CENTER);
        removeMusicLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        removeMusicLabel.setFont(labelFont);
        removeMusicLabel.setForeground(textColor);

        // This button shows the remove icons, although the field is named backgroundSoundButton.
        backgroundSoundButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
        backgroundSoundButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
        backgroundSoundButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
        backgroundSoundButton.setBounds(120, 50, 48, 40);
        backgroundSoundButton.setOpaque(false);
        backgroundSoundButton.setFocusable(false);
        backgroundSoundButton.setBorderPainted(false);
        backgroundSoundButton.setContentAreaFilled(false);
        backgroundSoundButton.addActionListener(this);

        // Looping starts selected. Calling setSelected after addActionListener does not fire an
        // ActionEvent, so the initial state raises no event.
        this.loopCheckBox.setText("Loop Music");
        this.loopCheckBox.setBounds(9, 95, 85, 22);
        this.loopCheckBox.setFont(labelFont);
        this.loopCheckBox.setForeground(textColor);
        this.loopCheckBox.setOpaque(false);
        this.loopCheckBox.setFocusable(false);
        this.loopCheckBox.addActionListener(this);
        this.loopCheckBox.setSelected(true);
        
        // Unlike loop, mute is left unselected at start.
        this.muteMusicCheckBox.setText("Mute Music");
        this.muteMusicCheckBox.setBounds(96, 95, 90, 22);
        this.muteMusicCheckBox.setFont(labelFont);
        this.muteMusicCheckBox.setForeground(textColor);
        this.muteMusicCheckBox.setOpaque(false);
        this.muteMusicCheckBox.setFocusable(false);
        this.muteMusicCheckBox.addActionListener(this);

        // The label is 184 wide at x 5, which leaves 5 pixels each side. It uses an 11-point font,
        // one point larger than the captions, and its text is not set here.
        this.backgroundSoundLabel.setBounds(5, 125, 184, 24);
        this.backgroundSoundLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
        this.backgroundSoundLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.backgroundSoundLabel.setBorder(lineBorder);

        // Most of the narration section is the music layout shifted 158 pixels down (button
        // 26→184, check boxes 95→253, label 125→283), but its captions are shifted 156.
        JLabel addNarrationLabel = new JLabel(addNarrationText);
        addNarrationLabel.setBounds(11, 160, 64, 12);
        addNarrationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        addNarrationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        addNarrationLabel.setFont(labelFont);
        addNarrationLabel.setForeground(textColor);

        JLabel narrationLabel = new JLabel(narrationText);
        narrationLabel.setBounds(11, 171, 64, 12);
        narrationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        narrationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        narrationLabel.setFont(labelFont);
        narrationLabel.setForeground(textColor);

        previewButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addnarration1.png")));
        previewButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addnarration2.png")));
        previewButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addnarration3.png")));
        previewButton.setBounds(11, 184, 64, 64);
        previewButton.setOpaque(false);
        previewButton.setFocusable(false);
        previewButton.setBorderPainted(false);
        previewButton.setContentAreaFilled(false);
        // This add-narration button also reports to the inherited handler, as no actionPerformed
        // is defined in this class.
        previewButton.addActionListener(this);

        JLabel removeNarrationLabel = new JLabel(removeText);
        removeNarrationLabel.setBounds(120, 196, 48, 12);
        removeNarrationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        removeNarrationLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        removeNarrationLabel.setFont(labelFont);
        removeNarrationLabel.setForeground(textColor);

        // The same remove icons are reused, and the bottom edges again line up at y 248 (184+64
        // and 208+40).
        originalFileButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
        originalFileButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
        originalFileButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
        originalFileButton.setBounds(120, 208, 48, 40);
        originalFileButton.setOpaque(false);
        originalFileButton.setFocusable(false);
        originalFileButton.setBorderPainted(false);
        originalFileButton.setContentAreaFilled(false);
        originalFileButton.addActionListener(this);

        this.fadeAudioCheckBox.setText("Fade Music");
        this.fadeAudioCheckBox.setBounds(9, 253, 82, 22);
        this.fadeAudioCheckBox.setFont(labelFont);
        this.fadeAudioCheckBox.setForeground(textColor);
        this.fadeAudioCheckBox.setOpaque(false);
        this.fadeAudioCheckBox.setFocusable(false);
        this.fadeAudioCheckBox.addActionListener(this);
        // The tooltip builds its text around the project word looked up from Messages. The box
        // itself is captioned "Fade Music".
        this.fadeAudioCheckBox.setToolTipText("Fade the " + Messages.getString("Common.project") + " music while narration plays");
        
        this.narrationOffCheckBox.setText("Mute Narration");
        // At x 93 with a width of 101, this check box reaches x 194, the panel's right edge.
        this.narrationOffCheckBox.setBounds(93, 253, 101, 22);
        this.narrationOffCheckBox.setFont(labelFont);
        this.narrationOffCheckBox.setForeground(textColor);
        this.narrationOffCheckBox.setOpaque(false);
        this.narrationOffCheckBox.setFocusable(false);
        this.narrationOffCheckBox.addActionListener(this);
        
        this.originalFileLabel.setBounds(5, 283, 184, 24);
        this.originalFileLabel.setFont(new Font("SansSerif", Font.PLAIN, 11));
        this.originalFileLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.originalFileLabel.setBorder(lineBorder);

        // Everything is added directly to the panel, with no nested container, so all bounds above
        // are panel coordinates.
        add(addMusicLabel);
        add(musicLabel);
        add(settingsButton);
        add(removeMusicLabel);
        add(backgroundSoundButton);
        add(loopCheckBox);
        add(muteMusicCheckBox);
        add(backgroundSoundLabel);
        add(addNarrationLabel);
        add(narrationLabel);
        add(previewButton);
        add(removeNarrationLabel);
        add(originalFileButton);
        add(fadeAudioCheckBox);
        add(narrationOffCheckBox);
        add(originalFileLabel);
    }
}
