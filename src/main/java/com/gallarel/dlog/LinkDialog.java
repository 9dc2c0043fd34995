/*
 * Builds a modal, fixed-size dialog in which the user picks one of five link kinds (movie, audio,
 * document file, web address or project page) and fills in that kind's settings. buildComponents
 * places five toggle buttons in one ButtonGroup on a vertical toolbar, and beside them a
 * CardLayout panel with one card per kind, each stored under its button's action command. The text
 * fields, checkboxes, tree and handlers it configures are not declared here, so they must be
 * non-null before buildComponents runs. The dialog itself is registered as the action listener on
 * the mode buttons, browse buttons, mute checkbox, OK and Cancel. The method ends by packing the
 * dialog and centering it over its owner.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import com.gallarel.model.Project;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

/**
 * Adds no fields or event handling of its own; it only supplies the component layout through
 * buildComponents and passes construction through to LinkEditorDialog.
 */
public final class LinkDialog extends LinkEditorDialog
{

    /**
     * Constructs the Link Dialog.
     * 
     * @param fr           Owner.
     * @param project      Project.
     * @param buttonInUse  Toggle button in use.
     */
    public LinkDialog(java.awt.Frame fr, Project project, int buttonInUse) {
        // All three arguments are passed unchanged to the superclass, and this constructor does
        // nothing else.
        super(fr, project, buttonInUse);
    }

    /**
     * Builds the link dialog components: the header, the link type
     * buttons and a card with the settings for each link type.
     */
    @Override
    protected final void buildComponents() {
    //
    // Set hyperlink dialog properties.
    //
    setResizable(false);
    // Because the dialog is modal, a caller's setVisible(true) blocks until the dialog is hidden.
    // Because it is not resizable, the size that pack computes at the end is final.
    setModal(true);
    setTitle(Messages.getString("LinkToTitle"));
    //
    // Create button group for modes.
    //
    modeGroup = new javax.swing.ButtonGroup();
    //
    // Create the header panel.
    //
    HeaderPanel headerPanel = new HeaderPanel(Messages.getString("LinkDialogTitle"), Messages.getString("LinkDialogHeader"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/add-hot-spot.png")));
    // Each icon path is looked up on the class path. If an image is missing, getResource returns
    // null and the ImageIcon(URL) constructor throws, so the dialog cannot be built; this applies
    // to every icon loaded below.
    getContentPane().add(headerPanel, BorderLayout.NORTH);
    //
    // Create the mode tabs panel.
    //
    javax.swing.JToolBar modeToolBar = new javax.swing.JToolBar(JToolBar.VERTICAL);
    // A non-floatable toolbar cannot be dragged out of the dialog, so the mode column always stays
    // on the west side of the content panel.
    modeToolBar.setFloatable(false);
    modeToolBar.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
    // Only this button is created selected (third argument true). Its card is also the first one
    // added to the CardLayout, which shows its first card by default, so the selected button and
    // the visible card match when the dialog opens.
    videoModeButton = new javax.swing.JToggleButton(Messages.getString("MovieLinkOption"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/link_video" + ".png")), true);
    videoModeButton.setFocusPainted(false);
    videoModeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    videoModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    // The ButtonGroup keeps the five modes exclusive, so selecting one deselects the others. Each
    // button sends clicks to this dialog's actionPerformed and mouse events to stateHandler.
    modeGroup.add(videoModeButton);
    videoModeButton.addActionListener(this);
    videoModeButton.addMouseListener(stateHandler);
    soundModeButton = new javax.swing.JToggleButton(Messages.getString("AudioLinkOption"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/link_audio" + ".png")));
    soundModeButton.setFocusPainted(false);
    soundModeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    soundModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    modeGroup.add(soundModeButton);
    soundModeButton.addActionListener(this);
    soundModeButton.addMouseListener(stateHandler);
    pageModeButton = new javax.swing.JToggleButton(Messages.getString("RichTextOption"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/link_file" + ".png")));
    pageModeButton.setFocusPainted(false);
    pageModeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pageModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    modeGroup.add(pageModeButton);
    pageModeButton.addActionListener(this);
    pageModeButton.addMouseListener(stateHandler);
    textModeButton = new javax.swing.JToggleButton(Messages.getString("WebLinkOption"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/link_website" + ".png")));
    textModeButton.setFocusPainted(false);
    textModeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    textModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    modeGroup.add(textModeButton);
    textModeButton.addActionListener(this);
    textModeButton.addMouseListener(stateHandler);
    treeModeButton = new javax.swing.JToggleButton(Messages.getString("PageLinkOption"), new javax.swing.ImageIcon(getClass().getResource("/images/dlg/link_page" + ".png")));
    treeModeButton.setFocusPainted(false);
    treeModeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    treeModeButton.setHorizontalTextPosition(SwingConstants.CENTER);
    modeGroup.add(treeModeButton);
    treeModeButton.addActionListener(this);
    treeModeButton.addMouseListener(stateHandler);
    // The tree button's preferred size, which comes from its label and icon, becomes the fixed
    // size of all five buttons. For example, if it measures 90x64, each button is held at exactly
    // 90x64 and the toolbar becomes a uniform column.
    Dimension buttonSize = treeModeButton.getPreferredSize();
    videoModeButton.setPreferredSize(buttonSize);
    videoModeButton.setMinimumSize(buttonSize);
    videoModeButton.setMaximumSize(buttonSize);
    soundModeButton.setPreferredSize(buttonSize);
    soundModeButton.setMinimumSize(buttonSize);
    soundModeButton.setMaximumSize(buttonSize);
    pageModeButton.setPreferredSize(buttonSize);
    pageModeButton.setMinimumSize(buttonSize);
    pageModeButton.setMaximumSize(buttonSize);
    textModeButton.setPreferredSize(buttonSize);
    textModeButton.setMinimumSize(buttonSize);
    textModeButton.setMaximumSize(buttonSize);
    // The tree button gets only minimum and maximum sizes, because buttonSize already equals its
    // own preferred size.
    treeModeButton.setMinimumSize(buttonSize);
    treeModeButton.setMaximumSize(buttonSize);
    //
    // Mac options.
    //
    if (UiUtils.isMac()) {
        // On Mac the button borders are hidden, and the dialog also listens for item-state
        // changes. Those changes reach its itemStateChanged only on this platform, so any
        // selection handling that depends on them runs only on Mac.
        videoModeButton.setBorderPainted(false);
        videoModeButton.setFocusPainted(false);
        videoModeButton.addItemListener(this);
        soundModeButton.setBorderPainted(false);
        soundModeButton.setFocusPainted(false);
        soundModeButton.addItemListener(this);
        pageModeButton.setBorderPainted(false);
        pageModeButton.setFocusPainted(false);
        pageModeButton.addItemListener(this);
        textModeButton.setBorderPainted(false);
        textModeButton.setFocusPainted(false);
        textModeButton.addItemListener(this);
        treeModeButton.setBorderPainted(false);
        treeModeButton.setFocusPainted(false);
        treeModeButton.addItemListener(this);
    }
    //
    // Add mode buttons to mode panel.
    //
    modeToolBar.add(videoModeButton);
    // The order of these add calls sets the top-to-bottom order of the modes in the toolbar.
    modeToolBar.add(soundModeButton);
    modeToolBar.add(pageModeButton);
    modeToolBar.add(textModeButton);
    modeToolBar.add(treeModeButton);
    //
    // Create content panel.
    //
    JPanel contentPanel = new JPanel(new BorderLayout(10, 0));
    // The BorderLayout gap puts 10 pixels between the toolbar and the card panel, and the empty
    // border adds 10 pixels on every side.
    contentPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    contentPanel.add(modeToolBar, BorderLayout.WEST);
    //
    // Create the card panel for the different link modes.
    //
    Font correctFont = new Font("SanSerif", Font.BOLD, 20);
    // A CardLayout reports the largest preferred width and height among its cards. Since the
    // dialog is packed once and is not resizable, the biggest card sets the space for all of them.
    cardPanel = new JPanel(new CardLayout());
    cardPanel.setBackground(Color.WHITE);
    cardPanel.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 1));
    javax.swing.ImageIcon openIcon = new javax.swing.ImageIcon(getClass().getResource("/images/open.gif"));
    Font boldFont = fadeBackgroundCheck.getFont();
    boldFont = new Font(boldFont.getName(), Font.BOLD, boldFont.getSize());
    Font dlgFont = fadeBackgroundCheck.getFont();
    dlgFont = new Font(dlgFont.getName(), Font.PLAIN, dlgFont.getSize() - 2);
    Font infoFont = new Font(dlgFont.getName(), Font.PLAIN, 11);
    //
    // Movie link card.
    // 
    JPanel movieCard = new JPanel(new GridBagLayout());
    movieCard.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    // Every card is non-opaque, so the white background of cardPanel shows through behind its
    // components.
    movieCard.setOpaque(false);
    JLabel titleLabel = new JLabel(Messages.getString("MovieLinkOption"));
    titleLabel.setFont(correctFont);
    // The movie card grid has three columns: labels in column 0, the file field in column 1 and
    // the browse button in column 2. Rows 0 to 8 run from the title down to the tooltip field.
    GridBagConstraints gbcTitle = new GridBagConstraints();
    gbcTitle.gridx = 0;
    gbcTitle.gridy = 0;
    gbcTitle.gridwidth = 2;
    gbcTitle.anchor = GridBagConstraints.WEST;
    gbcTitle.insets = new Insets(2, 2, 0, 5);
    movieCard.add(titleLabel, gbcTitle);
    JLabel fLabel = new JLabel(Messages.getString("RichTextTitle"));
    GridBagConstraints gbcLabel = new GridBagConstraints();
    gbcLabel.gridx = 0;
    gbcLabel.gridy = 1;
    gbcLabel.anchor = GridBagConstraints.WEST;
    gbcLabel.insets = new Insets(10, 2, 10, 5);
    movieCard.add(fLabel, gbcLabel);
    videoFileField.addFocusListener(focusHandler);
    // The file field can be neither typed into nor highlighted, so the user cannot edit the path
    // it shows here.
    videoFileField.setEditable(false);
    videoFileField.setHighlighter(null);
    GridBagConstraints gbcFile = new GridBagConstraints();
    gbcFile.gridx = 1;
    gbcFile.gridy = 1;
    // With weightx 1 and horizontal fill, the file field takes all spare width in its row, which
    // keeps the browse button at the right edge.
    gbcFile.weightx = 1d;
    gbcFile.anchor = GridBagConstraints.WEST;
    gbcFile.fill = GridBagConstraints.HORIZONTAL;
    gbcFile.insets = new Insets(10, 0, 10, 0);
    movieCard.add(videoFileField, gbcFile);
    videoBrowseButton.setIcon(openIcon);
    videoBrowseButton.setOpaque(false);
    videoBrowseButton.setFocusable(false);
    videoBrowseButton.addActionListener(this);
    GridBagConstraints gbcBrowse = new GridBagConstraints();
    gbcBrowse.gridx = 2;
    gbcBrowse.gridy = 1;
    gbcBrowse.anchor = GridBagConstraints.CENTER;
    // These insets total 20 pixels, the same as the file field's 10 and 10, but shifted by one
    // pixel to line up the icon button with the field's baseline.
    gbcBrowse.insets = new Insets(9, 0, 11, 0);
    movieCard.add(videoBrowseButton, gbcBrowse);
    JTextArea messageText = new JTextArea(Messages.getString("VideoLinkMessage"));
    messageText.setOpaque(false);
    messageText.setEditable(false);
    // A fixed preferred width of 335 pixels sets where the word wrap breaks the lines. The
    // 50-pixel height is what the layout reserves for the message.
    messageText.setPreferredSize(new Dimension(335, 50));
    messageText.setWrapStyleWord(true);
    messageText.setLineWrap(true);
    messageText.setFont(infoFont);
    GridBagConstraints gbcMessage = new GridBagConstraints();
    gbcMessage.gridx = 1;
    gbcMessage.gridy = 2;
    gbcMessage.gridwidth = 2;
    gbcMessage.anchor = GridBagConstraints.NORTHWEST;
    gbcMessage.insets = new Insets(0, 0, 0, 0);
    movieCard.add(messageText, gbcMessage);
    fadeMusicCheck.setText(Messages.getString("FadeMusic4Video"));
    fadeMusicCheck.setOpaque(false);
    fadeMusicCheck.setFocusable(false);
    fadeMusicCheck.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    fadeMusicCheck.setFont(boldFont);
    GridBagConstraints gbcTimer = new GridBagConstraints();
    gbcTimer.gridx = 1;
    gbcTimer.gridy = 3;
    gbcTimer.gridwidth = 2;
    gbcTimer.anchor = GridBagConstraints.NORTHWEST;
    gbcTimer.fill = GridBagConstraints.HORIZONTAL;
    gbcTimer.insets = new Insets(2, 0, 0, 0);
    movieCard.add(fadeMusicCheck, gbcTimer);
    // Using the plain text content type, the editor pane shows the message verbatim, with no HTML
    // interpretation and no border.
    JEditorPane infoText = new JEditorPane("text/plain", Messages.getString("VideoLinkNoDVDMsg"));
    infoText.setOpaque(false);
    infoText.setEditable(false);
    infoText.setPreferredSize(new Dimension(290, 30));
    infoText.setBorder(BorderFactory.createEmptyBorder());
    infoText.setFont(dlgFont);
    GridBagConstraints gbcNote = new GridBagConstraints();
    gbcNote.gridx = 1;
    gbcNote.gridy = 4;
    gbcNote.gridwidth = 2;
    gbcNote.anchor = GridBagConstraints.NORTHWEST;
    // The extra vertical space is shared by weight. Row 4 has 0.5 and row 5 (the mute checkbox)
    // has 10, so of 105 spare pixels about 5 go to row 4 and 100 to row 5, which pushes the
    // tooltip rows toward the bottom.
    gbcNote.weighty = 0.5d;
    gbcNote.weightx = 0.5d;
    // The 25-pixel left inset indents the note under the fade checkbox text rather than under its
    // box.
    gbcNote.insets = new Insets(0, 25, 0, 0);
    movieCard.add(infoText, gbcNote);
    muteMovieAudioCheck.setText(Messages.getString("MuteVideoLbl"));
    muteMovieAudioCheck.setOpaque(false);
    muteMovieAudioCheck.setFocusable(false);
    // Unlike the fade checkbox, the mute checkbox sends its clicks to this dialog's
    // actionPerformed.
    muteMovieAudioCheck.addActionListener(this);
    muteMovieAudioCheck.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    muteMovieAudioCheck.setFont(boldFont);
    GridBagConstraints gbcMute = new GridBagConstraints();
    gbcMute.gridx = 1;
    gbcMute.gridy = 5;
    gbcMute.gridwidth = 2;
    gbcMute.weighty = 10d;
    gbcMute.anchor = GridBagConstraints.NORTHWEST;
    gbcMute.insets = new Insets(2, 0, 0, 0);
    movieCard.add(muteMovieAudioCheck, gbcMute);
    // The tooltip label, note and field are anchored SOUTHWEST, so together with the heavy weight
    // above them they sit at the bottom of the card.
    JLabel tooltipLabel = new JLabel(Messages.getString("ToolTipLabel"));
    GridBagConstraints gbcTooltipLbl = new GridBagConstraints();
    gbcTooltipLbl.gridx = 0;
    gbcTooltipLbl.gridy = 6;
    gbcTooltipLbl.gridwidth = 2;
    gbcTooltipLbl.anchor = GridBagConstraints.SOUTHWEST;
    gbcTooltipLbl.insets = new Insets(0, 2, 0, 2);
    movieCard.add(tooltipLabel, gbcTooltipLbl);
    JLabel ttNoteLabel = new JLabel(Messages.getString("LinkToolTipMsg"));
    ttNoteLabel.setFont(dlgFont);
    GridBagConstraints ttipNoteGbc = new GridBagConstraints();
    ttipNoteGbc.gridx = 0;
    ttipNoteGbc.gridy = 7;
    // A gridwidth of 3 spans the label, field and browse-button columns, so the note and the
    // tooltip field below it use the full card width.
    ttipNoteGbc.gridwidth = 3;
    ttipNoteGbc.anchor = GridBagConstraints.SOUTHWEST;
    ttipNoteGbc.insets = new Insets(0, 2, 4, 2);
    movieCard.add(ttNoteLabel, ttipNoteGbc);
    videoTooltipField.addFocusListener(focusHandler);
    GridBagConstraints gbcToolTip = new GridBagConstraints();
    gbcToolTip.gridx = 0;
    gbcToolTip.gridy = 8;
    gbcToolTip.gridwidth = 3;
    gbcToolTip.weightx = 1d;
    gbcToolTip.anchor = GridBagConstraints.SOUTHWEST;
    gbcToolTip.fill = GridBagConstraints.HORIZONTAL;
    gbcToolTip.insets = new Insets(0, 2, 10, 0);
    movieCard.add(videoTooltipField, gbcToolTip);
    // Each card is keyed by its mode button's action command. AbstractButton returns the button
    // text when no command has been set, so here the key is the localized label passed to the
    // constructor.
    cardPanel.add(movieCard, videoModeButton.getActionCommand());
    //
    // Audio link card.
    // 
    JPanel audioCard = new JPanel(new GridBagLayout());
    audioCard.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    audioCard.setOpaque(false);
    JLabel beepTitleLabel = new JLabel(Messages.getString("AudioLinkOption"));
    beepTitleLabel.setFont(correctFont);
    GridBagConstraints gbcBTitle = new GridBagConstraints();
    gbcBTitle.gridx = 0;
    gbcBTitle.gridy = 0;
    gbcBTitle.gridwidth = 2;
    gbcBTitle.anchor = GridBagConstraints.WEST;
    gbcBTitle.insets = new Insets(2, 2, 0, 5);
    audioCard.add(beepTitleLabel, gbcBTitle);
    JLabel beepLabel = new JLabel(Messages.getString("RichTextTitle"));
    GridBagConstraints gbcBLabel = new GridBagConstraints();
    gbcBLabel.gridx = 0;
    gbcBLabel.gridy = 1;
    gbcBLabel.anchor = GridBagConstraints.WEST;
    gbcBLabel.insets = new Insets(10, 2, 0, 5);
    audioCard.add(beepLabel, gbcBLabel);
    soundFileField.addFocusListener(focusHandler);
    soundFileField.setEditable(false);
    soundFileField.setHighlighter(null);
    GridBagConstraints gbcBFile = new GridBagConstraints();
    gbcBFile.gridx = 1;
    gbcBFile.gridy = 1;
    gbcBFile.weightx = 1.0d;
    gbcBFile.anchor = GridBagConstraints.WEST;
    gbcBFile.fill = GridBagConstraints.HORIZONTAL;
    gbcBFile.insets = new Insets(10, 0, 0, 0);
    audioCard.add(soundFileField, gbcBFile);
    soundBrowseButton.setIcon(openIcon);
    soundBrowseButton.setOpaque(false);
    soundBrowseButton.setFocusable(false);
    soundBrowseButton.addActionListener(this);
    GridBagConstraints gbcBrowseBeep = new GridBagConstraints();
    gbcBrowseBeep.gridx = 2;
    gbcBrowseBeep.gridy = 1;
    gbcBrowseBeep.anchor = GridBagConstraints.CENTER;
    // The browse button's insets (9 top, 1 bottom) equal the 10 and 0 of this row's field, shifted
    // up one pixel.
    gbcBrowseBeep.insets = new Insets(9, 0, 1, 0);
    audioCard.add(soundBrowseButton, gbcBrowseBeep);
    playButton.setText(Messages.getString("Play"));
    playButton.setOpaque(false);
    playButton.setFocusable(false);
    // Play, record and clear each get their own listener object constructed with this dialog,
    // instead of reporting to the dialog's actionPerformed.
    playButton.addActionListener(new PanelActionListener(this));
    recordButton.setText(Messages.getString("Record"));
    recordButton.setOpaque(false);
    recordButton.setFocusable(false);
    recordButton.addActionListener(new RecordSoundListener(this));
    soundEditButton.setText(Messages.getString("Clear"));
    soundEditButton.setOpaque(false);
    soundEditButton.setFocusable(false);
    soundEditButton.addActionListener(new ClearActionListener(this));
    // A JPanel's default FlowLayout centers the three buttons in one row. The panel fills column 1
    // horizontally but does not span into the browse-button column.
    JPanel playButtonPanel = new JPanel();
    playButtonPanel.setOpaque(false);
    playButtonPanel.add(playButton);
    playButtonPanel.add(recordButton);
    playButtonPanel.add(soundEditButton);
    GridBagConstraints gbcButtonPanel = new GridBagConstraints();
    gbcButtonPanel.gridx = 1;
    gbcButtonPanel.gridy = 2;
    gbcButtonPanel.anchor = GridBagConstraints.NORTH;
    gbcButtonPanel.fill = GridBagConstraints.HORIZONTAL;
    gbcButtonPanel.insets = new Insets(0, 0, 20, 0);
    audioCard.add(playButtonPanel, gbcButtonPanel);
    fadeBackgroundCheck.setText(Messages.getString("FadeMusic4Audio"));
    fadeBackgroundCheck.setOpaque(false);
    fadeBackgroundCheck.setFocusable(false);
    fadeBackgroundCheck.setFont(boldFont);
    GridBagConstraints gbcFadeBkgrnd = new GridBagConstraints();
    gbcFadeBkgrnd.gridx = 1;
    gbcFadeBkgrnd.gridy = 3;
    gbcFadeBkgrnd.gridwidth = 2;
    gbcFadeBkgrnd.anchor = GridBagConstraints.NORTHWEST;
    gbcFadeBkgrnd.insets = new Insets(0, 0, 0, 0);
    audioCard.add(fadeBackgroundCheck, gbcFadeBkgrnd);
    JLabel audioMessageLabel = new JLabel(Messages.getString("AudioLinkMessage"));
    audioMessageLabel.setFont(dlgFont);
    GridBagConstraints gbcAudioMsgLabel = new GridBagConstraints();
    gbcAudioMsgLabel.gridx = 1;
    gbcAudioMsgLabel.gridy = 4;
    gbcAudioMsgLabel.gridwidth = 2;
    gbcAudioMsgLabel.anchor = GridBagConstraints.NORTHWEST;
    // The weight of 10 on row 4 takes nearly all spare height, keeping the tooltip rows at the
    // card's bottom.
    gbcAudioMsgLabel.weighty = 10d;
    gbcAudioMsgLabel.insets = new Insets(0, 25, 0, 0);
    audioCard.add(audioMessageLabel, gbcAudioMsgLabel);
    JLabel tooltipLabel2 = new JLabel(Messages.getString("ToolTipLabel"));
    GridBagConstraints gbcTooltipLbl2 = new GridBagConstraints();
    gbcTooltipLbl2.gridx = 0;
    gbcTooltipLbl2.gridy = 5;
    gbcTooltipLbl2.gridwidth = 2;
    gbcTooltipLbl2.anchor = GridBagConstraints.SOUTHWEST;
    gbcTooltipLbl2.insets = new Insets(0, 2, 0, 2);
    audioCard.add(tooltipLabel2, gbcTooltipLbl2);

    JLabel ttNoteLabel2 = new JLabel(Messages.getString("LinkToolTipMsg"));
    ttNoteLabel2.setFont(dlgFont);
    GridBagConstraints ttipNoteGbc2 = new GridBagConstraints();
    ttipNoteGbc2.gridx = 0;
    ttipNoteGbc2.gridy = 6;
    ttipNoteGbc2.gridwidth = 3;
    ttipNoteGbc2.anchor = GridBagConstraints.SOUTHWEST;
    ttipNoteGbc2.insets = new Insets(0, 2, 4, 2);
    audioCard.add(ttNoteLabel2, ttipNoteGbc2);
    soundTooltipField.addFocusListener(focusHandler);
    GridBagConstraints gbcBeepToolTip = new GridBagConstraints();
    gbcBeepToolTip.gridx = 0;
    gbcBeepToolTip.gridy = 7;
    gbcBeepToolTip.gridwidth = 3;
    gbcBeepToolTip.weightx = 1d;
    gbcBeepToolTip.anchor = GridBagConstraints.SOUTHWEST;
    gbcBeepToolTip.fill = GridBagConstraints.HORIZONTAL;
    gbcBeepToolTip.insets = new Insets(0, 2, 10, 0);
    audioCard.add(soundTooltipField, gbcBeepToolTip);
    // As with the movie card, the key is the audio button's action command.
    cardPanel.add(audioCard, soundModeButton.getActionCommand());
    //
    // File link card.
    // 
    JPanel textCard = new JPanel(new GridBagLayout());
    textCard.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    textCard.setOpaque(false);
    JLabel ttitleLabel = new JLabel(Messages.getString("RichTextDocOpt"));
    ttitleLabel.setFont(correctFont);
    GridBagConstraints gbcTTitle = new GridBagConstraints();
    gbcTTitle.gridx = 0;
    gbcTTitle.gridy = 0;
    gbcTTitle.gridwidth = 2;
    gbcTTitle.anchor = GridBagConstraints.WEST;
    gbcTTitle.insets = new Insets(2, 2, 0, 5);
    textCard.add(ttitleLabel, gbcTTitle);
    JLabel tLabel = new JLabel(Messages.getString("RichTextTitle"));
    GridBagConstraints gbcTLabel = new GridBagConstraints();
    gbcTLabel.gridx = 0;
    gbcTLabel.gridy = 1;
    gbcTLabel.anchor = GridBagConstraints.WEST;
    gbcTLabel.insets = new Insets(10, 2, 0, 5);
    textCard.add(tLabel, gbcTLabel);
    pageFileField.addFocusListener(focusHandler);
    pageFileField.setEditable(false);
    pageFileField.setHighlighter(null);
    GridBagConstraints gbcTFile = new GridBagConstraints();
    gbcTFile.gridx = 1;
    gbcTFile.gridy = 1;
    gbcTFile.weightx = 1d;
    gbcTFile.anchor = GridBagConstraints.WEST;
    gbcTFile.fill = GridBagConstraints.HORIZONTAL;
    gbcTFile.insets = new Insets(10, 0, 0, 0);
    textCard.add(pageFileField, gbcTFile);
    pageBrowseButton.setIcon(openIcon);
    pageBrowseButton.setOpaque(false);
    pageBrowseButton.setFocusable(false);
    pageBrowseButton.addActionListener(this);
    GridBagConstraints gbcBrowsePage = new GridBagConstraints();
    gbcBrowsePage.gridx = 2;
    gbcBrowsePage.gridy = 1;
    gbcBrowsePage.anchor = GridBagConstraints.CENTER;
    gbcBrowsePage.insets = new Insets(9, 0, 1, 0);
    textCard.add(pageBrowseButton, gbcBrowsePage);
    // Reassigning this local variable leaves the movie card's text area in place; a new text area
    // is created for the file card.
    messageText = new JTextArea(Messages.getString("FileLinkMessage"));
    messageText.setOpaque(false);
    messageText.setEditable(false);
    // The 330x92 preferred size gives the longer file-link message more height than the movie
    // message's 50 pixels. Its width again sets where the lines wrap.
    messageText.setPreferredSize(new Dimension(330, 92));
    messageText.setWrapStyleWord(true);
    messageText.setLineWrap(true);
    messageText.setFont(infoFont);
    GridBagConstraints gbcTMessage = new GridBagConstraints();
    gbcTMessage.gridx = 1;
    gbcTMessage.gridy = 2;
    gbcTMessage.gridwidth = 2;
    gbcTMessage.anchor = GridBagConstraints.NORTHWEST;
    // This is the only weighted row in the file card, so it takes all spare height and the tooltip
    // rows sit at the bottom.
    gbcTMessage.weighty = 10d;
    gbcTMessage.insets = new Insets(10, 0, 0, 0);
    textCard.add(messageText, gbcTMessage);
    JLabel tooltipLabel3 = new JLabel(Messages.getString("ToolTipLabel"));
    GridBagConstraints gbcTooltipLbl3 = new GridBagConstraints();
    gbcTooltipLbl3.gridx = 0;
    gbcTooltipLbl3.gridy = 3;
    gbcTooltipLbl3.gridwidth = 2;
    gbcTooltipLbl3.anchor = GridBagConstraints.SOUTHWEST;
    gbcTooltipLbl3.insets = new Insets(0, 2, 0, 2);
    textCard.add(tooltipLabel3, gbcTooltipLbl3);

    JLabel ttNoteLabel3 = new JLabel(Messages.getString("LinkToolTipMsg"));
    ttNoteLabel3.setFont(dlgFont);
    GridBagConstraints ttipNoteGbc3 = new GridBagConstraints();
    ttipNoteGbc3.gridx = 0;
    ttipNoteGbc3.gridy = 4;
    ttipNoteGbc3.gridwidth = 3;
    ttipNoteGbc3.anchor = GridBagConstraints.SOUTHWEST;
    ttipNoteGbc3.insets = new Insets(0, 2, 4, 2);
    textCard.add(ttNoteLabel3, ttipNoteGbc3);
    pageTooltipField.addFocusListener(focusHandler);
    GridBagConstraints gbcTToolTip = new GridBagConstraints();
    gbcTToolTip.gridx = 0;
    gbcTToolTip.gridy = 5;
    gbcTToolTip.gridwidth = 3;
    gbcTToolTip.weightx = 1d;
    gbcTToolTip.anchor = GridBagConstraints.SOUTHWEST;
    gbcTToolTip.fill = GridBagConstraints.HORIZONTAL;
    gbcTToolTip.insets = new Insets(0, 2, 10, 0);
    textCard.add(pageTooltipField, gbcTToolTip);
    cardPanel.add(textCard, pageModeButton.getActionCommand());
    //
    // Web link card.
    // 
    JPanel webCard = new JPanel(new GridBagLayout());
    webCard.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    webCard.setOpaque(false);
    // The web card uses only columns 0 and 1, with the address label and the address field in the
    // same row.
    JLabel wwebTitleLabel = new JLabel(Messages.getString("WebLinkOptTitle"));
    wwebTitleLabel.setFont(correctFont);
    GridBagConstraints gbcWwebTitle = new GridBagConstraints();
    gbcWwebTitle.gridx = 0;
    gbcWwebTitle.gridy = 0;
    gbcWwebTitle.gridwidth = 2;
    gbcWwebTitle.anchor = GridBagConstraints.WEST;
    gbcWwebTitle.insets = new Insets(2, 2, 0, 5);
    webCard.add(wwebTitleLabel, gbcWwebTitle);
    JLabel wLabel = new JLabel(Messages.getString("WebLinkLbl"));
    GridBagConstraints gbcWLabel = new GridBagConstraints();
    gbcWLabel.gridx = 0;
    gbcWLabel.gridy = 1;
    // The label and the field in row 1 both carry weighty 10 with a NORTHWEST anchor. Row 1 takes
    // the spare height while its contents stay at the top.
    gbcWLabel.weighty = 10d;
    gbcWLabel.anchor = GridBagConstraints.NORTHWEST;
    gbcWLabel.insets = new Insets(14, 2, 0, 2);
    webCard.add(wLabel, gbcWLabel);
    textField.addFocusListener(focusHandler);
    // Key events typed into the address field go to a SearchKeyListener built with this dialog.
    textField.addKeyListener(new SearchKeyListener(this));
    GridBagConstraints gbcWField = new GridBagConstraints();
    gbcWField.gridx = 1;
    gbcWField.gridy = 1;
    gbcWField.weightx = 1d;
    gbcWField.weighty = 10d;
    gbcWField.anchor = GridBagConstraints.NORTHWEST;
    gbcWField.fill = GridBagConstraints.HORIZONTAL;
    gbcWField.insets = new Insets(14, 0, 0, 0);
    webCard.add(textField, gbcWField);
    JLabel tooltipLabel4 = new JLabel(Messages.getString("ToolTipLabel"));
    GridBagConstraints gbcTooltipLbl4 = new GridBagConstraints();
    gbcTooltipLbl4.gridx = 0;
    gbcTooltipLbl4.gridy = 2;
    gbcTooltipLbl4.gridwidth = 2;
    gbcTooltipLbl4.anchor = GridBagConstraints.SOUTHWEST;
    gbcTooltipLbl4.insets = new Insets(0, 2, 0, 2);
    webCard.add(tooltipLabel4, gbcTooltipLbl4);
    JLabel ttNoteLabel4 = new JLabel(Messages.getString("LinkToolTipMsg"));
    ttNoteLabel4.setFont(dlgFont);
    GridBagConstraints ttipNoteGbc4 = new GridBagConstraints();
    ttipNoteGbc4.gridx = 0;
    ttipNoteGbc4.gridy = 3;
    ttipNoteGbc4.gridwidth = 3;
    ttipNoteGbc4.anchor = GridBagConstraints.SOUTHWEST;
    ttipNoteGbc4.insets = new Insets(0, 2, 4, 2);
    webCard.add(ttNoteLabel4, ttipNoteGbc4);
    textTooltipField.addFocusListener(focusHandler);
    GridBagConstraints gbcWToolTip = new GridBagConstraints();
    gbcWToolTip.gridx = 0;
    gbcWToolTip.gridy = 4;
    // Only columns 0 and 1 are used in this card, so a gridwidth of 2 already covers its full
    // width.
    gbcWToolTip.gridwidth = 2;
    gbcWToolTip.weightx = 1d;
    gbcWToolTip.anchor = GridBagConstraints.SOUTHWEST;
    gbcWToolTip.fill = GridBagConstraints.HORIZONTAL;
    gbcWToolTip.insets = new Insets(0, 2, 10, 0);
    webCard.add(textTooltipField, gbcWToolTip);
    cardPanel.add(webCard, textModeButton.getActionCommand());
    //
    // Page link card with the page tree.
    // 
    JPanel pageCard = new JPanel(new GridBagLayout());
    pageCard.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    pageCard.setOpaque(false);
    JLabel pageTitleLabel = new JLabel(Messages.getString("PageLinkOptTitle"));
    pageTitleLabel.setFont(correctFont);
    GridBagConstraints gbcPageTitle = new GridBagConstraints();
    gbcPageTitle.gridx = 0;
    gbcPageTitle.gridy = 0;
    gbcPageTitle.gridwidth = 2;
    gbcPageTitle.anchor = GridBagConstraints.WEST;
    gbcPageTitle.insets = new Insets(2, 2, 0, 5);
    pageCard.add(pageTitleLabel, gbcPageTitle);
    // The page tree is read-only and does not take focus, so pages can be chosen only by clicking.
    linkTree.setEditable(false);
    linkTree.setFocusable(false);
    // With the root hidden and root handles shown, the root's children appear as top-level entries
    // that can be expanded.
    linkTree.setRootVisible(false);
    linkTree.setShowsRootHandles(true);
    linkTree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Single-selection mode means the TreeSelectionHandler sees at most one selected path at a
    // time.
    linkTree.addTreeSelectionListener(new TreeSelectionHandler(this));
    ((javax.swing.tree.DefaultTreeCellRenderer) linkTree.getCellRenderer()).setLeafIcon(null);
    // Together with the renderer cast on the line above, this assumes a DefaultTreeCellRenderer
    // and a DefaultMutableTreeNode root; other types would throw ClassCastException. Removing all
    // children empties the root held in rootNode.
    rootNode = (javax.swing.tree.DefaultMutableTreeNode) linkTree.getModel().getRoot();
    rootNode.removeAllChildren();
    // With no horizontal scrollbar, long page names are clipped rather than scrolled; vertical
    // scrolling stays available.
    treeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    treeScrollPane.getViewport().add(linkTree, null);
    // The layout adds the internal padding to this size. The 100x100 preferred size plus ipadx 230
    // and ipady 40 gives a request of 330x140 pixels.
    treeScrollPane.setPreferredSize(new Dimension(100, 100));
    GridBagConstraints gbcTree = new GridBagConstraints();
    gbcTree.gridx = 0;
    gbcTree.gridy = 1;
    gbcTree.weighty = 10d;
    gbcTree.anchor = GridBagConstraints.WEST;
    // Vertical fill together with weighty 10 lets the tree stretch downward into the spare height,
    // while its width stays at the padded request.
    gbcTree.fill = GridBagConstraints.VERTICAL;
    gbcTree.insets = new Insets(10, 0, 10, 0);
    gbcTree.ipadx = 230;
    gbcTree.ipady = 40;
    pageCard.add(treeScrollPane, gbcTree);
    JLabel tooltipLabel5 = new JLabel(Messages.getString("ToolTipLabel"));
    GridBagConstraints gbcTooltipLbl5 = new GridBagConstraints();
    gbcTooltipLbl5.gridx = 0;
    gbcTooltipLbl5.gridy = 2;
    gbcTooltipLbl5.gridwidth = 2;
    gbcTooltipLbl5.anchor = GridBagConstraints.SOUTHWEST;
    gbcTooltipLbl5.insets = new Insets(0, 2, 0, 2);
    pageCard.add(tooltipLabel5, gbcTooltipLbl5);
    JLabel ttNoteLabel5 = new JLabel(Messages.getString("LinkToolTipMsg"));
    ttNoteLabel5.setFont(dlgFont);
    GridBagConstraints ttipNoteGbc5 = new GridBagConstraints();
    ttipNoteGbc5.gridx = 0;
    ttipNoteGbc5.gridy = 3;
    ttipNoteGbc5.gridwidth = 3;
    ttipNoteGbc5.anchor = GridBagConstraints.SOUTHWEST;
    ttipNoteGbc5.insets = new Insets(0, 2, 4, 2);
    pageCard.add(ttNoteLabel5, ttipNoteGbc5);
    treeTooltipField.addFocusListener(focusHandler);
    GridBagConstraints gbcPageToolTip = new GridBagConstraints();
    gbcPageToolTip.gridx = 0;
    gbcPageToolTip.gridy = 4;
    gbcPageToolTip.gridwidth = 2;
    gbcPageToolTip.weightx = 1d;
    gbcPageToolTip.anchor = GridBagConstraints.SOUTHWEST;
    gbcPageToolTip.fill = GridBagConstraints.HORIZONTAL;
    gbcPageToolTip.insets = new Insets(0, 2, 10, 0);
    pageCard.add(treeTooltipField, gbcPageToolTip);
    // As with the other cards, the page card is keyed by its button's action command.
    cardPanel.add(pageCard, treeModeButton.getActionCommand());
    contentPanel.add(cardPanel, BorderLayout.CENTER);
    // The content panel holds the toolbar and the cards, and sits between the header to the north
    // and the OK/Cancel row to the south.
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    //
    // Create button panel.
    //
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    cancelButton = new JButton(Messages.getString("Cancel"));
    cancelButton.addActionListener(this);
    GridBagConstraints gbcCancel = new GridBagConstraints();
    gbcCancel.anchor = GridBagConstraints.EAST;
    // Cancel is the only weighted cell in the button row, so it absorbs the spare width. With its
    // EAST anchor, it pushes both buttons to the right edge.
    gbcCancel.weightx = 0.5d;
    gbcCancel.insets = new Insets(0, 0, 10, 5);
    buttonPanel.add(cancelButton, gbcCancel);
    okButton = new JButton(Messages.getString("OK"));
    // OK starts disabled, so the dialog cannot be confirmed until some other code enables it.
    okButton.setEnabled(false);
    // OK copies Cancel's preferred size so the two buttons have the same width whatever their
    // localized labels.
    okButton.setPreferredSize(cancelButton.getPreferredSize());
    okButton.addActionListener(this);
    GridBagConstraints gbcOK = new GridBagConstraints();
    gbcOK.anchor = GridBagConstraints.EAST;
    gbcOK.insets = new Insets(0, 0, 10, 10);
    buttonPanel.add(okButton, gbcOK);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    // 
    // Install close listener.
    //
    DialogCloseAction closeAction = new DialogCloseAction(this, okButton);
    //
    // Pack and center dialog.
    //
    pack();
    // Centering must come after pack, because setLocationRelativeTo places the dialog by its
    // current size. If getParent() is null, the dialog is centered on the screen instead.
    setLocationRelativeTo(getParent());
}

}
