/*
 * Builds a modal picker for the font, size, style, alignment and color of page text. initialize
 * lays out a font list, an editable size combo, bold, underline and italic boxes, alignment radio
 * buttons, a color palette and a spell-checked editor, then sizes the window with pack. Each
 * control only gets a listener object holding this dialog, so what happens on a change lives in
 * those listener classes and the inherited fields they touch. The editor gets named child styles
 * of the default style: plain, bold, underline and italics, plus four alignments.
 */
package com.gallarel.dlog;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.SpellChecker;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This is the font picker dialog for the text that will be added to the page.
 */
public final class FontStyleDialog extends StyleDialog {

    public FontStyleDialog(Frame parent,
        Project pr) { super(parent, pr); }

    /**
     * initialize sets the title to the AppName message, so whichever of that call and this title
     * runs last decides what is shown.
     */
    public FontStyleDialog(Frame parent, String title,
        Project pr) { super(parent, title, pr); }

    /**
     * Initializes this dialog.
     */
    @Override
    protected final void initialize() {
        // Layout helpers are locals; only controls held in fields stay reachable afterwards.
        // jLabel2 labels the size combo, jScrollPane1 holds the font list and jScrollPane2 holds
        // the editor.
        JScrollPane jScrollPane1 = new JScrollPane();
        JLabel jLabel2 = new JLabel();
        JScrollPane jScrollPane2 = new JScrollPane();
        ButtonGroup justifyGroup = new ButtonGroup();
        JPanel buttonPanel = new JPanel();
        JPanel attribPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        GridBagLayout gbLayout1 = new GridBagLayout();
        JPanel rightPanel = new JPanel();
        GridBagLayout gbLayout2 = new GridBagLayout();
        JPanel bottomPanel = new JPanel();
        JPanel editPanel = new JPanel();
        BorderLayout dlgLayout = new BorderLayout();
        GridBagLayout gbLayout3 = new GridBagLayout();
        GridLayout gridLayout2 = new GridLayout();
        GridLayout gridLayout3 = new GridLayout();
        GridBagLayout gbLayout4 = new GridBagLayout();
        JPanel rootPane = (JPanel)this.getContentPane();
        rootPane.setLayout(dlgLayout);

        // Each style box gets its own listener class owned by this dialog; with request-focus off,
        // a mouse click does not move keyboard focus to the box.
        boldBox.setText(Messages.getString("Bold")); //$NON-NLS-1$
        boldBox.setRequestFocusEnabled(false);
        boldBox.addItemListener(new ToggleChangeListener(this));
        underlineBox.setText(Messages.getString("Underline")); //$NON-NLS-1$
        underlineBox.setRequestFocusEnabled(false);
        underlineBox.addItemListener(new SettingChangeListener(this));
        italicBox.setText(Messages.getString("Italic")); //$NON-NLS-1$
        italicBox.setRequestFocusEnabled(false);
        italicBox.addItemListener(new OptionChangeListener(this));

        HeaderPanel headerPanel1 = new HeaderPanel(Messages.getString("Font_Style_Chooser"), "You can view and edit the properties for the text that will be added to the page. Enter or edit text in the field below.", new ImageIcon(this.getClass().getResource("/images/dlg/text_chooser.png"))); //$NON-NLS-1$ //$NON-NLS-2$
        rootPane.add(headerPanel1, BorderLayout.NORTH);
        this.setModal(true);
        this.setTitle(Messages.getString("AppName")); //$NON-NLS-1$
        this.addWindowListener(new WindowActivationAdapter(this));
        // With horizontal scrolling off in both panes, content wider than the view is clipped or
        // wrapped instead of scrolled sideways.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setViewportBorder(BorderFactory.createLoweredBevelBorder());
        applyButton.setMnemonic('0');
        applyButton.setText(Messages.getString("MoreColors")); //$NON-NLS-1$
        applyButton.setRequestFocusEnabled(false);
        applyButton.addActionListener(new OwnerActionListener(this));
        // Black is the starting text color; PalettePressListener later writes textColor directly
        // and then calls applyColor.
        textColor = Color.black;
        jLabel2.setText(Messages.getString("Size")); //$NON-NLS-1$
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setViewportBorder(BorderFactory.createLoweredBevelBorder());
        editor.setCaretPosition(0);
        editor.setBackground(new Color(230,230,230));
        editor.setSelectedTextColor(null); //leave as defaults
        editor.addKeyListener(new EditorKeyAdapter(this));
        editor.addMouseListener(new SpellPopupMouseAdapter(this));
        editor.addFocusListener(new FocusCaretAdapter(this));
        // connect spell-checker
        Properties props = SpellCheckDialog.createSessionProperties();
        PropSpellingSession defaultSession = new PropSpellingSession(props);
        resources = new SpellChecker(editor, defaultSession);
        // show fixed font list if desired
        switch (AppLauncher.startupState) {
        case 2: {
            boolean useAvailableFonts = false;
            String impaired = System.getProperty("Builder.Impaired"); //$NON-NLS-1$
            if (impaired != null && impaired.equals("false")) { //$NON-NLS-1$
                useAvailableFonts = true;
            }
            if (useAvailableFonts) {
                loadAvailableFonts();
            } else {
                loadFontList();
            }
            break;
        }
        default:
            loadAvailableFonts();
        }
        fontList.setCellRenderer(new FontNameCellRenderer(this));
        fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fontList.setRequestFocusEnabled(false);
        fontList.addListSelectionListener(new ListSelectionHandler(this));
        // Left starts selected; once all four alignment buttons join justifyGroup below, selecting
        // one deselects the others.
        alignLeftButton.setSelected(true);
        alignLeftButton.setText(Messages.getString("Left")); //$NON-NLS-1$
        alignLeftButton.setRequestFocusEnabled(false);
        alignLeftButton.addItemListener(new ItemChangeListener2(this));
        alignCenterButton.setText(Messages.getString("Center")); //$NON-NLS-1$
        alignCenterButton.setRequestFocusEnabled(false);
        alignCenterButton.addItemListener(new ItemStateListenerA(this));
        alignRightButton.setText(Messages.getString("Right")); //$NON-NLS-1$
        alignRightButton.setRequestFocusEnabled(false);
        alignRightButton.addItemListener(new ItemStateListenerB(this));
        alignJustifyButton.setText(Messages.getString("Full")); //$NON-NLS-1$
        alignJustifyButton.setRequestFocusEnabled(false);
        alignJustifyButton.addItemListener(new ItemStateListener(this));
        cancelButton.setText(Messages.getString("Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new DialogHideActionListener(this));
        // OK starts disabled here and becomes usable only once something else enables it.
        saveButton.setEnabled(false);
        saveButton.setText(Messages.getString("OK")); //$NON-NLS-1$
        saveButton.addActionListener(new CloseFlagListener(this));
        new DialogCloseAction(this, saveButton);

        // Sizes come from one localized message, split by UiUtils.splitList and added in the given
        // order; the combo is editable, so a typed size not in the list also reaches
        // ComboActionListener.
        String seg[] = UiUtils.splitList(Messages.getString("FontSizes")); //$NON-NLS-1$
        for (int i=0;i<seg.length;i++) sizeBox.addItem(seg[i]);
        sizeBox.setRequestFocusEnabled(false);
        sizeBox.setEditable(true);
        sizeBox.addActionListener(new ComboActionListener(this));
        buttonPanel.setLayout(gridLayout3);
        attribPanel.setLayout(gridLayout2);
        leftPanel.setLayout(gbLayout1);
        rightPanel.setLayout(gbLayout2);
        bottomPanel.setLayout(gbLayout4);
        editPanel.setLayout(gbLayout3);

        // Each named style is added to the editor with the default style as parent and sets one
        // attribute on top of it. plain sets bold, underline and italic all false, so it clears
        // all three at once; the alignment styles carry only a StyleConstants alignment.
        baseStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        plainStyle = editor.addStyle("plain", baseStyle); //$NON-NLS-1$
        StyleConstants.setBold(plainStyle, false);
        StyleConstants.setUnderline(plainStyle, false);
        StyleConstants.setItalic(plainStyle, false);
        boldStyle = editor.addStyle("bold", baseStyle); //$NON-NLS-1$
        StyleConstants.setBold(boldStyle, true); // bold
        underlineStyle = editor.addStyle("underline", baseStyle); //$NON-NLS-1$
        StyleConstants.setUnderline(underlineStyle, true); // underline
        italicStyle = editor.addStyle("italics", baseStyle); //$NON-NLS-1$
        StyleConstants.setItalic(italicStyle, true); // italic
        leftParagraphStyle = editor.addStyle("left", baseStyle); //$NON-NLS-1$
        StyleConstants.setAlignment(leftParagraphStyle, StyleConstants.ALIGN_LEFT);
        centerParagraphStyle = editor.addStyle("center", baseStyle); //$NON-NLS-1$
        StyleConstants.setAlignment(centerParagraphStyle, StyleConstants.ALIGN_CENTER);
        rightParagraphStyle = editor.addStyle("right", baseStyle); //$NON-NLS-1$
        StyleConstants.setAlignment(rightParagraphStyle, StyleConstants.ALIGN_RIGHT);
        justifiedParagraphStyle = editor.addStyle("full", baseStyle); //$NON-NLS-1$
        StyleConstants.setAlignment(justifiedParagraphStyle, StyleConstants.ALIGN_JUSTIFIED);

        // Both grids are one column of three rows, matching the three boxes in attribPanel and the
        // three buttons placed in buttonPanel.
        gridLayout2.setColumns(1);
        gridLayout2.setRows(3);
        gridLayout2.setVgap(4);
        gridLayout3.setColumns(1);
        gridLayout3.setRows(3);
        gridLayout3.setVgap(2);
        rootPane.setMinimumSize(new Dimension(400, 400));
        justifyGroup.add(alignLeftButton);
        justifyGroup.add(alignCenterButton);
        justifyGroup.add(alignRightButton);
        justifyGroup.add(alignJustifyButton);
        buttonPanel.add(alignLeftButton, null);
        buttonPanel.add(alignCenterButton, null);
        buttonPanel.add(alignRightButton, null);
        attribPanel.add(boldBox, null);
        attribPanel.add(underlineBox, null);
        attribPanel.add(italicBox, null);
        jScrollPane2.getViewport().add(editor, null);
        jScrollPane1.getViewport().add(fontList, null);
        //////////////////////////////////////////////////
        // build color controls
        ImageIcon colorIcon = new ImageIcon(getClass().getResource("/images/Palette2.gif")); //$NON-NLS-1$
        // The palette icon is centered horizontally and pinned to the top, matching
        // PalettePressListener, which maps a press to a 12 by 4 grid of 10-pixel cells. On a
        // 150-pixel-wide label the grid starts at x = (150-120)/2+1 = 16, so a press at (45, 25)
        // gives column (45-16)/10 = 2 and row (25-1)/10 = 2.
        PalettePressListener paletteListener = new PalettePressListener(this);
        colorPreview = new ColorMarkerLabel(this);
        colorPreview.setIcon(colorIcon);
        colorPreview.setHorizontalAlignment(SwingConstants.CENTER);
        colorPreview.setVerticalAlignment(SwingConstants.TOP);
        colorPreview.addMouseListener(paletteListener);
        //////////// end building color controls


        rightPanel.add(leftPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 7, 0, 0), 0, 0));
        // rightPanel stacks in one column the size row (row 0), style boxes, alignment buttons,
        // palette and the MoreColors button; the first three stretch to the width, the last two
        // keep their natural size, centered.
        rightPanel.add(attribPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 4, 0), 28, 0));
        rightPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 2, 0), 0, 0));
        rightPanel.add(colorPreview, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 3, 3, 3), 3, 2));
        rightPanel.add(applyButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 3, 0, 3), 3, 0));
        leftPanel.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 4, 3, 0), 9, 4));
        // ipadx -80 makes the combo 80 pixels narrower than its preferred width before weightx 1.0
        // gives it spare width.
        leftPanel.add(sizeBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), -80, 1));
        bottomPanel.add(saveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 16, 0));
        // Cancel sits in column 0 with weightx 1.0 and anchor EAST, so it takes all spare width
        // but stays against OK in column 1, leaving both at the right edge 6 pixels apart.
        bottomPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 16, 0));
        // The editor spans both columns in row 1 below the font list and rightPanel, with the
        // button row last. Spare width splits about 30 to 1 for the font list (weightx 3.0 against
        // 0.1); spare height splits 3 to 1 for the editor row (weighty 3.0 against 1.0, buttons
        // 0). ipady adds 86 pixels to the editor and 99 to the font list.
        editPanel.add(jScrollPane2, new GridBagConstraints(0, 1, 2, 1, 3.0, 3.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 0, 10), 0, 86));
        editPanel.add(bottomPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 10, 10), 0, 0));
        editPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 3.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 0), 0, 99));
        editPanel.add(rightPanel, new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 0, 6, 10), 0, 4));
        rootPane.add(editPanel, BorderLayout.CENTER);
        // pack sizes the dialog from the preferred sizes set above, so any layout change here
        // changes the size it opens at.
        pack();
    }
}
