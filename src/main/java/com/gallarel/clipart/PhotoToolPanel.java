package com.gallarel.clipart;

import com.gallarel.framework.ImageEditorActions;
import com.gallarel.framework.ui.CustomSlider;
import com.gallarel.framework.panels.EditorTabKeyListener;
import com.gallarel.framework.panels.ImageEditPanel;
import com.gallarel.model.StoryItem;
import com.gallarel.ui.ThemePainters;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Tool panel for photo items, laid out with absolute coordinates in a fixed 194 x 516 area. Each
 * row's y is derived from the row above, so changing one height or gap moves everything below it.
 */
public class PhotoToolPanel extends ImageEditPanel
 {
	static
	 {
		Logger.getLogger(PhotoToolPanel.class);
	 }
	
	/**
	 * Builds and places every child by hand. All later steps read textColor, so they must stay
	 * after the injection call.
	 */
	@Override
	protected final void initComponents()
	 {
		// initialize fields via ResourceInjector
		ResourceInjector.get().inject(true, new Object[] {this});

		// frame our panel
		setLayout(null);
		// With the null layout above, every child needs an explicit setBounds; nothing is sized or
		// placed automatically.
		setOpaque(false);

		// The 9-point font is used for the "Add / Photo Box" and rotation
		// captions, and the 10-point one for the rest.
		Font font = new Font("SansSerif", Font.PLAIN, 9);
		Font verdanaFont = new Font("SansSerif", Font.PLAIN, 10);

		// border for the value fields
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(textColor, 1),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
				
		// key listener for the value fields
		EditorTabKeyListener tabListener = new EditorTabKeyListener(this);
		
		// Preferred and current size are both set because the null layout computes no size of its
		// own. The sliders further down are exactly this wide (194).
		Dimension panelSize = new Dimension(194,516);
		setPreferredSize(panelSize);
		setSize(panelSize);
		
		// One shared handler serves most buttons and tells them apart by their action command
		// string. The three rotate buttons report to this panel instead.
		ImageEditorActions tEhandler = ImageEditorActions.INSTANCE;

		// First block: "Add" caption at y=4, "Photo" at 15, the 64 x 64 button at 26, so it ends
		// at 90.
		int topRow = 4;
		int left = 11;
		int width = 64;
		int height = 64;
		int row1 = topRow;
		int row2 = row1+11;
			
		// add
		JLabel label = new JLabel("Add");
		label.setBounds(left,row1,width,12);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setVerticalAlignment(JLabel.BOTTOM);
		label.setFont(verdanaFont);
		label.setForeground(textColor);

		JLabel label1 = new JLabel("Photo");
		label1.setBounds(left,row2,width,12);			
		label1.setHorizontalAlignment(JLabel.CENTER);
		label1.setVerticalAlignment(JLabel.BOTTOM);			
		label1.setFont(verdanaFont);
		label1.setForeground(textColor);
				
		addButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage1.png")));
		addButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage2.png")));
		addButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage3.png")));
		
		addButton.setBounds(left, row2+11, width, height);
		addButton.setOpaque(false);
		addButton.setFocusable(false);
		addButton.setBorderPainted(false);
		addButton.addActionListener(tEhandler);
		addButton.setActionCommand("New Image");
		addButton.setContentAreaFilled(false);
		
		// 4 + 64 + 22 = 90. The second block starts 6 below this, at 96.
		topRow += height + 22;
		
    						
		// Matte
		left = 85;
		width = 48;
		int height2 = 40;
		// 15 + 23 = 38. The "Mat" caption sits at 38 and its 40-high button at 50, ending at 90,
		// level with the bottom of the Add button.
		row2 += 23;
		JLabel label2 = new JLabel("Mat");
		label2.setBounds(left,row2,width,12);
		label2.setHorizontalAlignment(JLabel.CENTER);
		label2.setVerticalAlignment(JLabel.BOTTOM);
		label2.setFont(verdanaFont);
		label2.setForeground(textColor);
			
		alignButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat1.png")));
		alignButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat2.png")));
		alignButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/mat3.png")));
				
		alignButton.setBounds(left, row2+12, width, height2);
		alignButton.setOpaque(false);
		alignButton.setFocusable(false);
		alignButton.setBorderPainted(false);
		alignButton.addActionListener(tEhandler);
		alignButton.setActionCommand("Matte");
		alignButton.setContentAreaFilled(false);
			
		
		
		// drop shadow
		left = 133;
		JLabel label3 = new JLabel("Drop");
		// "Drop" goes one line above "Shadow" (27 vs 38), so the two-line caption ends on the same
		// line as the single "Mat" caption.
		label3.setBounds(left,row2-11,width,12);
		label3.setHorizontalAlignment(JLabel.CENTER);
		label3.setVerticalAlignment(JLabel.BOTTOM);
		label3.setFont(verdanaFont);
		label3.setForeground(textColor);

		JLabel label4 = new JLabel("Shadow");
		label4.setBounds(left,row2,width,12);
		label4.setHorizontalAlignment(JLabel.CENTER);
		label4.setVerticalAlignment(JLabel.BOTTOM);
		label4.setFont(verdanaFont);

		label4.setForeground(textColor);
		
		copyButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow1.png")));
		copyButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow2.png")));
		copyButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/dropshadow3.png")));
		
		copyButton.setBounds(left, row2+12, width, height2);
		copyButton.setOpaque(false);
		copyButton.setFocusable(false);
		copyButton.setBorderPainted(false);
		copyButton.addActionListener(tEhandler);
		copyButton.setActionCommand("Shadow");
		copyButton.setContentAreaFilled(false);
		
		

		// Second block: row1 = 96 and row2 = 108, so the buttons run from y=120 to 160 in four
		// 48-wide columns at x 1, 49, 97 and 145.
		height2 = 40;
		int height3 = 12;
		row1 = topRow+6;
		row2 = row1 + height3;
				
		// add photo box
		left = 1;
		JLabel label5 = new JLabel("Add");
		label5.setBounds(left,row1,48,height3);
		label5.setHorizontalAlignment(JLabel.CENTER);
		label5.setVerticalAlignment(JLabel.BOTTOM);
		label5.setFont(font);
		label5.setForeground(textColor);
		
		
		JLabel label6 = new JLabel("Photo Box");
		label6.setBounds(left,row2-1,48,height3);
			
		label6.setHorizontalAlignment(JLabel.CENTER);
		label6.setVerticalAlignment(JLabel.BOTTOM);			
		label6.setFont(font);
		label6.setForeground(textColor);
		
		undoButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox1.png")));
		undoButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox2.png")));
		undoButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox3.png")));
		
		undoButton.setBounds(1, row2+height3, 48, height2);
		undoButton.setOpaque(false);
		undoButton.setFocusable(false);
		undoButton.setBorderPainted(false);
		undoButton.setContentAreaFilled(false);
		// This button gets its own ApplyActionListener and no action command, so the shared
		// handler never receives its clicks.
		undoButton.addActionListener(new ApplyActionListener(this));
		
		
		// crop photo
		left = 49;
		JLabel label7 = new JLabel("Crop");
		// The single-line "Crop" caption sits on row2 so it lines up with the second line of the
		// neighbouring two-line captions.
		label7.setBounds(left,row2,48,height3);
		label7.setHorizontalAlignment(JLabel.CENTER);
		label7.setVerticalAlignment(JLabel.BOTTOM);
		label7.setFont(verdanaFont);
		label7.setForeground(textColor);
				
		cropButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop1.png")));
		cropButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop2.png")));
		cropButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/crop3.png")));
		
		cropButton.setBounds(left, row2+height3, 48, height2);
		cropButton.setOpaque(false);
		cropButton.setFocusable(false);
		cropButton.setBorderPainted(false);
		cropButton.addActionListener(tEhandler);
		cropButton.setActionCommand("Crop");
		cropButton.setContentAreaFilled(false);
		
		
		// nudge image
		left = 97;
		JLabel label8 = new JLabel("Nudge");
		label8.setBounds(left,row1,48,height3);
		label8.setHorizontalAlignment(JLabel.CENTER);
		label8.setVerticalAlignment(JLabel.BOTTOM);
		label8.setFont(verdanaFont);
		label8.setForeground(textColor);

		JLabel label9 = new JLabel("Photo");
		label9.setBounds(left,row2,48,height3);
			
		label9.setHorizontalAlignment(JLabel.CENTER);
		label9.setVerticalAlignment(JLabel.BOTTOM);			
		label9.setFont(verdanaFont);
		label9.setForeground(textColor);
		resetRotationButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage1.png")));
		resetRotationButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage2.png")));
		resetRotationButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage3.png")));
		
		resetRotationButton.setBounds(left, row2+height3, 48, height2);
		resetRotationButton.setOpaque(false);
		resetRotationButton.setFocusable(false);
		resetRotationButton.setBorderPainted(false);
		resetRotationButton.setContentAreaFilled(false);
		// A mouse listener rather than an action listener, so ArrowClickListener gets the raw
		// mouse events. No action command is set.
		resetRotationButton.addMouseListener(new ArrowClickListener(this));
	
		
		

		
		// remove red eye
		left = 145;
		JLabel label10 = new JLabel("Remove");
		label10.setBounds(left,row1,48,height3);
		label10.setHorizontalAlignment(JLabel.CENTER);
		label10.setVerticalAlignment(JLabel.BOTTOM);
		label10.setFont(verdanaFont);
		label10.setForeground(textColor);
		
		
		JLabel label11 = new JLabel("Red Eye");
		label11.setBounds(left,row2,48,height3);
			
		label11.setHorizontalAlignment(JLabel.CENTER);
		label11.setVerticalAlignment(JLabel.BOTTOM);			
		label11.setFont(verdanaFont);
		label11.setForeground(textColor);
		
		lockButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye1.png")));
		lockButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye2.png")));
		lockButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/redeye3.png")));
		
		lockButton.setBounds(left, row2+height3, 48, height2);
		lockButton.setOpaque(false);
		lockButton.setFocusable(false);
		lockButton.setBorderPainted(false);
		lockButton.addActionListener(tEhandler);
		lockButton.setActionCommand("Redeye");
		lockButton.setContentAreaFilled(false);
		// 108 + 12 + 40 + 6 = 166, the top of the rotation row.
		int topRow2 = row2 + height3 + height2 + 6;
		
		
		
		/*
		 * rotation buttons
		 */
		height2 = 40;
		height3 = 12;
		// Rotation row: captions at 166 and 178, buttons from 190 to 230. The columns at x 25, 73
		// and 121 are 48 wide and span 25..169.
		row1 = topRow2;
		row2 = row1+height3;
		int width2 = 48;
		left = 25;
		
		// rotate left
		JLabel label12 = new JLabel("Rotate");
		label12.setBounds(left,row1,width2,height3);
		label12.setHorizontalAlignment(JLabel.CENTER);
		label12.setVerticalAlignment(JLabel.BOTTOM);
		label12.setFont(font);
		label12.setForeground(textColor);
			

		JLabel label13 = new JLabel("90\u00b0 Left");
		label13.setBounds(left,row1+height3,width2,height3);
			
		label13.setHorizontalAlignment(JLabel.CENTER);
		label13.setVerticalAlignment(JLabel.BOTTOM);			
		label13.setFont(font);
		label13.setForeground(textColor);
		
		
		
		
		
		rotateLeftButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft1.png")));
		rotateLeftButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft2.png")));
		rotateLeftButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft3.png")));
		rotateLeftButton.setBounds(left, row2+height3, width2, height2);
		rotateLeftButton.setOpaque(false);
		rotateLeftButton.setFocusable(false);
		rotateLeftButton.setBorderPainted(false);
		rotateLeftButton.addActionListener(this);
		rotateLeftButton.setActionCommand("Rotate Left");
		rotateLeftButton.setContentAreaFilled(false);


		
		left = 73;
		JLabel label14 = new JLabel("Rotate");
		label14.setBounds(left,row1,width2,height3);
		label14.setHorizontalAlignment(JLabel.CENTER);
		label14.setVerticalAlignment(JLabel.BOTTOM);
		label14.setFont(font);
		label14.setForeground(textColor);
			
		JLabel label15 = new JLabel("180\u00b0");
		label15.setBounds(left,row1+height3,width2,height3);
		label15.setHorizontalAlignment(JLabel.CENTER);
		label15.setVerticalAlignment(JLabel.BOTTOM);			
		label15.setFont(font);
		label15.setForeground(textColor);
		
		
		
		flipButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1801.png")));
		flipButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1802.png")));
		flipButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotate1803.png")));
		flipButton.setBounds(left, row2+height3, width2, height2);
		flipButton.setOpaque(false);
		flipButton.setFocusable(false);
		flipButton.setBorderPainted(false);
		flipButton.addActionListener(this);
		flipButton.setActionCommand("Rotate180");
		flipButton.setContentAreaFilled(false);

	
		
		// rotate right
		left = 121;
		JLabel label16 = new JLabel("Rotate");
		label16.setBounds(left,row1,width2,height3);
		label16.setHorizontalAlignment(JLabel.CENTER);
		label16.setVerticalAlignment(JLabel.BOTTOM);
		label16.setFont(font);
		label16.setForeground(textColor);
	
		JLabel label17 = new JLabel("90\u00b0 Right");
		label17.setBounds(left,row1+height3,width2,height3);
			
		label17.setHorizontalAlignment(JLabel.CENTER);
		label17.setVerticalAlignment(JLabel.BOTTOM);			
		label17.setFont(font);
		label17.setForeground(textColor);

		
		rotateRightButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright1.png")));
		rotateRightButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright2.png")));
		rotateRightButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateright3.png")));
		rotateRightButton.setBounds(left, row2+height3, width2, height2);
		rotateRightButton.setOpaque(false);
		rotateRightButton.setFocusable(false);
		rotateRightButton.setBorderPainted(false);
		rotateRightButton.addActionListener(this);
		rotateRightButton.setActionCommand("Rotate Right");
		rotateRightButton.setContentAreaFilled(false);

			
		// 178 + 12 + 40 + 12 = 242, the y of the free-rotate caption and its value field.
		row2 = row2 + height3 + height2 + 12;
		JLabel label18 = new JLabel();
		label18.setText(Messages.getString("FreeRotate"));
		label18.setBounds(20,row2,153,15);
		label18.setHorizontalAlignment(JLabel.CENTER);
		label18.setVerticalAlignment(JLabel.BOTTOM);
		label18.setFont(verdanaFont);
		label18.setForeground(textColor);
		
		width = 30;
		height = 16;
		left = 158;
		// The field takes its y from the caption, so both stay on one row if the caption moves.
		rotationField.setBounds(left,label18.getY(),width,height);
		rotationField.setBorder(border);
		rotationField.setHorizontalAlignment(JTextField.CENTER);
		rotationField.setValue(new Integer(0));
		rotationField.setFont(verdanaFont);
		rotationField.setForeground(textColor);
		// With focus traversal keys off, Tab arrives as a key event for EditorTabKeyListener
		// instead of being consumed by the focus manager.
		rotationField.setFocusTraversalKeysEnabled(false);
		// The panel is notified on both Enter (action) and focus changes for this field.
		rotationField.addFocusListener(this);
		rotationField.addActionListener(this);
		rotationField.addKeyListener(tabListener);
		
		
		// 242 + 15 + 3 = 260, the top of the rotation slider.
		row2 = 0+label18.getY()+label18.getHeight()+3;

		/*
		 * either the custom slider (windows) or a regular one
		 */
		rotationSlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		// Labels are painted at every major tick, so -180..180 in steps of 45 gives nine labels.
		rotationSlider.setMajorTickSpacing(45);
		rotationSlider.setMinorTickSpacing(15);
		rotationSlider.setSnapToTicks(false);
		// The value is set before the range is widened from the default. A negative start value
		// here would be clamped to the old minimum.
		rotationSlider.setValue(0);
		rotationSlider.setMaximum(180);
		rotationSlider.setMinimum(-180);
		rotationSlider.setPaintTicks(true);
		rotationSlider.setPaintLabels(true);

		rotationSlider.setOpaque(false);
		rotationSlider.setFocusable(false);
		// Also the slider's height, and reused below to step row2 past it.
		int divisor = 45;
		rotationSlider.setBounds(0,row2,panelSize.width,divisor);
		
		int fontPointSize = 90;
		ThemePainters.getInstance().styleSlider(rotationSlider, verdanaFont, fontPointSize);		
		
		// The listener is attached only after the value and range are set, so the setup calls
		// above fire no change events into it.
		rotationSlider.addChangeListener(new PanelRotationSliderListener(this));
			
		// 260 + 45 + 5, then + 3 below, gives 313 for the opacity caption.
		row2 = row2 + divisor + 5;
			
		row2 = row2 + 3;		
		JLabel label19 = new JLabel();
		label19.setText(Messages.getString("Opacity"));
		label19.setBounds(20,row2,153,15);
		
		label19.setHorizontalAlignment(JLabel.CENTER);
		label19.setVerticalAlignment(JLabel.BOTTOM);
		label19.setFont(verdanaFont);
		label19.setForeground(textColor);
		
		opacityField.setBorder(border);
		opacityField.setHorizontalAlignment(JTextField.CENTER);
		opacityField.setValue(new Integer(100));
		
		// Reuses left, width and height from the rotation field (158, 30, 16). Changing those
		// variables in between moves this field too.
		opacityField.setBounds(left,label19.getY(),width,height);
		opacityField.setFont(verdanaFont);
		opacityField.setForeground(textColor);
		opacityField.setFocusTraversalKeysEnabled(false);
		opacityField.addFocusListener(this);
		opacityField.addActionListener(this);
		opacityField.addKeyListener(tabListener);
		
		
		/*
		 * either the custom slider (windows) or a regular one
		 */	
		row2 = 0+label19.getY()+label19.getHeight()+3;
				 				
				
		// No range is set, so the slider keeps its default range (0..100 for a plain JSlider),
		// matching the percent shown in opacityField.
		opacitySlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		


		
			
		// y = 313 + 15 + 3 = 331, so with height 45 the slider ends at 376. The width is the
		// literal 194, the panel width.
		opacitySlider.setBounds(0,row2,194,45);
		opacitySlider.setSnapToTicks(false);
		
		fontPointSize = 20;
		ThemePainters.getInstance().styleSlider(opacitySlider, verdanaFont, fontPointSize);		
		// As with rotation, the listener is attached after the initial value, so setup fires no
		// change into it.
		opacitySlider.addChangeListener(new PanelOpacitySliderListener(this));
				
		String shapeCombos = Messages.getString("ShapeTypes");
		String shapeTypes[] = UiUtils.splitList(shapeCombos);	
		shapeCombo = new JComboBox<>(shapeTypes);

		
		
		
		
		
		// Absolute, not derived: the "Photo / Effect" captions start at 386, 10 below the opacity
		// slider's bottom (376). Moving the sliders means adjusting this by hand.
		topRow = 398;
		left = 1;
		JLabel label20 = new JLabel("Zoom In");
		label20.setBounds(left,topRow,48,12);
		label20.setHorizontalAlignment(JLabel.CENTER);
		label20.setVerticalAlignment(JLabel.BOTTOM);
		label20.setFont(verdanaFont);
		label20.setForeground(textColor);
		
		
		zoomInButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin1.png")));
		zoomInButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin2.png")));
		zoomInButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin3.png")));
		
		zoomInButton.setBounds(left, topRow+12, 48, 40);
		zoomInButton.setOpaque(false);
		zoomInButton.setFocusable(false);
		zoomInButton.setBorderPainted(false);
		zoomInButton.addActionListener(tEhandler);
		zoomInButton.setActionCommand("Zoom In");
		zoomInButton.setContentAreaFilled(false);
				
	
		left = 49;
		JLabel label21 = new JLabel("Zoom Out");
		label21.setBounds(left,topRow,48,12);
		label21.setHorizontalAlignment(JLabel.CENTER);
		label21.setVerticalAlignment(JLabel.BOTTOM);
		label21.setFont(verdanaFont);
		label21.setForeground(textColor);

		
		
		zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout1.png")));
		zoomOutButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout2.png")));
		zoomOutButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomout3.png")));
		
		zoomOutButton.setBounds(left, topRow+12, 48, 40);
		zoomOutButton.setOpaque(false);
		zoomOutButton.setFocusable(false);
		zoomOutButton.setBorderPainted(false);
		zoomOutButton.addActionListener(tEhandler);
		zoomOutButton.setActionCommand("Zoom Out");
		zoomOutButton.setContentAreaFilled(false);

		
		// choose Effect

					
		left = 97;
		JLabel label22 = new JLabel("Photo");
		// Two-line captions start one line above topRow, so their second line shares y=398 with
		// "Zoom In" and "Zoom Out".
		label22.setBounds(left,topRow-12,48,12);
		label22.setHorizontalAlignment(JLabel.CENTER);
		label22.setVerticalAlignment(JLabel.BOTTOM);
		label22.setFont(verdanaFont);
		label22.setForeground(textColor);
		
		
		JLabel label23 = new JLabel("Effect");
		label23.setBounds(left,topRow,48,12);
			
		label23.setHorizontalAlignment(JLabel.CENTER);
		label23.setVerticalAlignment(JLabel.BOTTOM);			
		label23.setFont(verdanaFont);
		label23.setForeground(textColor);
		
		
		colorButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect1.png")));
		colorButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect2.png")));
		colorButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoeffect3.png")));
		
		colorButton.setBounds(left, topRow+12, 48, 40);
		colorButton.setOpaque(false);
		colorButton.setFocusable(false);
		colorButton.setBorderPainted(false);
		colorButton.addActionListener(tEhandler);
		colorButton.setActionCommand("Choose Effect");
		colorButton.setContentAreaFilled(false);
				
		// photo shape
		
		left = 145;
		JLabel label24 = new JLabel("Photo");
		label24.setBounds(left,topRow-12,48,12);
		label24.setHorizontalAlignment(JLabel.CENTER);
		label24.setVerticalAlignment(JLabel.BOTTOM);
		label24.setFont(verdanaFont);
		label24.setForeground(textColor);
		
		
		JLabel label25 = new JLabel("Shape");
		label25.setBounds(left,topRow,48,12);
			
		label25.setHorizontalAlignment(JLabel.CENTER);
		label25.setVerticalAlignment(JLabel.BOTTOM);			
		label25.setFont(verdanaFont);
		label25.setForeground(textColor);
		
		
		
		borderButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape1.png")));
		borderButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape2.png")));
		borderButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape3.png")));
		
		// The x is the literal 145, equal to left here; keep the two together.
		borderButton.setBounds(145, topRow+12, 48, 40);
		borderButton.setOpaque(false);
		borderButton.setFocusable(false);
		borderButton.setBorderPainted(false);
		borderButton.addActionListener(tEhandler);
		borderButton.setActionCommand("Choose Shape");
		borderButton.setContentAreaFilled(false);
		
		
		
		// edit
		topRow += 40+12+6;
		left = 25;		
		JLabel label26 = new JLabel("Edit");
		label26.setBounds(left,topRow,48,12);
		label26.setHorizontalAlignment(JLabel.CENTER);
		label26.setVerticalAlignment(JLabel.BOTTOM);	
		label26.setFont(verdanaFont);
		label26.setForeground(textColor);
		
		
		shadowButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit1.png")));
		shadowButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit2.png")));
		shadowButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/edit3.png")));
		
		shadowButton.setBounds(left, topRow+12, 48, 40);
		shadowButton.setOpaque(false);
		shadowButton.setFocusable(false);
		shadowButton.setBorderPainted(false);
		shadowButton.addActionListener(tEhandler);
		shadowButton.setActionCommand("Edit");
		shadowButton.setContentAreaFilled(false);

		
		
		// replace
		
		left = 73;
		JLabel label27 = new JLabel("Replace");
		label27.setBounds(left,topRow,48,12);
		label27.setHorizontalAlignment(JLabel.CENTER);
		label27.setVerticalAlignment(JLabel.BOTTOM);
		label27.setFont(verdanaFont);
		label27.setForeground(textColor);
	
		
		
		removeButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace1.png")));
		removeButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace2.png")));
		removeButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/replace3.png")));			
		removeButton.setBounds(left, topRow+12, 48, 40);
		removeButton.setOpaque(false);
		removeButton.setFocusable(false);
		removeButton.setBorderPainted(false);
		removeButton.addActionListener(tEhandler);
		removeButton.setActionCommand("Replace");
		removeButton.setContentAreaFilled(false);
		
		
		
		// remove
		
		
		left = 121;
		JLabel label28 = new JLabel("Remove");
		label28.setBounds(left,topRow,48,12);
		label28.setHorizontalAlignment(JLabel.CENTER);
		label28.setVerticalAlignment(JLabel.BOTTOM);
		label28.setFont(verdanaFont);
		label28.setForeground(textColor);
		
		
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove1.png")));
		deleteButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove2.png")));
		deleteButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/remove3.png")));
			
		deleteButton.setBounds(left, topRow+12, 48, 40);
		deleteButton.setOpaque(false);
		deleteButton.setFocusable(false);
		deleteButton.setBorderPainted(false);
		deleteButton.addActionListener(tEhandler);
		deleteButton.setActionCommand("Remove");
		deleteButton.setContentAreaFilled(false);
		
		
		
		// Add order is z-order: children added earlier paint above later ones where bounds
		// overlap. For example, label18 (x 20..173) and rotationField (x 158..188) share y 242.
		add(label);
		add(label1);
			
		add(addButton);
		add(label2);
		add(alignButton);
		add(label3);
		add(label4);
		add(copyButton);
		add(label5);
		add(label6);			
		add(undoButton);
		add(label7);
		add(cropButton);
				
		add(label8);
		add(label9);
		add(resetRotationButton);
		add(label10);
		add(label11);
		add(lockButton);						
		add(label21);	
		add(zoomOutButton);
		add(label20);
		add(zoomInButton);				
		add(label12);
		add(label13);
		add(rotateLeftButton);
		add(label16);
		add(label17);
		add(rotateRightButton);
		add(label18);
		add(rotationField);
		add(rotationSlider);
		add(label19);
		add(opacityField);
		add(opacitySlider);		
		add(label14);
		add(label15);
		add(flipButton);	
		add(label22);
		add(label23);
		add(colorButton);
		add(label24);
		add(label25);
		add(borderButton);
		
		add(label26);
		add(shadowButton);
			
		add(label27);
		add(removeButton);		
		add(label28);
		add(deleteButton);
				
	}

	
	/**
	 * Refreshes the tick labels of both sliders, then passes the model to the superclass.
	 */
	@Override
	public final void onModelChanged(StoryItem model) 
	 {		
		com.gallarel.ui.ThemePainters.refreshSliderLabels(opacitySlider);
		com.gallarel.ui.ThemePainters.refreshSliderLabels(rotationSlider);

		super.onModelChanged(model);
	 }
 }
