package com.gallarel.framework.panels;

import com.jhlabs.image.BrushedMetalFilter;
import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.dlog.TextImageDialog;
import com.gallarel.framework.TextStyleController;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextArtObject.BEVEL_SHAPE;
import com.gallarel.model.TextArtObject.FILL_TYPE;
import com.gallarel.model.TextArtObject.SHAPE_TYPE;
import com.gallarel.model.TextArtObject.STROKE_FILL_TYPE;
import com.gallarel.model.TextArtObject.TEXTURE_FILTER;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.icon.PainterIcon;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Side panel that edits one TextArtObject at a time. It holds the headline text, opacity and
 * rotation, and six style sections: font, fill, stroke, bevel, shadow and shape. Handlers here
 * write straight to the bound object and post undo edits. While TextStyleController's edit lock is
 * held, the handlers shown here only move controls and leave the object and the undo history
 * alone. updateFromObject relies on that to load an object without recording it as user edits.
 */
public class TextArtControls extends javax.swing.JPanel implements ModelCallback, ActionListener,
		ListSelectionListener {

	// Local Fields and Constants
	protected static Logger logger = Logger.getLogger(TextArtControls.class);

	/**
	 * Several builders cast this to MainFrame for button margins, so the AppWindow passed to the
	 * constructor must be a MainFrame.
	 */
	protected com.gallarel.framework.AppWindow context;

	private javax.swing.JButton addButton;
	private JTextArea headlineArea;

	// The TextArtObject bound to these text controls
	protected com.gallarel.model.TextArtObject artObject;

	// Text Section Fields
	private DocumentListener textListener;

	private JComboBox fontCombo;

	private ListCellRenderer cellRenderer;

	private JSlider opacitySlider;
	protected JFormattedTextField opacityField;

	protected JFormattedTextField rotationField;
	protected JFormattedTextField fillOpacityField;
	private JSlider rotationSlider;

	private JComboBox sizeCombo;
	protected JSpinner lineSpacingSpinner;
	private JToggleButton boldToggle;
	private JToggleButton italicToggle;

	// Fill Section Fields
	private javax.swing.JCheckBox fillEnabledCheck;
	private javax.swing.JComboBox fillTypeCombo;

	private JSlider fillOpacitySlider;

	private JLabel fillTypeLabel;
	private JLabel fillOpacityLabel;

	private JButton solidFillButton;
	private JButton gradientFillButton;
	private JButton imageFillButton;
	private JButton imagePositionButton;
	private JPanel fillCardPanel;
	private RectanglePainter solidFillPainter;
	private RectanglePainter gradientFillPainter;
	private ImagePainter imagePainter;
	private JTable textureTable;
	/**
	 * All paint previews are 40x40. The image thumbnail and loadFillImage use double that, 80x80.
	 */
	private Dimension previewSize = new Dimension(40, 40);

	// Stroke Section Fields
	private JCheckBox strokeEnabledCheck;
	private JLabel strokeStyleLabel;
	private JComboBox strokeFillCombo;
	private JLabel strokeOpacityLabel;
	protected JFormattedTextField strokeOpacityField;
	private JSlider strokeOpacitySlider;
	private JPanel strokeCardPanel;
	private JLabel strokeWidthLabel;
	protected JFormattedTextField strokeWidthField;
	private JSlider strokeWidthSlider;
	private javax.swing.JButton solidStrokeButton;
	private RectanglePainter solidStrokePainter;
	private javax.swing.JButton gradientStrokeButton;
	private RectanglePainter gradientStrokePainter;
	private javax.swing.JButton neonEdgeButton;
	private RectanglePainter neonEdgePainter;
	private javax.swing.JButton neonCenterButton;
	private RectanglePainter neonCenterPainter;
	private javax.swing.JButton glowButton;
	private RectanglePainter glowPainter;

	// Bevel Section Fields
	private javax.swing.JCheckBox bevelEnabledCheck;
	private JLabel bevelShapeLabel;
	private JComboBox bevelShapeCombo;
	private JLabel bevelHeightLabel;
	protected JFormattedTextField bevelHeightField;
	private JSlider bevelHeightSlider;
	private JLabel bevelSoftnessLabel;
	protected JFormattedTextField bevelSoftnessField;
	private JSlider bevelSoftnessSlider;

	// Shadow Section Fields
	private javax.swing.JCheckBox shadowEnabledCheck;
	private JLabel shadowOpacityLabel;
	protected JFormattedTextField shadowOpacityField;
	private JSlider shadowOpacitySlider;
	private JLabel shadowBlurLabel;
	protected JFormattedTextField shadowBlurField;
	private JSlider shadowBlurSlider;
	private javax.swing.JButton shadowColorButton;
	private RectanglePainter shadowPainter;

	// Shape Section Fields
	private JCheckBox shapeEnabledCheck;
	private JLabel shapeTypeLabel;
	private JComboBox shapeTypeCombo;
	private JPanel shapeCardPanel;
	private JLabel arcAngleLabel;
	protected JFormattedTextField arcAngleField;
	private JSlider arcAngleSlider;
	protected javax.swing.JButton arcDownButton;
	private JLabel shearXLabel;
	protected JFormattedTextField shearXField;
	private JSlider shearXSlider;
	private JLabel shearYLabel;
	protected JFormattedTextField shearYField;
	private JSlider shearYSlider;
	private JLabel waveHeightLabel;
	protected JFormattedTextField waveHeightField;
	private JSlider waveHeightSlider;

	private CursorHoverListener hoverHandler;

	@InjectedResource(key = "TextArtControls.labelColor")
	protected java.awt.Color labelColor;

	@InjectedResource(key = "TextArtControls.labelFont")
	protected java.awt.Font labelFont;

	protected javax.swing.JSpinner offsetXSpinner;
	protected javax.swing.JSpinner offsetYSpinner;

	/** Methods **/

	/**
	 * This method constructs the text art control panel with the headline
	 * text area, opacity and rotation controls and the style option panels.
	 **/
	public TextArtControls(com.gallarel.framework.AppWindow drawingArea, ListCellRenderer fontCellRenderer) {

		// Set the DrawingArea field
		context = drawingArea;

		// Set the cell renderer
		cellRenderer = fontCellRenderer;

		// Load font and color defaults
		ResourceInjector.get().inject(true, new Object[] {this});

		// The resource injection above fills labelFont and labelColor. It must run before any
		// control is styled, or they get a null font and color. The create...Panel methods
		// register hoverHandler on their buttons, so it also has to exist before they run.
		hoverHandler = new CursorHoverListener(this);

		// Any failure while building is reported and leaves the panel half built. That includes a
		// context that is not a MainFrame. Later methods such as applySelection assume every
		// control field is set.
		try {
			// Set the layout and background color
			TextArtControls self = this;
			self.setLayout(new BorderLayout());
			self.setOpaque(false);

			// Add the add headline button panel
			JPanel addPanel = new JPanel(new GridBagLayout());
			addPanel.setOpaque(false);
			addPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			self.addButton = new javax.swing.JButton("<html><center>Add<br>Headline</center></html>");
			if (UiUtils.isWindows())
				self.addButton.setContentAreaFilled(false);
			else {
				self.addButton.setOpaque(false);
				self.addButton.setBorderPainted(false);
			}
			self.addButton.setIcon(UiUtils.loadIcon("CP_addTextArt"));
			self.addButton.setRolloverIcon(UiUtils.loadIcon("CP_addTextArtOver"));
			self.addButton.setPressedIcon(UiUtils.loadIcon("CP_addTextArtPressed"));
			self.addButton.setIconTextGap(2);
			self.addButton.setFont(self.labelFont);
			self.addButton.setForeground(self.labelColor);
			self.addButton.setVerticalTextPosition(JButton.TOP);
			self.addButton.setHorizontalTextPosition(JButton.CENTER);
			// This cast needs the context to be a MainFrame. Otherwise the ClassCastException is
			// caught by the constructor's handler.
			self.addButton.setMargin(((com.gallarel.framework.MainFrame) self.context).getButtonMargin());
			self.addButton.setFocusPainted(false);
			self.addButton.setActionCommand(TextStyleController.addTextArtCommand);
			// The Add button goes to DeferredActionListener rather than actionPerformed, so the
			// edit-lock check there does not apply to it.
			self.addButton.addActionListener(new DeferredActionListener(self));
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = new Insets(0, 0, 10, 0);
			addPanel.add(self.addButton, gbc);

			// Add the headline textArea label
			JLabel textAreaLabel = new JLabel(com.gallarel.util.Messages.getString("TextArt.textLabel"));
			textAreaLabel.setFont(self.labelFont);
			textAreaLabel.setForeground(self.labelColor);
			GridBagConstraints gbc1 = new GridBagConstraints();
			gbc1.gridy = 1;
			gbc1.anchor = GridBagConstraints.CENTER;
			gbc1.insets = new Insets(0, 0, 2, 0);
			addPanel.add(textAreaLabel, gbc1);

			// Create the headline text area
			self.textListener = new DocumentSyncListener(self);
			// The area shows plain text only. updateFromObject copies the text in from the bound
			// object's styled document.
			self.headlineArea = new JTextArea(new DefaultStyledDocument());
			// The document listener is registered once here. Every later programmatic setText is
			// wrapped in detachTextListener and attachTextListener. The document's listener list
			// accepts duplicates, so an attach without a matching detach would deliver every edit
			// twice.
			self.headlineArea.getDocument().addDocumentListener(self.textListener);
			JScrollPane textPane = new JScrollPane(self.headlineArea);
			textPane.setPreferredSize(new Dimension(200, 35));
			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.gridy = 2;
			gbc2.anchor = GridBagConstraints.WEST;
			gbc2.insets = new Insets(0, 0, 10, 0);
			gbc2.fill = GridBagConstraints.HORIZONTAL;
			addPanel.add(textPane, gbc2);

			// Create the opacity label
			JLabel opacityLabel = new JLabel("Opacity");
			opacityLabel.setFont(self.labelFont);
			opacityLabel.setForeground(self.labelColor);

			// Use an integer NumberFormat for formatted text field
			NumberFormat amountFormat = NumberFormat.getIntegerInstance();
			amountFormat.setMaximumIntegerDigits(3);
			self.opacityField = new JFormattedTextField(amountFormat);
			self.opacityField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
					self.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
			self.opacityField.setHorizontalAlignment(JTextField.CENTER);
			// Starting with a value means getValue never returns null in syncOpacitySlider.
			self.opacityField.setValue(new Integer(100));
			self.opacityField.setFont(self.labelFont);
			self.opacityField.setForeground(self.labelColor);
			self.opacityField.addFocusListener(new FormattedFieldFocusListener(self));
			self.opacityField.addActionListener(self);
			self.opacityField.addKeyListener(new FieldTabKeyListener(self));
			Box opacityLabelBox = Box.createHorizontalBox();
			opacityLabelBox.add(opacityLabel);
			opacityLabelBox.add(Box.createHorizontalGlue());
			opacityLabelBox.add(Box.createHorizontalStrut(70));
			opacityLabelBox.add(self.opacityField);

			GridBagConstraints gbc3 = new GridBagConstraints();
			gbc3.gridy = 3;
			gbc3.anchor = GridBagConstraints.EAST;
			addPanel.add(opacityLabelBox, gbc3);

			// Create the opacity slider
			self.opacitySlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
			self.opacitySlider.setOpaque(false);
			// The default 0..100 range is used directly as a percent. The object stores opacity as
			// a fraction from 0 to 1.
			self.opacitySlider.setValue(100);
			self.opacitySlider.setMajorTickSpacing(10);
			self.opacitySlider.setMinorTickSpacing(5);
			self.opacitySlider.setSnapToTicks(false);
			self.opacitySlider.setPaintLabels(true);
			self.opacitySlider.setPaintTicks(true);
			self.opacitySlider.setFocusable(false);
			self.context.getComponentFactory().styleSlider(self.opacitySlider, self.labelFont, 20);
			self.opacitySlider.addChangeListener(new ImageOpacitySliderListener(self));
			GridBagConstraints gbc4 = new GridBagConstraints();
			gbc4.gridy = 4;
			gbc4.anchor = GridBagConstraints.WEST;
			gbc4.insets = new Insets(0, 0, 10, 0);
			gbc4.fill = GridBagConstraints.HORIZONTAL;
			addPanel.add(self.opacitySlider, gbc4);

			// Create the rotation label
			JLabel rotationLabel = new JLabel("Rotation");
			rotationLabel.setFont(self.labelFont);
			rotationLabel.setForeground(self.labelColor);

			// Use an integer NumberFormat for formatted text field
			self.rotationField = new JFormattedTextField(amountFormat);
			self.rotationField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
					self.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
			self.rotationField.setHorizontalAlignment(JTextField.CENTER);
			self.rotationField.setValue(new Integer(0));
			self.rotationField.setFont(self.labelFont);
			self.rotationField.setForeground(self.labelColor);
			self.rotationField.addFocusListener(new RotationFieldFocusListener(self));
			self.rotationField.addActionListener(self);
			self.rotationField.addKeyListener(new FieldTabKeyListener(self));
			// Both fields get the same size so that the opacity and rotation rows line up.
			UiUtils.equalizePreferredSize(new JComponent[] { self.opacityField, self.rotationField });
			Box rotationLabelBox = Box.createHorizontalBox();
			rotationLabelBox.add(rotationLabel);
			rotationLabelBox.add(Box.createHorizontalGlue());
			rotationLabelBox.add(Box.createHorizontalStrut(70));
			rotationLabelBox.add(self.rotationField);

			GridBagConstraints gbc5 = new GridBagConstraints();
			gbc5.gridy = 5;
			gbc5.anchor = GridBagConstraints.EAST;
			addPanel.add(rotationLabelBox, gbc5);

			// Create the rotation slider
			self.rotationSlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
			// With 45-degree major ticks, labels fall at -180, -135, ..., 135 and 180. That is
			// nine labels, with minor ticks every 15 degrees.
			self.rotationSlider.setMajorTickSpacing(45);
			self.rotationSlider.setMinorTickSpacing(15);
			self.rotationSlider.setSnapToTicks(false);
			// The model still has its default 0..100 range here, so 0 is accepted before the
			// limits widen to -180..180. setValue clamps, so a negative start value must be set
			// after setMinimum.
			self.rotationSlider.setValue(0);
			self.rotationSlider.setMaximum(180);
			self.rotationSlider.setMinimum(-180);
			self.rotationSlider.setPaintTicks(true);
			self.rotationSlider.setPaintLabels(true);
			self.rotationSlider.setOpaque(false);
			self.rotationSlider.setFocusable(false);
			self.context.getComponentFactory().styleSlider(self.rotationSlider, self.labelFont, 90);
			self.rotationSlider.addChangeListener(new RotationSliderListener(self));
			GridBagConstraints gbc6 = new GridBagConstraints();
			gbc6.gridy = 6;
			gbc6.anchor = GridBagConstraints.WEST;
			gbc6.insets = new Insets(0, 0, 10, 0);
			gbc6.fill = GridBagConstraints.HORIZONTAL;
			addPanel.add(self.rotationSlider, gbc6);

			// Create the vertical style button picker panel
			com.gallarel.framework.ui.ResourcesPanel stylePanel = new StylePreviewButtonPanel(self, new JLabel(),
					self.context.getComponentFactory(), 4);
			// All six option panels get one shared preferred size, so switching sections does not
			// change the layout size.
			FontOptionsDialog fontOptionsPanel = new FontOptionsDialog(self, self.context);
			FillOptionsPanel fillOptionsPanel = new FillOptionsPanel(self, self.context);
			StrokeOptionsPanel strokeOptionsPanel = new StrokeOptionsPanel(self, self.context);
			BevelOptionsFrame bevelOptionsPanel = new BevelOptionsFrame(self, self.context);
			ShadowOptionsPanel shadowOptionsPanel = new ShadowOptionsPanel(self, self.context);
			ShapeOptionsPanel shapeOptionsPanel = new ShapeOptionsPanel(self, self.context);
			UiUtils.equalizePreferredSize(new JComponent[] { fontOptionsPanel, fillOptionsPanel, strokeOptionsPanel,
					bevelOptionsPanel, shadowOptionsPanel, shapeOptionsPanel });
			// The style picker gets the shared option-panel size plus 50 pixels of height.
			Dimension pref = fontOptionsPanel.getPreferredSize();
			pref.height += 50;
			stylePanel.setPreferredSize(pref);

			// Buttons are indexed in the order they are added: font is 0, then fill, stroke,
			// bevel, shadow and shape.
			stylePanel.addButton(fontOptionsPanel, UiUtils.loadIcon("CP_textArtFont"), "font",
					"Click to show font options");
			stylePanel.addButton(fillOptionsPanel, UiUtils.loadIcon("CP_textArtFill"), "fill",
					"Click to show fill options");
			stylePanel.addButton(strokeOptionsPanel, UiUtils.loadIcon("CP_textArtStroke"), "stroke",
					"Click to show stroke options");
			stylePanel.addButton(bevelOptionsPanel, UiUtils.loadIcon("CP_textArtBevel"), "bevel",
					"Click to show bevel options");
			stylePanel.addButton(shadowOptionsPanel, UiUtils.loadIcon("CP_textArtShadow"), "shadow",
					"Click to show shadow options");
			stylePanel.addButton(shapeOptionsPanel, UiUtils.loadIcon("CP_textArtShape"), "shape",
					"Click to show shape options");
			// Index 0 is the font section, so the font options show first.
			stylePanel.selectButton(0);

			GridBagConstraints gbc7 = new GridBagConstraints();
			gbc7.gridy = 7;
			gbc7.anchor = GridBagConstraints.WEST;
			gbc7.fill = GridBagConstraints.HORIZONTAL;
			addPanel.add(stylePanel, gbc7);

			// Add the panel to this container
			self.add(addPanel, BorderLayout.CENTER);
		} catch (Exception ioe) {
			com.gallarel.util.ErrorReporter.showException(ioe);
		}
	}

	// ///////////////////// Styling Methods //////////////////////////////////

	public final void selectHeadlineText() {
		// The selection is made first. requestFocusInWindow only asks for focus and may not grant
		// it.
		headlineArea.selectAll();
		headlineArea.requestFocusInWindow();
	}

	/**
	 * This method clears the TextArtObject and sets all the controls in
	 * disabled state
	 **/
	public final void clearSelection(com.gallarel.model.StoryItem obj) {
		// The argument is not used; any call clears and disables the panel.
		applySelection((com.gallarel.model.PageObject) null);
	}

	/**
	 * A new page or section clears the panel (ModelCallback).
	 **/
	public final void onModelChanged(com.gallarel.model.StoryItem obj) {
		clearSelection(obj);
	}

	/**
	 * This method sets the TextArtObject given to this panel
	 **/
	public final boolean applySelection(com.gallarel.model.PageObject obj) {
		// Check whether the primary view is locked for editing
		boolean locked = true;
		// locked starts as true. With no current item on the primary view, the panel treats
		// editing as locked and disables everything, including the Add button.
		if (com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().getCurrentItem() != null)
			locked = com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().getCurrentItem().isLocked();
		// Editing is enabled only for a non-null TextArtObject on an unlocked view. Any other
		// PageObject clears the panel just as null does.
		boolean enabled = (obj != null && obj instanceof com.gallarel.model.TextArtObject && !locked);
		// The Add button depends only on the lock, not on the selection. That way a headline can
		// be added with nothing selected.
		addButton.setEnabled(!locked);

		// Enable or disable all contained controls based on selection
		headlineArea.setEnabled(enabled);
		fontCombo.setEnabled(enabled);
		sizeCombo.setEnabled(enabled);
		lineSpacingSpinner.setEnabled(enabled);
		boldToggle.setEnabled(enabled);
		italicToggle.setEnabled(enabled);
		opacitySlider.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);
		opacityField.setEnabled(enabled);
		rotationField.setEnabled(enabled);
		fillEnabledCheck.setEnabled(enabled);
		fillTypeCombo.setEnabled(enabled);
		fillTypeLabel.setEnabled(enabled);
		fillOpacitySlider.setEnabled(enabled);
		fillOpacityField.setEnabled(enabled);
		solidFillButton.setEnabled(enabled);
		gradientFillButton.setEnabled(enabled);
		imageFillButton.setEnabled(enabled);
		imagePositionButton.setEnabled(enabled);
		textureTable.setEnabled(enabled);
		strokeEnabledCheck.setEnabled(enabled);
		strokeFillCombo.setEnabled(enabled);
		strokeStyleLabel.setEnabled(enabled);
		strokeOpacityLabel.setEnabled(enabled);
		strokeOpacityField.setEnabled(enabled);
		strokeOpacitySlider.setEnabled(enabled);
		strokeWidthLabel.setEnabled(enabled);
		strokeWidthField.setEnabled(enabled);
		strokeWidthSlider.setEnabled(enabled);
		bevelEnabledCheck.setEnabled(enabled);
		bevelShapeCombo.setEnabled(enabled);
		bevelShapeLabel.setEnabled(enabled);
		bevelHeightField.setEnabled(enabled);
		bevelHeightSlider.setEnabled(enabled);
		bevelHeightLabel.setEnabled(enabled);
		bevelSoftnessField.setEnabled(enabled);
		bevelSoftnessLabel.setEnabled(enabled);
		bevelSoftnessSlider.setEnabled(enabled);
		solidStrokeButton.setEnabled(enabled);
		gradientStrokeButton.setEnabled(enabled);
		neonEdgeButton.setEnabled(enabled);
		neonCenterButton.setEnabled(enabled);
		glowButton.setEnabled(enabled);
		shadowEnabledCheck.setEnabled(enabled);
		shadowOpacityLabel.setEnabled(enabled);
		shadowOpacityField.setEnabled(enabled);
		shadowOpacitySlider.setEnabled(enabled);
		offsetXSpinner.setEnabled(enabled);
		offsetYSpinner.setEnabled(enabled);
		shadowBlurLabel.setEnabled(enabled);
		shadowBlurField.setEnabled(enabled);
		shadowBlurSlider.setEnabled(enabled);
		shadowColorButton.setEnabled(enabled);
		shapeEnabledCheck.setEnabled(enabled);
		shapeTypeCombo.setEnabled(enabled);
		arcAngleLabel.setEnabled(enabled);
		arcAngleField.setEnabled(enabled);
		arcAngleSlider.setEnabled(enabled);
		arcDownButton.setEnabled(enabled);
		shearXLabel.setEnabled(enabled);
		shearXField.setEnabled(enabled);
		shearXSlider.setEnabled(enabled);
		shearYLabel.setEnabled(enabled);
		shearYField.setEnabled(enabled);
		shearYSlider.setEnabled(enabled);
		waveHeightLabel.setEnabled(enabled);
		waveHeightField.setEnabled(enabled);
		waveHeightSlider.setEnabled(enabled);

		// Set the TextArtObject field variable
		if (enabled) {
			// Reaching this branch means enabled was true, which already checked that obj is a
			// TextArtObject.
			artObject = (com.gallarel.model.TextArtObject) obj;
		} else {
			// Clear the bound object
			artObject = null;

			// Clear the text without notifying the listener
			detachTextListener();
			// The text is cleared with the document listener detached. artObject is already null
			// at this point, so the listener must not see this change as an edit.
			headlineArea.setText("");
			attachTextListener();
		}

		// Return if the selection applied
		return enabled;
	}

	/**
	 * This method creates the panel containing general text options
	 **/
	protected final JPanel createFontPanel() {
		// Create the contained panel
		JPanel fontPanel = new JPanel();
		fontPanel.setOpaque(false);
		fontPanel.setLayout(new BoxLayout(fontPanel, BoxLayout.Y_AXIS));
		fontPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the top label
		JLabel topLabel = new JLabel("Select Font");
		topLabel.setFont(this.labelFont);
		topLabel.setForeground(this.labelColor);
		Box topLabelBox = Box.createHorizontalBox();
		topLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		topLabelBox.add(Box.createHorizontalGlue());
		topLabelBox.add(topLabel);
		topLabelBox.add(Box.createHorizontalGlue());
		fontPanel.add(topLabelBox);

		// Create the font chooser combo box
		this.fontCombo = new JComboBox(com.gallarel.util.UiUtils.getFontNames());
		this.fontCombo.setRenderer(cellRenderer);
		this.fontCombo.setActionCommand("Font Style");
		this.fontCombo.setOpaque(false);
		this.fontCombo.setFocusable(false);

		// Set the prototype value to the most recently selected font
		String selectedFont = AppPreferences.getInstance().getValue2("fontName");
		if (selectedFont == null)
			selectedFont = "Arial";
		// The prototype sizes the combo from one string instead of measuring every font name
		// through the renderer.
		fontCombo.setPrototypeDisplayValue(selectedFont);
		// This combo is not editable, so a saved font that is not in the list leaves the selection
		// unchanged.
		fontCombo.setSelectedItem(selectedFont);
		this.fontCombo.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.fontCombo.addActionListener(this);
		fontPanel.add(Box.createVerticalStrut(2));
		fontPanel.add(this.fontCombo);

		// Create the size label an editable combo
		JLabel sizeLabel = new JLabel("Size");
		sizeLabel.setFont(this.labelFont);
		sizeLabel.setForeground(this.labelColor);
		Box sizeLabelBox = Box.createHorizontalBox();
		sizeLabelBox.add(sizeLabel);
		String[] fontSizes = com.gallarel.util.UiUtils.splitList(com.gallarel.util.Messages.getString("FontSizes"));
		this.sizeCombo = new JComboBox(fontSizes);
		this.sizeCombo.setOpaque(false);
		this.sizeCombo.setRequestFocusEnabled(false);
		// The combo is editable so that sizes not in the list can be typed. Its selected item can
		// then be a String or an Integer.
		this.sizeCombo.setEditable(true);
		this.sizeCombo.addActionListener(this);
		this.sizeCombo.setFont(this.labelFont);
		this.sizeCombo.setForeground(this.labelColor);
		Dimension dim = this.sizeCombo.getPreferredSize();
		// The width is 60 pixels narrower than the size the combo computes for itself.
		dim.width -= 60;
		this.sizeCombo.setPreferredSize(dim);

		// Right justify the text
		DefaultListCellRenderer cellRenderer = new DefaultListCellRenderer();
		cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
		this.sizeCombo.setRenderer(cellRenderer);
		// The combo's popup renderer and its text editor are aligned separately. Both are set to
		// the right so typed and listed sizes line up.
		Component editor = this.sizeCombo.getEditor().getEditorComponent();
		if (editor instanceof JTextField) {
			JTextField comp = (JTextField) editor;
			comp.setHorizontalAlignment(SwingConstants.RIGHT);
		}

		Box sizeBox = Box.createVerticalBox();
		sizeBox.add(sizeLabelBox);
		sizeBox.add(Box.createVerticalStrut(2));
		sizeBox.add(this.sizeCombo);

		// Create the Line Spacing label and spinner
		JLabel lineSpacingLabel = new JLabel("Line Spacing");
		lineSpacingLabel.setFont(this.labelFont);
		lineSpacingLabel.setForeground(this.labelColor);
		Box lineSpacingLabelBox = Box.createHorizontalBox();
		lineSpacingLabelBox.add(lineSpacingLabel);
		// Line spacing is a Float from -10 to 10 in steps of 0.1, starting at 0.
		this.lineSpacingSpinner = new JSpinner(new SpinnerNumberModel(new Float(0), new Float(-10), new Float(10),
				new Float(0.1)));
		// The "0.0" pattern shows one decimal place, matching the 0.1 step.
		this.lineSpacingSpinner.setEditor(new JSpinner.NumberEditor(lineSpacingSpinner, "0.0"));
		this.lineSpacingSpinner.setOpaque(false);
		this.lineSpacingSpinner.setFocusable(false);
		this.lineSpacingSpinner.getEditor().setFocusable(false);
		this.lineSpacingSpinner.getEditor().setFont(this.labelFont);
		this.lineSpacingSpinner.getEditor().setForeground(this.labelColor);
		this.lineSpacingSpinner.addChangeListener(new FloatValueChangeListener(this));
		Dimension dim2 = lineSpacingSpinner.getPreferredSize();
		// The spinner is 10 pixels narrower than its computed size and capped there, so the Box
		// does not stretch it.
		dim2.width -= 10;
		lineSpacingSpinner.setPreferredSize(dim2);
		lineSpacingSpinner.setMaximumSize(dim2);
		Box lineSpacingBox = Box.createVerticalBox();
		lineSpacingBox.add(lineSpacingLabelBox);
		lineSpacingBox.add(Box.createVerticalStrut(2));
		lineSpacingBox.add(lineSpacingSpinner);

		Box sizeLineSpacingBox = Box.createHorizontalBox();
		sizeLineSpacingBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		sizeLineSpacingBox.add(Box.createHorizontalGlue());
		sizeLineSpacingBox.add(sizeBox);
		sizeLineSpacingBox.add(Box.createHorizontalStrut(20));
		sizeLineSpacingBox.add(lineSpacingBox);
		sizeLineSpacingBox.add(Box.createHorizontalGlue());
		fontPanel.add(Box.createVerticalStrut(10));
		fontPanel.add(sizeLineSpacingBox);

		// Create the bold and italics toggle buttons
		JLabel styleLabel = new JLabel("Style");
		styleLabel.setFont(this.labelFont);
		styleLabel.setForeground(this.labelColor);
		Box styleLabelBox = Box.createHorizontalBox();
		styleLabelBox.add(styleLabel);
		this.boldToggle = new JToggleButton();
		if (UiUtils.isWindows())
			boldToggle.setContentAreaFilled(false);
		else {
			boldToggle.setOpaque(false);
			boldToggle.setBorderPainted(false);
		}
		this.boldToggle.setIcon(UiUtils.loadIcon("CP_textArtBold"));
		this.boldToggle.setRolloverIcon(UiUtils.loadIcon("CP_textArtBoldOver"));
		// Using the pressed icon as the selected icon keeps the toggle looking pressed while bold
		// is on.
		this.boldToggle.setSelectedIcon(UiUtils.loadIcon("CP_textArtBoldPressed"));
		this.boldToggle.setPressedIcon(UiUtils.loadIcon("CP_textArtBoldPressed"));
		this.boldToggle.setFocusable(false);
		this.boldToggle.setFocusPainted(false);
		// actionPerformed recognises bold by this command rather than by the source.
		this.boldToggle.setActionCommand(TextStyleController.boldCommand);
		this.boldToggle.addActionListener(this);
		this.boldToggle.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());

		// Create the italics toggle button
		this.italicToggle = new JToggleButton();
		if (UiUtils.isWindows())
			italicToggle.setContentAreaFilled(false);
		else {
			italicToggle.setOpaque(false);
			italicToggle.setBorderPainted(false);
		}
		this.italicToggle.setIcon(UiUtils.loadIcon("CP_textArtItalic"));
		this.italicToggle.setRolloverIcon(UiUtils.loadIcon("CP_textArtItalicOver"));
		this.italicToggle.setSelectedIcon(UiUtils.loadIcon("CP_textArtItalicPressed"));
		this.italicToggle.setPressedIcon(UiUtils.loadIcon("CP_textArtItalicPressed"));
		this.italicToggle.setFocusable(false);
		this.italicToggle.setFocusPainted(false);
		// actionPerformed recognises italics by this command.
		this.italicToggle.setActionCommand(TextStyleController.italicsCommand);
		this.italicToggle.addActionListener(this);
		this.italicToggle.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		// Bold and italic are made the same size so the two halves of the grid match.
		UiUtils.equalizePreferredSize(new JComponent[] { boldToggle, italicToggle });
		JPanel buttonTogglePanel = new JPanel(new GridBagLayout());
		buttonTogglePanel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.weighty = 1.0;
		gbc.weightx = 0.5;
		buttonTogglePanel.add(this.boldToggle, gbc);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTHWEST;
		gbc1.weightx = 0.5;
		gbc1.weighty = 1.0;
		buttonTogglePanel.add(this.italicToggle, gbc1);
		Box styleToggleBox = Box.createVerticalBox();
		styleToggleBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		styleToggleBox.add(styleLabelBox);
		styleToggleBox.add(buttonTogglePanel);
		fontPanel.add(Box.createVerticalStrut(10));
		fontPanel.add(styleToggleBox);
		fontPanel.add(Box.createVerticalGlue());

		// Return the font panel
		return fontPanel;
	}

	/**
	 * This method creates the panel containing stroke edge options
	 **/
	protected final JPanel createStrokePanel() {
		// Create the contained panel
		JPanel strokePanel = new JPanel();
		strokePanel.setOpaque(false);
		strokePanel.setLayout(new BoxLayout(strokePanel, BoxLayout.Y_AXIS));
		strokePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the stroke enabled checkbox
		this.strokeEnabledCheck = new JCheckBox("Enable Stroke");
		// Stroke starts unchecked, whereas fill starts checked.
		this.strokeEnabledCheck.setSelected(false);
		this.strokeEnabledCheck.setForeground(this.labelColor);
		this.strokeEnabledCheck.setFont(this.labelFont);
		this.strokeEnabledCheck.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.strokeEnabledCheck.setOpaque(false);
		this.strokeEnabledCheck.addItemListener(new StrokeToggleListener(this));

		// Create the stroke style combo box
		this.strokeStyleLabel = new JLabel("Stroke Style:");
		this.strokeStyleLabel.setFont(this.labelFont);
		this.strokeStyleLabel.setForeground(this.labelColor);
		// The combo offers the four stroke types. Each one needs a card added below under its
		// name().
		this.strokeFillCombo = new JComboBox(new STROKE_FILL_TYPE[] { STROKE_FILL_TYPE.SOLIDSTROKE,
				STROKE_FILL_TYPE.GRADIENTSTROKE, STROKE_FILL_TYPE.NEONSTROKE, STROKE_FILL_TYPE.GLOWSTROKE });
		this.strokeFillCombo.setOpaque(false);
		this.strokeFillCombo.setEditable(false);
		this.strokeFillCombo.setFont(this.labelFont);
		this.strokeFillCombo.setForeground(this.labelColor);
		this.strokeFillCombo.addActionListener(this);
		this.strokeFillCombo.setRenderer(new StrokeFillTypeRenderer(this));
		Box strokeFillBox = Box.createHorizontalBox();
		strokeFillBox.setAlignmentX(LEFT_ALIGNMENT);
		strokeFillBox.add(this.strokeStyleLabel);
		strokeFillBox.add(Box.createHorizontalStrut(5));
		strokeFillBox.add(this.strokeFillCombo);

		// Create the stroke width field and stroke width slider
		this.strokeWidthLabel = new JLabel("Stroke Width");
		this.strokeWidthLabel.setForeground(this.labelColor);
		this.strokeWidthLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat = NumberFormat.getIntegerInstance();
		amountFormat.setMaximumIntegerDigits(3);
		this.strokeWidthField = new JFormattedTextField(amountFormat);
		this.strokeWidthField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.strokeWidthField.setHorizontalAlignment(JTextField.CENTER);
		// The width starts at 100 to match the slider's starting value.
		this.strokeWidthField.setValue(new Integer(100));
		this.strokeWidthField.setFont(this.labelFont);
		this.strokeWidthField.setForeground(this.labelColor);
		this.strokeWidthField.addFocusListener(new FormattedFieldFocusListener(this));
		this.strokeWidthField.addActionListener(this);
		this.strokeWidthField.addKeyListener(new FieldTabKeyListener(this));
		Box widthLabelBox = Box.createHorizontalBox();
		widthLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		widthLabelBox.add(Box.createHorizontalGlue());
		widthLabelBox.add(this.strokeWidthLabel);
		widthLabelBox.add(Box.createHorizontalStrut(50));
		widthLabelBox.add(this.strokeWidthField);

		this.strokeWidthSlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.strokeWidthSlider.setOpaque(false);
		this.strokeWidthSlider.setValue(100);
		this.strokeWidthSlider.setMajorTickSpacing(20);
		this.strokeWidthSlider.setMinorTickSpacing(5);
		this.strokeWidthSlider.setPaintLabels(true);
		this.strokeWidthSlider.setPaintTicks(true);
		this.strokeWidthSlider.setFocusable(false);
		this.strokeWidthSlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.strokeWidthSlider, this.labelFont, 20);
		this.strokeWidthSlider.addChangeListener(new StrokeWidthSliderListener(this));

		// Create the opacity field and opacity slider
		this.strokeOpacityLabel = new JLabel("Stroke Opacity");
		this.strokeOpacityLabel.setForeground(this.labelColor);
		this.strokeOpacityLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		this.strokeOpacityField = new JFormattedTextField(amountFormat);
		this.strokeOpacityField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.strokeOpacityField.setHorizontalAlignment(JTextField.CENTER);
		this.strokeOpacityField.setValue(new Integer(100));
		this.strokeOpacityField.setFont(this.labelFont);
		this.strokeOpacityField.setForeground(this.labelColor);
		this.strokeOpacityField.addFocusListener(new FormattedFieldFocusListener(this));
		this.strokeOpacityField.addActionListener(this);
		this.strokeOpacityField.addKeyListener(new FieldTabKeyListener(this));
		// The stroke opacity and width fields share one fixed size so the two label rows line up.
		Dimension dim = this.strokeOpacityField.getPreferredSize();
		this.strokeOpacityField.setPreferredSize(dim);
		this.strokeOpacityField.setMaximumSize(dim);
		this.strokeOpacityField.setMinimumSize(dim);
		this.strokeWidthField.setPreferredSize(dim);
		this.strokeWidthField.setMaximumSize(dim);
		this.strokeWidthField.setMinimumSize(dim);
		Box opacityLabelBox = Box.createHorizontalBox();
		opacityLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		opacityLabelBox.add(Box.createHorizontalGlue());
		opacityLabelBox.add(this.strokeOpacityLabel);
		opacityLabelBox.add(Box.createHorizontalStrut(45));
		opacityLabelBox.add(this.strokeOpacityField);

		this.strokeOpacitySlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.strokeOpacitySlider.setOpaque(false);
		this.strokeOpacitySlider.setValue(100);
		this.strokeOpacitySlider.setMajorTickSpacing(20);
		this.strokeOpacitySlider.setMinorTickSpacing(5);
		this.strokeOpacitySlider.setPaintLabels(true);
		this.strokeOpacitySlider.setPaintTicks(true);
		this.strokeOpacitySlider.setFocusable(false);
		this.strokeOpacitySlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.strokeOpacitySlider, this.labelFont, 20);
		this.strokeOpacitySlider.addChangeListener(new StrokeOpacitySliderListener(this));

		// Create the card panel for choosing the stroke color type
		this.strokeCardPanel = new JPanel(new java.awt.CardLayout());
		this.strokeCardPanel.setOpaque(false);
		this.strokeCardPanel.setAlignmentX(Box.LEFT_ALIGNMENT);

		// Create the solid color panel
		JPanel solidColorPanel = new JPanel(new GridBagLayout());
		solidColorPanel.setOpaque(false);
		solidColorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Solid Color Options"), BorderFactory.createEmptyBorder(0, 5,
				5, 5)));
		this.solidStrokeButton = new javax.swing.JButton("Change Color");
		if (UiUtils.isWindows())
			this.solidStrokeButton.setContentAreaFilled(false);
		else {
			this.solidStrokeButton.setOpaque(false);
			this.solidStrokeButton.setBorderPainted(false);
		}
		this.solidStrokeButton.setIconTextGap(2);
		this.solidStrokeButton.setFont(this.labelFont);
		this.solidStrokeButton.setForeground(this.labelColor);
		this.solidStrokeButton.setVerticalTextPosition(JButton.TOP);
		this.solidStrokeButton.setHorizontalTextPosition(JButton.CENTER);
		this.solidStrokeButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.solidStrokeButton.setFocusPainted(false);
		this.solidStrokeButton.addActionListener(this);
		this.solidStrokeButton.addMouseListener(this.hoverHandler);
		// The preview paints the swatch as a rounded rectangle with 12x12 corners and no border,
		// filled with the current color.
		this.solidStrokePainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, com.gallarel.model.TextArtObject.defaultColor2,
				0.0f, null);
		PainterIcon painterIcon = new PainterIcon(this.previewSize);
		painterIcon.setPainter(this.solidStrokePainter);
		this.solidStrokeButton.setIcon(painterIcon);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 2;
		solidColorPanel.add(this.solidStrokeButton, gbc);
		// Registered under SOLIDSTROKE.name(), the key used by CardLayout.show.
		this.strokeCardPanel.add(solidColorPanel, STROKE_FILL_TYPE.SOLIDSTROKE.name());

		// Create the gradient fill panel
		JPanel gradientFillPanel = new JPanel(new GridBagLayout());
		gradientFillPanel.setOpaque(false);
		gradientFillPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Gradient Color Options"), BorderFactory.createEmptyBorder(0,
				5, 5, 5)));
		this.gradientStrokeButton = new javax.swing.JButton("Change Gradient");
		if (UiUtils.isWindows())
			this.gradientStrokeButton.setContentAreaFilled(false);
		else {
			this.gradientStrokeButton.setOpaque(false);
			this.gradientStrokeButton.setBorderPainted(false);
		}
		this.gradientStrokeButton.setIconTextGap(2);
		this.gradientStrokeButton.setFont(this.labelFont);
		this.gradientStrokeButton.setForeground(this.labelColor);
		this.gradientStrokeButton.setVerticalTextPosition(JButton.TOP);
		this.gradientStrokeButton.setHorizontalTextPosition(JButton.CENTER);
		this.gradientStrokeButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.gradientStrokeButton.setFocusPainted(false);
		this.gradientStrokeButton.addActionListener(this);
		this.gradientStrokeButton.addMouseListener(this.hoverHandler);
		// The gradient is scaled to the 40x40 preview rectangle so the icon shows it from end to
		// end.
		Paint scaledGradient = UiUtils.scaleGradient(com.gallarel.model.TextArtObject.defaultGradientPaint,
				new Rectangle(0, 0, this.previewSize.width, this.previewSize.height));
		this.gradientStrokePainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, scaledGradient, 0.0f, null);
		PainterIcon gradientIcon = new PainterIcon(this.previewSize);
		gradientIcon.setPainter(this.gradientStrokePainter);
		this.gradientStrokeButton.setIcon(gradientIcon);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gradientFillPanel.add(this.gradientStrokeButton, gbc1);
		this.strokeCardPanel.add(gradientFillPanel, STROKE_FILL_TYPE.GRADIENTSTROKE.name());

		// Create the NEON panel
		JPanel neonPanel = new JPanel(new GridBagLayout());
		neonPanel.setOpaque(false);
		neonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Neon Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		this.neonEdgeButton = new javax.swing.JButton("Edge Color");
		if (UiUtils.isWindows())
			this.neonEdgeButton.setContentAreaFilled(false);
		else {
			this.neonEdgeButton.setOpaque(false);
			this.neonEdgeButton.setBorderPainted(false);
		}
		this.neonEdgeButton.setIconTextGap(2);
		this.neonEdgeButton.setFont(this.labelFont);
		this.neonEdgeButton.setForeground(this.labelColor);
		this.neonEdgeButton.setVerticalTextPosition(JButton.TOP);
		this.neonEdgeButton.setHorizontalTextPosition(JButton.CENTER);
		this.neonEdgeButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.neonEdgeButton.setFocusPainted(false);
		this.neonEdgeButton.addActionListener(this);
		this.neonEdgeButton.addMouseListener(this.hoverHandler);
		this.neonEdgePainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true,
				com.gallarel.model.TextArtObject.defaultHighlightColor, 0.0f, null);
		PainterIcon neonEdgeIcon = new PainterIcon(this.previewSize);
		neonEdgeIcon.setPainter(this.neonEdgePainter);
		this.neonEdgeButton.setIcon(neonEdgeIcon);
		GridBagConstraints gbc2 = new GridBagConstraints();
		neonPanel.add(this.neonEdgeButton, gbc2);
		this.neonCenterButton = new javax.swing.JButton("Center Color");
		if (UiUtils.isWindows())
			this.neonCenterButton.setContentAreaFilled(false);
		else {
			this.neonCenterButton.setOpaque(false);
			this.neonCenterButton.setBorderPainted(false);
		}
		this.neonCenterButton.setIconTextGap(2);
		this.neonCenterButton.setFont(this.labelFont);
		this.neonCenterButton.setForeground(this.labelColor);
		this.neonCenterButton.setVerticalTextPosition(JButton.TOP);
		this.neonCenterButton.setHorizontalTextPosition(JButton.CENTER);
		this.neonCenterButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.neonCenterButton.setFocusPainted(false);
		this.neonCenterButton.addActionListener(this);
		this.neonCenterButton.addMouseListener(this.hoverHandler);
		this.neonCenterPainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true,
				com.gallarel.model.TextArtObject.defaultBackgroundColor, 0.0f, null);
		PainterIcon neonCenterIcon = new PainterIcon(this.previewSize);
		neonCenterIcon.setPainter(this.neonCenterPainter);
		this.neonCenterButton.setIcon(neonCenterIcon);
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridx = 1;
		gbc3.insets = new Insets(0, 20, 0, 0);
		neonPanel.add(this.neonCenterButton, gbc3);
		// The edge and center buttons are made the same size so the neon card stays symmetric.
		UiUtils.equalizePreferredSize(new JButton[] { this.neonEdgeButton, this.neonCenterButton });
		this.strokeCardPanel.add(neonPanel, STROKE_FILL_TYPE.NEONSTROKE.name());

		// Create the glow panel
		JPanel glowPanel = new JPanel(new GridBagLayout());
		glowPanel.setOpaque(false);
		glowPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Glow Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		this.glowButton = new javax.swing.JButton("Glow Color");
		if (UiUtils.isWindows())
			this.glowButton.setContentAreaFilled(false);
		else {
			this.glowButton.setOpaque(false);
			this.glowButton.setBorderPainted(false);
		}
		this.glowButton.setIconTextGap(2);
		this.glowButton.setFont(this.labelFont);
		this.glowButton.setForeground(this.labelColor);
		this.glowButton.setVerticalTextPosition(JButton.TOP);
		this.glowButton.setHorizontalTextPosition(JButton.CENTER);
		this.glowButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.glowButton.setFocusPainted(false);
		this.glowButton.addActionListener(this);
		this.glowButton.addMouseListener(this.hoverHandler);
		this.glowPainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, com.gallarel.model.TextArtObject.defaultGlowColor, 0.0f,
				null);
		PainterIcon glowIcon = new PainterIcon(this.previewSize);
		glowIcon.setPainter(this.glowPainter);
		this.glowButton.setIcon(glowIcon);
		GridBagConstraints gbc4 = new GridBagConstraints();
		glowPanel.add(this.glowButton, gbc4);
		this.strokeCardPanel.add(glowPanel, STROKE_FILL_TYPE.GLOWSTROKE.name());

		// Add these panels to the top panel
		strokePanel.add(this.strokeEnabledCheck);
		strokePanel.add(Box.createVerticalStrut(10));
		strokePanel.add(strokeFillBox);
		strokePanel.add(Box.createVerticalStrut(10));
		strokePanel.add(this.strokeCardPanel);
		strokePanel.add(Box.createVerticalStrut(10));
		strokePanel.add(widthLabelBox);
		strokePanel.add(this.strokeWidthSlider);
		strokePanel.add(Box.createVerticalStrut(10));
		strokePanel.add(opacityLabelBox);
		strokePanel.add(this.strokeOpacitySlider);

		// Anchor the top panel to the top
		JPanel anchorPanel = new JPanel(new GridBagLayout());
		anchorPanel.setOpaque(false);
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.anchor = GridBagConstraints.NORTH;
		gbc6.fill = GridBagConstraints.HORIZONTAL;
		gbc6.weighty = 1.0;
		gbc6.weightx = 1.0;
		anchorPanel.add(strokePanel, gbc6);

		// Return the panel
		return anchorPanel;
	}

	/**
	 * This method creates the panel containing bevel options
	 **/
	protected final JPanel createBevelPanel() {
		// Create the contained panel
		JPanel bevelPanel = new JPanel();
		bevelPanel.setOpaque(false);
		bevelPanel.setLayout(new BoxLayout(bevelPanel, BoxLayout.Y_AXIS));
		bevelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the bevel enabled checkbox
		this.bevelEnabledCheck = new JCheckBox("Enable Bevel");
		this.bevelEnabledCheck.setSelected(false);
		this.bevelEnabledCheck.setForeground(this.labelColor);
		this.bevelEnabledCheck.setFont(this.labelFont);
		this.bevelEnabledCheck.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.bevelEnabledCheck.setOpaque(false);
		this.bevelEnabledCheck.addItemListener(new BevelToggleListener(this));

		// Create the bevel style combo box
		this.bevelShapeLabel = new JLabel("Bevel Shape:");
		this.bevelShapeLabel.setFont(this.labelFont);
		this.bevelShapeLabel.setForeground(this.labelColor);
		// The combo lists these six bevel shapes. bevelShapeCombo writes the chosen name(), and
		// updateFromObject reads it back with valueOf.
		this.bevelShapeCombo = new JComboBox(new BEVEL_SHAPE[] { BEVEL_SHAPE.NORMAL, BEVEL_SHAPE.OUTER,
				BEVEL_SHAPE.INNER, BEVEL_SHAPE.PILLOW, BEVEL_SHAPE.UP, BEVEL_SHAPE.DOWN });
		this.bevelShapeCombo.setOpaque(false);
		this.bevelShapeCombo.setEditable(false);
		this.bevelShapeCombo.setFont(this.labelFont);
		this.bevelShapeCombo.setForeground(this.labelColor);
		this.bevelShapeCombo.addActionListener(this);
		this.bevelShapeCombo.setRenderer(new BevelShapeCellRenderer(this));
		Box bevelShapeBox = Box.createHorizontalBox();
		bevelShapeBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		bevelShapeBox.add(this.bevelShapeLabel);
		bevelShapeBox.add(Box.createHorizontalStrut(5));
		bevelShapeBox.add(this.bevelShapeCombo);

		// Create the bevel height field and bevel height slider
		this.bevelHeightLabel = new JLabel("Bevel Height");
		this.bevelHeightLabel.setForeground(this.labelColor);
		this.bevelHeightLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat = NumberFormat.getIntegerInstance();
		amountFormat.setMaximumIntegerDigits(3);
		this.bevelHeightField = new JFormattedTextField(amountFormat);
		this.bevelHeightField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.bevelHeightField.setHorizontalAlignment(JTextField.CENTER);
		// "-100" is set so that the size taken at the later getPreferredSize call fits a sign and
		// three digits.
		this.bevelHeightField.setValue(new Integer(-100));
		this.bevelHeightField.setFont(this.labelFont);
		this.bevelHeightField.setForeground(this.labelColor);
		this.bevelHeightField.addFocusListener(new FormattedFieldFocusListener(this));
		this.bevelHeightField.addActionListener(this);
		this.bevelHeightField.addKeyListener(new FieldTabKeyListener(this));
		Box bevelHeightLabelBox = Box.createHorizontalBox();
		bevelHeightLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		bevelHeightLabelBox.add(Box.createHorizontalGlue());
		bevelHeightLabelBox.add(this.bevelHeightLabel);
		bevelHeightLabelBox.add(Box.createHorizontalStrut(42));
		bevelHeightLabelBox.add(this.bevelHeightField);
		this.bevelHeightSlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.bevelHeightSlider.setOpaque(false);
		// The range is widened to -500..500 before the default height is set, so setValue does not
		// clamp it to 0..100.
		this.bevelHeightSlider.setMinimum(-500);
		this.bevelHeightSlider.setMaximum(500);
		this.bevelHeightSlider.setValue((int) com.gallarel.model.TextArtObject.defaultBevelHeight);
		// A major spacing of 250 gives labels at -500, -250, 0, 250 and 500, with minor ticks
		// every 50.
		this.bevelHeightSlider.setMajorTickSpacing(250);
		this.bevelHeightSlider.setMinorTickSpacing(50);
		this.bevelHeightSlider.setPaintLabels(true);
		this.bevelHeightSlider.setPaintTicks(true);
		this.bevelHeightSlider.setFocusable(false);
		this.bevelHeightSlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.bevelHeightSlider, this.labelFont, 250);
		this.bevelHeightSlider.addChangeListener(new BevelHeightSliderListener(this));

		// Create the bevel softness field and bevel softness slider
		this.bevelSoftnessLabel = new JLabel("Bevel Softness");
		this.bevelSoftnessLabel.setForeground(this.labelColor);
		this.bevelSoftnessLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		this.bevelSoftnessField = new JFormattedTextField(amountFormat);
		this.bevelSoftnessField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.bevelSoftnessField.setHorizontalAlignment(JTextField.CENTER);
		this.bevelSoftnessField.setValue(new Integer(100));
		this.bevelSoftnessField.setFont(this.labelFont);
		this.bevelSoftnessField.setForeground(this.labelColor);
		this.bevelSoftnessField.addFocusListener(new FormattedFieldFocusListener(this));
		this.bevelSoftnessField.addActionListener(this);
		this.bevelSoftnessField.addKeyListener(new FieldTabKeyListener(this));
		// The bevel height field still shows "-100" here, so this size fits a sign and three
		// digits. The softness field gets the same size so the two rows line up. Note that the
		// bevel height range of -500..500 also stays within three digits.
		Dimension dim = this.bevelHeightField.getPreferredSize();
		this.bevelHeightField.setPreferredSize(dim);
		this.bevelHeightField.setMaximumSize(dim);
		this.bevelHeightField.setMinimumSize(dim);
		this.bevelSoftnessField.setPreferredSize(dim);
		this.bevelSoftnessField.setMaximumSize(dim);
		this.bevelSoftnessField.setMinimumSize(dim);
		Box bevelSoftnessLabelBox = Box.createHorizontalBox();
		bevelSoftnessLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		bevelSoftnessLabelBox.add(Box.createHorizontalGlue());
		bevelSoftnessLabelBox.add(this.bevelSoftnessLabel);
		bevelSoftnessLabelBox.add(Box.createHorizontalStrut(40));
		bevelSoftnessLabelBox.add(this.bevelSoftnessField);

		this.bevelSoftnessSlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.bevelSoftnessSlider.setOpaque(false);
		this.bevelSoftnessSlider.setValue(100);
		this.bevelSoftnessSlider.setMajorTickSpacing(20);
		this.bevelSoftnessSlider.setMinorTickSpacing(5);
		this.bevelSoftnessSlider.setPaintLabels(true);
		this.bevelSoftnessSlider.setPaintTicks(true);
		this.bevelSoftnessSlider.setFocusable(false);
		this.bevelSoftnessSlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.bevelSoftnessSlider, this.labelFont, 20);
		this.bevelSoftnessSlider.addChangeListener(new BevelSoftnessSliderListener(this));

		// Add these panels to the top panel
		bevelPanel.add(this.bevelEnabledCheck);
		bevelPanel.add(Box.createVerticalStrut(10));
		bevelPanel.add(bevelShapeBox);
		bevelPanel.add(Box.createVerticalStrut(10));
		bevelPanel.add(bevelHeightLabelBox);
		bevelPanel.add(this.bevelHeightSlider);
		bevelPanel.add(Box.createVerticalStrut(10));
		bevelPanel.add(bevelSoftnessLabelBox);
		bevelPanel.add(this.bevelSoftnessSlider);

		// Anchor the top panel to the top
		JPanel anchorPanel = new JPanel(new GridBagLayout());
		anchorPanel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		anchorPanel.add(bevelPanel, gbc);

		// Return the panel
		return anchorPanel;
	}

	/**
	 * This method creates the panel containing shadow options
	 **/
	protected final JPanel createShadowPanel() {
		// Create the contained panel
		JPanel shadowPanel = new JPanel();
		shadowPanel.setOpaque(false);
		shadowPanel.setLayout(new BoxLayout(shadowPanel, BoxLayout.Y_AXIS));
		shadowPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the shadow enabled checkbox
		this.shadowEnabledCheck = new JCheckBox("Enable Shadow");
		this.shadowEnabledCheck.setForeground(this.labelColor);
		this.shadowEnabledCheck.setFont(this.labelFont);
		this.shadowEnabledCheck.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.shadowEnabledCheck.setOpaque(false);
		this.shadowEnabledCheck.addItemListener(new ShadowToggleListener(this));

		// Create the button for setting the shadow color
		this.shadowColorButton = new javax.swing.JButton("Shadow Color");
		if (UiUtils.isWindows())
			this.shadowColorButton.setContentAreaFilled(false);
		else {
			this.shadowColorButton.setOpaque(false);
			this.shadowColorButton.setBorderPainted(false);
		}
		this.shadowColorButton.setIconTextGap(2);
		this.shadowColorButton.setFont(this.labelFont);
		this.shadowColorButton.setForeground(this.labelColor);
		this.shadowColorButton.setVerticalTextPosition(JButton.TOP);
		this.shadowColorButton.setHorizontalTextPosition(JButton.CENTER);
		this.shadowColorButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.shadowColorButton.setFocusPainted(false);
		this.shadowColorButton.addActionListener(this);
		this.shadowColorButton.addMouseListener(this.hoverHandler);
		// The shadow preview starts with defaultColor2 until updateFromObject loads the object's
		// color.
		this.shadowPainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, com.gallarel.model.TextArtObject.defaultColor2,
				0.0f, null);
		PainterIcon painterIcon = new PainterIcon(this.previewSize);
		painterIcon.setPainter(this.shadowPainter);
		this.shadowColorButton.setIcon(painterIcon);

		// Create the button label and spinner for x and y offsets
		JLabel xOffsetLabel = new JLabel("X offset:");
		xOffsetLabel.setFont(this.labelFont);
		xOffsetLabel.setForeground(this.labelColor);
		Box xOffsetLabelBox = Box.createHorizontalBox();
		xOffsetLabelBox.add(xOffsetLabel);
		// Shadow offsets are whole numbers from -25 to 25 in steps of 1.
		this.offsetXSpinner = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(-25), new Integer(25),
				new Integer(1)));
		this.offsetXSpinner.setOpaque(false);
		this.offsetXSpinner.setFocusable(false);
		this.offsetXSpinner.getEditor().setFocusable(false);
		this.offsetXSpinner.getEditor().setFont(this.labelFont);
		this.offsetXSpinner.getEditor().setForeground(this.labelColor);
		this.offsetXSpinner.addChangeListener(new ShadowOffsetXListener(this));
		Dimension dim = this.offsetXSpinner.getPreferredSize();
		// The spinner is trimmed 5 pixels and capped, so the Box does not stretch it.
		dim.width -= 5;
		this.offsetXSpinner.setPreferredSize(dim);
		this.offsetXSpinner.setMaximumSize(dim);
		Box offsetXBox = Box.createHorizontalBox();
		offsetXBox.add(xOffsetLabelBox);
		offsetXBox.add(Box.createHorizontalStrut(2));
		offsetXBox.add(this.offsetXSpinner);
		JLabel yOffsetLabel = new JLabel("Y offset:");
		yOffsetLabel.setFont(this.labelFont);
		yOffsetLabel.setForeground(this.labelColor);
		Box yOffsetLabelBox = Box.createHorizontalBox();
		yOffsetLabelBox.add(yOffsetLabel);
		this.offsetYSpinner = new JSpinner(new SpinnerNumberModel(new Integer(0), new Integer(-25), new Integer(25),
				new Integer(1)));
		this.offsetYSpinner.setOpaque(false);
		this.offsetYSpinner.setFocusable(false);
		this.offsetYSpinner.getEditor().setFocusable(false);
		this.offsetYSpinner.getEditor().setFont(this.labelFont);
		this.offsetYSpinner.getEditor().setForeground(this.labelColor);
		this.offsetYSpinner.addChangeListener(new ShadowOffsetYListener(this));
		Dimension dim2 = this.offsetYSpinner.getPreferredSize();
		dim2.width -= 5;
		this.offsetYSpinner.setPreferredSize(dim2);
		this.offsetYSpinner.setMaximumSize(dim2);
		Box yOffsetBox = Box.createHorizontalBox();
		yOffsetBox.add(yOffsetLabelBox);
		yOffsetBox.add(Box.createHorizontalStrut(2));
		yOffsetBox.add(this.offsetYSpinner);

		// Put the x and y offset spinners in a vertical box
		Box spinnerBox = Box.createVerticalBox();
		spinnerBox.add(offsetXBox);
		spinnerBox.add(Box.createVerticalStrut(10));
		spinnerBox.add(yOffsetBox);

		// Put the shadow color and spinner box in a horizontal layout
		Box colorAndSpinnerBox = Box.createHorizontalBox();
		colorAndSpinnerBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		colorAndSpinnerBox.add(Box.createHorizontalGlue());
		colorAndSpinnerBox.add(this.shadowColorButton);
		colorAndSpinnerBox.add(Box.createHorizontalStrut(20));
		colorAndSpinnerBox.add(spinnerBox);
		colorAndSpinnerBox.add(Box.createHorizontalGlue());

		// Create the shadow blur field and shadow blur slider
		this.shadowBlurLabel = new JLabel("Shadow Blur");
		this.shadowBlurLabel.setForeground(this.labelColor);
		this.shadowBlurLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat = NumberFormat.getIntegerInstance();
		amountFormat.setMaximumIntegerDigits(3);
		this.shadowBlurField = new JFormattedTextField(amountFormat);
		this.shadowBlurField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.shadowBlurField.setHorizontalAlignment(JTextField.CENTER);
		this.shadowBlurField.setValue(com.gallarel.model.TextArtObject.defaultBlur);
		this.shadowBlurField.setFont(this.labelFont);
		this.shadowBlurField.setForeground(this.labelColor);
		this.shadowBlurField.addFocusListener(new FormattedFieldFocusListener(this));
		this.shadowBlurField.addActionListener(this);
		this.shadowBlurField.addKeyListener(new FieldTabKeyListener(this));
		Box shadowBlurLabelBox = Box.createHorizontalBox();
		shadowBlurLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		shadowBlurLabelBox.add(Box.createHorizontalGlue());
		shadowBlurLabelBox.add(this.shadowBlurLabel);
		shadowBlurLabelBox.add(Box.createHorizontalStrut(45));
		shadowBlurLabelBox.add(this.shadowBlurField);

		this.shadowBlurSlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.shadowBlurSlider.setOpaque(false);
		// Only the maximum is set. The minimum stays at 0, which syncShadowBlurSlider rejects for
		// typed input.
		this.shadowBlurSlider.setMaximum(50);
		this.shadowBlurSlider.setValue(com.gallarel.model.TextArtObject.defaultBlur);
		this.shadowBlurSlider.setMajorTickSpacing(10);
		this.shadowBlurSlider.setMinorTickSpacing(5);
		this.shadowBlurSlider.setPaintLabels(true);
		this.shadowBlurSlider.setPaintTicks(true);
		this.shadowBlurSlider.setFocusable(false);
		this.shadowBlurSlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.shadowBlurSlider, this.labelFont, 10);
		// The blur slider runs from 0 to 50. Blur values below 1 are refused in
		// syncShadowBlurSlider, so the label at 0 is shown as "1". This cast needs a label keyed
		// at 0. That label exists because the labels are spaced 10 apart starting from the minimum
		// of 0.
		JLabel oneLabel = (JLabel) this.shadowBlurSlider.getLabelTable().get(new Integer(0));
		oneLabel.setText("1");
		this.shadowBlurSlider.addChangeListener(new ShadowBlurListener(this));

		// Create the shadow opacity field and shadow opacity slider
		this.shadowOpacityLabel = new JLabel("Shadow Opacity");
		this.shadowOpacityLabel.setForeground(this.labelColor);
		this.shadowOpacityLabel.setFont(this.labelFont);
		// The default shadow opacity is a fraction rounded to a whole percent. For example, 0.5
		// becomes 50, and 0.333 becomes 33.
		int shadowOpacity = Math.round(100 * com.gallarel.model.TextArtObject.defaultShadowOpacity);

		// Use an integer NumberFormat for formatted text field
		this.shadowOpacityField = new JFormattedTextField(amountFormat);
		this.shadowOpacityField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.shadowOpacityField.setHorizontalAlignment(JTextField.CENTER);
		// The field is measured while it shows "100", the widest value from 0 to 100. The shadow
		// blur field shares that size, and the real default opacity is set only after the sizing,
		// further down.
		this.shadowOpacityField.setValue(100);
		this.shadowOpacityField.setFont(this.labelFont);
		this.shadowOpacityField.setForeground(this.labelColor);
		this.shadowOpacityField.addFocusListener(new FormattedFieldFocusListener(this));
		this.shadowOpacityField.addActionListener(this);
		this.shadowOpacityField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim3 = this.shadowOpacityField.getPreferredSize();
		this.shadowOpacityField.setPreferredSize(dim3);
		this.shadowOpacityField.setMaximumSize(dim3);
		this.shadowOpacityField.setMinimumSize(dim3);
		this.shadowBlurField.setPreferredSize(dim3);
		this.shadowBlurField.setMaximumSize(dim3);
		this.shadowBlurField.setMinimumSize(dim3);
		// The default opacity is set after the size was fixed at the width of "100". A narrower
		// value here does not shrink the field.
		this.shadowOpacityField.setValue(shadowOpacity);
		Box shadowOpacityLabelBox = Box.createHorizontalBox();
		shadowOpacityLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		shadowOpacityLabelBox.add(Box.createHorizontalGlue());
		shadowOpacityLabelBox.add(this.shadowOpacityLabel);
		shadowOpacityLabelBox.add(Box.createHorizontalStrut(37));
		shadowOpacityLabelBox.add(this.shadowOpacityField);

		this.shadowOpacitySlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.shadowOpacitySlider.setOpaque(false);
		this.shadowOpacitySlider.setValue(shadowOpacity);
		this.shadowOpacitySlider.setMajorTickSpacing(20);
		this.shadowOpacitySlider.setMinorTickSpacing(5);
		this.shadowOpacitySlider.setPaintLabels(true);
		this.shadowOpacitySlider.setPaintTicks(true);
		this.shadowOpacitySlider.setFocusable(false);
		this.shadowOpacitySlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.shadowOpacitySlider, this.labelFont, 20);
		this.shadowOpacitySlider.addChangeListener(new ShadowOpacityListener(this));

		// Add these panels to the top panel
		shadowPanel.add(this.shadowEnabledCheck);
		shadowPanel.add(Box.createVerticalStrut(10));
		shadowPanel.add(colorAndSpinnerBox);
		shadowPanel.add(Box.createVerticalStrut(10));
		shadowPanel.add(shadowBlurLabelBox);
		shadowPanel.add(this.shadowBlurSlider);
		shadowPanel.add(Box.createVerticalStrut(10));
		shadowPanel.add(shadowOpacityLabelBox);
		shadowPanel.add(this.shadowOpacitySlider);

		// Anchor the top panel to the top
		JPanel anchorPanel = new JPanel(new GridBagLayout());
		anchorPanel.setOpaque(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		anchorPanel.add(shadowPanel, gbc);

		// Return the panel
		return anchorPanel;
	}

	/**
	 * This method creates the panel containing shape options
	 **/
	protected final JPanel createShapePanel() {
		// Create the contained panel
		JPanel shapePanel = new JPanel();
		shapePanel.setOpaque(false);
		shapePanel.setLayout(new BoxLayout(shapePanel, BoxLayout.Y_AXIS));
		shapePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the shape enabled check box
		this.shapeEnabledCheck = new JCheckBox("Enable Shape");
		this.shapeEnabledCheck.setSelected(false);
		this.shapeEnabledCheck.setForeground(this.labelColor);
		this.shapeEnabledCheck.setFont(this.labelFont);
		this.shapeEnabledCheck.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.shapeEnabledCheck.setOpaque(false);
		this.shapeEnabledCheck.addItemListener(new ShapeToggleListener(this));

		// Create the shape type label and combo
		this.shapeTypeLabel = new JLabel("Shape Type:");
		this.shapeTypeLabel.setFont(this.labelFont);
		this.shapeTypeLabel.setForeground(this.labelColor);
		// The combo lists these three shape types, each with a card added below under its name().
		this.shapeTypeCombo = new JComboBox(new SHAPE_TYPE[] { SHAPE_TYPE.ARC, SHAPE_TYPE.SHEAR, SHAPE_TYPE.WAVE });
		this.shapeTypeCombo.setOpaque(false);
		this.shapeTypeCombo.setEditable(false);
		this.shapeTypeCombo.setFont(this.labelFont);
		this.shapeTypeCombo.setForeground(this.labelColor);
		this.shapeTypeCombo.addActionListener(this);
		this.shapeTypeCombo.setRenderer(new ShapeTypeRenderer(this));
		Box shapeTypeLabelBox = Box.createHorizontalBox();
		shapeTypeLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		shapeTypeLabelBox.add(this.shapeTypeLabel);
		shapeTypeLabelBox.add(Box.createHorizontalStrut(5));
		shapeTypeLabelBox.add(this.shapeTypeCombo);

		// Create the card panel for choosing the shape type
		this.shapeCardPanel = new JPanel(new java.awt.CardLayout());
		this.shapeCardPanel.setOpaque(false);
		this.shapeCardPanel.setAlignmentX(Box.LEFT_ALIGNMENT);

		// Create the arc shape panel
		JPanel arcShapePanel = new JPanel(new GridBagLayout());
		arcShapePanel.setOpaque(false);
		arcShapePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Arc Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		this.arcAngleLabel = new JLabel("Angle");
		this.arcAngleLabel.setFont(this.labelFont);
		this.arcAngleLabel.setForeground(this.labelColor);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat = NumberFormat.getIntegerInstance();
		amountFormat.setMaximumIntegerDigits(3);
		this.arcAngleField = new JFormattedTextField(amountFormat);
		this.arcAngleField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.labelColor,
				1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.arcAngleField.setHorizontalAlignment(JTextField.CENTER);
		// The field is given "-100" first so that its preferred size is measured for a sign and
		// three digits. That size is then fixed as its minimum, preferred and maximum, so any
		// value in range fits. The real starting value of 100 is set only after the measurement.
		this.arcAngleField.setValue(new Integer(-100));
		this.arcAngleField.setFont(this.labelFont);
		this.arcAngleField.setForeground(this.labelColor);
		this.arcAngleField.addFocusListener(new FormattedFieldFocusListener(this));
		this.arcAngleField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim = this.arcAngleField.getPreferredSize();
		this.arcAngleField.setPreferredSize(dim);
		this.arcAngleField.setMaximumSize(dim);
		this.arcAngleField.setMinimumSize(dim);
		this.arcAngleField.setValue(new Integer(100));
		this.arcAngleField.addActionListener(this);
		Box arcAngleLabelBox = Box.createHorizontalBox();
		arcAngleLabelBox.add(this.arcAngleLabel);
		arcAngleLabelBox.add(Box.createHorizontalGlue());
		arcAngleLabelBox.add(Box.createHorizontalStrut(60));
		arcAngleLabelBox.add(this.arcAngleField);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.EAST;
		arcShapePanel.add(arcAngleLabelBox, gbc);

		this.arcAngleSlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.arcAngleSlider.setOpaque(false);
		// The arc angle slider holds shapeArcAngle times 100, from 0 to 620. Major ticks at 155
		// label 0, 155, 310, 465 and 620. Minor ticks at 31 split each major step into five. For
		// example, an angle of 2.0 sits at 200.
		this.arcAngleSlider.setMaximum(620);
		this.arcAngleSlider.setValue(100);
		this.arcAngleSlider.setMajorTickSpacing(155);
		this.arcAngleSlider.setMinorTickSpacing(31);
		this.arcAngleSlider.setSnapToTicks(false);
		this.arcAngleSlider.setPaintLabels(true);
		this.arcAngleSlider.setPaintTicks(true);
		this.arcAngleSlider.setFocusable(false);
		this.context.getComponentFactory().styleSlider(this.arcAngleSlider, this.labelFont, 155);
		// Arc values below 1 are shown as "1" at the left end. This needs a label keyed at 0,
		// which the 155 spacing from a minimum of 0 provides.
		JLabel zeroLabel = (JLabel) this.arcAngleSlider.getLabelTable().get(new Integer(0));
		zeroLabel.setText("1");
		this.arcAngleSlider.addChangeListener(new ArcAngleSliderListener(this));
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridy = 1;
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(0, 0, 10, 0);
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		arcShapePanel.add(this.arcAngleSlider, gbc2);

		// Create the down arc button
		this.arcDownButton = (JXButton) this.context.getComponentFactory().createButton("Arc Down");
		// With a toggle model, the button keeps its selected state between clicks.
		// updateFromObject sets that state from shapeArcDown.
		this.arcDownButton.setModel(new JToggleButton.ToggleButtonModel());
		this.arcDownButton.setIcon(UiUtils.loadIcon("CP_textArtArcDown"));
		this.arcDownButton.setIconTextGap(2);
		this.arcDownButton.setFont(this.labelFont);
		this.arcDownButton.setForeground(this.labelColor);
		this.arcDownButton.setVerticalTextPosition(JButton.TOP);
		this.arcDownButton.setHorizontalTextPosition(JButton.CENTER);
		this.arcDownButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		// Arc-down clicks are handled by ArcDownCheckListener, not by actionPerformed.
		this.arcDownButton.addActionListener(new ArcDownCheckListener(this));
		((JXButton) this.arcDownButton).setBackgroundPainter(this.context.getComponentFactory().createBorderPainter(
				this.arcDownButton.getPreferredSize().height));
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.gridy = 2;
		arcShapePanel.add(this.arcDownButton, gbc3);
		this.shapeCardPanel.add(arcShapePanel, SHAPE_TYPE.ARC.name());

		// Create the shear shape panel
		JPanel shearShapePanel = new JPanel(new GridBagLayout());
		shearShapePanel.setOpaque(false);
		shearShapePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Shear Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		this.shearXLabel = new JLabel("X Magnitude");
		this.shearXLabel.setFont(this.labelFont);
		this.shearXLabel.setForeground(this.labelColor);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat2 = NumberFormat.getIntegerInstance();
		amountFormat2.setMaximumIntegerDigits(3);
		this.shearXField = new JFormattedTextField(amountFormat2);
		this.shearXField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.labelColor,
				1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.shearXField.setHorizontalAlignment(JTextField.CENTER);
		this.shearXField.setValue(new Integer(-100));
		this.shearXField.setFont(this.labelFont);
		this.shearXField.setForeground(this.labelColor);
		this.shearXField.addFocusListener(new FormattedFieldFocusListener(this));
		this.shearXField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim2 = this.shearXField.getPreferredSize();
		this.shearXField.setPreferredSize(dim2);
		this.shearXField.setMaximumSize(dim2);
		this.shearXField.setMinimumSize(dim2);
		this.shearXField.setValue(new Integer(100));
		this.shearXField.addActionListener(this);
		Box shearXLabelBox = Box.createHorizontalBox();
		shearXLabelBox.add(this.shearXLabel);
		shearXLabelBox.add(Box.createHorizontalGlue());
		shearXLabelBox.add(Box.createHorizontalStrut(42));
		shearXLabelBox.add(this.shearXField);
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridy = 0;
		gbc4.anchor = GridBagConstraints.EAST;
		shearShapePanel.add(shearXLabelBox, gbc4);

		this.shearXSlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.shearXSlider.setOpaque(false);
		// The minimum is lowered to -100 and the default maximum of 100 is kept. Labels fall at
		// -100, -50, 0, 50 and 100. The value stays at the default 0 until an object is loaded.
		this.shearXSlider.setMinimum(-100);
		this.shearXSlider.setMajorTickSpacing(50);
		this.shearXSlider.setMinorTickSpacing(10);
		this.shearXSlider.setSnapToTicks(false);
		this.shearXSlider.setPaintLabels(true);
		this.shearXSlider.setPaintTicks(true);
		this.shearXSlider.setFocusable(false);
		this.context.getComponentFactory().styleSlider(this.shearXSlider, this.labelFont, 50);
		this.shearXSlider.addChangeListener(new ShearXSliderListener(this));
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridy = 1;
		gbc5.anchor = GridBagConstraints.WEST;
		gbc5.insets = new Insets(0, 0, 10, 0);
		gbc5.fill = GridBagConstraints.HORIZONTAL;
		shearShapePanel.add(this.shearXSlider, gbc5);

		this.shearYLabel = new JLabel("Y Magnitude");
		this.shearYLabel.setFont(this.labelFont);
		this.shearYLabel.setForeground(this.labelColor);

		// Use an integer NumberFormat for formatted text field
		this.shearYField = new JFormattedTextField(amountFormat2);
		this.shearYField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(this.labelColor,
				1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.shearYField.setHorizontalAlignment(JTextField.CENTER);
		this.shearYField.setValue(new Integer(-100));
		this.shearYField.setFont(this.labelFont);
		this.shearYField.setForeground(this.labelColor);
		this.shearYField.addFocusListener(new FormattedFieldFocusListener(this));
		this.shearYField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim3 = this.shearYField.getPreferredSize();
		this.shearYField.setPreferredSize(dim3);
		this.shearYField.setMaximumSize(dim3);
		this.shearYField.setMinimumSize(dim3);
		this.shearYField.setValue(new Integer(100));
		this.shearYField.addActionListener(this);
		Box shearYLabelBox = Box.createHorizontalBox();
		shearYLabelBox.add(this.shearYLabel);
		shearYLabelBox.add(Box.createHorizontalGlue());
		shearYLabelBox.add(Box.createHorizontalStrut(42));
		shearYLabelBox.add(this.shearYField);
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridy = 2;
		gbc6.anchor = GridBagConstraints.EAST;
		shearShapePanel.add(shearYLabelBox, gbc6);

		this.shearYSlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.shearYSlider.setOpaque(false);
		this.shearYSlider.setMinimum(-100);
		this.shearYSlider.setMajorTickSpacing(50);
		this.shearYSlider.setMinorTickSpacing(10);
		this.shearYSlider.setSnapToTicks(false);
		this.shearYSlider.setPaintLabels(true);
		this.shearYSlider.setPaintTicks(true);
		this.shearYSlider.setFocusable(false);
		this.context.getComponentFactory().styleSlider(this.shearYSlider, this.labelFont, 50);
		this.shearYSlider.addChangeListener(new ShearYSliderListener(this));
		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridy = 3;
		gbc7.anchor = GridBagConstraints.WEST;
		gbc7.insets = new Insets(0, 0, 10, 0);
		gbc7.fill = GridBagConstraints.HORIZONTAL;
		shearShapePanel.add(this.shearYSlider, gbc7);
		this.shapeCardPanel.add(shearShapePanel, SHAPE_TYPE.SHEAR.name());

		// Create the wave shape panel
		JPanel waveShapePanel = new JPanel(new GridBagLayout());
		waveShapePanel.setOpaque(false);
		waveShapePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Wave Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		this.waveHeightLabel = new JLabel("Wave Height");
		this.waveHeightLabel.setFont(this.labelFont);
		this.waveHeightLabel.setForeground(this.labelColor);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat3 = NumberFormat.getIntegerInstance();
		amountFormat3.setMaximumIntegerDigits(3);
		this.waveHeightField = new JFormattedTextField(amountFormat3);
		this.waveHeightField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.waveHeightField.setHorizontalAlignment(JTextField.CENTER);
		this.waveHeightField.setValue(new Integer(-100));
		this.waveHeightField.setFont(this.labelFont);
		this.waveHeightField.setForeground(this.labelColor);
		this.waveHeightField.addFocusListener(new FormattedFieldFocusListener(this));
		this.waveHeightField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim4 = this.waveHeightField.getPreferredSize();
		this.waveHeightField.setPreferredSize(dim4);
		this.waveHeightField.setMaximumSize(dim4);
		this.waveHeightField.setMinimumSize(dim4);
		this.waveHeightField.setValue(new Integer(100));
		this.waveHeightField.addActionListener(this);
		Box waveHeightLabelBox = Box.createHorizontalBox();
		waveHeightLabelBox.add(this.waveHeightLabel);
		waveHeightLabelBox.add(Box.createHorizontalGlue());
		waveHeightLabelBox.add(Box.createHorizontalStrut(42));
		waveHeightLabelBox.add(this.waveHeightField);
		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridy = 0;
		gbc8.anchor = GridBagConstraints.NORTHEAST;
		waveShapePanel.add(waveHeightLabelBox, gbc8);

		this.waveHeightSlider = (UiUtils.isWindows() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.waveHeightSlider.setOpaque(false);
		this.waveHeightSlider.setMinimum(-100);
		this.waveHeightSlider.setMajorTickSpacing(50);
		this.waveHeightSlider.setMinorTickSpacing(10);
		this.waveHeightSlider.setSnapToTicks(false);
		this.waveHeightSlider.setPaintLabels(true);
		this.waveHeightSlider.setPaintTicks(true);
		this.waveHeightSlider.setFocusable(false);
		this.context.getComponentFactory().styleSlider(this.waveHeightSlider, this.labelFont, 50);
		this.waveHeightSlider.addChangeListener(new WaveHeightSliderListener(this));
		GridBagConstraints gbc9 = new GridBagConstraints();
		gbc9.gridy = 1;
		gbc9.anchor = GridBagConstraints.NORTHWEST;
		gbc9.weighty = 1.0;
		gbc9.insets = new Insets(0, 0, 10, 0);
		gbc9.fill = GridBagConstraints.HORIZONTAL;
		waveShapePanel.add(this.waveHeightSlider, gbc9);
		this.shapeCardPanel.add(waveShapePanel, SHAPE_TYPE.WAVE.name());

		// Add these panels to the top panel
		shapePanel.add(this.shapeEnabledCheck);
		shapePanel.add(Box.createVerticalStrut(10));
		shapePanel.add(shapeTypeLabelBox);
		shapePanel.add(Box.createVerticalStrut(10));
		shapePanel.add(this.shapeCardPanel);

		// Anchor the top panel to the top
		JPanel anchorPanel = new JPanel(new GridBagLayout());
		anchorPanel.setOpaque(false);
		GridBagConstraints gbc10 = new GridBagConstraints();
		gbc10.anchor = GridBagConstraints.NORTH;
		gbc10.weighty = 1.0;
		gbc10.fill = GridBagConstraints.HORIZONTAL;
		gbc10.weightx = 1.0;
		anchorPanel.add(shapePanel, gbc10);

		// Return the panel
		return anchorPanel;
	}

	/**
	 * This method creates the panel containing fill options
	 **/
	protected final JPanel createFillPanel() {
		// Create the contained panel
		JPanel fillPanel = new JPanel();
		fillPanel.setOpaque(false);
		fillPanel.setLayout(new BoxLayout(fillPanel, BoxLayout.Y_AXIS));
		fillPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

		// Create the fill enabled checkbox
		this.fillEnabledCheck = new JCheckBox("Enable Fill");
		// Fill starts enabled, unlike the other sections.
		this.fillEnabledCheck.setSelected(true);
		this.fillEnabledCheck.setForeground(this.labelColor);
		this.fillEnabledCheck.setFont(this.labelFont);
		this.fillEnabledCheck.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.fillEnabledCheck.setOpaque(false);
		this.fillEnabledCheck.addItemListener(new FillToggleListener(this));

		// Create the fill type label and combo
		this.fillTypeLabel = new JLabel("Fill Type:");
		this.fillTypeLabel.setFont(this.labelFont);
		this.fillTypeLabel.setForeground(this.labelColor);
		// The combo lists these four fill types, each with a card added below under its name().
		this.fillTypeCombo = new JComboBox(new FILL_TYPE[] { FILL_TYPE.SOLIDFILL, FILL_TYPE.GRADIENTFILL,
				FILL_TYPE.IMAGEFILL, FILL_TYPE.TEXTUREFILL });
		this.fillTypeCombo.setOpaque(false);
		this.fillTypeCombo.setEditable(false);
		this.fillTypeCombo.setFont(this.labelFont);
		this.fillTypeCombo.setForeground(this.labelColor);
		this.fillTypeCombo.addActionListener(this);
		this.fillTypeCombo.setRenderer(new FillTypeCellRenderer(this));
		Box fillTypeLabelBox = Box.createHorizontalBox();
		fillTypeLabelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		fillTypeLabelBox.add(this.fillTypeLabel);
		fillTypeLabelBox.add(Box.createHorizontalStrut(5));
		fillTypeLabelBox.add(this.fillTypeCombo);

		// Create the fill opacity field and fill opacity slider
		this.fillOpacityLabel = new JLabel("Fill Opacity");
		this.fillOpacityLabel.setForeground(this.labelColor);
		this.fillOpacityLabel.setFont(this.labelFont);

		// Use an integer NumberFormat for formatted text field
		NumberFormat amountFormat = NumberFormat.getIntegerInstance();
		amountFormat.setMaximumIntegerDigits(3);
		this.fillOpacityField = new JFormattedTextField(amountFormat);
		this.fillOpacityField.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(
				this.labelColor, 1), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		this.fillOpacityField.setHorizontalAlignment(JTextField.CENTER);
		this.fillOpacityField.setValue(new Integer(100));
		this.fillOpacityField.setFont(this.labelFont);
		this.fillOpacityField.setForeground(this.labelColor);
		this.fillOpacityField.addFocusListener(new FormattedFieldFocusListener(this));
		this.fillOpacityField.addActionListener(this);
		this.fillOpacityField.addKeyListener(new FieldTabKeyListener(this));
		Dimension dim = this.fillOpacityField.getPreferredSize();
		this.fillOpacityField.setMaximumSize(dim);
		this.fillOpacityField.setMinimumSize(dim);
		Box labelBox = Box.createHorizontalBox();
		labelBox.setAlignmentX(Box.LEFT_ALIGNMENT);
		labelBox.add(Box.createHorizontalGlue());
		labelBox.add(this.fillOpacityLabel);
		labelBox.add(Box.createHorizontalStrut(45));
		labelBox.add(this.fillOpacityField);

		this.fillOpacitySlider = (UiUtils.isVista() ? new com.gallarel.framework.ui.CustomSlider() : new JSlider());
		this.fillOpacitySlider.setOpaque(false);
		this.fillOpacitySlider.setValue(100);
		this.fillOpacitySlider.setMajorTickSpacing(20);
		this.fillOpacitySlider.setMinorTickSpacing(5);
		this.fillOpacitySlider.setPaintLabels(true);
		this.fillOpacitySlider.setPaintTicks(true);
		this.fillOpacitySlider.setFocusable(false);
		this.fillOpacitySlider.setAlignmentX(Box.LEFT_ALIGNMENT);
		this.context.getComponentFactory().styleSlider(this.fillOpacitySlider, this.labelFont, 20);
		this.fillOpacitySlider.addChangeListener(new FillOpacityListener(this));

		// Create the card panel for choosing the fill color type
		this.fillCardPanel = new JPanel(new java.awt.CardLayout());
		this.fillCardPanel.setOpaque(false);
		this.fillCardPanel.setAlignmentX(Box.LEFT_ALIGNMENT);

		// Create the solid color panel
		JPanel solidColorPanel = new JPanel(new GridBagLayout());
		solidColorPanel.setOpaque(false);
		solidColorPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Solid Color Options"), BorderFactory.createEmptyBorder(0, 5,
				5, 5)));
		this.solidFillButton = new javax.swing.JButton("Change Color");
		if (UiUtils.isWindows())
			this.solidFillButton.setContentAreaFilled(false);
		else {
			this.solidFillButton.setOpaque(false);
			this.solidFillButton.setBorderPainted(false);
		}
		this.solidFillButton.setIconTextGap(2);
		this.solidFillButton.setFont(this.labelFont);
		this.solidFillButton.setForeground(this.labelColor);
		this.solidFillButton.setVerticalTextPosition(JButton.TOP);
		this.solidFillButton.setHorizontalTextPosition(JButton.CENTER);
		this.solidFillButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.solidFillButton.setFocusPainted(false);
		this.solidFillButton.addActionListener(this);
		this.solidFillButton.addMouseListener(this.hoverHandler);
		this.solidFillPainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, com.gallarel.model.TextArtObject.defaultColor2,
				0.0f, null);
		PainterIcon painterIcon = new PainterIcon(this.previewSize);
		painterIcon.setPainter(this.solidFillPainter);
		this.solidFillButton.setIcon(painterIcon);
		GridBagConstraints gbc = new GridBagConstraints();
		solidColorPanel.add(this.solidFillButton, gbc);
		this.fillCardPanel.add(solidColorPanel, FILL_TYPE.SOLIDFILL.name());

		// Create the gradient fill panel
		JPanel gradientFillPanel = new JPanel(new GridBagLayout());
		gradientFillPanel.setOpaque(false);
		gradientFillPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Gradient Color Options"), BorderFactory.createEmptyBorder(0,
				5, 5, 5)));
		this.gradientFillButton = new javax.swing.JButton("Change Gradient");
		if (UiUtils.isWindows())
			this.gradientFillButton.setContentAreaFilled(false);
		else {
			this.gradientFillButton.setOpaque(false);
			this.gradientFillButton.setBorderPainted(false);
		}
		this.gradientFillButton.setIconTextGap(2);
		this.gradientFillButton.setFont(this.labelFont);
		this.gradientFillButton.setForeground(this.labelColor);
		this.gradientFillButton.setVerticalTextPosition(JButton.TOP);
		this.gradientFillButton.setHorizontalTextPosition(JButton.CENTER);
		this.gradientFillButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.gradientFillButton.setFocusPainted(false);
		this.gradientFillButton.addActionListener(this);
		this.gradientFillButton.addMouseListener(this.hoverHandler);
		Paint scaledGradient = UiUtils.scaleGradient(com.gallarel.model.TextArtObject.defaultGradientPaint,
				new Rectangle(0, 0, this.previewSize.width, this.previewSize.height));
		this.gradientFillPainter = new RectanglePainter(0, 0, 0, 0, 12, 12, true, scaledGradient, 0.0f, null);
		PainterIcon gradientIcon = new PainterIcon(this.previewSize);
		gradientIcon.setPainter(this.gradientFillPainter);
		this.gradientFillButton.setIcon(gradientIcon);
		GridBagConstraints gbc1 = new GridBagConstraints();
		gradientFillPanel.add(this.gradientFillButton, gbc1);
		this.fillCardPanel.add(gradientFillPanel, FILL_TYPE.GRADIENTFILL.name());

		// Create the image fill panel
		JPanel imageFillPanel = new JPanel(new GridBagLayout());
		imageFillPanel.setOpaque(false);
		imageFillPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Image Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		this.imageFillButton = new javax.swing.JButton("<html><center>Change<br>Image</center></html>");
		if (UiUtils.isWindows())
			this.imageFillButton.setContentAreaFilled(false);
		else {
			this.imageFillButton.setOpaque(false);
			this.imageFillButton.setBorderPainted(false);
		}
		this.imageFillButton.setIcon(UiUtils.loadIcon("CP_textArtImage"));
		this.imageFillButton.setIconTextGap(2);
		this.imageFillButton.setFont(this.labelFont);
		this.imageFillButton.setForeground(this.labelColor);
		this.imageFillButton.setVerticalTextPosition(JButton.TOP);
		this.imageFillButton.setHorizontalTextPosition(JButton.CENTER);
		this.imageFillButton.setMargin(((com.gallarel.framework.MainFrame) this.context).getButtonMargin());
		this.imageFillButton.setFocusPainted(false);
		this.imageFillButton.addActionListener(this);
		this.imageFillButton.addMouseListener(this.hoverHandler);
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridheight = 2;
		imageFillPanel.add(this.imageFillButton, gbc2);
		this.imagePositionButton = new javax.swing.JButton("<html><center>Position</center></html>");
		GridBagConstraints gbc3 = new GridBagConstraints();
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.gridx = 1;
		JLabel currentImageLabel = new JLabel("Current Image");
		currentImageLabel.setFont(this.labelFont);
		currentImageLabel.setForeground(this.labelColor);
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.gridx = 1;
		gbc4.insets = new Insets(0, 35, 0, 0);
		imageFillPanel.add(currentImageLabel, gbc4);

		// Create the label for showing the currently selected image
		JXPanel imageThumbnail = new JXPanel();
		imageThumbnail.setOpaque(false);
		this.imagePainter = new ImagePainter();
		this.imagePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
		// Shifting left by 1 doubles the size: 40 << 1 is 80. loadFillImage loads at this same
		// 80x80 size.
		Dimension dim1 = new Dimension(this.previewSize.width << 1, this.previewSize.height << 1);
		imageThumbnail.setBackgroundPainter(imagePainter);
		imageThumbnail.setPreferredSize(dim1);
		imageThumbnail.setMaximumSize(dim1);
		imageThumbnail.setMinimumSize(dim1);
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 1;
		gbc5.gridy = 1;
		gbc5.insets = new Insets(0, 35, 0, 0);
		imageFillPanel.add(imageThumbnail, gbc5);
		this.imagePositionButton.addActionListener(this);
		imageFillPanel.add(this.imagePositionButton, gbc3);
		this.fillCardPanel.add(imageFillPanel, FILL_TYPE.IMAGEFILL.name());

		// Create the texture fill panel
		this.fillCardPanel.add(createTexturePanel(), FILL_TYPE.TEXTUREFILL.name());

		// Add these panels to the top panel
		fillPanel.add(this.fillEnabledCheck);
		fillPanel.add(Box.createVerticalStrut(10));
		fillPanel.add(fillTypeLabelBox);
		fillPanel.add(Box.createVerticalStrut(10));
		fillPanel.add(this.fillCardPanel);
		fillPanel.add(Box.createVerticalStrut(10));
		fillPanel.add(labelBox);
		fillPanel.add(this.fillOpacitySlider);

		// Anchor the top panel to the top
		JPanel anchorPanel = new JPanel(new GridBagLayout());
		anchorPanel.setOpaque(false);
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.anchor = GridBagConstraints.NORTH;
		gbc6.fill = GridBagConstraints.HORIZONTAL;
		gbc6.weighty = 1.0;
		gbc6.weightx = 1.0;
		anchorPanel.add(fillPanel, gbc6);

		// Return the fill panel
		return anchorPanel;
	}

	/**
	 * This method creates the panel containing texture options
	 **/
	private JPanel createTexturePanel() {
		// Create the texture panel
		JPanel texturePanel = new JPanel(new GridBagLayout());
		texturePanel.setOpaque(false);
		texturePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(java.awt.Color.WHITE), "Texture Options"), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		// Load the texture icons
		ImageIcon metalIcon = UiUtils.loadIcon("CP_textArtMetalIcon");
		ImageIcon causticsIcon = UiUtils.loadIcon("CP_textArtCausticsIcon");
		ImageIcon cellularIcon = UiUtils.loadIcon("CP_textArtCellularIcon");
		ImageIcon checkIcon = UiUtils.loadIcon("CP_textArtCheckIcon");
		ImageIcon FBMIcon = UiUtils.loadIcon("CP_textArtFBMIcon");
		ImageIcon plasmaIcon = UiUtils.loadIcon("CP_textArtPlasmaIcon");
		ImageIcon scratchIcon = UiUtils.loadIcon("CP_textArtScratchIcon");
		ImageIcon textureIcon = UiUtils.loadIcon("CP_textArtTextureIcon");
		ImageIcon woodIcon = UiUtils.loadIcon("CP_textArtWoodIcon");

		// Add the texture icons to the data vector
		Vector<ImageIcon> row1 = new Vector<ImageIcon>();
		row1.add(metalIcon);
		row1.add(causticsIcon);
		row1.add(cellularIcon);
		Vector<ImageIcon> row2 = new Vector<ImageIcon>();
		row2.add(checkIcon);
		row2.add(FBMIcon);
		row2.add(plasmaIcon);
		Vector<ImageIcon> row3 = new Vector<ImageIcon>();
		row3.add(textureIcon);
		row3.add(scratchIcon);
		row3.add(woodIcon);
		Vector<Vector<ImageIcon>> dataVector = new Vector<Vector<ImageIcon>>();
		dataVector.add(row1);
		dataVector.add(row2);
		dataVector.add(row3);

		// Create the texture column headers
		Vector<String> columnHeaders = new Vector<String>();
		// JTable needs one column name per column. That is three here, taken from the width of the
		// first row.
		for (int i = 0; i < row1.size(); i++)
			columnHeaders.add("");

		// Create the texture grid table
		this.textureTable = new ImageGridTable(this, dataVector, columnHeaders);
		textureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		textureTable.setCellSelectionEnabled(true);
		// Row height and column widths come from the metal icon alone, so every texture icon is
		// expected to be the same size. AUTO_RESIZE_OFF keeps the columns at exactly that
		// preferred width instead of stretching them.
		textureTable.setRowHeight(metalIcon.getIconHeight());
		textureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < row1.size(); i++)
			textureTable.getColumnModel().getColumn(i).setPreferredWidth(metalIcon.getIconWidth());
		textureTable.setDefaultRenderer(ImageIcon.class, new TextureFilterCellRenderer(this));

		// Set the table's selection listener objects
		textureTable.getSelectionModel().addListSelectionListener(this);
		textureTable.getColumnModel().getSelectionModel().addListSelectionListener(this);

		// Add the texture table to the panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		// The table is added without a scroll pane, so JTable never installs its header. The empty
		// column names are never shown.
		texturePanel.add(textureTable, gbc);

		// Return the texture panel
		return texturePanel;
	}

	/**
	 * This method selects a cell in the texture table with a given filter
	 **/
	private void selectTextureCell(TEXTURE_FILTER textureFilter) {
		// Each filter maps to the cell that holds its icon in createTexturePanel. For example,
		// FBMFILTER is row 1, column 1. changeSelection fires the table's selection listeners, so
		// outside the edit lock this also runs valueChanged.
		switch (textureFilter) {
		case BRUSHEDMETALFILTER:
			textureTable.changeSelection(0, 0, false, false);
			break;
		case CAUSTICSFILTER:
			textureTable.changeSelection(0, 1, false, false);
			break;
		case CELLULARFILTER:
			textureTable.changeSelection(0, 2, false, false);
			break;
		case CHECKFILTER:
			textureTable.changeSelection(1, 0, false, false);
			break;
		case FBMFILTER:
			textureTable.changeSelection(1, 1, false, false);
			break;
		case PLASMAFILTER:
			textureTable.changeSelection(1, 2, false, false);
			break;
		case TEXTUREFILTER:
			textureTable.changeSelection(2, 0, false, false);
			break;
		case SCRATCHFILTER:
			textureTable.changeSelection(2, 1, false, false);
			break;
		case WOODFILTER:
			textureTable.changeSelection(2, 2, false, false);
			break;
		}
	}

	/**
	 * This method returns the texture filter enumeration at a given row and
	 * column in the texture grid
	 **/
	protected static TEXTURE_FILTER textureFilterAt(int rowIndex, int colIndex) {
		// Get the selected texture filter
		TEXTURE_FILTER textureFilter = null;
		// This is the reverse of selectTextureCell and must stay in step with it and with the icon
		// rows in createTexturePanel. Any other position returns null. That includes -1, which
		// JTable reports when nothing is selected, so valueChanged then does nothing.
		if (rowIndex == 0 && colIndex == 0)
			textureFilter = TEXTURE_FILTER.BRUSHEDMETALFILTER;
		else if (rowIndex == 0 && colIndex == 1)
			textureFilter = TEXTURE_FILTER.CAUSTICSFILTER;
		else if (rowIndex == 0 && colIndex == 2)
			textureFilter = TEXTURE_FILTER.CELLULARFILTER;
		else if (rowIndex == 1 && colIndex == 0)
			textureFilter = TEXTURE_FILTER.CHECKFILTER;
		else if (rowIndex == 1 && colIndex == 1)
			textureFilter = TEXTURE_FILTER.FBMFILTER;
		else if (rowIndex == 1 && colIndex == 2)
			textureFilter = TEXTURE_FILTER.PLASMAFILTER;
		else if (rowIndex == 2 && colIndex == 0)
			textureFilter = TEXTURE_FILTER.TEXTUREFILTER;
		else if (rowIndex == 2 && colIndex == 1)
			textureFilter = TEXTURE_FILTER.SCRATCHFILTER;
		else if (rowIndex == 2 && colIndex == 2)
			textureFilter = TEXTURE_FILTER.WOODFILTER;
		return textureFilter;
	}

	/**
	 * This method enables or disables the fill controls and, unless editing
	 * is locked, stores the fill enabled property on the object
	 **/
	protected final void setFillControlsEnabled(boolean enable) {
		// enable or disable all the fill items
		this.fillTypeCombo.setEnabled(enable);
		this.fillOpacitySlider.setEnabled(enable);
		this.fillOpacityField.setEnabled(enable);
		this.fillTypeLabel.setEnabled(enable);
		this.fillOpacityLabel.setEnabled(enable);
		this.solidFillButton.setEnabled(enable);
		this.gradientFillButton.setEnabled(enable);
		this.imageFillButton.setEnabled(enable);
		this.imagePositionButton.setEnabled(enable);
		this.textureTable.setEnabled(enable);

		// Only while editing is unlocked is the change recorded. The undo edit is posted first,
		// then the object is updated and the view repainted. During updateFromObject the lock is
		// held, so only the controls change.
		if (!com.gallarel.framework.TextStyleController.instance.isEditLocked()) {
			com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(
					new PropertyChangeEdit(this.artObject, "Enable Fill", "fillEnabled", this.artObject.getBoolean("fillEnabled")));
			this.artObject.setBoolean("fillEnabled", enable);
			this.artObject.getPage().changed = true;
			com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().updateView();
			com.gallarel.framework.AppLauncher.mainWindow.refresh();
		}
	}

	/**
	 * This method enables or disables the stroke controls and, unless editing
	 * is locked, stores the stroke enabled property on the object
	 **/
	protected final void setStrokeControlsEnabled(boolean enable) {
		// enable or disable all the stroke items
		this.strokeFillCombo.setEnabled(enable);
		this.strokeOpacitySlider.setEnabled(enable);
		this.strokeOpacityField.setEnabled(enable);
		this.strokeStyleLabel.setEnabled(enable);
		this.strokeOpacityLabel.setEnabled(enable);
		this.strokeWidthLabel.setEnabled(enable);
		this.strokeWidthField.setEnabled(enable);
		this.strokeWidthSlider.setEnabled(enable);
		this.solidStrokeButton.setEnabled(enable);
		this.gradientStrokeButton.setEnabled(enable);
		this.neonEdgeButton.setEnabled(enable);
		this.neonCenterButton.setEnabled(enable);
		this.glowButton.setEnabled(enable);

		// Same rule as the fill section. Under the edit lock only the control states change.
		// Otherwise an undo edit is posted, strokeEnabled is written, and the view is refreshed.
		if (!com.gallarel.framework.TextStyleController.instance.isEditLocked()) {
			com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(
					new PropertyChangeEdit(this.artObject, "Enable Stroke", "strokeEnabled", this.artObject.getBoolean("strokeEnabled")));
			this.artObject.setBoolean("strokeEnabled", enable);
			this.artObject.getPage().changed = true;
			com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().updateView();
			com.gallarel.framework.AppLauncher.mainWindow.refresh();
		}
	}

	/**
	 * This method enables or disables the bevel controls and, unless editing
	 * is locked, stores the bevel enabled property on the object
	 **/
	protected final void setBevelControlsEnabled(boolean enable) {
		// enable or disable all the bevel items
		this.bevelShapeCombo.setEnabled(enable);
		this.bevelShapeLabel.setEnabled(enable);
		this.bevelHeightField.setEnabled(enable);
		this.bevelHeightLabel.setEnabled(enable);
		this.bevelHeightSlider.setEnabled(enable);
		this.bevelSoftnessLabel.setEnabled(enable);
		this.bevelSoftnessField.setEnabled(enable);
		this.bevelSoftnessSlider.setEnabled(enable);

		// Create a PropertyChangeEdit for the enabled property
		if (!com.gallarel.framework.TextStyleController.instance.isEditLocked()) {
			com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(
					new PropertyChangeEdit(this.artObject, "Enable Bevel", "bevelEnabled", this.artObject.getBoolean("bevelEnabled")));
			this.artObject.setBoolean("bevelEnabled", enable);
			this.artObject.getPage().changed = true;
			com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().updateView();
			com.gallarel.framework.AppLauncher.mainWindow.refresh();
		}
	}

	/**
	 * This method enables or disables the shadow controls and, unless editing
	 * is locked, stores the shadow property on the object
	 **/
	protected final void setShadowControlsEnabled(boolean enable) {
		// enable or disable all the shadow items
		this.shadowOpacityLabel.setEnabled(enable);
		this.shadowOpacityField.setEnabled(enable);
		this.shadowOpacitySlider.setEnabled(enable);
		this.offsetXSpinner.setEnabled(enable);
		this.offsetYSpinner.setEnabled(enable);
		this.shadowBlurLabel.setEnabled(enable);
		this.shadowBlurField.setEnabled(enable);
		this.shadowBlurSlider.setEnabled(enable);
		this.shadowColorButton.setEnabled(enable);

		// The shadow toggle is stored under the property name "shadow", not "shadowEnabled".
		// updateFromObject reads the same name.
		if (!com.gallarel.framework.TextStyleController.instance.isEditLocked()) {
			com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(
					new PropertyChangeEdit(this.artObject, "Enable Shadow", "shadow", this.artObject.getBoolean("shadow")));
			this.artObject.setBoolean("shadow", enable);
			this.artObject.getPage().changed = true;
			com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().updateView();
			com.gallarel.framework.AppLauncher.mainWindow.refresh();
		}
	}

	/**
	 * This method enables or disables the shape controls and, unless editing
	 * is locked, stores the shape enabled property on the object
	 **/
	protected final void setShapeControlsEnabled(boolean enable) {
		// enable or disable all the shape items
		this.shapeTypeCombo.setEnabled(enable);
		this.arcAngleLabel.setEnabled(enable);
		this.arcAngleField.setEnabled(enable);
		this.arcAngleSlider.setEnabled(enable);
		this.arcDownButton.setEnabled(enable);
		this.shearXLabel.setEnabled(enable);
		this.shearXField.setEnabled(enable);
		this.shearXSlider.setEnabled(enable);
		this.shearYLabel.setEnabled(enable);
		this.shearYField.setEnabled(enable);
		this.shearYSlider.setEnabled(enable);
		this.waveHeightLabel.setEnabled(enable);
		this.waveHeightField.setEnabled(enable);
		this.waveHeightSlider.setEnabled(enable);

		// Under the edit lock only the shape controls change. Otherwise the toggle is posted to
		// undo and written as shapeEnabled.
		if (!com.gallarel.framework.TextStyleController.instance.isEditLocked()) {
			com.gallarel.framework.AppLauncher.mainWindow.getUndoSupport().postEdit(
					new PropertyChangeEdit(this.artObject, "Enable Shape", "shapeEnabled", this.artObject.getBoolean("shapeEnabled")));
			this.artObject.setBoolean("shapeEnabled", enable);
			this.artObject.getPage().changed = true;
			com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView().updateView();
			com.gallarel.framework.AppLauncher.mainWindow.refresh();
		}
	}

	/**
	 * This method detaches the document listener from the text area
	 **/
	private void detachTextListener() {
		// Always pair this with attachTextListener. While detached, edits to the headline area are
		// not passed to the listener.
		headlineArea.getDocument().removeDocumentListener(textListener);
	}

	/**
	 * This method attaches the document listener to the text area
	 **/
	private void attachTextListener() {
		// The listener is registered at most once, also when the views are refreshed from a
		// background task while the event thread clears the panel too: a second registration
		// would fire it twice per edit, and once after the next detach, with no bound object.
		headlineArea.getDocument().removeDocumentListener(textListener);
		headlineArea.getDocument().addDocumentListener(textListener);
	}

	// ///////////////////// Property Getter Methods //////////////////////////

	/**
	 * This method binds the given object and updates all the controls to
	 * reflect its text style and art properties
	 **/
	public final void updateFromObject(com.gallarel.model.PageObject obj) {
		// Try to set the selected object
		if (!applySelection(obj))
			return;

		TextStyleController styleController = TextStyleController.instance;
		// The lock must be taken before any control is set. fillTypeCombo, strokeFillCombo,
		// bevelShapeCombo and shapeTypeCombo fire actionPerformed from setSelectedItem. The
		// set...ControlsEnabled calls below also post edits whenever the lock is free. Without the
		// lock, loading an object would post undo edits and rewrite its properties with the values
		// being loaded.
		styleController.setEditLocked(true);

		// Update the rotationSlider value
		int rotation = artObject.getInt("rotation");
		rotationSlider.setValue(rotation);
		rotationField.setValue(new Integer(rotation));

		// Update the image opacity slider value
		float imageOpacity = (float) artObject.getDouble("imageopacity");
		if (artObject.getProperty("imageopacity") == null)
			imageOpacity = 1.0f;
		if (imageOpacity >= 0)
			opacitySlider.setValue((int) (100 * imageOpacity));
		else
			opacitySlider.setValue(100);
		opacityField.setValue(new Integer(opacitySlider.getValue()));

		// Get the formatted text document of the artObject
		DefaultStyledDocument styledDocument = artObject.getDocument();
		if (styledDocument != null) {
			// Set the text in the plain text area
			try {
				// Copying the object's text into the area must not be reported back to the
				// listener, because the text came from the object in the first place.
				detachTextListener();
				headlineArea.setText(styledDocument.getText(0, styledDocument.getLength()));
				attachTextListener();
			} catch (Exception ex) {
				com.gallarel.util.ErrorReporter.showException(ex);
			}

			// Bind the artObject and its document to the text style controller
			styleController.bindDocument(artObject, styledDocument);
		} else {
			// Just bind the artObject to the text style controller
			styleController.bindDocument(artObject, null);
		}

		// Fill in the font combo with the style of the first character attached
		// to this artObject; without a document the font controls keep their values
		AttributeSet headlineSet = styledDocument != null ? styledDocument.getCharacterElement(0).getAttributes() : SimpleAttributeSet.EMPTY;

		// Try to get the Font family and select it in the font combo
		String fontFamily = (String) headlineSet.getAttribute(StyleConstants.FontFamily);
		// fontCombo is not editable, so a family that is not in its list is ignored and the
		// previous font stays selected.
		if (fontFamily != null)
			fontCombo.setSelectedItem(fontFamily);

		// Try to get the bold attribute and change the toggle button
		Object bold = headlineSet.getAttribute(StyleConstants.Bold);
		if (bold != null)
			boldToggle.setSelected(((Boolean) bold).booleanValue());

		// Try to get the italics attribute and change the toggle button
		Object italics = headlineSet.getAttribute(StyleConstants.Italic);
		if (italics != null)
			italicToggle.setSelected(((Boolean) italics).booleanValue());

		// Try to get the size attribute and select it in the size combo
		Object size = headlineSet.getAttribute(StyleConstants.FontSize);
		// FontSize is an Integer, while the list items are Strings. The combo is editable, so it
		// accepts the Integer as the current item anyway. This is why actionPerformed has to
		// handle both types.
		if (size != null)
			sizeCombo.setSelectedItem(size);

		// Set the fill enabled check based on the object's current setting
		boolean fillEnabled = artObject.getBoolean("fillEnabled");
		fillEnabledCheck.setSelected(fillEnabled);
		// Called while the edit lock is held, so this only enables or disables the fill controls.
		// It does not post an undo edit or write fillEnabled back to the object.
		setFillControlsEnabled(fillEnabled);

		// Update the fill opacity slider value
		float fillOpacity = (float) artObject.getDouble("fillOpacity");
		if (fillOpacity >= 0)
			fillOpacitySlider.setValue((int) (100 * fillOpacity));
		else
			fillOpacitySlider.setValue(100);
		fillOpacityField.setValue(new Integer(fillOpacitySlider.getValue()));

		// Update the fill type combo
		FILL_TYPE fillType = FILL_TYPE.valueOf(artObject.getProperty("fillType"));
		fillTypeCombo.setSelectedItem(fillType);

		// Show the correct card based on the fill type and update fill controls
		((java.awt.CardLayout) fillCardPanel.getLayout()).show(fillCardPanel, fillType.name());
		switch (fillType) {
		case SOLIDFILL:
			// Color(int) ignores alpha, so the swatch always shows an opaque color.
			Color solidFill = new Color(artObject.getInt("solidFill"));
			solidFillPainter.setFillPaint(solidFill);
			break;
		case GRADIENTFILL:
			MultipleGradientPaint gradientFill = UiUtils.parseGradient(artObject.getProperty("gradientFill"));
			Paint scaledGradient = UiUtils.scaleGradient(gradientFill,
					new Rectangle(0, 0, previewSize.width, previewSize.height));
			gradientFillPainter.setFillPaint(scaledGradient);
			break;
		case IMAGEFILL:
			// Update the image fill button image
			BufferedImage imageFill = loadFillImage();
			if (imageFill != null)
				imagePainter.setImage(imageFill);
			break;
		case TEXTUREFILL:
			// Update the texture table selected filter
			String textureFill = artObject.getProperty("textureFill");
			try {
				// textureFill holds a class name, not an enum name. It is turned into a constant
				// through the simple class name in upper case. For example, BrushedMetalFilter's
				// class name gives "BRUSHEDMETALFILTER". The stored value must name a loadable
				// class whose simple name matches a TEXTURE_FILTER constant exactly.
				Class filterClass = Class.forName(textureFill);
				TEXTURE_FILTER filter = TEXTURE_FILTER.valueOf(filterClass.getSimpleName().toUpperCase());
				selectTextureCell(filter);
			} catch (Exception ce) {
				com.gallarel.util.ErrorReporter.showException(ce);
			}
			break;
		}

		// Set the stroke enabled check based on the object's current setting
		boolean strokeEnabled = artObject.getBoolean("strokeEnabled");
		strokeEnabledCheck.setSelected(strokeEnabled);
		setStrokeControlsEnabled(strokeEnabled);

		// Update the stroke opacity slider value
		float strokeOpacity = (float) artObject.getDouble("strokeOpacity");
		if (strokeOpacity >= 0)
			strokeOpacitySlider.setValue((int) (100 * strokeOpacity));
		else
			strokeOpacitySlider.setValue(100);
		strokeOpacityField.setValue(new Integer(strokeOpacitySlider.getValue()));

		// Update the stroke style combo
		STROKE_FILL_TYPE strokeFillType = STROKE_FILL_TYPE.valueOf(artObject.getProperty("strokeFillType"));
		strokeFillCombo.setSelectedItem(strokeFillType);

		// Show the correct card based on the fill type and update fill controls
		((java.awt.CardLayout) strokeCardPanel.getLayout()).show(strokeCardPanel, strokeFillType.name());
		switch (strokeFillType) {
		case SOLIDSTROKE:
			Color strokeSolidFill = new Color(artObject.getInt("strokeSolidFill"));
			solidStrokePainter.setFillPaint(strokeSolidFill);
			break;
		case GRADIENTSTROKE:
			MultipleGradientPaint strokeGradientFill = UiUtils.parseGradient(artObject
					.getProperty("strokeGradientFill"));
			Paint scaledStrokeGradient = UiUtils.scaleGradient(strokeGradientFill,
					new Rectangle(0, 0, previewSize.width, previewSize.height));
			gradientStrokePainter.setFillPaint(scaledStrokeGradient);
			break;
		case NEONSTROKE:
			Color strokeNeonEdgeFill = new Color(artObject.getInt("strokeNeonEdgeFill"));
			neonEdgePainter.setFillPaint(strokeNeonEdgeFill);
			Color strokeNeonCenterFill = new Color(artObject.getInt("strokeNeonCenterFill"));
			neonCenterPainter.setFillPaint(strokeNeonCenterFill);
			break;
		case GLOWSTROKE:
			Color strokeGlowFill = new Color(artObject.getInt("strokeGlowFill"));
			glowPainter.setFillPaint(strokeGlowFill);
			break;
		}

		// Update the stroke width slider value
		double strokeWidth = artObject.getDouble("strokeWidth");
		// The cast truncates, so 2.9 shows as 2. The field copies the slider, so a width above the
		// slider's 100 maximum shows as the clamped 100.
		strokeWidthSlider.setValue((int) strokeWidth);
		strokeWidthField.setValue(new Integer(strokeWidthSlider.getValue()));

		// Set the bevel enabled check based on the object's current setting
		boolean bevelEnabled = artObject.getBoolean("bevelEnabled");
		bevelEnabledCheck.setSelected(bevelEnabled);
		setBevelControlsEnabled(bevelEnabled);

		// Get the bevel shape property
		BEVEL_SHAPE bevelShape = BEVEL_SHAPE.valueOf(artObject.getProperty("bevelShape"));
		bevelShapeCombo.setSelectedItem(bevelShape);

		// Update the bevel height slider value
		float bevelHeight = (float) artObject.getDouble("bevelHeight");
		// Bevel height and softness are rounded, whereas opacity and stroke width are truncated.
		// For example, a height of 12.6 shows as 13 here, while a stroke width of 2.9 shows as 2.
		bevelHeightSlider.setValue(Math.round(bevelHeight));
		bevelHeightField.setValue(bevelHeightSlider.getValue());

		// Update the bevel softness slider value
		float bevelSoftness = (float) artObject.getDouble("bevelSoftness");
		bevelSoftnessSlider.setValue(Math.round(bevelSoftness));
		bevelSoftnessField.setValue(bevelSoftnessSlider.getValue());

		// Set the shadow enabled check based on the object's current setting
		boolean shadow = artObject.getBoolean("shadow");
		shadowEnabledCheck.setSelected(shadow);
		setShadowControlsEnabled(shadow);

		// Update the shadow opacity slider value
		if (artObject.getProperty("shadowopacity") != null) {
			float shadowOpacity = (float) artObject.getDouble("shadowopacity");
			if (shadowOpacity < 0)
				shadowOpacity = 0;
			shadowOpacitySlider.setValue(((int) (100 * shadowOpacity)));
		} else
			shadowOpacitySlider.setValue(Math.round(100 * com.gallarel.model.TextArtObject.defaultShadowOpacity));
		shadowOpacityField.setValue(new Integer(shadowOpacitySlider.getValue()));

		// Update the shadow x and y offset spinner values
		int offsetx = artObject.getInt("offsetx");
		offsetXSpinner.setValue(offsetx);
		int offsety = artObject.getInt("offsety");
		offsetYSpinner.setValue(offsety);

		// Update the shadow blur radius slider value
		int blur = com.gallarel.model.TextArtObject.defaultBlur;
		if (artObject.getProperty("blur") != null)
			blur = artObject.getInt("blur");
		shadowBlurSlider.setValue(blur);
		shadowBlurField.setValue(new Integer(shadowBlurSlider.getValue()));

		// Update the shadow color button
		int red = artObject.getInt("shadowred");
		int green = artObject.getInt("shadowgreen");
		int blue = artObject.getInt("shadowblue");
		// Each channel must be between 0 and 255. Otherwise the Color constructor throws
		// IllegalArgumentException.
		Color shadowColor = new Color(red, green, blue);
		shadowPainter.setFillPaint(shadowColor);

		// Set the shape enabled check based on the object's current setting
		boolean shapeEnabled = artObject.getBoolean("shapeEnabled");
		shapeEnabledCheck.setSelected(shapeEnabled);
		setShapeControlsEnabled(shapeEnabled);

		// Update the shape type combo
		SHAPE_TYPE shapeType = SHAPE_TYPE.valueOf(artObject.getProperty("shapeType"));
		shapeTypeCombo.setSelectedItem(shapeType);

		// Show the correct card based on the shape type and update shape controls
		((java.awt.CardLayout) shapeCardPanel.getLayout()).show(shapeCardPanel, shapeType.name());
		switch (shapeType) {
		case ARC:
			// Update the arc angle slider value
			int arcAngle = (int) (100 * (float) artObject.getDouble("shapeArcAngle"));
			arcAngleSlider.setValue(arcAngle);
			arcAngleField.setValue(arcAngleSlider.getValue());

			// Select the arc down button if the shape is arched down
			arcDownButton.setSelected(artObject.getBoolean("shapeArcDown"));
			break;
		case SHEAR:
			// Update the x shear magnitude slider value
			int shearX = (int) (100 * artObject.getDouble("shapeShearX"));
			shearXSlider.setValue(shearX);
			shearXField.setValue(shearXSlider.getValue());

			// Update the y shear magnitude slider value
			int shearY = (int) (100 * artObject.getDouble("shapeShearY"));
			shearYSlider.setValue(shearY);
			shearYField.setValue(shearYSlider.getValue());
			break;
		case WAVE:
			// Update the wave height slider value
			int waveHeight = artObject.getInt("shapeWaveHeight");
			waveHeightSlider.setValue(waveHeight);
			waveHeightField.setValue(waveHeightSlider.getValue());
			break;
		}

		// The lock is released only after every control has been loaded. Any step added to this
		// method has to go before this line, or its control changes will be handled as user edits.
		styleController.setEditLocked(false);
	}

	// Load the fill image of the bound object from the objects folder
	private BufferedImage loadFillImage() {
		// The result is null when the object has no textImageFile, when the file is not in the
		// objects folder, or when loading fails. Callers either skip the thumbnail update or clear
		// it.
		BufferedImage imageFill = null;

		// Get the property for the text image file
		String textImageFile = artObject.getProperty("textImageFile");
		File imageFile = null;
		if (textImageFile != null) {
			// Locate the text image file in the objects folder
			com.gallarel.model.ProjectFileManager fileManager = com.gallarel.model.ProjectFileManager
					.getProject(artObject.getPage()).folders;
			String objectDir = fileManager.getObjectsDir();
			// textImageFile is relative to the page's objects folder.
			imageFile = new File(objectDir, textImageFile);
		}

		// Load the image file if we have it
		if (imageFile != null && imageFile.exists()) {
			try {
				// The image is loaded at 80x80, twice the 40-pixel preview, to match the thumbnail
				// panel.
				imageFill = com.gallarel.canvas.Thumbnails.loadImageSized(imageFile.getAbsolutePath(),
						previewSize.width << 1, previewSize.height << 1);
			} catch (Exception ioe) {
				com.gallarel.util.ErrorReporter.showException(ioe);
			}
		}

		// Return the image fill size or null
		return imageFill;
	}

	// ///////////////////// Property Setter Methods //////////////////////////

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncOpacitySlider() {
		// getValue returns the last committed value. It is never null here, because every field is
		// given a value when built. JSlider.setValue clamps to the slider's range. For example,
		// 250 typed into the 0..100 opacity field puts the slider at 100, and the field may keep
		// showing 250.
		Number value = (Number) opacityField.getValue();
		if (opacitySlider.getValue() != value.intValue())
			opacitySlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncFillOpacitySlider() {
		Number value = (Number) fillOpacityField.getValue();
		if (fillOpacitySlider.getValue() != value.intValue())
			fillOpacitySlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncStrokeOpacitySlider() {
		Number value = (Number) strokeOpacityField.getValue();
		if (strokeOpacitySlider.getValue() != value.intValue())
			strokeOpacitySlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncStrokeWidthSlider() {
		Number value = (Number) strokeWidthField.getValue();
		if (strokeWidthSlider.getValue() != value.intValue())
			strokeWidthSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncBevelHeightSlider() {
		Number value = (Number) bevelHeightField.getValue();
		if (bevelHeightSlider.getValue() != value.intValue())
			bevelHeightSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncBevelSoftnessSlider() {
		Number value = (Number) bevelSoftnessField.getValue();
		if (bevelSoftnessSlider.getValue() != value.intValue())
			bevelSoftnessSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncShadowOpacitySlider() {
		Number value = (Number) shadowOpacityField.getValue();
		if (shadowOpacitySlider.getValue() != value.intValue())
			shadowOpacitySlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncShadowBlurSlider() {
		Number value = (Number) shadowBlurField.getValue();
		if (shadowBlurSlider.getValue() != value.intValue()) {
			// Make sure the blur value is valid
			int blurValue = value.intValue();
			// Blur is only accepted from 1 to 50. Outside that range the user is told, and the
			// slider is pinned to the nearest bound. For example, 0 becomes 1 and 75 becomes 50.
			// The slider's own minimum is 0, so this check is what keeps 0 out.
			if (blurValue < 1 || blurValue > 50) {
				// Inform the user of the invalid input
				JXLabel errorLabel = new JXLabel(
						"The shadow blur must be a value between 1 and 50.");
				errorLabel.setLineWrap(true);
				JOptionPane.showMessageDialog(context.getFrame(), errorLabel, "Invalid Input",
						JOptionPane.PLAIN_MESSAGE);
				// The message dialog runs first, so the slider is corrected only after the user
				// dismisses it.
				if (blurValue < 1)
					shadowBlurSlider.setValue(1);
				else if (blurValue > 50)
					shadowBlurSlider.setValue(50);
			}
			else
				shadowBlurSlider.setValue(blurValue);
		}
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncWaveHeightSlider() {
		Number value = (Number) waveHeightField.getValue();
		if (waveHeightSlider.getValue() != value.intValue())
			waveHeightSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncArcAngleSlider() {
		Number value = (Number) arcAngleField.getValue();
		if (arcAngleSlider.getValue() != value.intValue())
			arcAngleSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncShearXSlider() {
		Number value = (Number) shearXField.getValue();
		if (shearXSlider.getValue() != value.intValue())
			shearXSlider.setValue(value.intValue());
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncShearYSlider() {
		Number value = (Number) shearYField.getValue();
		if (shearYSlider.getValue() != value.intValue())
			shearYSlider.setValue(value.intValue());
	}

	/**
	 * This method allows the user to select an image file for the image fill
	 * and copies it to the objects folder. It returns true if an image was
	 * chosen.
	 **/
	private boolean chooseImageFile() {
		// Does a valid image file exist
		boolean validFile = false;

		// Select an image file to use for this image
		BaseImageDialog imageDialog = context.getDialogFactory().createImageChooser(context.getFrame(), true);
		imageDialog.setLocationRelativeTo(context.getFrame());
		imageDialog.setVisible(true);
		com.gallarel.util.ListItem[] selectItem = imageDialog.getSelectedItems();
		// Only a confirmed dialog with a selection continues. Only the first selected item is
		// used.
		if (imageDialog.approved && selectItem != null) {
			// Set the busy cursor
			context.getPrimaryView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Copy the selected file to the objects directory
			String templatePath = selectItem[0].getName();
			// The chosen file is not stored directly. A thumbnail copy is written into the objects
			// folder, and the object refers to that copy by a relative path.
			File templateFile = new File(templatePath);
			com.gallarel.model.ProjectFileManager fileManager = com.gallarel.model.ProjectFileManager
					.getProject(artObject.getPage()).folders;
			String objectDir = fileManager.getObjectsDir();
			String ex = com.gallarel.util.FileUtil.getExtensionWithDot(templatePath);

			// Create the destination file in the objects folder
			File objectTemplateFile = new File(com.gallarel.util.FileUtil.createUniqueFileName(objectDir, ex));

			// Save a thumbnail version of the image to the objects directory
			String relativePath = null;
			try {
				// Write the image copy and register it for the artObject
				relativePath = com.gallarel.canvas.Thumbnails.writeThumbnail(templateFile.getAbsolutePath(),
						objectTemplateFile.getAbsolutePath());
				context.getProjectManager().copyImageToProject(
						templateFile, relativePath, new com.gallarel.model.PageObject[] { artObject });
			} catch (Throwable th) {
				com.gallarel.util.ErrorReporter.showException(th, "An error was encountered while"
						+ "copying the image to the " + com.gallarel.util.Messages.getString("Common.project") + " objects folder");
			}
			// Load the objects file from the objects folder if one exists
			if (relativePath != null) {
				// Save the old image template file
				String oldImageFile = artObject.getProperty("textImageFile");
				// An undo edit is posted only when an earlier image existed. The first image
				// assigned to an object cannot be undone through this edit.
				if (oldImageFile != null) {
					this.context.getUndoSupport().postEdit(
							new PropertyChangeEdit(this.artObject, "Image Fill", "textImageFile", oldImageFile));
				}

				// Set the new image template path and reset the style offsets
				artObject.setProperty("textImageFile", relativePath);
				// The stored offsets belong to the previous image, so they are removed and the new
				// image starts from its default position.
				artObject.removeProperty("xOffset");
				artObject.removeProperty("yOffset");
				artObject.removeProperty("wOffset");
				artObject.removeProperty("hOffset");
				artObject.modified = true;

				// Load the image fill and update the image fill button
				BufferedImage imageFill = loadFillImage();
				if (imageFill != null)
					imagePainter.setImage(imageFill);
			}

			// Capture the event
			validFile = true;
			((com.gallarel.framework.MainFrame) context).fireEvent(com.gallarel.events.StoryEventType.IMAGE_ADDED,
					imageDialog.getCurrentDirectory().getAbsolutePath(), imageDialog.getFileFilter());

			// Reset the cursor to the default
			context.getPrimaryView().setCursor(Cursor.getDefaultCursor());
		}

		// Return the valid file flag
		return validFile;
	}

	/**
	 * This method gets the slider value from the text field and changes the
	 * slider. The action should always originate in the text field
	 **/
	protected final void syncRotationSlider() {
		Number value = (Number) rotationField.getValue();
		if (rotationSlider.getValue() != value.intValue())
			rotationSlider.setValue(value.intValue());
	}

	// ///////////////////// Listener Methods //////////////////////////////////

	/**
	 * This method handles the actions of the combo boxes, buttons and text
	 * fields of this panel and applies the changes to the bound object
	 **/
	public void actionPerformed(ActionEvent evt) {
		// Check to see if the edit attributes are locked
		if (!TextStyleController.instance.isEditLocked()) {
			// The font change goes through TextStyleController first. The chosen family is then
			// also written into the object's own attribute set, which is read through
			// getAttributes2.
			if (evt.getSource().equals(fontCombo)) {
				// Use the text style controller's fontCombo listener method
				TextStyleController.instance.actionPerformed(evt);

				// Override the result by adding the selected font to the artObject
				TextArtControls self = this;
				AttributeSet attrSet = self.artObject.getAttributes2();
				StyleContext styleContext = StyleContext.getDefaultStyleContext();
				attrSet = styleContext.removeAttribute(attrSet, StyleConstants.FontFamily);
				attrSet = styleContext.addAttribute(attrSet, StyleConstants.FontFamily, (String) self.fontCombo.getSelectedItem());
				self.artObject.setAttributes(attrSet);
			} else if (evt.getSource().equals(sizeCombo)) {
				// Store the text style on the object
				TextArtControls self = this;
				AttributeSet attrSet = self.artObject.getAttributes2();
				StyleContext styleContext = StyleContext.getDefaultStyleContext();
				attrSet = styleContext.removeAttribute(attrSet, StyleConstants.FontSize);
				// fontSize stays 0 only if neither branch assigns it, which cannot happen here
				// because both branches assign it.
				Integer fontSize = Integer.valueOf(0);
				// The editable size combo can hold a String, either typed or picked from the list,
				// or the Integer set by updateFromObject. Text that is not a whole number, such as
				// "12.5", makes parseInt throw NumberFormatException. That exception is not caught
				// here.
				Object selectedItem = self.sizeCombo.getSelectedItem();
				if (selectedItem instanceof String)
					fontSize = Integer.parseInt((String) selectedItem);
				else
					fontSize = (Integer) self.sizeCombo.getSelectedItem();
				attrSet = styleContext.addAttribute(attrSet, StyleConstants.FontSize, fontSize);
				self.artObject.setAttributes(attrSet);
				self.artObject.modified = true;

				// Save the formatted text and recalculate the artObject bounds
				self.artObject.saveDocument(self.artObject.getDocument());
				// After a size change, the text is split into lines to recompute the object's
				// bounds. For example, "A\r\nB" gives ["A", "B"]. String.split drops trailing
				// empty strings, so "A\n" gives just ["A"]. Empty text still gives one empty line.
				String text = headlineArea.getText();
				String delimiters = "\r\n|\r|\n";
				String[] realLines = text.split(delimiters);
				Rectangle viewRect = self.artObject.getTextBounds(realLines);
				self.artObject.applyBounds(viewRect);
			} else if (evt.getActionCommand().contentEquals(TextStyleController.boldCommand)) {
				// Use the text style controller named styles and apply to selected text
				TextArtControls self = this;
				int docLength;
				DefaultStyledDocument defDoc = artObject.getDocument();
				// Bold is applied to the whole document, from 0 to its length. Passing false
				// merges it with the existing attributes instead of replacing them. With an empty
				// document, only the attribute for new text below is updated.
				if ((docLength = defDoc.getLength()) > 0) {
					if (boldToggle.isSelected())
						defDoc.setCharacterAttributes(0, docLength, TextStyleController.instance
								.getNamedStyle(TextStyleController.boldCommand), false);
					else
						defDoc.setCharacterAttributes(0, docLength, TextStyleController.instance
								.getNamedStyle(TextStyleController.notBoldCommand), false);
					self.artObject.saveDocument(defDoc);
					self.artObject.setSelected(false);
				}

				// Save the bold style in the attributes controlling new text
				AttributeSet attrSet = self.artObject.getAttributes2();
				// Besides restyling the existing text, the bold flag is kept in the object's
				// attribute set so that later text picks it up.
				StyleContext styleContext = StyleContext.getDefaultStyleContext();
				attrSet = styleContext.removeAttribute(attrSet, StyleConstants.Bold);
				attrSet = styleContext.addAttribute(attrSet, StyleConstants.Bold, (boldToggle.isSelected()) ? Boolean.TRUE
						: Boolean.FALSE);
				self.artObject.setAttributes(attrSet);
			} else if (evt.getActionCommand().contentEquals(TextStyleController.italicsCommand)) {
				// Use the text style controller named styles and apply to selected text
				TextArtControls self = this;
				int docLength;
				DefaultStyledDocument defDoc = artObject.getDocument();
				// Same as bold, for italics: the whole document is restyled, and the flag is saved
				// for new text.
				if (defDoc != null && (docLength = defDoc.getLength()) > 0) {
					if (italicToggle.isSelected())
						defDoc.setCharacterAttributes(0, docLength, TextStyleController.instance
								.getNamedStyle(TextStyleController.italicsCommand), false);
					else
						defDoc.setCharacterAttributes(0, docLength, TextStyleController.instance
								.getNamedStyle(TextStyleController.notItalicsCommand), false);
					self.artObject.saveDocument(defDoc);
					self.artObject.setSelected(false);
				}

				// Save the italics style in the attributes controlling new text
				AttributeSet attrSet = self.artObject.getAttributes2();
				StyleContext styleContext = StyleContext.getDefaultStyleContext();
				attrSet = styleContext.removeAttribute(attrSet, StyleConstants.Italic);
				attrSet = styleContext.addAttribute(attrSet, StyleConstants.Italic, (italicToggle.isSelected()) ? Boolean.TRUE
						: Boolean.FALSE);
				self.artObject.setAttributes(attrSet);
			} else if (evt.getSource().equals(opacityField)) {
				// Sync the opacity slider
				syncOpacitySlider();
			} else if (evt.getSource().equals(rotationField)) {
				// Sync the rotation slider
				syncRotationSlider();
			} else if (evt.getSource().equals(fillOpacityField)) {
				// Sync the fill opacity slider
				syncFillOpacitySlider();
			} else if (evt.getSource().equals(solidFillButton)) {
				// Get a new solid fill color
				TextArtControls self = this;
				boolean updated = false;
				// solidFill is written with setInt from Color.getRGB, so it reads back as signed
				// decimal text. For example, opaque red is "-65536". Color.decode accepts that
				// form and ignores the alpha bits.
				Color originalColor = Color.decode(artObject.getProperty("solidFill"));

				// Invoke the color chooser dialog with the solid fill color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Fill Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				// The object is marked attached whether or not the user picks a color.
				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen solid color to the TextArtObject
				Color fillColor = colorChooser.getColor();
				// A null color leaves the object untouched. The method then returns before the
				// page flag is set and the view refreshed.
				if (fillColor != null) {
					// Create the property edit for the new color
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Fill Color", "solidFill", Integer
									.toString(originalColor.getRGB())));

					// Set the new solid color on the TextArtObject
					artObject.setInt("solidFill", fillColor.getRGB());

					// Update the icon on the solidFillButton
					self.solidFillPainter.setFillPaint(fillColor);
					updated = true;
				}

				// Returning here skips the page flag and the refresh at the end, because nothing
				// changed.
				if (updated == false)
					return;
			} else if (evt.getSource().equals(gradientFillButton)) {
				// Get the original gradient paint
				TextArtControls self = this;
				boolean updated = false;
				MultipleGradientPaint originalGradient = UiUtils.parseGradient(artObject.getProperty("gradientFill"));

				// Invoke the gradient paint chooser dialog with the gradient fill
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Gradient Color", originalGradient, headlineArea.getText());
				colorChooser.selectGradientTab();
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen gradient to the TextArtObject
				Paint gradient = colorChooser.getPaint();
				if (gradient != null) {
					// Create the gradientPropertyEdit for the new gradient
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Gradient Fill", "gradientFill", UiUtils
									.gradientToString(originalGradient)));

					// Set the new gradient fill object
					MultipleGradientPaint gradientPaint = (MultipleGradientPaint) ((gradient instanceof Color) ? originalGradient
							: gradient);
					// If the chooser returns a plain Color rather than a gradient, the original
					// gradient is stored again, since this property only holds gradients.
					artObject.setProperty("gradientFill", UiUtils.gradientToString(gradientPaint));

					// Update the icon on the gradientFillButton
					Paint scaledGradient = UiUtils.scaleGradient(gradientPaint, new Rectangle(0, 0, self.previewSize.width,
							self.previewSize.height));
					self.gradientFillPainter.setFillPaint(scaledGradient);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(fillTypeCombo)) {
				try {
					// Set the fill type property to the selected option
					TextArtControls self = this;
					String originalFillType = artObject.getProperty("fillType");
					// The undo edit records the old fill type and is posted before the property is
					// overwritten.
					self.context.getUndoSupport().postEdit(
							new PropertyChangeEdit(self.artObject, "Fill Type", "fillType", originalFillType));
					FILL_TYPE fillType = (FILL_TYPE) fillTypeCombo.getSelectedItem();
					self.artObject.setProperty("fillType", fillType.name());

					// Set the correct default fill property
					Color solidFill;
					MultipleGradientPaint gradientPaint;
					Paint scaledGradient;
					BufferedImage imageFill;
					switch (fillType) {
					case SOLIDFILL:
						// A default is written into the object when the property is missing. Later
						// readers of solidFill, such as the color button handler, then always find
						// a value.
						if (artObject.getProperty("solidFill") == null)
							artObject.setInt("solidFill", TextArtObject.defaultColor2.getRGB());
						solidFill = new Color(artObject.getInt("solidFill"));
						solidFillPainter.setFillPaint(solidFill);
						break;
					case GRADIENTFILL:
						if (artObject.getProperty("gradientFill") == null)
							artObject.setProperty("gradientFill", UiUtils.gradientToString(artObject.getSizedDefaultGradient()));
						gradientPaint = UiUtils.parseGradient(artObject.getProperty("gradientFill"));
						scaledGradient = UiUtils.scaleGradient(gradientPaint, new Rectangle(0, 0, previewSize.width,
								previewSize.height));
						gradientFillPainter.setFillPaint(scaledGradient);
						break;
					case IMAGEFILL:
						// Update the image fill button imageFill thumbnail
						imageFill = loadFillImage();
						if (imageFill != null)
							imagePainter.setImage(imageFill);
						else
							imagePainter.setImage(null);
						break;
					case TEXTUREFILL:
						// Update the texture fill property filter class name
						if (artObject.getProperty("textureFill") == null)
							artObject.setProperty("textureFill", BrushedMetalFilter.class.getName());
						// Example: the default BrushedMetalFilter class name resolves to
						// BRUSHEDMETALFILTER, the top-left cell. If the class cannot be loaded, or
						// its name has no matching constant, the exception is caught below. The
						// method then returns before the refresh.
						String textureFill = artObject.getProperty("textureFill");
						Class filterClass = Class.forName(textureFill);
						logger.debug(filterClass.getSimpleName().toUpperCase());
						TEXTURE_FILTER filter = TEXTURE_FILTER.valueOf(filterClass.getSimpleName().toUpperCase());
						self.selectTextureCell(filter);
						break;
					}

					// Show the correct card based on the fill type
					((java.awt.CardLayout) fillCardPanel.getLayout()).show(fillCardPanel, fillType.name());
				} catch (Exception ce) {
					// Handle the exception
					com.gallarel.util.ErrorReporter.showException(ce);
					// Returning here skips the page flag and refresh, so a failed switch does not
					// repaint. The fillType property and its undo edit were already written before
					// the failure.
					return;
				}
			} else if (evt.getSource().equals(imageFillButton)) {
				// Get a new image for the image fill
				if (chooseImageFile() == false)
					return;
			} else if (evt.getSource().equals(imagePositionButton)) {
				// Is the image file specified for this object
				TextArtControls self = this;
				boolean updated = false;
				String textImageFile = self.artObject.getProperty("textImageFile");
				// The position dialog opens only when the stored image file exists in the
				// project's objects folder. Otherwise nothing happens and the refresh is skipped.
				if (textImageFile != null) {
					// Make sure the text image file exists in the objects folder
					com.gallarel.model.ProjectFileManager fileManager = com.gallarel.model.ProjectFileManager
							.getProject(self.artObject.getPage()).folders;
					String objectDir = fileManager.getObjectsDir();
					File testFile = new File(objectDir, textImageFile);
					if (testFile.exists()) {
						// Bring up the TextImageDialog for this object
						TextImageDialog imageDialog = new TextImageDialog(
								com.gallarel.framework.AppLauncher.mainWindow.getFrame(), self.artObject);
						imageDialog.setLocationRelativeTo(com.gallarel.framework.AppLauncher.mainWindow.getPrimaryView());
						imageDialog.setVisible(true);
						// Changes are applied only when the dialog is confirmed. The dialog is
						// disposed either way.
						if (imageDialog.confirmed) {
							imageDialog.applyChanges();
							updated = true;
						}
						imageDialog.dispose();
					}
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(strokeFillCombo)) {
				// Set the fill type property to the selected option
				TextArtControls self = this;
				String originalFillType = artObject.getProperty("strokeFillType");
				self.context.getUndoSupport().postEdit(
						new PropertyChangeEdit(self.artObject, "Stroke Fill", "strokeFillType", originalFillType));
				STROKE_FILL_TYPE fillType = (STROKE_FILL_TYPE) strokeFillCombo.getSelectedItem();
				self.artObject.setProperty("strokeFillType", fillType.name());

				// Set the correct default fill property
				Color solidFill;
				MultipleGradientPaint gradientPaint;
				Paint scaledGradient;
				switch (fillType) {
				case SOLIDSTROKE:
					// A default is stored for each missing stroke color. The neon and glow button
					// handlers read these properties with getInt and need a value to be there.
					if (artObject.getProperty("strokeSolidFill") == null)
						artObject.setInt("strokeSolidFill", TextArtObject.defaultColor2.getRGB());
					solidFill = new Color(artObject.getInt("strokeSolidFill"));
					solidStrokePainter.setFillPaint(solidFill);
					break;
				case GRADIENTSTROKE:
					if (artObject.getProperty("strokeGradientFill") == null)
						artObject.setProperty("strokeGradientFill", UiUtils.gradientToString(artObject
								.getSizedDefaultGradient()));
					gradientPaint = UiUtils.parseGradient(artObject.getProperty("strokeGradientFill"));
					scaledGradient = UiUtils.scaleGradient(gradientPaint, new Rectangle(0, 0, previewSize.width,
							previewSize.height));
					gradientStrokePainter.setFillPaint(scaledGradient);
					break;
				case NEONSTROKE:
					// Both neon colors get defaults stored when missing. neonEdgeButton and
					// neonCenterButton later read them with getInt.
					Color strokeNeonEdgeFillColor = TextArtObject.defaultHighlightColor;
					String strokeNeonEdgeFill = artObject.getProperty("strokeNeonEdgeFill");
					if (strokeNeonEdgeFill != null)
						strokeNeonEdgeFillColor = new Color(artObject.getInt("strokeNeonEdgeFill"));
					else
						artObject.setInt("strokeNeonEdgeFill", strokeNeonEdgeFillColor.getRGB());
					neonEdgePainter.setFillPaint(strokeNeonEdgeFillColor);
					Color strokeNeonCenterFillColor = TextArtObject.defaultBackgroundColor;
					String strokeNeonCenterFill = artObject.getProperty("strokeNeonCenterFill");
					if (strokeNeonCenterFill != null)
						strokeNeonCenterFillColor = new Color(artObject.getInt("strokeNeonCenterFill"));
					else
						artObject.setInt("strokeNeonCenterFill", strokeNeonCenterFillColor.getRGB());
					neonCenterPainter.setFillPaint(strokeNeonCenterFillColor);
					break;
				case GLOWSTROKE:
					Color strokeGlowFillColor = TextArtObject.defaultGlowColor;
					String strokeGlowFill = artObject.getProperty("strokeGlowFill");
					if (strokeGlowFill != null)
						strokeGlowFillColor = new Color(artObject.getInt("strokeGlowFill"));
					else
						artObject.setInt("strokeGlowFill", strokeGlowFillColor.getRGB());
					glowPainter.setFillPaint(strokeGlowFillColor);
					break;
				}

				// Show the correct card based on the fill type
				((java.awt.CardLayout) strokeCardPanel.getLayout()).show(strokeCardPanel, fillType.name());
			} else if (evt.getSource().equals(bevelShapeCombo)) {
				// Set the bevel shape property to the selected option
				TextArtControls self = this;
				String originalBevelShape = artObject.getProperty("bevelShape");
				self.context.getUndoSupport().postEdit(
						new PropertyChangeEdit(self.artObject, "Bevel Shape", "bevelShape", originalBevelShape));
				BEVEL_SHAPE bevelShape = (BEVEL_SHAPE) bevelShapeCombo.getSelectedItem();
				self.artObject.setProperty("bevelShape", bevelShape.name());
			} else if (evt.getSource().equals(bevelHeightField)) {
				// Sync the bevel height slider
				syncBevelHeightSlider();
			} else if (evt.getSource().equals(bevelSoftnessField)) {
				// Sync the bevel softness slider
				syncBevelSoftnessSlider();
			} else if (evt.getSource().equals(solidStrokeButton)) {
				// Get a new solid stroke color
				TextArtControls self = this;
				boolean updated = false;
				Color originalColor = Color.decode(artObject.getProperty("strokeSolidFill"));

				// Invoke the color chooser dialog with the solid fill color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Stroke Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen solid color to the TextArtObject
				Color fillColor = colorChooser.getColor();
				if (fillColor != null) {
					// Create the strokePropertyEdit for the new color
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Stroke Color", "strokeSolidFill", Integer
									.toString(originalColor.getRGB())));

					// Set the new solid color on the TextArtObject
					artObject.setInt("strokeSolidFill", fillColor.getRGB());

					// Update the icon on the solidStrokeButton
					self.solidStrokePainter.setFillPaint(fillColor);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(gradientStrokeButton)) {
				// Get the original gradient paint
				TextArtControls self = this;
				boolean updated = false;
				MultipleGradientPaint originalGradient = UiUtils.parseGradient(artObject.getProperty("strokeGradientFill"));

				// Invoke the gradient paint chooser dialog with the gradient fill
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Stroke Gradient Color", originalGradient, headlineArea.getText());
				colorChooser.selectGradientTab();
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen gradient to the TextArtObject
				Paint gradient = colorChooser.getPaint();
				if (gradient != null) {
					// Create the gradientPropertyEdit for the new gradient
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Stroke Gradient", "strokeGradientFill", UiUtils
									.gradientToString(originalGradient)));

					// Set the new gradient fill object
					MultipleGradientPaint gradientPaint = (MultipleGradientPaint) ((gradient instanceof Color) ? originalGradient
							: gradient);
					artObject.setProperty("strokeGradientFill", UiUtils.gradientToString(gradientPaint));

					// Update the icon on the gradientStrokeButton
					Paint scaledGradient = UiUtils.scaleGradient(gradientPaint, new Rectangle(0, 0, self.previewSize.width,
							self.previewSize.height));
					self.gradientStrokePainter.setFillPaint(scaledGradient);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(neonEdgeButton)) {
				// Get a new neon edge color
				TextArtControls self = this;
				boolean updated = false;
				// The neon and glow colors are stored as ints from getRGB and read back with the
				// Color(int) constructor, which drops alpha. For example, -65536 is read back as
				// opaque red.
				Color originalColor = new Color(artObject.getInt("strokeNeonEdgeFill"));

				// Invoke the color chooser dialog with the edge color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Edge Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen solid color to the TextArtObject
				Color fillColor = colorChooser.getColor();
				if (fillColor != null) {
					// Create the strokePropertyEdit for the new color
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Stroke Edge", "strokeNeonEdgeFill", Integer
									.toString(originalColor.getRGB())));

					// Set the new solid color on the TextArtObject
					artObject.setInt("strokeNeonEdgeFill", fillColor.getRGB());

					// Update the icon on the neonEdgeButton
					self.neonEdgePainter.setFillPaint(fillColor);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(neonCenterButton)) {
				// Get a new neon center color
				TextArtControls self = this;
				boolean updated = false;
				Color originalColor = new Color(artObject.getInt("strokeNeonCenterFill"));

				// Invoke the color chooser dialog with the center color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Center Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen solid color to the TextArtObject
				Color fillColor = colorChooser.getColor();
				if (fillColor != null) {
					// Create the strokePropertyEdit for the new color
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Stroke Center", "strokeNeonCenterFill", Integer
									.toString(originalColor.getRGB())));

					// Set the new solid color on the TextArtObject
					artObject.setInt("strokeNeonCenterFill", fillColor.getRGB());

					// Update the icon on the neonCenterButton
					self.neonCenterPainter.setFillPaint(fillColor);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(glowButton)) {
				// Get a new glow color
				TextArtControls self = this;
				boolean updated = false;
				Color originalColor = new Color(artObject.getInt("strokeGlowFill"));

				// Invoke the color chooser dialog with the glow color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Glow Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the chosen solid color to the TextArtObject
				Color fillColor = colorChooser.getColor();
				if (fillColor != null) {
					// Create the strokePropertyEdit for the new color
					context.getUndoSupport().postEdit(
							new PropertyChangeEdit(artObject, "Stroke Glow", "strokeGlowFill", Integer
									.toString(originalColor.getRGB())));

					// Set the new solid color on the TextArtObject
					artObject.setInt("strokeGlowFill", fillColor.getRGB());

					// Update the icon on the glowButton
					self.glowPainter.setFillPaint(fillColor);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(shadowOpacityField)) {
				// Sync the shadow opacity slider
				syncShadowOpacitySlider();
			} else if (evt.getSource().equals(shadowBlurField)) {
				// Sync the shadow blur slider
				syncShadowBlurSlider();
			} else if (evt.getSource().equals(shadowColorButton)) {
				// Get the shadow color from the artObject
				TextArtControls self = this;
				boolean updated = false;
				int originalRed = artObject.getInt("shadowred");
				int originalGreen = artObject.getInt("shadowgreen");
				int originalBlue = artObject.getInt("shadowblue");
				Color originalColor = new Color(originalRed, originalGreen, originalBlue);

				// Ask the user to choose a new shadow color
				PaintChooserDialog colorChooser = context.getDialogFactory().createPaintChooser(
						context.getFrame(), "Choose Shadow Color", originalColor, headlineArea.getText());
				colorChooser.setVisible(true);

				if (!artObject.isAttached())
					artObject.setAttached(true);

				// Apply the new solid color to the artObject
				Color shadowColor = colorChooser.getColor();
				if (shadowColor != null) {
					// Create the undo edit containing all the color channels
					PropertyChangeEdit edit = new PropertyChangeEdit(artObject, "Shadow Color", "shadowred", originalRed);
					edit.addInt("shadowgreen", originalGreen);
					edit.addInt("shadowblue", originalBlue);
					context.getUndoSupport().postEdit(edit);

					// Set the new shadow red, green, and blue channels
					artObject.setInt("shadowred", shadowColor.getRed());
					artObject.setInt("shadowgreen", shadowColor.getGreen());
					artObject.setInt("shadowblue", shadowColor.getBlue());

					// Update the icon on the shadowColorButton
					self.shadowPainter.setFillPaint(shadowColor);
					updated = true;
				}

				if (updated == false)
					return;
			} else if (evt.getSource().equals(shapeTypeCombo)) {
				// Set the shape type property to the selected option
				TextArtControls self = this;
				String originalShapeType = artObject.getProperty("shapeType");
				self.context.getUndoSupport().postEdit(
						new PropertyChangeEdit(self.artObject, "Shape Type", "shapeType", originalShapeType));
				SHAPE_TYPE shapeType = (SHAPE_TYPE) shapeTypeCombo.getSelectedItem();
				self.artObject.setProperty("shapeType", shapeType.name());

				// Set the appropriate shape properties based on the shapeType
				switch (shapeType) {
				case ARC:
					// Update the arc angle property from the selected shape
					int arcAngle = (int) (100 * (float) artObject.getDouble("shapeArcAngle"));
					self.arcAngleSlider.setValue(arcAngle);
					self.arcAngleField.setValue(self.arcAngleSlider.getValue());

					// Select the arc down button if the shape is arched down
					self.arcDownButton.setSelected(artObject.getBoolean("shapeArcDown"));
					break;
				case SHEAR:
					// Update the x shear magnitude slider value
					int shearX = (int) (100 * artObject.getDouble("shapeShearX"));
					self.shearXSlider.setValue(shearX);
					self.shearXField.setValue(self.shearXSlider.getValue());

					// Update the y shear magnitude slider value
					int shearY = (int) (100 * artObject.getDouble("shapeShearY"));
					self.shearYSlider.setValue(shearY);
					self.shearYField.setValue(self.shearYSlider.getValue());
					break;
				case WAVE:
					// Update the wave height slider value
					int waveHeight = artObject.getInt("shapeWaveHeight");
					self.waveHeightSlider.setValue(waveHeight);
					self.waveHeightField.setValue(self.waveHeightSlider.getValue());
					break;
				}

				// Show the correct card based on the shape type
				((java.awt.CardLayout) self.shapeCardPanel.getLayout()).show(self.shapeCardPanel, shapeType.name());
			} else if (evt.getSource().equals(waveHeightField)) {
				// Sync the wave height slider
				syncWaveHeightSlider();
			} else if (evt.getSource().equals(arcAngleField)) {
				// Sync the arc angle slider
				syncArcAngleSlider();
			} else if (evt.getSource().equals(shearXField)) {
				// Sync the x shear magnitude slider
				syncShearXSlider();
			} else if (evt.getSource().equals(shearYField)) {
				// Sync the y shear magnitude slider
				syncShearYSlider();
			} else if (evt.getSource().equals(strokeWidthField)) {
				// Sync the stroke width slider
				syncStrokeWidthSlider();
			} else if (evt.getSource().equals(strokeOpacityField)) {
				// Sync the stroke opacity slider
				syncStrokeOpacitySlider();
			}

			// Set the modified flag for the artObject
			this.artObject.getPage().changed = true;

			// Refresh the main view
			context.refresh();
			// Every branch that does not return early ends here. The page is flagged and the view
			// refreshed, even when a branch only synced a slider. This step needs artObject to be
			// bound; applySelection disables every control that routes here when it is not.
			context.getPrimaryView().updateView();
		}
	}

	/**
	 * This method handles a texture table item changed event
	 **/
	public void valueChanged(ListSelectionEvent e) {
		// Check to see if the edit attributes are locked
		if (!TextStyleController.instance.isEditLocked() && !e.getValueIsAdjusting()) {
			// Get the selected texture filter
			TEXTURE_FILTER filter = textureFilterAt(textureTable.getSelectedRow(), textureTable.getSelectedColumn());

			// Set the texture fill property to the selected filter
			if (filter != null) {
				// valueChanged skips events still adjusting and events under the edit lock, so
				// that programmatic selection and intermediate drag events are not recorded. An
				// empty selection maps to a null filter and is ignored.
				TextArtControls self = this;
				// The previous texture class name is kept so that the undo edit can restore it.
				String oldTextureFill = artObject.getProperty("textureFill");

				// Post the old texture fill to the undoSupport
				self.context.getUndoSupport().postEdit(
						new PropertyChangeEdit(self.artObject, "Texture Fill", "textureFill", oldTextureFill));

				// Post the new texture fill property to the artObject
				self.artObject.setProperty("textureFill", TextArtObject.getFilterClassName(filter));
				self.artObject.getPage().changed = true;

				// Refresh the main view
				self.context.refresh();
				self.context.getPrimaryView().updateView();
			}
		}
	}
}
