/*
 * Builds the fixed-layout control column for a selected shape: a 194-by-514 pixel panel of image
 * buttons, two numeric fields and two sliders, each placed by absolute coordinates. The buttons
 * and fields are not created here but reached as inherited fields. initComponents styles and
 * positions each one, gives most buttons an action command, and sends their clicks either to the
 * shared ShapeActionHandler instance or to the panel itself. The two numeric fields report Enter
 * and focus changes to the panel, while each slider gets its own change-listener object built
 * around the panel. clearSelection refreshes both sliders' labels before handing the selected item
 * to the base implementation.
 */
package com.gallarel.clipart;

import com.gallarel.action.AddShapeAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.framework.ShapeActionHandler;
import com.gallarel.framework.panels.ShapeEditPanel;
import com.gallarel.framework.panels.TabFocusKeyListener2;
import com.gallarel.framework.ui.CustomSlider;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.StoryItem;
import com.gallarel.ui.ThemePainters;
import com.gallarel.util.UiUtils;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;

/**
 * Final, so the layout cannot be changed by subclassing. Apart from the labels, fonts, border and
 * the two sliders, every control it positions must already exist in the base class, because none
 * is null-checked here.
 */
public final class ShapeToolPanel extends ShapeEditPanel
{
	/**
	 * Overrides the base layout step. It configures each control with explicit bounds first and
	 * then adds everything to the panel in one pass at the end, so a control configured above but
	 * missing from that pass is never shown.
	 */
	@Override
	protected final void initComponents()
	{
		// With no layout manager, a child appears only at the bounds given by setBounds; a child
		// added without bounds stays 0 by 0 and invisible.
		this.setLayout(null);
		// Left non-opaque so the parent's background shows between the controls.
		this.setOpaque(false);

		// The 9-point font is used only for the two-line rotate captions; the 10-point font is
		// used for every other caption, both fields and the slider styling.
		Font smallLabelFont = new Font("SansSerif", Font.PLAIN, 9);
		Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
		// One border instance is shared by both numeric fields: a 1-pixel line plus 2 pixels of
		// padding per side, so a 16-pixel-high field keeps 16 - 6 = 10 pixels for its text.
		CompoundBorder inset = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.panelTextColor, 1),
																  BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// A single key listener, built with this panel, is attached to both numeric fields.
		TabFocusKeyListener2 tabListener = new TabFocusKeyListener2(this);

		{
			// Preferred and actual size are both set, so the panel has this size whether or not
			// its parent uses a layout manager. The lowest button row ends at 464 + 40 = 504,
			// leaving 10 pixels below it, and the sliders use the full 194-pixel width.
			Dimension size = new Dimension(194, 514);
			this.setPreferredSize(size);
			this.setSize(size);
		}

		// Buttons wired to this shared handler send their action commands to it; the remaining
		// buttons are handled by this panel.
		ShapeActionHandler ha = ShapeActionHandler.instance;

		// The base panel's controls, under the names this layout gives them.
		final JButton addShapeButton = rotateLeftButton, matShapeButton = rotateRightButton,
				dropShadowButton = resetButton, rotateLeftButton2 = rotateCcwButton,
				rotateRightButton2 = rotateCwButton, blackShapeButton = solidFillButton,
				whiteShapeButton = gradientFillButton, changeColorButton = clearFillButton,
				matchColorButton = outlineButton, editButton = shadowButton,
				resetButton2 = deleteButton, removeButton = propertiesButton;

		JLabel lblAdd = new JLabel("Add");
		lblAdd.setBounds(11, 4, 64, 12);
		lblAdd.setHorizontalAlignment(SwingConstants.CENTER);
		lblAdd.setVerticalAlignment(SwingConstants.BOTTOM);
		lblAdd.setFont(labelFont);
		lblAdd.setForeground(panelTextColor);

		JLabel lblShape = new JLabel("Shape");
		lblShape.setBounds(11, 15, 64, 12);
		lblShape.setHorizontalAlignment(SwingConstants.CENTER);
		lblShape.setVerticalAlignment(SwingConstants.BOTTOM);
		lblShape.setFont(labelFont);
		lblShape.setForeground(panelTextColor);

		// The client property is set before setAction so the action's name is not copied onto the
		// button as text. The icons set afterwards replace whatever icon setAction took from the
		// action.
		addShapeButton.putClientProperty("hideActionText", true);
		addShapeButton.setAction(ServiceLocator.get(AddShapeAction.class));
		// A leading slash resolves from the classpath root. If an image is missing, getResource
		// returns null and the ImageIcon constructor throws a NullPointerException, which aborts
		// the whole panel build.
		addShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape1.png")));
		addShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape2.png")));
		addShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addshape3.png")));
		// A 64-by-64 square at the top left; it ends at 11 + 64 = 75, leaving a 10-pixel gap
		// before the Mat column at 85.
		addShapeButton.setBounds(11, 26, 64, 64);
		addShapeButton.setOpaque(false);
		// Not focusable, so clicking an image button does not take keyboard focus from a numeric
		// field.
		addShapeButton.setFocusable(false);
		// Border and content fill are switched off, so only the normal, rollover and pressed
		// images are drawn.
		addShapeButton.setBorderPainted(false);
		addShapeButton.setContentAreaFilled(false);

		JLabel lblMat = new JLabel("Mat");
		lblMat.setBounds(85, 38, 48, 12);
		lblMat.setHorizontalAlignment(SwingConstants.CENTER);
		lblMat.setVerticalAlignment(SwingConstants.BOTTOM);
		lblMat.setFont(labelFont);
		lblMat.setForeground(panelTextColor);

		matShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape1.png")));
		matShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape2.png")));
		matShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/matshape3.png")));
		matShapeButton.setBounds(85, 50, 48, 40);
		matShapeButton.setOpaque(false);
		matShapeButton.setFocusable(false);
		matShapeButton.setBorderPainted(false);
		// The shared handler receives this button's clicks with the command "Outline"; that string
		// is all that identifies the button to it.
		matShapeButton.addActionListener(ha);
		matShapeButton.setActionCommand("Outline");
		matShapeButton.setContentAreaFilled(false);

		JLabel lblDrop = new JLabel("Drop");
		lblDrop.setBounds(133, 27, 48, 12);
		lblDrop.setHorizontalAlignment(SwingConstants.CENTER);
		lblDrop.setVerticalAlignment(SwingConstants.BOTTOM);
		lblDrop.setFont(labelFont);
		lblDrop.setForeground(panelTextColor);

		JLabel lblShadow = new JLabel("Shadow");
		lblShadow.setBounds(133, 38, 48, 12);
		lblShadow.setHorizontalAlignment(SwingConstants.CENTER);
		lblShadow.setVerticalAlignment(SwingConstants.BOTTOM);
		lblShadow.setFont(labelFont);
		lblShadow.setForeground(panelTextColor);

		dropShadowButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape1.png")));
		dropShadowButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape2.png")));
		dropShadowButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadowshape3.png")));
		dropShadowButton.setBounds(133, 50, 48, 40);
		dropShadowButton.setOpaque(false);
		dropShadowButton.setFocusable(false);
		dropShadowButton.setBorderPainted(false);
		// The shared handler receives this button's clicks with the command "Shadow".
		dropShadowButton.addActionListener(ha);
		dropShadowButton.setActionCommand("Shadow");
		dropShadowButton.setContentAreaFilled(false);

		// The three rotate buttons are 48 wide at x = 25, 73 and 121. The row therefore spans 25
		// to 169 and is centred in the 194-pixel panel.
		JLabel lblRotateLeft = new JLabel("Rotate");
		lblRotateLeft.setBounds(25, 96, 48, 12);
		lblRotateLeft.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotateLeft.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotateLeft.setFont(smallLabelFont);
		lblRotateLeft.setForeground(panelTextColor);

		JLabel lblRotateLeftDegrees = new JLabel("90\u00B0 Left");
		lblRotateLeftDegrees.setBounds(25, 107, 48, 12);
		lblRotateLeftDegrees.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotateLeftDegrees.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotateLeftDegrees.setFont(smallLabelFont);
		lblRotateLeftDegrees.setForeground(panelTextColor);

		rotateLeftButton2.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft1.png")));
		rotateLeftButton2.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft2.png")));
		rotateLeftButton2.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft3.png")));
		rotateLeftButton2.setBounds(25, 120, 48, 40);
		rotateLeftButton2.setOpaque(false);
		rotateLeftButton2.setFocusable(false);
		rotateLeftButton2.setBorderPainted(false);
		// Rotation commands go to this panel rather than to the shared handler.
		rotateLeftButton2.addActionListener(this);
		rotateLeftButton2.setActionCommand("Rotate Left");
		rotateLeftButton2.setContentAreaFilled(false);

		JLabel lblRotate180 = new JLabel("Rotate");
		lblRotate180.setBounds(73, 96, 48, 12);
		lblRotate180.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotate180.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotate180.setFont(smallLabelFont);
		lblRotate180.setForeground(panelTextColor);

		JLabel lblRotate180Degrees = new JLabel("180\u00B0");
		lblRotate180Degrees.setBounds(73, 107, 48, 12);
		lblRotate180Degrees.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotate180Degrees.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotate180Degrees.setFont(smallLabelFont);
		lblRotate180Degrees.setForeground(panelTextColor);

		// This button is not renamed above, so it is used under its inherited name.
		rotate180Button.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1801.png")));
		rotate180Button.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1802.png")));
		rotate180Button.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1803.png")));
		rotate180Button.setBounds(73, 120, 48, 40);
		rotate180Button.setOpaque(false);
		rotate180Button.setFocusable(false);
		rotate180Button.setBorderPainted(false);
		rotate180Button.addActionListener(this);
		rotate180Button.setActionCommand("Rotate180");
		rotate180Button.setContentAreaFilled(false);

		JLabel lblRotateRight = new JLabel("Rotate");
		lblRotateRight.setBounds(121, 96, 48, 12);
		lblRotateRight.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotateRight.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotateRight.setFont(smallLabelFont);
		lblRotateRight.setForeground(panelTextColor);

		JLabel lblRotateRightDegrees = new JLabel("90\u00B0 Right");
		lblRotateRightDegrees.setBounds(121, 107, 48, 12);
		lblRotateRightDegrees.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotateRightDegrees.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotateRightDegrees.setFont(smallLabelFont);
		lblRotateRightDegrees.setForeground(panelTextColor);

		rotateRightButton2.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright1.png")));
		rotateRightButton2.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright2.png")));
		rotateRightButton2.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright3.png")));
		rotateRightButton2.setBounds(121, 120, 48, 40);
		rotateRightButton2.setOpaque(false);
		rotateRightButton2.setFocusable(false);
		rotateRightButton2.setBorderPainted(false);
		rotateRightButton2.addActionListener(this);
		rotateRightButton2.setActionCommand("Rotate Right");
		rotateRightButton2.setContentAreaFilled(false);

		JLabel lblRotation = new JLabel();
		// This caption is looked up in the message bundle, whereas the button captions are fixed
		// English strings.
		lblRotation.setText(Messages.getString("FreeRotate"));
		lblRotation.setBounds(20, 170, 153, 15);
		lblRotation.setHorizontalAlignment(SwingConstants.CENTER);
		lblRotation.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRotation.setFont(labelFont);
		lblRotation.setForeground(panelTextColor);

		// The field's top follows the caption's y (170), so moving the caption also moves the
		// field; its right edge is at 158 + 30 = 188.
		rotationField.setBounds(158, lblRotation.getY(), 30, 16);
		rotationField.setBorder(inset);
		rotationField.setHorizontalAlignment(SwingConstants.CENTER);
		// Starts at 0 to match the slider's starting value.
		rotationField.setValue(new Integer(0));
		rotationField.setFont(labelFont);
		rotationField.setForeground(panelTextColor);
		// With traversal keys disabled, the focus manager no longer consumes Tab, so Tab presses
		// reach the key listener added below.
		rotationField.setFocusTraversalKeysEnabled(false);
		// The panel is notified both when focus leaves the field and when Enter fires the field's
		// action event.
		rotationField.addFocusListener(this);
		rotationField.addActionListener(this);
		rotationField.addKeyListener(tabListener);

		// A CustomSlider is used on Windows and a plain JSlider elsewhere; either is stored in the
		// same inherited field.
		rotationSlider = (UiUtils.isWindows()) ? new CustomSlider() : new JSlider();
		rotationSlider.setMajorTickSpacing(45);
		rotationSlider.setMinorTickSpacing(15);
		rotationSlider.setSnapToTicks(false);
		// Setting 0 here works because 0 lies within JSlider's default 0 to 100 range. A negative
		// starting value set at this point would be clamped to 0 before the minimum is lowered to
		// -180.
		rotationSlider.setValue(0);
		rotationSlider.setMaximum(180);
		rotationSlider.setMinimum(-180);
		rotationSlider.setPaintTicks(true);
		// With a 45-degree major spacing over -180 to 180, the standard labels fall at -180, -135,
		// -90, -45, 0, 45, 90, 135 and 180, nine in all.
		rotationSlider.setPaintLabels(true);
		rotationSlider.setOpaque(false);
		rotationSlider.setFocusable(false);
		// The top is 170 + 15 + 3 = 188, just under the caption, and the 45-pixel height ends at
		// 233, above the colour row at 240.
		rotationSlider.setBounds(0, lblRotation.getY() + lblRotation.getHeight() + 3, 194, 45);
		ThemePainters.getInstance().styleSlider(rotationSlider, labelFont, 90);
		// The listener object is constructed with a reference to this panel.
		rotationSlider.addChangeListener(new RotationSliderListener(this));

		// The colour buttons fill four 48-pixel columns at x = 1, 49, 97 and 145, ending at 193
		// within the 194-pixel width. Each two-line caption uses 12-pixel labels placed 11 apart,
		// so the two lines overlap by one pixel.
		JLabel lblBlackShape = new JLabel("Black");
		lblBlackShape.setBounds(1, 240, 48, 12);
		lblBlackShape.setHorizontalAlignment(SwingConstants.CENTER);
		lblBlackShape.setVerticalAlignment(SwingConstants.BOTTOM);
		lblBlackShape.setFont(labelFont);
		lblBlackShape.setForeground(panelTextColor);

		JLabel lblBlackShape2 = new JLabel("Shape");
		lblBlackShape2.setBounds(1, 251, 48, 12);
		lblBlackShape2.setHorizontalAlignment(SwingConstants.CENTER);
		lblBlackShape2.setVerticalAlignment(SwingConstants.BOTTOM);
		lblBlackShape2.setFont(labelFont);
		lblBlackShape2.setForeground(panelTextColor);

		blackShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape1.png")));
		blackShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape2.png")));
		blackShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/blackshape3.png")));
		blackShapeButton.setFocusable(false);
		blackShapeButton.setBorderPainted(false);
		blackShapeButton.setOpaque(false);
		blackShapeButton.setBounds(1, 264, 48, 40);
		// Black Shape and White Shape are handled by this panel, while Change Color and Match
		// Color go to the shared handler.
		blackShapeButton.addActionListener(this);
		blackShapeButton.setActionCommand("BlackShape");
		blackShapeButton.setContentAreaFilled(false);

		JLabel lblWhiteShape = new JLabel("White");
		lblWhiteShape.setBounds(49, 240, 48, 12);
		lblWhiteShape.setHorizontalAlignment(SwingConstants.CENTER);
		lblWhiteShape.setVerticalAlignment(SwingConstants.BOTTOM);
		lblWhiteShape.setFont(labelFont);
		lblWhiteShape.setForeground(panelTextColor);

		JLabel lblWhiteShape2 = new JLabel("Shape");
		lblWhiteShape2.setBounds(49, 251, 48, 12);
		lblWhiteShape2.setHorizontalAlignment(SwingConstants.CENTER);
		lblWhiteShape2.setVerticalAlignment(SwingConstants.BOTTOM);
		lblWhiteShape2.setFont(labelFont);
		lblWhiteShape2.setForeground(panelTextColor);

		whiteShapeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape1.png")));
		whiteShapeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape2.png")));
		whiteShapeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/whiteshape3.png")));
		whiteShapeButton.setFocusable(false);
		whiteShapeButton.setBorderPainted(false);
		whiteShapeButton.setOpaque(false);
		whiteShapeButton.setBounds(49, 264, 48, 40);
		whiteShapeButton.addActionListener(this);
		whiteShapeButton.setActionCommand("WhiteShape");
		whiteShapeButton.setContentAreaFilled(false);

		JLabel lblChangeColor = new JLabel("Change");
		lblChangeColor.setBounds(97, 240, 48, 12);
		lblChangeColor.setHorizontalAlignment(SwingConstants.CENTER);
		lblChangeColor.setVerticalAlignment(SwingConstants.BOTTOM);
		lblChangeColor.setFont(labelFont);
		lblChangeColor.setForeground(panelTextColor);

		JLabel lblChangeColor2 = new JLabel("Color");
		lblChangeColor2.setBounds(97, 251, 48, 12);
		lblChangeColor2.setHorizontalAlignment(SwingConstants.CENTER);
		lblChangeColor2.setVerticalAlignment(SwingConstants.BOTTOM);
		lblChangeColor2.setFont(labelFont);
		lblChangeColor2.setForeground(panelTextColor);

		changeColorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor1.png")));
		changeColorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor2.png")));
		changeColorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/changecolor3.png")));
		changeColorButton.setBounds(97, 264, 48, 40);
		changeColorButton.setOpaque(false);
		changeColorButton.setFocusable(false);
		changeColorButton.setBorderPainted(false);
		changeColorButton.addActionListener(ha);
		changeColorButton.setActionCommand("NewColor");
		changeColorButton.setContentAreaFilled(false);

		// These stay null when the ColorMatching flag is off. In that case the fourth colour
		// column is left empty and the inherited button is neither styled nor added.
		JLabel lblMatchColor = null;
		JLabel lblMatchColor2 = null;

		if (FeatureFlags.getInstance().get("ColorMatching")) {
			lblMatchColor = new JLabel("Match");
			lblMatchColor.setBounds(145, 240, 48, 12);
			lblMatchColor.setHorizontalAlignment(SwingConstants.CENTER);
			lblMatchColor.setVerticalAlignment(SwingConstants.BOTTOM);
			lblMatchColor.setFont(labelFont);
			lblMatchColor.setForeground(panelTextColor);

			lblMatchColor2 = new JLabel("Color");
			lblMatchColor2.setBounds(145, 251, 48, 12);
			lblMatchColor2.setHorizontalAlignment(SwingConstants.CENTER);
			lblMatchColor2.setVerticalAlignment(SwingConstants.BOTTOM);
			lblMatchColor2.setFont(labelFont);
			lblMatchColor2.setForeground(panelTextColor);

			matchColorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor1.png")));
			matchColorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor2.png")));
			matchColorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/matchcolor3.png")));
			matchColorButton.setBounds(145, 264, 48, 40);
			matchColorButton.setOpaque(false);
			matchColorButton.setFocusable(false);
			matchColorButton.setBorderPainted(false);
			matchColorButton.addActionListener(ha);
			matchColorButton.setActionCommand("MatchColor");
			matchColorButton.setContentAreaFilled(false);
		}

		JLabel lblTransparency = new JLabel();
		lblTransparency.setText(Messages.getString("Opacity"));
		lblTransparency.setBounds(20, 314, 153, 15);
		lblTransparency.setHorizontalAlignment(SwingConstants.CENTER);
		lblTransparency.setVerticalAlignment(SwingConstants.BOTTOM);
		lblTransparency.setFont(labelFont);
		lblTransparency.setForeground(panelTextColor);

		opacityField.setBorder(inset);
		opacityField.setHorizontalAlignment(SwingConstants.CENTER);
		// Starts at 100, matching the slider, whose range stays JSlider's default of 0 to 100.
		opacityField.setValue(new Integer(100));
		opacityField.setBounds(158, lblTransparency.getY(), 30, 16);
		opacityField.setFont(labelFont);
		opacityField.setForeground(panelTextColor);
		opacityField.setFocusTraversalKeysEnabled(false);
		opacityField.addFocusListener(this);
		opacityField.addActionListener(this);
		opacityField.addKeyListener(tabListener);

		opacitySlider = (UiUtils.isWindows()) ? new CustomSlider() : new JSlider();
		// No range is set, so 100 is the maximum. A spacing of 10 gives labels at 0, 10, and so on
		// up to 100, eleven in all.
		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		// The top is 314 + 15 + 3 = 332, and the slider ends at 377, above the Mirror and Flip row
		// at 388.
		opacitySlider.setBounds(0, lblTransparency.getY() + lblTransparency.getHeight() + 3, 194, 45);
		opacitySlider.setSnapToTicks(false);
		ThemePainters.getInstance().styleSlider(opacitySlider, labelFont, 20);
		opacitySlider.addChangeListener(new OpacitySliderListener(this));

		JLabel lblFlip = new JLabel("Mirror");
		// Mirror and Flip take the two middle colour columns, 49 and 97, so the pair is centred
		// like the other rows.
		lblFlip.setBounds(49, 388, 48, 12);
		lblFlip.setHorizontalAlignment(SwingConstants.CENTER);
		lblFlip.setVerticalAlignment(SwingConstants.BOTTOM);
		lblFlip.setFont(labelFont);
		lblFlip.setForeground(panelTextColor);

		mirrorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror1.png")));
		mirrorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror2.png")));
		mirrorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/mirror3.png")));
		mirrorButton.setFocusable(false);
		mirrorButton.setBorderPainted(false);
		mirrorButton.setOpaque(false);
		mirrorButton.setBounds(49, 400, 48, 40);
		mirrorButton.addActionListener(this);
		// The Mirror button sends "Flip Horizontal" and the Flip button sends "Flip Vertical",
		// both to this panel.
		mirrorButton.setActionCommand("Flip Horizontal");
		mirrorButton.setContentAreaFilled(false);

		JLabel lblFlipV = new JLabel("Flip");
		lblFlipV.setBounds(97, 388, 48, 12);
		lblFlipV.setHorizontalAlignment(SwingConstants.CENTER);
		lblFlipV.setVerticalAlignment(SwingConstants.BOTTOM);
		lblFlipV.setFont(labelFont);
		lblFlipV.setForeground(panelTextColor);

		flipButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip1.png")));
		flipButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip2.png")));
		flipButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/flip3.png")));
		flipButton.setFocusable(false);
		flipButton.setBorderPainted(false);
		flipButton.setOpaque(false);
		flipButton.setBounds(97, 400, 48, 40);
		flipButton.addActionListener(this);
		flipButton.setActionCommand("Flip Vertical");
		flipButton.setContentAreaFilled(false);

		JLabel lblEditShape = new JLabel("Edit");
		lblEditShape.setBounds(25, 452, 48, 12);
		lblEditShape.setHorizontalAlignment(SwingConstants.CENTER);
		lblEditShape.setVerticalAlignment(SwingConstants.BOTTOM);
		lblEditShape.setFont(labelFont);
		lblEditShape.setForeground(panelTextColor);

		editButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit1.png")));
		editButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit2.png")));
		editButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit3.png")));
		// The Edit, Reset and Remove row reuses the rotate row's x positions 25, 73 and 121 and
		// ends at 464 + 40 = 504.
		editButton.setBounds(25, 464, 48, 40);
		editButton.setOpaque(false);
		editButton.setFocusable(false);
		editButton.setBorderPainted(false);
		// No action command is set for Edit, Reset or Remove. AbstractButton then falls back to
		// the button's text as the event's command.
		editButton.addActionListener(this);
		editButton.setContentAreaFilled(false);

		JLabel lblReset = new JLabel("Reset");
		lblReset.setBounds(73, 452, 48, 12);
		lblReset.setHorizontalAlignment(SwingConstants.CENTER);
		lblReset.setVerticalAlignment(SwingConstants.BOTTOM);
		lblReset.setFont(labelFont);
		lblReset.setForeground(panelTextColor);

		resetButton2.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset1.png")));
		resetButton2.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset2.png")));
		resetButton2.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/reset3.png")));
		resetButton2.setBounds(73, 464, 48, 40);
		resetButton2.setOpaque(false);
		resetButton2.setFocusable(false);
		resetButton2.setBorderPainted(false);
		resetButton2.addActionListener(this);
		resetButton2.setContentAreaFilled(false);

		JLabel lblRemove = new JLabel("Remove");
		lblRemove.setBounds(121, 452, 48, 12);
		lblRemove.setHorizontalAlignment(SwingConstants.CENTER);
		lblRemove.setVerticalAlignment(SwingConstants.BOTTOM);
		lblRemove.setFont(labelFont);
		lblRemove.setForeground(panelTextColor);

		removeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
		removeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
		removeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
		removeButton.setBounds(121, 464, 48, 40);
		removeButton.setOpaque(false);
		removeButton.setFocusable(false);
		removeButton.setBorderPainted(false);
		removeButton.addActionListener(this);
		removeButton.setContentAreaFilled(false);

		// Under a null layout, the order of these adds does not change where anything appears. It
		// only sets each child's z-order index.
		this.add(lblAdd);
		this.add(lblShape);
		this.add(addShapeButton);
		this.add(lblMat);
		this.add(matShapeButton);
		this.add(lblDrop);
		this.add(lblShadow);
		this.add(dropShadowButton);
		this.add(lblFlip);
		this.add(mirrorButton);
		this.add(lblFlipV);
		this.add(flipButton);
		this.add(lblRotateLeft);
		this.add(lblRotateLeftDegrees);
		this.add(rotateLeftButton2);
		this.add(lblRotateRight);
		this.add(lblRotateRightDegrees);
		this.add(rotateRightButton2);
		this.add(lblRotation);
		this.add(rotationField);
		this.add(rotationSlider);
		this.add(lblTransparency);
		this.add(opacityField);
		this.add(opacitySlider);
		this.add(lblBlackShape);
		this.add(lblBlackShape2);
		this.add(blackShapeButton);
		this.add(lblWhiteShape);
		this.add(lblWhiteShape2);
		this.add(whiteShapeButton);
		this.add(lblChangeColor);
		this.add(lblChangeColor2);
		this.add(changeColorButton);
		// This repeats the flag check above, so the null labels are skipped when the flag is off.
		if (FeatureFlags.getInstance().get("ColorMatching")) {
			this.add(lblMatchColor);
			this.add(lblMatchColor2);
			this.add(matchColorButton);
		}
		this.add(lblEditShape);
		this.add(editButton);
		this.add(lblReset);
		this.add(resetButton2);
		this.add(lblRemove);
		this.add(removeButton);
		this.add(lblRotate180);
		this.add(lblRotate180Degrees);
		this.add(rotate180Button);
	}

	/**
	 * Both sliders' labels are refreshed through ThemePainters before the base class handles the
	 * cleared selection. The selected item is passed on unchanged.
	 */
	@Override
	public final void clearSelection(StoryItem selectedItem)
	{
		ThemePainters.refreshSliderLabels(opacitySlider);
		ThemePainters.refreshSliderLabels(rotationSlider);
		super.clearSelection(selectedItem);
	}
}
