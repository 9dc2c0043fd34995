/*
 * Lays out the stamp controls on a fixed 194x378 canvas with absolute bounds. A top row adds a
 * stamp, changes color and drops a shadow, and a second row mirrors, flips and turns by 90
 * degrees. Free rotation and opacity sliders each have a numeric field, and a bottom row edits,
 * resets and removes. This panel registers itself as the action and focus listener of the buttons
 * and fields, while each slider gets its own change listener. When the model changes, both sliders
 * have their labels refreshed before the inherited handling runs.
 */
package com.gallarel.clipart;

import com.gallarel.framework.panels.StampEditPanel;
import com.gallarel.framework.panels.TabFocusKeyListener;
import com.gallarel.model.StoryItem;
import com.gallarel.ui.ThemePainters;
import com.gallarel.util.Messages;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public final class TransformControlPanel extends StampEditPanel {
   /**
    * Configures the button, field and slider instances inherited from StampEditPanel rather than
    * creating them, creates only the captions, and gives every component explicit bounds.
    */
   @Override
   protected final void buildUi() {
		// With no layout manager, a child shows only where setBounds placed it, so every component
		// added below needs bounds or it stays zero-sized.
		this.setLayout(null);
		this.setOpaque(false);
		// Captions use the 10-point font, except Add, Stamp and the rotate captions, which use
		// 9-point.
		Font smallFont = new Font("SansSerif", Font.PLAIN, 9);
		Font labelFont = new Font("SansSerif", Font.PLAIN, 10);
		// One 1-pixel border in the text color is shared by both numeric fields.
		Border fieldBorder = BorderFactory.createLineBorder(this.textColor, 1);
		// A single TabFocusKeyListener bound to this panel serves both fields.
		TabFocusKeyListener keyListener = new TabFocusKeyListener(this);
		// Preferred and actual size are both set so the panel keeps 194x378 whether or not its
		// parent uses a layout manager.
		Dimension size = new Dimension(194, 378);
		this.setPreferredSize(size);
		this.setSize(size);
		// Two-line captions are stacked 11 pixels apart: Add at y 4 and Stamp at y 15, both
		// bottom-aligned, ending just above the button at y 26.
		JLabel addLabel = new JLabel("Add");
		addLabel.setBounds(11, 4, 64, 12);
		addLabel.setHorizontalAlignment(SwingConstants.CENTER);
		addLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		addLabel.setFont(smallFont);
		addLabel.setForeground(this.textColor);
		JLabel stampLabel = new JLabel("Stamp");
		stampLabel.setBounds(10, 15, 66, 12);
		stampLabel.setHorizontalAlignment(SwingConstants.CENTER);
		stampLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		stampLabel.setFont(smallFont);
		stampLabel.setForeground(this.textColor);
		// Each button takes normal, rollover and pressed icons from classpath images; a missing
		// resource gives a null URL, and ImageIcon then throws a NullPointerException.
		this.editButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/addemb1.png")));
		this.editButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/addemb2.png")));
		this.editButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/addemb3.png")));
		this.editButton.setBounds(11, 26, 64, 64);
		// Turning off opacity, focus, border painting and content fill leaves only the icon
		// visible and keeps the button from taking focus away from the fields.
		this.editButton.setOpaque(false);
		this.editButton.setFocusable(false);
		this.editButton.setBorderPainted(false);
		// No action command is set on this button, so Swing reports its text as the command.
		this.editButton.addActionListener(this);
		this.editButton.setContentAreaFilled(false);
		// The Change and Color captions are 48 pixels wide to match the button under them.
		JLabel changeLabel = new JLabel("Change");
		changeLabel.setBounds(85, 27, 48, 12);
		changeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		changeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		changeLabel.setFont(labelFont);
		changeLabel.setForeground(this.textColor);
		JLabel colorLabel = new JLabel("Color");
		colorLabel.setBounds(85, 38, 48, 12);
		colorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		colorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		colorLabel.setFont(labelFont);
		colorLabel.setForeground(this.textColor);
		this.fillColorButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/changecolor1.png")));
		this.fillColorButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/changecolor2.png")));
		this.fillColorButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/changecolor3.png")));
		// The color and shadow buttons are 48 wide at x 85 and 133, so they sit edge to edge to
		// the right of the 64-pixel add button.
		this.fillColorButton.setBounds(85, 50, 48, 40);
		this.fillColorButton.setOpaque(false);
		this.fillColorButton.setFocusable(false);
		this.fillColorButton.setBorderPainted(false);
		this.fillColorButton.addActionListener(this);
		// Each button sets its own action command, so the events reaching this shared listener
		// differ by command as well as by source.
		this.fillColorButton.setActionCommand("NewColor");
		this.fillColorButton.setContentAreaFilled(false);
		JLabel dropLabel = new JLabel("Drop");
		dropLabel.setBounds(133, 27, 48, 12);
		dropLabel.setHorizontalAlignment(SwingConstants.CENTER);
		dropLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		dropLabel.setFont(labelFont);
		dropLabel.setForeground(this.textColor);
		JLabel shadowLabel = new JLabel("Shadow");
		shadowLabel.setBounds(133, 38, 48, 12);
		shadowLabel.setHorizontalAlignment(SwingConstants.CENTER);
		shadowLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		shadowLabel.setFont(labelFont);
		shadowLabel.setForeground(this.textColor);
		this.shadowButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/dropshadow1.png")));
		this.shadowButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/dropshadow2.png")));
		this.shadowButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/dropshadow3.png")));
		this.shadowButton.setBounds(133, 50, 48, 40);
		this.shadowButton.setOpaque(false);
		this.shadowButton.setFocusable(false);
		this.shadowButton.setBorderPainted(false);
		this.shadowButton.addActionListener(this);
		this.shadowButton.setActionCommand("Shadow");
		this.shadowButton.setContentAreaFilled(false);
		JLabel mirrorLabel = new JLabel("Mirror");
		mirrorLabel.setBounds(1, 107, 48, 12);
		mirrorLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mirrorLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		mirrorLabel.setFont(labelFont);
		mirrorLabel.setForeground(this.textColor);
		// The second row holds four 48-pixel buttons at x 1, 49, 97 and 145, filling 1 to 193 of
		// the 194-pixel width.
		this.horizontalFlipButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/mirror1.png")));
		this.horizontalFlipButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/mirror2.png")));
		this.horizontalFlipButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/mirror3.png")));
		this.horizontalFlipButton.setFocusable(false);
		this.horizontalFlipButton.setBorderPainted(false);
		this.horizontalFlipButton.setOpaque(false);
		this.horizontalFlipButton.setBounds(1, 120, 48, 40);
		this.horizontalFlipButton.addActionListener(this);
		this.horizontalFlipButton.setActionCommand("Flip Horizontal");
		this.horizontalFlipButton.setContentAreaFilled(false);
		JLabel flipLabel = new JLabel("Flip");
		flipLabel.setBounds(49, 107, 48, 12);
		flipLabel.setHorizontalAlignment(SwingConstants.CENTER);
		flipLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		flipLabel.setFont(labelFont);
		flipLabel.setForeground(this.textColor);
		this.verticalFlipButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/flip1.png")));
		this.verticalFlipButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/flip2.png")));
		this.verticalFlipButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/flip3.png")));
		this.verticalFlipButton.setFocusable(false);
		this.verticalFlipButton.setBorderPainted(false);
		this.verticalFlipButton.setOpaque(false);
		this.verticalFlipButton.setBounds(49, 120, 48, 40);
		this.verticalFlipButton.addActionListener(this);
		this.verticalFlipButton.setActionCommand("Flip Vertical");
		this.verticalFlipButton.setContentAreaFilled(false);
		// The rotate captions use two lines at y 96 and 107, while Mirror and Flip use one line at
		// y 107; all four buttons start at y 120.
		JLabel rotateLeftLabel = new JLabel("Rotate");
		rotateLeftLabel.setBounds(97, 96, 48, 12);
		rotateLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rotateLeftLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		rotateLeftLabel.setFont(smallFont);
		rotateLeftLabel.setForeground(this.textColor);
		JLabel rotateLeftDegreesLabel = new JLabel("90° Left");
		rotateLeftDegreesLabel.setBounds(97, 107, 48, 12);
		rotateLeftDegreesLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rotateLeftDegreesLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		rotateLeftDegreesLabel.setFont(smallFont);
		rotateLeftDegreesLabel.setForeground(this.textColor);
		this.rotateLeftButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateleft1.png")));
		this.rotateLeftButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateleft2.png")));
		this.rotateLeftButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateleft3.png")));
		this.rotateLeftButton.setBounds(97, 120, 48, 40);
		this.rotateLeftButton.setOpaque(false);
		this.rotateLeftButton.setFocusable(false);
		this.rotateLeftButton.setBorderPainted(false);
		this.rotateLeftButton.addActionListener(this);
		this.rotateLeftButton.setActionCommand("Rotate Left");
		this.rotateLeftButton.setContentAreaFilled(false);
		JLabel rotateRightLabel = new JLabel("Rotate");
		rotateRightLabel.setBounds(145, 96, 48, 12);
		rotateRightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rotateRightLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		rotateRightLabel.setFont(smallFont);
		rotateRightLabel.setForeground(this.textColor);
		JLabel rotateRightDegreesLabel = new JLabel("90° Right");
		rotateRightDegreesLabel.setBounds(145, 107, 48, 12);
		rotateRightDegreesLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rotateRightDegreesLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		rotateRightDegreesLabel.setFont(smallFont);
		rotateRightDegreesLabel.setForeground(this.textColor);
		this.rotateRightButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateright1.png")));
		this.rotateRightButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateright2.png")));
		this.rotateRightButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/rotateright3.png")));
		this.rotateRightButton.setBounds(145, 120, 48, 40);
		this.rotateRightButton.setOpaque(false);
		this.rotateRightButton.setFocusable(false);
		this.rotateRightButton.setBorderPainted(false);
		this.rotateRightButton.addActionListener(this);
		this.rotateRightButton.setActionCommand("Rotate Right");
		this.rotateRightButton.setContentAreaFilled(false);
		JLabel freeRotateLabel = new JLabel();
		// Only the FreeRotate and Opacity captions are looked up through Messages; the other
		// captions are fixed English text.
		freeRotateLabel.setText(Messages.getString("FreeRotate"));
		freeRotateLabel.setBounds(20, 172, 153, 15);
		freeRotateLabel.setHorizontalAlignment(SwingConstants.CENTER);
		freeRotateLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		freeRotateLabel.setFont(labelFont);
		freeRotateLabel.setForeground(this.textColor);
		// The field takes the caption's y of 172 and sits at the right end of that row.
		this.rotationField.setBounds(158, freeRotateLabel.getY(), 30, 16);
		this.rotationField.setOpaque(false);
		this.rotationField.setBorder(fieldBorder);
		this.rotationField.setHorizontalAlignment(SwingConstants.CENTER);
		// The field starts at 0 to match the slider's starting value.
		this.rotationField.setValue(new Integer(0));
		this.rotationField.setFont(labelFont);
		this.rotationField.setForeground(this.textColor);
		// Disabling focus traversal keys lets Tab reach the key listener instead of being consumed
		// by the focus manager.
		this.rotationField.setFocusTraversalKeysEnabled(false);
		// This panel hears both Enter, through the action listener, and focus loss on the field.
		this.rotationField.addFocusListener(this);
		this.rotationField.addActionListener(this);
		this.rotationField.addKeyListener(keyListener);
		// Major ticks fall every 45 degrees and minor ticks every 15, with snapping off so any
		// whole degree in range can be chosen.
		this.rotationSlider.setMajorTickSpacing(45);
		this.rotationSlider.setMinorTickSpacing(15);
		this.rotationSlider.setSnapToTicks(false);
		// setValue clamps to the range in force at that moment, and 0 lies within the final -180
		// to 180 range set next.
		this.rotationSlider.setValue(0);
		this.rotationSlider.setMaximum(180);
		this.rotationSlider.setMinimum(-180);
		this.rotationSlider.setPaintTicks(true);
		this.rotationSlider.setPaintLabels(true);
		this.rotationSlider.setOpaque(false);
		this.rotationSlider.setForeground(this.textColor);
		this.rotationSlider.setFocusable(false);
		// The slider starts 3 pixels below the caption, at 172 + 15 + 3 = 190, and ends at 235.
		this.rotationSlider.setBounds(0, freeRotateLabel.getY() + freeRotateLabel.getHeight() + 3, 194, 45);
		// The theme styling is applied after ticks and labels are switched on, and it uses the
		// same caption font.
		ThemePainters.getInstance().styleSlider(this.rotationSlider, labelFont, 90);
		// The change listener is attached last, so the setValue and range calls above fire no
		// events to it.
		this.rotationSlider.addChangeListener(new RotationEditListener(this));
		JLabel opacityLabel = new JLabel();
		opacityLabel.setText(Messages.getString("Opacity"));
		// The opacity caption sits 8 pixels below the rotation slider, at 190 + 45 + 8 = 243.
		opacityLabel.setBounds(20, this.rotationSlider.getY() + this.rotationSlider.getHeight() + 8, 153, 15);
		opacityLabel.setHorizontalAlignment(SwingConstants.CENTER);
		opacityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		opacityLabel.setFont(labelFont);
		opacityLabel.setForeground(this.textColor);
		this.opacityField.setBorder(fieldBorder);
		this.opacityField.setOpaque(false);
		this.opacityField.setHorizontalAlignment(SwingConstants.CENTER);
		// The field starts at 100, matching the opacity slider's starting value.
		this.opacityField.setValue(new Integer(100));
		this.opacityField.setBounds(158, opacityLabel.getY(), 30, 16);
		this.opacityField.setFont(labelFont);
		this.opacityField.setForeground(this.textColor);
		this.opacityField.setFocusTraversalKeysEnabled(false);
		this.opacityField.addFocusListener(this);
		this.opacityField.addActionListener(this);
		this.opacityField.addKeyListener(keyListener);
		this.opacitySlider.setMajorTickSpacing(10);
		this.opacitySlider.setMinorTickSpacing(5);
		this.opacitySlider.setValue(100);
		this.opacitySlider.setPaintLabels(true);
		this.opacitySlider.setPaintTicks(true);
		this.opacitySlider.setOpaque(false);
		this.opacitySlider.setFocusable(false);
		// The slider is positioned like the rotation slider, at 243 + 15 + 3 = 261, and ends at
		// 306, above the bottom row.
		this.opacitySlider.setBounds(0, opacityLabel.getY() + opacityLabel.getHeight() + 3, 194, 45);
		// With snapping off, values between the 5-step minor ticks stay selectable.
		this.opacitySlider.setSnapToTicks(false);
		ThemePainters.getInstance().styleSlider(this.opacitySlider, labelFont, 20);
		// As with rotation, the listener is added after all setup, so the initial setValue fires
		// nothing to it.
		this.opacitySlider.addChangeListener(new OpacityEditListener(this));
		JLabel editLabel = new JLabel("Edit");
		// The bottom row's captions at y 316 and buttons at y 328 to 368 clear the opacity
		// slider's end at 306 and fit inside the 378-pixel height.
		editLabel.setBounds(25, 316, 48, 12);
		editLabel.setHorizontalAlignment(SwingConstants.CENTER);
		editLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		editLabel.setFont(labelFont);
		editLabel.setForeground(this.textColor);
		this.replaceButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/edit1.png")));
		this.replaceButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/edit2.png")));
		this.replaceButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/edit3.png")));
		this.replaceButton.setBounds(25, 328, 48, 40);
		this.replaceButton.setOpaque(false);
		this.replaceButton.setFocusable(false);
		this.replaceButton.setBorderPainted(false);
		this.replaceButton.addActionListener(this);
		this.replaceButton.setActionCommand("Edit");
		this.replaceButton.setContentAreaFilled(false);
		JLabel resetLabel = new JLabel("Reset");
		resetLabel.setBounds(73, 316, 48, 12);
		resetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		resetLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		resetLabel.setFont(labelFont);
		resetLabel.setForeground(this.textColor);
		this.resetButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/reset1.png")));
		this.resetButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/reset2.png")));
		this.resetButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/reset3.png")));
		this.resetButton.setBounds(73, 328, 48, 40);
		this.resetButton.setOpaque(false);
		this.resetButton.setFocusable(false);
		this.resetButton.setBorderPainted(false);
		this.resetButton.addActionListener(this);
		this.resetButton.setActionCommand("Reset");
		this.resetButton.setContentAreaFilled(false);
		JLabel removeLabel = new JLabel("Remove");
		removeLabel.setBounds(121, 316, 48, 12);
		removeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		removeLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		removeLabel.setFont(labelFont);
		removeLabel.setForeground(this.textColor);
		// stampsButton sits under the Remove caption and carries the Remove command.
		this.stampsButton.setIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/remove1.png")));
		this.stampsButton.setRolloverIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/remove2.png")));
		this.stampsButton.setPressedIcon(new ImageIcon(this.getClass().getResource("/images/ccControls/remove3.png")));
		this.stampsButton.setBounds(121, 328, 48, 40);
		this.stampsButton.setOpaque(false);
		this.stampsButton.setFocusable(false);
		this.stampsButton.setBorderPainted(false);
		this.stampsButton.addActionListener(this);
		this.stampsButton.setActionCommand("Remove");
		this.stampsButton.setContentAreaFilled(false);
		// Every configured component is added here; without this step nothing built above would
		// appear.
		this.add(addLabel);
		this.add(stampLabel);
		this.add(this.editButton);
		this.add(changeLabel);
		this.add(colorLabel);
		this.add(this.fillColorButton);
		this.add(dropLabel);
		this.add(shadowLabel);
		this.add(this.shadowButton);
		this.add(mirrorLabel);
		this.add(this.horizontalFlipButton);
		this.add(flipLabel);
		this.add(this.verticalFlipButton);
		this.add(rotateLeftLabel);
		this.add(rotateLeftDegreesLabel);
		this.add(this.rotateLeftButton);
		this.add(rotateRightLabel);
		this.add(rotateRightDegreesLabel);
		this.add(this.rotateRightButton);
		this.add(freeRotateLabel);
		this.add(this.rotationField);
		this.add(this.rotationSlider);
		this.add(opacityLabel);
		this.add(this.opacityField);
		this.add(this.opacitySlider);
		this.add(editLabel);
		this.add(this.replaceButton);
		this.add(resetLabel);
		this.add(this.resetButton);
		this.add(removeLabel);
		this.add(this.stampsButton);
   }

   @Override
   public final void onModelChanged(StoryItem item) {
		ThemePainters.refreshSliderLabels(this.opacitySlider);
		ThemePainters.refreshSliderLabels(this.rotationSlider);
		super.onModelChanged(item);
   }
}
