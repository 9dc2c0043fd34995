/*
 * Lays out a fixed 194 by 544 pixel panel of text-styling controls on top of fields that
 * TextEditPanel already owns, and places each one with absolute bounds because the layout manager
 * is removed. Most buttons, combos and menu items report to the shared TextStyleController
 * instance through action commands. The black and white text buttons and the two numeric entry
 * fields report to the panel itself, while the spinner and sliders use change listeners built
 * around this panel. Building the font combo blocks until a background font list is ready, and two
 * feature flags decide whether the color-matching and text-to-shape controls are built and added.
 * onModelChanged refreshes the slider labels before the base class handles the new model.
 */
package com.gallarel.clipart;

import com.gallarel.framework.TextStyleController;
import com.gallarel.framework.panels.TextEditPanel;
import com.gallarel.framework.panels.TabFocusAdapter;
import com.gallarel.framework.AppLauncher;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.UiUtils;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

import com.gallarel.ui.ThemePainters;
import com.gallarel.canvas.FontListCellRenderer;
import com.gallarel.framework.ui.CustomSlider;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.StoryItem;

/**
 * The controls configured here are fields inherited from TextEditPanel; this subclass supplies
 * their look, position and wiring.
 */
public class TextStylePanel extends TextEditPanel {

	private static Logger logger = Logger.getLogger(TextStylePanel.class);
	/**
	 * Configures every control in one pass, setting icons, bounds, commands and listeners, and
	 * adds the finished components to the panel only at the end. Declared final, so no subclass
	 * can replace this layout.
	 */
	@Override
	protected final void initComponents() {
		// Starts the current color at the panel's text color, which is also the foreground of
		// every label below.
		currentColor = panelTextColor;

		// With a null layout nothing is positioned automatically, so every component below needs
		// an explicit setBounds and the panel size must be set by hand.
		this.setLayout(null);
		this.setOpaque(false);
		// This one 10-point plain SansSerif font is shared by the labels, the size combo, the
		// spinner editor, the two entry fields and the slider styling.
		final Font font = new Font("SansSerif", Font.PLAIN, 10);

		Border lineBorder = BorderFactory.createLineBorder(panelTextColor, 1);
		Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		// The compound border draws a 1-pixel line in the text color with 2 pixels of padding
		// inside it. It is applied only to the opacity and rotation entry fields.
		Border cb = BorderFactory.createCompoundBorder(lineBorder, emptyBorder);

		// One key adapter instance is shared by the opacity and rotation fields.
		TabFocusAdapter tfa = new TabFocusAdapter(this);

		// Both preferred and actual size are set because no layout manager will size this panel. A
		// height of 544 leaves room for the remove row, which ends at 492 + 40 = 532.
		Dimension ps = new Dimension(194, 544);
		this.setPreferredSize(ps);
		this.setSize(ps);

		// The shared controller instance is the action listener for most controls, and each
		// control tells it what was pressed through its action command string.
		TextStyleController tc = TextStyleController.instance;

		// The base panel's controls, under the names this layout gives them.
		final JButton addTextButton = resetButton, editTextButton = alignButton,
				textToShapeButton = fitButton, dropShadowButton = shadowButton,
				removeButton = outlineButton, blackTextButton = blackColorButton,
				whiteTextButton = whiteColorButton, changeColorButton = chooseImageButton,
				matchColorButton = removeImageButton;
		final JToggleButton boldButton = boldToggle, italicButton = italicToggle,
				underlineButton = underlineToggle, alignLeftButton = leftAlignToggle,
				alignCenterButton = centerAlignToggle, alignRightButton = rightAlignToggle;
		final JFormattedTextField opacityLabel = opacityField, rotationLabel = rotationField;

		// Each two-word caption is two 12-pixel labels stacked 11 pixels apart above its button.
		// Here they sit at y 4 and 15, and the button starts at 26.
		JLabel addLabel = new JLabel("Add");
		addLabel.setBounds(11, 4, 64, 12);
		addLabel.setHorizontalAlignment(JLabel.CENTER);
		addLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		addLabel.setFont(font);
		addLabel.setForeground(panelTextColor);

		JLabel addTextLabel = new JLabel("Text");
		addTextLabel.setBounds(11, 15, 64, 12);
		addTextLabel.setHorizontalAlignment(JLabel.CENTER);
		addTextLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		addTextLabel.setFont(font);
		addTextLabel.setForeground(panelTextColor);

		// Icon images come from the classpath: image 1 is the normal state, 2 the rollover state
		// and 3 the pressed state, and the same pattern is repeated for each icon button.
		addTextButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/addtext1.png")));
		addTextButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/addtext2.png")));
		addTextButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/addtext3.png")));
		addTextButton.setBounds(11, 26, 64, 64);
		// Opaque, border painting and content area are all turned off so only the icon shows.
		// Turning focusable off keeps a click from taking keyboard focus away from the entry
		// fields.
		addTextButton.setOpaque(false);
		addTextButton.setFocusable(false);
		addTextButton.setBorderPainted(false);
		addTextButton.addActionListener(tc);
		// This command string is all the controller receives to tell this button apart, so it has
		// to stay in step with what the controller compares against.
		addTextButton.setActionCommand("New Text");
		addTextButton.setContentAreaFilled(false);

		JLabel editLabel = new JLabel("Edit");
		editLabel.setBounds(85, 27, 48, 12);
		editLabel.setHorizontalAlignment(JLabel.CENTER);
		editLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		editLabel.setFont(font);
		editLabel.setForeground(panelTextColor);

		JLabel editTextLabel = new JLabel("Text");
		editTextLabel.setBounds(85, 38, 48, 12);
		editTextLabel.setHorizontalAlignment(JLabel.CENTER);
		editTextLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		editTextLabel.setFont(font);
		editTextLabel.setForeground(panelTextColor);

		editTextButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/edit1.png")));
		editTextButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/edit2.png")));
		editTextButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/edit3.png")));
		editTextButton.setBounds(85, 50, 48, 40);
		editTextButton.setOpaque(false);
		editTextButton.setFocusable(false);
		editTextButton.setBorderPainted(false);
		editTextButton.addActionListener(tc);
		editTextButton.setActionCommand("Text Edit");
		editTextButton.setContentAreaFilled(false);

		JLabel dropLabel = new JLabel("Drop");
		dropLabel.setBounds(133, 27, 48, 12);
		dropLabel.setHorizontalAlignment(JLabel.CENTER);
		dropLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		dropLabel.setFont(font);
		dropLabel.setForeground(panelTextColor);

		JLabel shadowLabel = new JLabel("Shadow");
		shadowLabel.setBounds(133, 38, 48, 12);
		shadowLabel.setHorizontalAlignment(JLabel.CENTER);
		shadowLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		shadowLabel.setFont(font);
		shadowLabel.setForeground(panelTextColor);

		dropShadowButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/dropshadowtext1.png")));
		dropShadowButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/dropshadowtext2.png")));
		dropShadowButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/dropshadowtext3.png")));
		// Placed at x 133, directly right of the edit button, which spans x 85 to 133.
		dropShadowButton.setBounds(133, 50, 48, 40);
		dropShadowButton.setOpaque(false);
		dropShadowButton.setFocusable(false);
		dropShadowButton.setBorderPainted(false);
		dropShadowButton.addActionListener(tc);
		dropShadowButton.setActionCommand("Shadow");
		dropShadowButton.setContentAreaFilled(false);

		// The font combo below is built from getFontNames(), which is null until this loader has
		// produced the list. The wait loop after the splash message holds initComponents until
		// that list exists.
		UiUtils.startFontListLoader();
		// Splash feedback is written only when a splash screen exists, so the panel can also be
		// built without one.
		if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_Fonts"));
		// wait until the font list has been loaded
		while (UiUtils.getFontNames() == null) Thread.yield();

		JLabel selectFontLabel = new JLabel("Select Font");
		selectFontLabel.setBounds(20, 100, 153, 12);
		selectFontLabel.setHorizontalAlignment(JLabel.CENTER);
		selectFontLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		selectFontLabel.setFont(font);
		selectFontLabel.setForeground(panelTextColor);

		// The local variable and the inherited fontNameCombo field refer to the same new combo,
		// which is filled from the loaded font names and drawn with FontListCellRenderer.
		JComboBox fontComboBox = fontNameCombo = new JComboBox(UiUtils.getFontNames());
		fontComboBox.setRenderer(new FontListCellRenderer());
		// Placed 3 pixels under its caption: 100 + 12 + 3 = 115.
		fontComboBox.setBounds(5, selectFontLabel.getY()
				+ selectFontLabel.getHeight() + 3, 184, 24);
		fontComboBox.setActionCommand("Font Style");
		fontComboBox.setOpaque(false);
		fontComboBox.setFocusable(false);
		// The saved font name, or Arial when none is stored, both sizes the combo through its
		// prototype value and becomes the initial selection. Because this combo is not editable,
		// setSelectedItem leaves the selection unchanged if that name is not among the loaded
		// fonts.
		String fontName = AppPreferences.save().getValue2("fontName");
		if (fontName == null) fontName = "Arial";
		fontComboBox.setPrototypeDisplayValue(fontName);
		fontComboBox.setSelectedItem(fontName);
		// The controller is attached only after the initial selection is made, so that selection
		// does not reach it as a Font Style action.
		fontComboBox.addActionListener(tc);

		// Updates the splash feedback again now that the font combo exists.
		if (AppLauncher.splash != null) AppLauncher.splash.setFeedback(Messages.getString("FB_MixPanel2"));

		JLabel sizeLabel = new JLabel("Size");
		sizeLabel.setBounds(28, 151, 64, 12);
		sizeLabel.setHorizontalAlignment(JLabel.CENTER);
		sizeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		sizeLabel.setFont(font);
		sizeLabel.setForeground(panelTextColor);

		// The size choices come from one localized message string that is split into a list.
		String[] values = UiUtils.splitList(Messages.getString("FontSizes"));
		JComboBox fontSizeComboBox = fontSizeCombo = new JComboBox(values);
		fontSizeComboBox.setBounds(28, 165, 64, 21);
		fontSizeComboBox.setActionCommand("Font Size");
		fontSizeComboBox.setOpaque(false);
		// A mouse click does not request focus here, but unlike the font combo this combo stays
		// focusable so a size can be typed.
		fontSizeComboBox.setRequestFocusEnabled(false);
		// Editable, so a size that is not in the list can be entered.
		fontSizeComboBox.setEditable(true);
		fontSizeComboBox.addActionListener(tc);
		fontSizeComboBox.setFont(font);
		fontSizeComboBox.setForeground(panelTextColor);

		JLabel lineSpacingLabel = new JLabel("Line Spacing");
		lineSpacingLabel.setBounds(102, 151, 64, 12);
		lineSpacingLabel.setHorizontalAlignment(JLabel.CENTER);
		lineSpacingLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		lineSpacingLabel.setFont(font);
		lineSpacingLabel.setForeground(panelTextColor);

		JSpinner lineSpacingSpinner;
		// When text is edited on the canvas, spacing is a float from -3.0 to 3.0 in steps of 0.1,
		// shown with one decimal. Otherwise it is a whole number from -30 to 30. The two models
		// hold different number types, so code that reads leadingSpinner gets either a Float or an
		// Integer.
		if (editTextOnCanvas) {
			lineSpacingSpinner = new JSpinner(new SpinnerNumberModel(new Float(0.0), new Float(-3.0), new Float(3.0),
			new Float(0.1)));
			lineSpacingSpinner.setEditor(new JSpinner.NumberEditor(lineSpacingSpinner, "0.0"));
		} else {
			lineSpacingSpinner = new JSpinner(new SpinnerNumberModel(0, -30, 30, 1));
			lineSpacingSpinner.setEditor(new JSpinner.NumberEditor(lineSpacingSpinner, "0"));
		}
		// Stored in the inherited leadingSpinner field, which is how code outside this method
		// reaches the spinner.
		leadingSpinner = lineSpacingSpinner;
		lineSpacingSpinner.setBounds(102, 165, 64, 25);
		lineSpacingSpinner.setOpaque(false);
		lineSpacingSpinner.setFocusable(false);
		// The editor is the spinner's own child component, so focus, font and color are set on it
		// directly rather than on the spinner.
		lineSpacingSpinner.getEditor().setFocusable(false);
		lineSpacingSpinner.getEditor().setFont(font);
		lineSpacingSpinner.getEditor().setForeground(panelTextColor);
		// Value changes go to a SliderValueListener built on this panel rather than to the
		// controller.
		lineSpacingSpinner.addChangeListener(new SliderValueListener(this));

		JLabel styleLabel = new JLabel("Style");
		styleLabel.setBounds(4, 202, 90, 12);
		styleLabel.setHorizontalAlignment(JLabel.CENTER);
		styleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		styleLabel.setFont(font);
		styleLabel.setForeground(panelTextColor);

		boldButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/bold1.png")));
		boldButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/bold2.png")));
		boldButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/bold3.png")));
		// The selected image doubles as the pressed image, so the toggled look appears as soon as
		// the button is pressed.
		boldButton.setPressedIcon(boldButton.getSelectedIcon());
		// Bold, underline and italic form a row 30 pixels apart at x 4, 34 and 64, and the other
		// two reuse the bold button's y of 214.
		boldButton.setBounds(4, 214, 30, 30);
		boldButton.setBorderPainted(false);
		boldButton.setOpaque(false);
		boldButton.setRequestFocusEnabled(false);
		boldButton.setActionCommand("Bold");
		boldButton.setContentAreaFilled(false);

		underlineButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/underline1.png")));
		underlineButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/underline2.png")));
		underlineButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/underline3.png")));
		underlineButton.setPressedIcon(underlineButton.getSelectedIcon());
		underlineButton.setBounds(34, boldButton.getY(), 30, 30);
		underlineButton.setBorderPainted(false);
		underlineButton.setOpaque(false);
		underlineButton.setRequestFocusEnabled(false);
		underlineButton.setActionCommand("Underline");
		underlineButton.setContentAreaFilled(false);

		italicButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/italic1.png")));
		italicButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/italic2.png")));
		italicButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/italic3.png")));
		italicButton.setPressedIcon(italicButton.getSelectedIcon());
		italicButton.setBounds(64, boldButton.getY(), 30, 30);
		italicButton.setBorderPainted(false);
		italicButton.setOpaque(false);
		italicButton.setRequestFocusEnabled(false);
		italicButton.setActionCommand("Italic");
		italicButton.setContentAreaFilled(false);

		// The three style toggles are not grouped, so any combination of them can be on at once.
		// Each click reaches the controller with its own command.
		boldButton.addActionListener(tc);
		underlineButton.addActionListener(tc);
		italicButton.addActionListener(tc);

		JLabel alignmentLabel = new JLabel("Alignment");
		alignmentLabel.setBounds(100, 202, 90, 12);
		alignmentLabel.setHorizontalAlignment(JLabel.CENTER);
		alignmentLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		alignmentLabel.setFont(font);
		alignmentLabel.setForeground(panelTextColor);

		alignLeftButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignleft1.png")));
		alignLeftButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignleft2.png")));
		alignLeftButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignleft3.png")));
		alignLeftButton.setPressedIcon(alignLeftButton.getSelectedIcon());
		alignLeftButton.setBounds(100, 214, 30, 30);
		alignLeftButton.setBorderPainted(false);
		alignLeftButton.setOpaque(false);
		alignLeftButton.setRequestFocusEnabled(false);
		alignLeftButton.setActionCommand("Left");
		alignLeftButton.setContentAreaFilled(false);

		alignCenterButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/aligncenter1.png")));
		alignCenterButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/aligncenter2.png")));
		alignCenterButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/aligncenter3.png")));
		alignCenterButton.setPressedIcon(alignCenterButton.getSelectedIcon());
		alignCenterButton.setBounds(130, alignLeftButton.getY(), 30, 30);
		alignCenterButton.setBorderPainted(false);
		alignCenterButton.setOpaque(false);
		alignCenterButton.setRequestFocusEnabled(false);
		alignCenterButton.setActionCommand("Center");
		alignCenterButton.setContentAreaFilled(false);

		alignRightButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignright1.png")));
		alignRightButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignright2.png")));
		alignRightButton.setSelectedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/alignright3.png")));
		alignRightButton.setPressedIcon(alignRightButton.getSelectedIcon());
		alignRightButton.setBounds(160, alignLeftButton.getY(), 30, 30);
		alignRightButton.setBorderPainted(false);
		alignRightButton.setOpaque(false);
		alignRightButton.setRequestFocusEnabled(false);
		alignRightButton.setActionCommand("Right");
		alignRightButton.setContentAreaFilled(false);

		alignLeftButton.addActionListener(tc);
		alignCenterButton.addActionListener(tc);
		alignRightButton.addActionListener(tc);

		// Unlike the style toggles, the alignment toggles share a ButtonGroup, so selecting one
		// deselects the other two. The group is kept in the inherited alignGroup field.
		alignGroup = new ButtonGroup();
		alignGroup.add(alignLeftButton);
		alignGroup.add(alignCenterButton);
		alignGroup.add(alignRightButton);

		JLabel blackLabel = new JLabel("Black");
		blackLabel.setBounds(1, 250, 48, 12);
		blackLabel.setHorizontalAlignment(JLabel.CENTER);
		blackLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		blackLabel.setFont(font);
		blackLabel.setForeground(panelTextColor);

		JLabel blackTextLabel = new JLabel("Text");
		blackTextLabel.setBounds(1, 261, 48, 12);
		blackTextLabel.setHorizontalAlignment(JLabel.CENTER);
		blackTextLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		blackTextLabel.setFont(font);
		blackTextLabel.setForeground(panelTextColor);

		blackTextButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/blacktext1.png")));
		blackTextButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/blacktext2.png")));
		blackTextButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/blacktext3.png")));
		blackTextButton.setFocusable(false);
		blackTextButton.setBorderPainted(false);
		blackTextButton.setOpaque(false);
		blackTextButton.setBounds(1, 274, 48, 40);
		// The black and white text buttons report to this panel, not to the controller, so their
		// BlackText and WhiteText commands reach the panel's own actionPerformed.
		blackTextButton.addActionListener(this);
		blackTextButton.setActionCommand("BlackText");
		blackTextButton.setContentAreaFilled(false);

		JLabel whiteLabel = new JLabel("White");
		whiteLabel.setBounds(49, 250, 48, 12);
		whiteLabel.setHorizontalAlignment(JLabel.CENTER);
		whiteLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		whiteLabel.setFont(font);
		whiteLabel.setForeground(panelTextColor);

		JLabel whiteTextLabel = new JLabel("Text");
		whiteTextLabel.setBounds(49, 261, 48, 12);
		whiteTextLabel.setHorizontalAlignment(JLabel.CENTER);
		whiteTextLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		whiteTextLabel.setFont(font);
		whiteTextLabel.setForeground(panelTextColor);

		whiteTextButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/whitetext1.png")));
		whiteTextButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/whitetext2.png")));
		whiteTextButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/whitetext3.png")));

		whiteTextButton.setFocusable(false);
		whiteTextButton.setBorderPainted(false);
		whiteTextButton.setOpaque(false);
		whiteTextButton.setBounds(49, 274, 48, 40);
		whiteTextButton.addActionListener(this);
		whiteTextButton.setActionCommand("WhiteText");
		whiteTextButton.setContentAreaFilled(false);

		JLabel changeLabel = new JLabel("Change");
		changeLabel.setBounds(97, 250, 48, 12);
		changeLabel.setHorizontalAlignment(JLabel.CENTER);
		changeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		changeLabel.setFont(font);
		changeLabel.setForeground(panelTextColor);

		JLabel changeColorLabel = new JLabel("Color");
		changeColorLabel.setBounds(97, 261, 48, 12);
		changeColorLabel.setHorizontalAlignment(JLabel.CENTER);
		changeColorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		changeColorLabel.setFont(font);
		changeColorLabel.setForeground(panelTextColor);

		changeColorButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/changecolor1.png")));
		changeColorButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/changecolor2.png")));
		changeColorButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/changecolor3.png")));
		// Change Color goes to the controller with the NewColor command, unlike the black and
		// white buttons beside it.
		changeColorButton.setBounds(97, 274, 48, 40);
		changeColorButton.setOpaque(false);
		changeColorButton.setFocusable(false);
		changeColorButton.setBorderPainted(false);
		changeColorButton.addActionListener(tc);
		changeColorButton.setActionCommand("NewColor");
		changeColorButton.setContentAreaFilled(false);
		
		// These labels stay null unless the ColorMatching flag is on. The add step near the end
		// repeats the same flag check, so they are added only when they were built.
		JLabel matchLabel = null;
		JLabel matchColorLabel =  null;
		if (FeatureFlags.getInstance().get("ColorMatching")) {
			matchLabel = new JLabel("Match");
			matchLabel.setBounds(145, 250, 48, 12);
			matchLabel.setHorizontalAlignment(JLabel.CENTER);
			matchLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			matchLabel.setFont(font);
			matchLabel.setForeground(panelTextColor);

			matchColorLabel = new JLabel("Color");
			matchColorLabel.setBounds(145, 261, 48, 12);
			matchColorLabel.setHorizontalAlignment(JLabel.CENTER);
			matchColorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			matchColorLabel.setFont(font);
			matchColorLabel.setForeground(panelTextColor);

			matchColorButton.setIcon(new ImageIcon(getClass().getResource(
					"/images/ccControls/matchcolor1.png")));
			matchColorButton.setRolloverIcon(new ImageIcon(getClass()
					.getResource("/images/ccControls/matchcolor2.png")));
			matchColorButton.setPressedIcon(new ImageIcon(getClass()
					.getResource("/images/ccControls/matchcolor3.png")));
			// The match button fills the fourth slot of the color row at x 145, after black at 1,
			// white at 49 and change at 97, each 48 pixels wide.
			matchColorButton.setBounds(145, 274, 48, 40);
			matchColorButton.setOpaque(false);
			matchColorButton.setFocusable(false);
			matchColorButton.setBorderPainted(false);
			matchColorButton.addActionListener(tc);
			matchColorButton.setActionCommand("MatchColor");
			matchColorButton.setContentAreaFilled(false);

		}

		JLabel opacityTitleLabel = new JLabel();
		opacityTitleLabel.setText(Messages.getString("Opacity"));
		opacityTitleLabel.setBounds(20, 326, 153, 15);
		opacityTitleLabel.setHorizontalAlignment(JLabel.CENTER);
		opacityTitleLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		opacityTitleLabel.setFont(font);
		opacityTitleLabel.setForeground(panelTextColor);

		opacityLabel.setBorder(cb);
		opacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// The opacity field starts at 100, matching the slider's starting value. Its focus and
		// action events go to this panel.
		opacityLabel.setValue(new Integer(100));
		opacityLabel.setBounds(158, opacityTitleLabel.getY(), 30, 16);
		opacityLabel.setFont(font);
		opacityLabel.setForeground(panelTextColor);
		// Focus traversal keys are turned off so that Tab reaches the shared key adapter as an
		// ordinary key event instead of moving focus.
		opacityLabel.setFocusTraversalKeysEnabled(false);
		opacityLabel.addFocusListener(this);
		opacityLabel.addActionListener(this);
		opacityLabel.addKeyListener(tfa);

		// On Windows a CustomSlider is used, and elsewhere a plain JSlider. No range is set, so
		// the slider keeps the range it starts with, which for a plain JSlider is 0 to 100 with
		// major ticks every 10 and minor ticks every 5.
		opacitySlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		// Its y is computed from the caption: 326 + 15 + 3 = 344. With a height of 45 the slider
		// ends at 389.
		opacitySlider.setBounds(0, opacityTitleLabel.getY() + opacityTitleLabel.getHeight() + 3, 194, 45);
		opacitySlider.setSnapToTicks(false);
		ThemePainters.getInstance().styleSlider(opacitySlider, font, 20);
		// Slider movements go to an OpacitySliderListener3 tied to this panel, not to the
		// controller.
		opacitySlider.addChangeListener(new OpacitySliderListener3(this));

		JLabel freeRotateLabel = new JLabel();
		freeRotateLabel.setText(Messages.getString("FreeRotate"));
		// The rotate caption sits 8 pixels below the opacity slider, at 389 + 8 = 397. The
		// rotation slider sits 3 pixels below the caption, at 397 + 15 + 3 = 415.
		freeRotateLabel.setBounds(20, opacitySlider.getY() + opacitySlider.getHeight() + 8, 153, 15);
		freeRotateLabel.setHorizontalAlignment(JLabel.CENTER);
		freeRotateLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		freeRotateLabel.setFont(font);
		freeRotateLabel.setForeground(panelTextColor);

		rotationLabel.setBounds(158, freeRotateLabel.getY(), 30, 16);
		rotationLabel.setBorder(cb);
		rotationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The rotation field starts at 0, the same value the rotation slider is given below.
		rotationLabel.setValue(new Integer(0));
		rotationLabel.setFont(font);
		rotationLabel.setForeground(panelTextColor);
		rotationLabel.setFocusTraversalKeysEnabled(false);
		rotationLabel.addFocusListener(this);
		rotationLabel.addActionListener(this);
		rotationLabel.addKeyListener(tfa);

		rotationSlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		rotationSlider.setMajorTickSpacing(45);
		rotationSlider.setMinorTickSpacing(15);
		rotationSlider.setSnapToTicks(false);
		// The value 0 lies inside the final range of -180 to 180. With a major spacing of 45,
		// major ticks fall at -180, -135, -90, -45, 0, 45, 90, 135 and 180.
		rotationSlider.setValue(0);
		rotationSlider.setMaximum(180);
		rotationSlider.setMinimum(-180);
		rotationSlider.setPaintTicks(true);
		rotationSlider.setPaintLabels(true);
		rotationSlider.setOpaque(false);
		rotationSlider.setFocusable(false);
		rotationSlider.setBounds(0, freeRotateLabel.getY()
				+ freeRotateLabel.getHeight() + 3, 194, 45);
		ThemePainters.getInstance().styleSlider(rotationSlider, font, 90);
		// Rotation changes go to a RotationSliderListener2 tied to this panel.
		rotationSlider.addChangeListener(new RotationSliderListener2(this));

		JPopupMenu popup = new JPopupMenu();
		// With lightweight popups disabled, the menu shows in its own native window instead of
		// being drawn inside the panel's window.
		popup.setLightWeightPopupEnabled(false);

		// All five items are set up the same way and send the one command looked up from
		// StyleEditor.Edit to the controller, so that command string alone does not say which item
		// was chosen.
		JMenuItem overMenuItem = new JMenuItem(Messages.getString("TextOver"));
		overMenuItem.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/textover.png")));
		overMenuItem.addActionListener(tc);
		overMenuItem.setActionCommand(Messages.getString("StyleEditor.Edit"));
		popup.add(overMenuItem);

		JMenuItem underMenuItem = new JMenuItem(Messages.getString("TextUnder"));
		underMenuItem.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/textunder.png")));
		underMenuItem.addActionListener(tc);
		underMenuItem.setActionCommand(Messages.getString("StyleEditor.Edit"));
		popup.add(underMenuItem);

		JMenuItem outsideMenuItem = new JMenuItem(
				Messages.getString("TextOutside"));
		outsideMenuItem.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/textoutside.png")));
		outsideMenuItem.addActionListener(tc);
		outsideMenuItem.setActionCommand(Messages.getString("StyleEditor.Edit"));
		popup.add(outsideMenuItem);

		JMenuItem insideMenuItem = new JMenuItem(
				Messages.getString("TextInside"));
		insideMenuItem.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/textinside.png")));
		insideMenuItem.addActionListener(tc);
		insideMenuItem.setActionCommand(Messages.getString("StyleEditor.Edit"));
		popup.add(insideMenuItem);

		// The separator sets the regular text item apart from the four items above it.
		popup.addSeparator();

		JMenuItem regularMenuItem = new JMenuItem(
				Messages.getString("RegularText"));
		regularMenuItem.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/textregular.png")));
		regularMenuItem.addActionListener(tc);
		regularMenuItem.setActionCommand(Messages.getString("StyleEditor.Edit"));
		popup.add(regularMenuItem);
		
		// Built only when the TextToShape flag is on. Its button gets no action listener or
		// command; a PopupMouseAdapter holding this panel and the popup menu handles its mouse
		// events instead.
		JLabel textToShapeLabel = null;
		if (FeatureFlags.getInstance().get("TextToShape")) {
			// HTML text lets the caption break onto two lines in one 24-pixel label, twice the
			// height of the other caption labels.
			textToShapeLabel = new JLabel("<html><center>Text to<br>Shape</html>");
			textToShapeLabel.setBounds(49, 468, 48, 24);
			textToShapeLabel.setHorizontalAlignment(JLabel.CENTER);
			textToShapeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
			textToShapeLabel.setFont(font);
			textToShapeLabel.setForeground(panelTextColor);
	
			textToShapeButton.setIcon(new ImageIcon(getClass().getResource(
					"/images/ccControls/texttoshape1.png")));
			textToShapeButton.setRolloverIcon(new ImageIcon(getClass()
					.getResource("/images/ccControls/texttoshape2.png")));
			textToShapeButton.setPressedIcon(new ImageIcon(getClass()
					.getResource("/images/ccControls/texttoshape3.png")));
			textToShapeButton.setBounds(49, 492, 48, 40);
			textToShapeButton.setOpaque(false);
			textToShapeButton.setFocusable(false);
			textToShapeButton.setBorderPainted(false);
			textToShapeButton.setContentAreaFilled(false);
			textToShapeButton.addMouseListener(new PopupMouseAdapter(this, popup));
		}

		// A single 12-pixel caption at y 479 ends at 491, just above the button row that starts at
		// 492.
		JLabel removeLabel = new JLabel("Remove");
		removeLabel.setBounds(97, 479, 48, 12);
		removeLabel.setHorizontalAlignment(JLabel.CENTER);
		removeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		removeLabel.setFont(font);
		removeLabel.setForeground(panelTextColor);

		removeButton.setIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/remove1.png")));
		removeButton.setRolloverIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/remove2.png")));
		removeButton.setPressedIcon(new ImageIcon(getClass().getResource(
				"/images/ccControls/remove3.png")));
		removeButton.setBounds(97, 492, 48, 40);
		removeButton.setOpaque(false);
		removeButton.setFocusable(false);
		removeButton.setBorderPainted(false);
		removeButton.addActionListener(tc);
		removeButton.setActionCommand("Remove");
		removeButton.setContentAreaFilled(false);

		// Components are added only after all of them are configured. Since every bounds value is
		// already set, the add order does not move anything.
		this.add(addLabel);

		this.add(addTextLabel);
		this.add(addTextButton);

		this.add(dropLabel);
		this.add(shadowLabel);
		this.add(dropShadowButton);

		this.add(editLabel);
		this.add(editTextLabel);
		this.add(editTextButton);

		this.add(selectFontLabel);
		this.add(fontComboBox);

		this.add(sizeLabel);
		this.add(fontSizeComboBox);
		
		this.add(lineSpacingLabel);
		this.add(lineSpacingSpinner);

		this.add(styleLabel);
		this.add(boldButton);
		this.add(underlineButton);
		this.add(italicButton);

		this.add(alignmentLabel);
		this.add(alignLeftButton);
		this.add(alignCenterButton);
		this.add(alignRightButton);

		this.add(freeRotateLabel);
		this.add(rotationLabel);
		this.add(rotationSlider);

		this.add(opacityTitleLabel);
		this.add(opacityLabel);
		this.add(opacitySlider);

		this.add(blackLabel);
		this.add(blackTextLabel);
		this.add(blackTextButton);

		this.add(whiteLabel);
		this.add(whiteTextLabel);
		this.add(whiteTextButton);

		this.add(changeLabel);
		this.add(changeColorLabel);
		this.add(changeColorButton);

		// Repeats the flag checks used during construction. The two sets of checks must agree,
		// because matchLabel, matchColorLabel and textToShapeLabel are null when their flag is
		// off.
		if (FeatureFlags.getInstance().get("ColorMatching")) {
			this.add(matchLabel);
			this.add(matchColorLabel);
			this.add(matchColorButton);
		}
		if (FeatureFlags.getInstance().get("TextToShape")) {
			this.add(textToShapeLabel);
			this.add(textToShapeButton);
		}

		this.add(removeLabel);
		this.add(removeButton);
	}
	
	/**
	 * Asks ThemePainters to refresh the labels of both sliders, then hands the new model to the
	 * base class.
	 */
	@Override
	public final void onModelChanged(StoryItem model){
		ThemePainters.refreshSliderLabels(opacitySlider);
		ThemePainters.refreshSliderLabels(rotationSlider);
		super.onModelChanged(model);
	}

}
