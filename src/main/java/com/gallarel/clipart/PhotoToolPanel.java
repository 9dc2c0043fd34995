/*
 * Builds a fixed 194 by 516 photo tool palette by absolute positioning. Each tool is an icon
 * button with one or two caption labels above it, laid out in rows whose y values are carried
 * forward in running variables. Most buttons send action commands to the shared ImageEditorActions
 * handler; the three rotate buttons and the two value fields report to this panel itself, and the
 * add-photo-box and nudge buttons have listeners of their own. Rotation and opacity each pair a
 * text field with a slider, and onModelChanged refreshes both sliders' labels before the inherited
 * model handling runs.
 */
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

public class PhotoToolPanel extends ImageEditPanel
 {
	static
	 {
		Logger.getLogger(PhotoToolPanel.class);
	 }
	
	/**
	 * Creates and places every control. All positions are literal pixel offsets or sums of the
	 * running row variables, so moving one row means shifting the variables that later rows are
	 * derived from.
	 */
	@Override
	protected final void initComponents()
	 {
		// initialize fields via ResourceInjector
		ResourceInjector.get().inject(true, new Object[] {this});

		// frame our panel
		setLayout(null);
		// With the null layout set just above, each child keeps exactly the bounds given by
		// setBounds below; not being opaque lets the parent's background show through around the
		// controls.
		setOpaque(false);

		// The 9-point font is used for the "Add / Photo Box" and rotation
		// captions, and the 10-point one for the rest.
		Font smallFont = new Font("SansSerif", Font.PLAIN, 9);
		Font labelFont = new Font("SansSerif", Font.PLAIN, 10);

		// border for the value fields
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(textColor, 1),
				BorderFactory.createEmptyBorder(2, 2, 2, 2));
				
		// key listener for the value fields
		EditorTabKeyListener tabListener = new EditorTabKeyListener(this);
		
		// The palette has a fixed size: the preferred size serves a parent layout manager, and
		// setSize gives the panel real bounds immediately. Both sliders span the full 194 width.
		Dimension panelSize = new Dimension(194,516);
		setPreferredSize(panelSize);
		setSize(panelSize);
		
		// One shared ImageEditorActions instance receives the presses of most buttons below, each
		// button carrying its own action command string.
		ImageEditorActions tEhandler = ImageEditorActions.INSTANCE;

		// First block: a 64 by 64 add-photo button at x 11 under a two-line caption. row1 = 4 and
		// row2 = 4 + 11 = 15 are the two caption lines.
		int topRow = 4;
		int left = 11;
		int width = 64;
		int height = 64;
		int row1 = topRow;
		int row2 = row1+11;
			
		// add
		JLabel addPhotoTopLabel = new JLabel("Add");
		addPhotoTopLabel.setBounds(left,row1,width,12);
		addPhotoTopLabel.setHorizontalAlignment(JLabel.CENTER);
		addPhotoTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		addPhotoTopLabel.setFont(labelFont);
		addPhotoTopLabel.setForeground(textColor);

		JLabel addPhotoBottomLabel = new JLabel("Photo");
		addPhotoBottomLabel.setBounds(left,row2,width,12);			
		addPhotoBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		addPhotoBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		addPhotoBottomLabel.setFont(labelFont);
		addPhotoBottomLabel.setForeground(textColor);
				
		// Every button gets normal, rollover and pressed icons from the classpath; if a file is
		// absent, getResource returns null and the ImageIcon constructor fails with a
		// NullPointerException.
		addButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage1.png")));
		addButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage2.png")));
		addButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimage3.png")));
		
		// The button starts one caption line below row2: 15 + 11 = 26, so it ends at y 90.
		addButton.setBounds(left, row2+11, width, height);
		addButton.setOpaque(false);
		// Unfocusable, borderless and without a content fill, so only the icons draw and a click
		// does not take focus from the value fields.
		addButton.setFocusable(false);
		addButton.setBorderPainted(false);
		addButton.addActionListener(tEhandler);
		addButton.setActionCommand("New Image");
		addButton.setContentAreaFilled(false);
		
		// topRow = 4 + 64 + 22 = 90, the base for the second button row.
		topRow += height + 22;
		
    						
		// Matte
		left = 85;
		// Mat and drop shadow fill the rest of the first block beside the add button (x 11 to 75):
		// 48 wide and 40 tall at x 85 and 133.
		width = 48;
		int height2 = 40;
		// row2 becomes 15 + 23 = 38, the Mat caption line; the button goes 12 lower at y 50, so it
		// ends at 90, level with the add button.
		row2 += 23;
		JLabel matLabel = new JLabel("Mat");
		matLabel.setBounds(left,row2,width,12);
		matLabel.setHorizontalAlignment(JLabel.CENTER);
		matLabel.setVerticalAlignment(JLabel.BOTTOM);
		matLabel.setFont(labelFont);
		matLabel.setForeground(textColor);
			
		// alignButton acts as the Mat button here: it shows the mat icons and sends the Matte
		// command.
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
		// The two-line caption starts one line higher, at row2 - 11 = 27, so its second line
		// shares y 38 with the Mat caption.
		JLabel dropShadowTopLabel = new JLabel("Drop");
		dropShadowTopLabel.setBounds(left,row2-11,width,12);
		dropShadowTopLabel.setHorizontalAlignment(JLabel.CENTER);
		dropShadowTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		dropShadowTopLabel.setFont(labelFont);
		dropShadowTopLabel.setForeground(textColor);

		JLabel dropShadowBottomLabel = new JLabel("Shadow");
		dropShadowBottomLabel.setBounds(left,row2,width,12);
		dropShadowBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		dropShadowBottomLabel.setVerticalAlignment(JLabel.BOTTOM);
		dropShadowBottomLabel.setFont(labelFont);

		dropShadowBottomLabel.setForeground(textColor);
		
		// copyButton acts as the drop-shadow button: drop-shadow icons and the Shadow command.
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
		
		

		// Second row: four 48-wide tools at x 1, 49, 97 and 145, with captions at row1 = 90 + 6 =
		// 96 and row2 = 108, and buttons at row2 + 12 = 120, ending at 160.
		height2 = 40;
		int height3 = 12;
		row1 = topRow+6;
		row2 = row1 + height3;
				
		// add photo box
		left = 1;
		JLabel addPhotoBoxTopLabel = new JLabel("Add");
		// This caption and its second line use the 9-point font; the others in this row use 10
		// points.
		addPhotoBoxTopLabel.setBounds(left,row1,48,height3);
		addPhotoBoxTopLabel.setHorizontalAlignment(JLabel.CENTER);
		addPhotoBoxTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		addPhotoBoxTopLabel.setFont(smallFont);
		addPhotoBoxTopLabel.setForeground(textColor);
		
		
		JLabel addPhotoBoxBottomLabel = new JLabel("Photo Box");
		// The second line sits at 107, one pixel above the row2 captions of the neighbouring
		// tools.
		addPhotoBoxBottomLabel.setBounds(left,row2-1,48,height3);
			
		addPhotoBoxBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		addPhotoBoxBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		addPhotoBoxBottomLabel.setFont(smallFont);
		addPhotoBoxBottomLabel.setForeground(textColor);
		
		// undoButton acts as the add-photo-box button. Unlike its neighbours, it gets no action
		// command and reports to an ApplyActionListener built with this panel.
		undoButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox1.png")));
		undoButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox2.png")));
		undoButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/addimagebox3.png")));
		
		undoButton.setBounds(1, row2+height3, 48, height2);
		undoButton.setOpaque(false);
		undoButton.setFocusable(false);
		undoButton.setBorderPainted(false);
		undoButton.setContentAreaFilled(false);
		undoButton.addActionListener(new ApplyActionListener(this));
		
		
		// crop photo
		left = 49;
		// Crop has a single caption, placed on the lower line (108) so it lines up with the second
		// lines of the two-line captions beside it.
		JLabel cropLabel = new JLabel("Crop");
		cropLabel.setBounds(left,row2,48,height3);
		cropLabel.setHorizontalAlignment(JLabel.CENTER);
		cropLabel.setVerticalAlignment(JLabel.BOTTOM);
		cropLabel.setFont(labelFont);
		cropLabel.setForeground(textColor);
				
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
		JLabel nudgePhotoTopLabel = new JLabel("Nudge");
		nudgePhotoTopLabel.setBounds(left,row1,48,height3);
		nudgePhotoTopLabel.setHorizontalAlignment(JLabel.CENTER);
		nudgePhotoTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		nudgePhotoTopLabel.setFont(labelFont);
		nudgePhotoTopLabel.setForeground(textColor);

		JLabel nudgePhotoBottomLabel = new JLabel("Photo");
		nudgePhotoBottomLabel.setBounds(left,row2,48,height3);
			
		nudgePhotoBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		nudgePhotoBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		nudgePhotoBottomLabel.setFont(labelFont);
		nudgePhotoBottomLabel.setForeground(textColor);
		// resetRotationButton acts as the nudge button. It gets an ArrowClickListener as a mouse
		// listener instead of an action listener, so it responds to mouse events on the button
		// rather than to action events.
		resetRotationButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage1.png")));
		resetRotationButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage2.png")));
		resetRotationButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/nudgeimage3.png")));
		
		resetRotationButton.setBounds(left, row2+height3, 48, height2);
		resetRotationButton.setOpaque(false);
		resetRotationButton.setFocusable(false);
		resetRotationButton.setBorderPainted(false);
		resetRotationButton.setContentAreaFilled(false);
		resetRotationButton.addMouseListener(new ArrowClickListener(this));
	
		
		

		
		// remove red eye
		left = 145;
		// The last column, x 145 to 193, ends one pixel inside the 194 panel width.
		JLabel redEyeTopLabel = new JLabel("Remove");
		redEyeTopLabel.setBounds(left,row1,48,height3);
		redEyeTopLabel.setHorizontalAlignment(JLabel.CENTER);
		redEyeTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		redEyeTopLabel.setFont(labelFont);
		redEyeTopLabel.setForeground(textColor);
		
		
		JLabel redEyeBottomLabel = new JLabel("Red Eye");
		redEyeBottomLabel.setBounds(left,row2,48,height3);
			
		redEyeBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		redEyeBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		redEyeBottomLabel.setFont(labelFont);
		redEyeBottomLabel.setForeground(textColor);
		
		// lockButton acts as the red-eye button: red-eye icons and the Redeye command.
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
		// Top of the rotation block: 108 + 12 + 40 + 6 = 166, six pixels below the second-row
		// buttons.
		int topRow2 = row2 + height3 + height2 + 6;
		
		
		
		/*
		 * rotation buttons
		 */
		height2 = 40;
		// Rotation row: three 48-wide buttons at x 25, 73 and 121, which leaves 25 pixels on each
		// side of the 194 panel. Captions sit at 166 and 178, and the buttons at 190.
		height3 = 12;
		row1 = topRow2;
		row2 = row1+height3;
		int width2 = 48;
		left = 25;
		
		// rotate left
		JLabel rotateLeftTopLabel = new JLabel("Rotate");
		rotateLeftTopLabel.setBounds(left,row1,width2,height3);
		rotateLeftTopLabel.setHorizontalAlignment(JLabel.CENTER);
		rotateLeftTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		rotateLeftTopLabel.setFont(smallFont);
		rotateLeftTopLabel.setForeground(textColor);
			

		JLabel rotateLeftBottomLabel = new JLabel("90\u00b0 Left");
		// row1 + height3 is 178, the same value as row2.
		rotateLeftBottomLabel.setBounds(left,row1+height3,width2,height3);
			
		rotateLeftBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		rotateLeftBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		rotateLeftBottomLabel.setFont(smallFont);
		rotateLeftBottomLabel.setForeground(textColor);
		
		
		
		
		
		rotateLeftButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft1.png")));
		rotateLeftButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft2.png")));
		rotateLeftButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/rotateleft3.png")));
		// y = row2 + height3 = 190, so the rotate buttons end at 230.
		rotateLeftButton.setBounds(left, row2+height3, width2, height2);
		rotateLeftButton.setOpaque(false);
		rotateLeftButton.setFocusable(false);
		rotateLeftButton.setBorderPainted(false);
		// The rotate buttons report to this panel itself, so the panel is an ActionListener. The
		// commands Rotate Left, Rotate180 and Rotate Right are the only thing telling the three
		// presses apart.
		rotateLeftButton.addActionListener(this);
		rotateLeftButton.setActionCommand("Rotate Left");
		rotateLeftButton.setContentAreaFilled(false);


		
		left = 73;
		JLabel rotate180TopLabel = new JLabel("Rotate");
		rotate180TopLabel.setBounds(left,row1,width2,height3);
		rotate180TopLabel.setHorizontalAlignment(JLabel.CENTER);
		rotate180TopLabel.setVerticalAlignment(JLabel.BOTTOM);
		rotate180TopLabel.setFont(smallFont);
		rotate180TopLabel.setForeground(textColor);
			
		JLabel rotate180BottomLabel = new JLabel("180\u00b0");
		rotate180BottomLabel.setBounds(left,row1+height3,width2,height3);
		rotate180BottomLabel.setHorizontalAlignment(JLabel.CENTER);
		rotate180BottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		rotate180BottomLabel.setFont(smallFont);
		rotate180BottomLabel.setForeground(textColor);
		
		
		
		// flipButton carries the 180-degree rotation: rotate-180 icons and the Rotate180 command.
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
		JLabel rotateRightTopLabel = new JLabel("Rotate");
		rotateRightTopLabel.setBounds(left,row1,width2,height3);
		rotateRightTopLabel.setHorizontalAlignment(JLabel.CENTER);
		rotateRightTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		rotateRightTopLabel.setFont(smallFont);
		rotateRightTopLabel.setForeground(textColor);
	
		JLabel rotateRightBottomLabel = new JLabel("90\u00b0 Right");
		rotateRightBottomLabel.setBounds(left,row1+height3,width2,height3);
			
		rotateRightBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		rotateRightBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		rotateRightBottomLabel.setFont(smallFont);
		rotateRightBottomLabel.setForeground(textColor);

		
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

			
		// row2 = 178 + 12 + 40 + 12 = 242, twelve pixels below the rotate buttons.
		row2 = row2 + height3 + height2 + 12;
		JLabel freeRotateLabel = new JLabel();
		// The caption text comes from the Messages bundle under FreeRotate and spans x 20 to 173.
		freeRotateLabel.setText(Messages.getString("FreeRotate"));
		freeRotateLabel.setBounds(20,row2,153,15);
		freeRotateLabel.setHorizontalAlignment(JLabel.CENTER);
		freeRotateLabel.setVerticalAlignment(JLabel.BOTTOM);
		freeRotateLabel.setFont(labelFont);
		freeRotateLabel.setForeground(textColor);
		
		width = 30;
		height = 16;
		left = 158;
		rotationField.setBounds(left,freeRotateLabel.getY(),width,height);
		rotationField.setBorder(border);
		rotationField.setHorizontalAlignment(JTextField.CENTER);
		// Starts at 0, matching the rotation slider's initial value.
		rotationField.setValue(new Integer(0));
		rotationField.setFont(labelFont);
		rotationField.setForeground(textColor);
		// Focus traversal keys are off so that Tab reaches EditorTabKeyListener as a key event
		// instead of being consumed by the focus manager.
		rotationField.setFocusTraversalKeysEnabled(false);
		// The panel handles both focus changes and Enter on this field, so it is a FocusListener
		// as well as an ActionListener.
		rotationField.addFocusListener(this);
		rotationField.addActionListener(this);
		rotationField.addKeyListener(tabListener);
		
		
		// The slider starts 3 pixels under the caption: 242 + 15 + 3 = 260.
		row2 = 0+freeRotateLabel.getY()+freeRotateLabel.getHeight()+3;

		/*
		 * either the custom slider (windows) or a regular one
		 */
		rotationSlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		// Over -180 to 180, spacing 45 puts major ticks and labels at -180, -135, up to 180 (nine
		// of them), with minor ticks every 15 degrees.
		rotationSlider.setMajorTickSpacing(45);
		rotationSlider.setMinorTickSpacing(15);
		rotationSlider.setSnapToTicks(false);
		// 0 is inside both a plain JSlider's default 0 to 100 range and the final -180 to 180, so
		// the value stays 0 while the bounds are widened.
		rotationSlider.setValue(0);
		rotationSlider.setMaximum(180);
		rotationSlider.setMinimum(-180);
		rotationSlider.setPaintTicks(true);
		rotationSlider.setPaintLabels(true);

		rotationSlider.setOpaque(false);
		rotationSlider.setFocusable(false);
		// divisor holds the slider's height, 45; the slider runs from y 260 to 305 across the full
		// panel width.
		int divisor = 45;
		rotationSlider.setBounds(0,row2,panelSize.width,divisor);
		
		int fontPointSize = 90;
		ThemePainters.getInstance().styleSlider(rotationSlider, labelFont, fontPointSize);		
		
		rotationSlider.addChangeListener(new PanelRotationSliderListener(this));
			
		// row2 = 260 + 45 + 5 = 305, then + 3 = 313 for the opacity caption.
		row2 = row2 + divisor + 5;
			
		row2 = row2 + 3;		
		JLabel opacityLabel = new JLabel();
		opacityLabel.setText(Messages.getString("Opacity"));
		// Same 20 to 173 span as the FreeRotate caption; the text comes from the Opacity message.
		opacityLabel.setBounds(20,row2,153,15);
		
		opacityLabel.setHorizontalAlignment(JLabel.CENTER);
		opacityLabel.setVerticalAlignment(JLabel.BOTTOM);
		opacityLabel.setFont(labelFont);
		opacityLabel.setForeground(textColor);
		
		opacityField.setBorder(border);
		opacityField.setHorizontalAlignment(JTextField.CENTER);
		// Starts at 100, matching the opacity slider's initial value.
		opacityField.setValue(new Integer(100));
		
		// left, width and height still hold 158, 30 and 16 from the rotation field, so both fields
		// share a column; y is the label's 313.
		opacityField.setBounds(left,opacityLabel.getY(),width,height);
		opacityField.setFont(labelFont);
		opacityField.setForeground(textColor);
		opacityField.setFocusTraversalKeysEnabled(false);
		opacityField.addFocusListener(this);
		opacityField.addActionListener(this);
		opacityField.addKeyListener(tabListener);
		
		
		/*
		 * either the custom slider (windows) or a regular one
		 */	
		row2 = 0+opacityLabel.getY()+opacityLabel.getHeight()+3;
				 				
				
		// row2 = 313 + 15 + 3 = 331. No range is set here, so a plain JSlider keeps its default 0
		// to 100, and spacing 10 labels it 0, 10, up to 100 (eleven labels).
		opacitySlider = UiUtils.isWindows() ? new CustomSlider() : new JSlider();
		opacitySlider.setMajorTickSpacing(10);
		opacitySlider.setMinorTickSpacing(5);
		opacitySlider.setValue(100);
		opacitySlider.setPaintLabels(true);
		opacitySlider.setPaintTicks(true);
		opacitySlider.setOpaque(false);
		opacitySlider.setFocusable(false);
		


		
			
		// The width is a literal 194, equal to panelSize.width; the slider runs from y 331 to 376.
		opacitySlider.setBounds(0,row2,194,45);
		opacitySlider.setSnapToTicks(false);
		
		fontPointSize = 20;
		ThemePainters.getInstance().styleSlider(opacitySlider, labelFont, fontPointSize);		
		opacitySlider.addChangeListener(new PanelOpacitySliderListener(this));
				
		// The combo's items are the ShapeTypes message split by UiUtils.splitList.
		String shapeCombos = Messages.getString("ShapeTypes");
		String shapeTypes[] = UiUtils.splitList(shapeCombos);	
		shapeCombo = new JComboBox<>(shapeTypes);

		
		
		
		
		
		// The bottom block starts at a literal 398 rather than a value derived from the opacity
		// slider that ends at 376. The two-line captions for effect and shape start 12 higher, at
		// 386.
		topRow = 398;
		left = 1;
		JLabel zoomInLabel = new JLabel("Zoom In");
		zoomInLabel.setBounds(left,topRow,48,12);
		zoomInLabel.setHorizontalAlignment(JLabel.CENTER);
		zoomInLabel.setVerticalAlignment(JLabel.BOTTOM);
		zoomInLabel.setFont(labelFont);
		zoomInLabel.setForeground(textColor);
		
		
		zoomInButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin1.png")));
		zoomInButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin2.png")));
		zoomInButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/zoomin3.png")));
		
		// Zoom, effect and shape buttons all sit at y 410 and end at 450.
		zoomInButton.setBounds(left, topRow+12, 48, 40);
		zoomInButton.setOpaque(false);
		zoomInButton.setFocusable(false);
		zoomInButton.setBorderPainted(false);
		zoomInButton.addActionListener(tEhandler);
		zoomInButton.setActionCommand("Zoom In");
		zoomInButton.setContentAreaFilled(false);
				
	
		left = 49;
		JLabel zoomOutLabel = new JLabel("Zoom Out");
		zoomOutLabel.setBounds(left,topRow,48,12);
		zoomOutLabel.setHorizontalAlignment(JLabel.CENTER);
		zoomOutLabel.setVerticalAlignment(JLabel.BOTTOM);
		zoomOutLabel.setFont(labelFont);
		zoomOutLabel.setForeground(textColor);

		
		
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
		JLabel photoEffectTopLabel = new JLabel("Photo");
		// A two-line caption starts one line up, at topRow - 12 = 386, so its second line matches
		// the single Zoom captions at 398.
		photoEffectTopLabel.setBounds(left,topRow-12,48,12);
		photoEffectTopLabel.setHorizontalAlignment(JLabel.CENTER);
		photoEffectTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		photoEffectTopLabel.setFont(labelFont);
		photoEffectTopLabel.setForeground(textColor);
		
		
		JLabel photoEffectBottomLabel = new JLabel("Effect");
		photoEffectBottomLabel.setBounds(left,topRow,48,12);
			
		photoEffectBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		photoEffectBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		photoEffectBottomLabel.setFont(labelFont);
		photoEffectBottomLabel.setForeground(textColor);
		
		
		// colorButton acts as the photo-effect button: photo-effect icons and the Choose Effect
		// command.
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
		JLabel photoShapeTopLabel = new JLabel("Photo");
		photoShapeTopLabel.setBounds(left,topRow-12,48,12);
		photoShapeTopLabel.setHorizontalAlignment(JLabel.CENTER);
		photoShapeTopLabel.setVerticalAlignment(JLabel.BOTTOM);
		photoShapeTopLabel.setFont(labelFont);
		photoShapeTopLabel.setForeground(textColor);
		
		
		JLabel photoShapeBottomLabel = new JLabel("Shape");
		photoShapeBottomLabel.setBounds(left,topRow,48,12);
			
		photoShapeBottomLabel.setHorizontalAlignment(JLabel.CENTER);
		photoShapeBottomLabel.setVerticalAlignment(JLabel.BOTTOM);			
		photoShapeBottomLabel.setFont(labelFont);
		photoShapeBottomLabel.setForeground(textColor);
		
		
		
		// borderButton acts as the photo-shape button; its x is written as the literal 145, which
		// equals left here.
		borderButton.setIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape1.png")));
		borderButton.setRolloverIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape2.png")));
		borderButton.setPressedIcon(new ImageIcon(getClass().getResource("/images/ccControls/photoshape3.png")));
		
		borderButton.setBounds(145, topRow+12, 48, 40);
		borderButton.setOpaque(false);
		borderButton.setFocusable(false);
		borderButton.setBorderPainted(false);
		borderButton.addActionListener(tEhandler);
		borderButton.setActionCommand("Choose Shape");
		borderButton.setContentAreaFilled(false);
		
		
		
		// edit
		topRow += 40+12+6;
		// topRow was advanced by 40 + 12 + 6 to 456. Edit, Replace and Remove reuse the rotate
		// row's columns (x 25, 73 and 121), with buttons from 468 to 508, inside the 516 panel
		// height.
		left = 25;		
		JLabel editLabel = new JLabel("Edit");
		editLabel.setBounds(left,topRow,48,12);
		editLabel.setHorizontalAlignment(JLabel.CENTER);
		editLabel.setVerticalAlignment(JLabel.BOTTOM);	
		editLabel.setFont(labelFont);
		editLabel.setForeground(textColor);
		
		
		// shadowButton acts as the Edit button: edit icons and the Edit command.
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
		JLabel replaceLabel = new JLabel("Replace");
		replaceLabel.setBounds(left,topRow,48,12);
		replaceLabel.setHorizontalAlignment(JLabel.CENTER);
		replaceLabel.setVerticalAlignment(JLabel.BOTTOM);
		replaceLabel.setFont(labelFont);
		replaceLabel.setForeground(textColor);
	
		
		
		// removeButton acts as the Replace button: replace icons and the Replace command.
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
		JLabel removeLabel = new JLabel("Remove");
		removeLabel.setBounds(left,topRow,48,12);
		removeLabel.setHorizontalAlignment(JLabel.CENTER);
		removeLabel.setVerticalAlignment(JLabel.BOTTOM);
		removeLabel.setFont(labelFont);
		removeLabel.setForeground(textColor);
		
		
		// deleteButton acts as the Remove button: remove icons and the Remove command.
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
		// overlap. For example, freeRotateLabel (x 20..173) and rotationField (x 158..188) share y 242.
		add(addPhotoTopLabel);
		add(addPhotoBottomLabel);
			
		add(addButton);
		add(matLabel);
		add(alignButton);
		add(dropShadowTopLabel);
		add(dropShadowBottomLabel);
		add(copyButton);
		add(addPhotoBoxTopLabel);
		add(addPhotoBoxBottomLabel);			
		add(undoButton);
		add(cropLabel);
		add(cropButton);
				
		add(nudgePhotoTopLabel);
		add(nudgePhotoBottomLabel);
		add(resetRotationButton);
		add(redEyeTopLabel);
		add(redEyeBottomLabel);
		add(lockButton);						
		add(zoomOutLabel);	
		add(zoomOutButton);
		add(zoomInLabel);
		add(zoomInButton);				
		add(rotateLeftTopLabel);
		add(rotateLeftBottomLabel);
		add(rotateLeftButton);
		add(rotateRightTopLabel);
		add(rotateRightBottomLabel);
		add(rotateRightButton);
		add(freeRotateLabel);
		add(rotationField);
		add(rotationSlider);
		add(opacityLabel);
		add(opacityField);
		add(opacitySlider);		
		add(rotate180TopLabel);
		add(rotate180BottomLabel);
		add(flipButton);	
		add(photoEffectTopLabel);
		add(photoEffectBottomLabel);
		add(colorButton);
		add(photoShapeTopLabel);
		add(photoShapeBottomLabel);
		add(borderButton);
		
		add(editLabel);
		add(shadowButton);
			
		add(replaceLabel);
		add(removeButton);		
		add(removeLabel);
		add(deleteButton);
				
	}

	
	/**
	 * Refreshes the label tables of both sliders through ThemePainters, then hands the new
	 * StoryItem to ImageEditPanel's own handling.
	 */
	@Override
	public final void onModelChanged(StoryItem model) 
	 {		
		com.gallarel.ui.ThemePainters.refreshSliderLabels(opacitySlider);
		com.gallarel.ui.ThemePainters.refreshSliderLabels(rotationSlider);

		super.onModelChanged(model);
	 }
 }
