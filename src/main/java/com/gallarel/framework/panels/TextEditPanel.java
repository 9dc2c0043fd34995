/*
 * Abstract base for the text-editing control panel: subclasses build the controls in
 * initComponents, and this class enables them for a selection, loads them from a TextObject and
 * answers style queries from them. setSelected fills the controls from the object's styled
 * document, or from saved preferences when it has none, and binds the model to the shared
 * TextStyleController. Every programmatic change to a control is made between setEditLocked(true)
 * and setEditLocked(false) on that controller, so listeners that check the lock do not treat it as
 * a user edit. Rotation and opacity each pair a formatted field with a slider, and the slider is
 * updated from the field on focus loss and on action events.
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.canvas.Tag;
import com.gallarel.undo.RotateEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.apache.log4j.Logger;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * The combos and the leading spinner start as null; initComponents must create them and set up
 * alignGroup before isSelected, setSelected or getAlignment is used, or those calls throw
 * NullPointerException.
 */
public abstract class TextEditPanel extends JPanel implements EditableProperties, ActionListener, FocusListener {

	/** Controls */
	protected JButton				resetButton			= new JButton();
	protected JButton				alignButton			= new JButton();
	protected JButton				fitButton			= new JButton();
	
	protected JComboBox				fontNameCombo		= null;
	protected JComboBox				fontSizeCombo		= null;
	public JSpinner					leadingSpinner		= null;	
	protected JToggleButton			boldToggle			= new JToggleButton();
	protected JToggleButton			italicToggle		= new JToggleButton();
	protected JToggleButton			underlineToggle		= new JToggleButton();
	protected JToggleButton			leftAlignToggle		= new JToggleButton();
	protected JToggleButton			centerAlignToggle	= new JToggleButton();
	protected JToggleButton			rightAlignToggle	= new JToggleButton();
			
	/**
	 * This is an integer-only formatter; its value is read back as a Number and copied into
	 * rotationSlider.
	 */
	public JFormattedTextField		rotationField		= new JFormattedTextField(NumberFormat.getIntegerInstance());
	protected JSlider				rotationSlider		= new JSlider();
	public JFormattedTextField		opacityField		= new JFormattedTextField(NumberFormat.getIntegerInstance());
	protected JSlider				opacitySlider		= new JSlider();
	
	protected JButton 				blackColorButton	= new JButton();
	protected JButton 				whiteColorButton	= new JButton();
	protected JButton				chooseImageButton	= new JButton();
	protected JButton 				removeImageButton	= new JButton();
	private JButton 				rotateLeftButton	= new JButton();
	private JButton 				rotateRightButton	= new JButton();
	private JButton 				flipButton			= new JButton();
	
	protected JButton				shadowButton 		= new JButton();
	protected JButton				outlineButton 		= new JButton();

	/** Model */
	protected ButtonGroup			alignGroup;
	
	/**
	 * The TextObject last accepted by setSelected; the rotate buttons and the page-changed flag in
	 * actionPerformed work on it.
	 */
	public TextObject				model;

	/**
	 * Filled by ResourceInjector in the constructor from the named resource key.
	 */
	@InjectedResource(key = "CCTextEdit.panelTextColor")
	protected Color					panelTextColor;

	@InjectedResource(key = "CCTextEdit.labelFont")
	protected Font					labelFont;

	@InjectedResource(key = "CCTextEdit.defaultColor")
	protected Color					defaultColor;
	
	/**
	 * Set from the fontColor preference or the document foreground in setSelected, and by the
	 * black and white buttons.
	 */
	protected Color					currentColor;

	/**
	 * Taken from the EditTextOnCanvas feature flag; it decides whether the leading spinner holds
	 * Integer or Float values.
	 */
	public boolean editTextOnCanvas = false;
	private static Logger log = Logger.getLogger(TextEditPanel.class);

	public TextEditPanel() {
		
		// Injection runs before initComponents, so the @InjectedResource fields are already filled
		// when the controls are built.
		ResourceInjector.get().inject(true, new Object[] {this});
		
		editTextOnCanvas = FeatureFlags.getInstance().get("EditTextOnCanvas");
		
		try {
			// Any exception while building the controls is reported and swallowed, so construction
			// still finishes and the shortcuts are still bound.
			initComponents();
		}
		catch (Exception ex) {
			ErrorReporter.showException(ex);
		}
		
		//have the panel respond to shortcut keys
		ShortcutKeyAction skAction = new ShortcutKeyAction(this);
		// A single ShortcutKeyAction instance is bound to every shortcut below.
		skAction.setEnabled(true);
		
		//use meta+b for bold
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.META_MASK), boldToggle.getActionCommand());
		// Each toggle's action command is used as both the input-map and the action-map key; the
		// Meta shortcuts fire whenever the panel's window has focus.
		getActionMap().put(boldToggle.getActionCommand(), skAction);
		//use meta+i for italic
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.META_MASK), italicToggle.getActionCommand());
		getActionMap().put(italicToggle.getActionCommand(), skAction);		
		//use meta+u for underline
		getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.META_MASK), underlineToggle.getActionCommand());
		getActionMap().put(underlineToggle.getActionCommand(), skAction);		
				

		//set keyboard alignment shortcuts
		registerKeyboardAction(skAction, leftAlignToggle.getActionCommand(), KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.META_MASK), WHEN_IN_FOCUSED_WINDOW);
		// registerKeyboardAction delivers the given command string as the event's action command,
		// so skAction receives the alignment toggle's command; Meta+L, Meta+E and Meta+R map to
		// left, center and right.
		registerKeyboardAction(skAction, centerAlignToggle.getActionCommand(), KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.META_MASK), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(skAction, rightAlignToggle.getActionCommand(), KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.META_MASK), WHEN_IN_FOCUSED_WINDOW);
		
		
	}		
	
	/*
	 * Initialize components for this panel
	 */
	protected abstract void initComponents();
	
	
	/**
	 * Copies the field's committed number into the slider, truncated to int; the field must
	 * already hold a value, as setSelected gives it.
	 */
	private void syncRotationFromField() { 
		Number value = (Number)rotationField.getValue();
		if (rotationSlider.getValue() != value.intValue()) {
			rotationSlider.setValue(value.intValue());
		}
	}
	
	
	/**
	 * Same as syncRotationFromField, but for the opacity field and slider.
	 */
	private void syncOpacityFromField() { 
		Number value = (Number)opacityField.getValue();
		if (opacitySlider.getValue() != value.intValue()) {
			opacitySlider.setValue(value.intValue());
		}
	}
	
	
	/**
	 * Enables or disables every control for obj and returns whether obj is editable, meaning a
	 * non-null TextObject while the primary view has a current item that is not locked.
	 */
	public final boolean isSelected(PageObject obj) {
		
		// Starts as true so that, with no current item in the primary view, every control,
		// including reset, is disabled.
		boolean alignmentLocked = true;
		if (AppLauncher.mainWindow.getPrimaryView().getCurrentItem() != null) {
			alignmentLocked = AppLauncher.mainWindow.getPrimaryView().getCurrentItem().isLocked();
		}

		boolean enabled = obj != null && 
						  obj instanceof TextObject &&
						  !alignmentLocked;
		
		boolean isTextArtSelected = false;
		
		boolean isImageOverlay = false;
		
		if ( enabled)
		{
			// Text art is an object with a shape property that is not in text-editing mode; it
			// turns off fit, leading, underline, alignment and flip.
			if (obj.getProperty("shape") != null &&
				!((TextObject)obj).isEditing())
			{
			   isTextArtSelected = true;
			}
			
			// An image overlay, marked by a textImageFile property, turns off the colour, image
			// and shadow buttons.
			if (obj.getProperty("textImageFile") != null)
			{
			   isImageOverlay = true;
			}
		}

		// Reset depends only on the lock, so it stays enabled for a null or non-text object while
		// the current item is unlocked.
		resetButton.setEnabled(!alignmentLocked);
		
		alignButton.setEnabled(enabled);
		fitButton.setEnabled(enabled && !isTextArtSelected);
		
		fontNameCombo.setEnabled(enabled);				
		fontSizeCombo.setEnabled(enabled);
		leadingSpinner.setEnabled(enabled && !isTextArtSelected);			

		boldToggle.setEnabled(enabled);
		underlineToggle.setEnabled(enabled && !isTextArtSelected);
		italicToggle.setEnabled(enabled);
		leftAlignToggle.setEnabled(enabled && !isTextArtSelected);
		centerAlignToggle.setEnabled(enabled && !isTextArtSelected);
		rightAlignToggle.setEnabled(enabled && !isTextArtSelected);
		
		rotationField.setEnabled(enabled);
		rotationSlider.setEnabled(enabled);

		opacityField.setEnabled(enabled);
		opacitySlider.setEnabled(enabled);
		
		blackColorButton.setEnabled(enabled && !isImageOverlay);
		whiteColorButton.setEnabled(enabled && !isImageOverlay);
		chooseImageButton.setEnabled(enabled && !isImageOverlay);
		removeImageButton.setEnabled(enabled && !isImageOverlay);
		rotateLeftButton.setEnabled(enabled);
		rotateRightButton.setEnabled(enabled);
		flipButton.setEnabled(enabled && !isTextArtSelected);
		
		shadowButton.setEnabled(enabled && !isImageOverlay);
		
		outlineButton.setEnabled(enabled);

		return enabled;
	}
	
	public final void setSelected(PageObject obj) {		

		// Controls have already been enabled or disabled by isSelected; only the loading below is
		// skipped for objects that are not editable.
		if (!isSelected(obj)) return;
		
		model = (TextObject) obj;
		
		TextStyleController controller = TextStyleController.instance;
		// The lock keeps the control updates below from being applied back to the model; both
		// return paths release it.
		controller.setEditLocked(true);

		int rotation = model.getInt("rotation");
		rotationSlider.setValue(rotation);
		rotationField.setValue(new Integer(rotation));

		// A missing imageopacity counts as fully opaque, and a negative value shows as 100; for
		// example 0.5 gives slider 50 and field 50.
		float imageOpacity = (float)model.getDouble("imageopacity");
		
		if ( model.getProperty("imageopacity") == null) {
			imageOpacity = (float)1.0;
		}
		
		if(imageOpacity >= 0)
		{
			opacitySlider.setValue((int)(100*imageOpacity));
		}
		else
		{
			opacitySlider.setValue(100);
		}
		
		// The field is set from the slider rather than from imageOpacity, so both show the same
		// integer.
		opacityField.setValue(new Integer(opacitySlider.getValue()));

		DefaultStyledDocument doc = model.loadDocument();
		
		// With no document, the controls come from the saved font preferences, or from
		// TextObject.defaultFont with left alignment when no fontName is saved.
		if (null == doc) {
			
			boolean ulined = false;
			Font stylesheetFont = TextObject.defaultFont;
			
			int alignment = SwingConstants.LEFT;

			String name = null;
			if ((name = AppPreferences.save().getValue2("fontName")) != null) {
				// Once fontName is saved, fontSize, fontStyle, fontColor and fontAlignment must
				// also be present and numeric, or Integer.valueOf throws.
				int size = Integer.valueOf(AppPreferences.save().getValue2("fontSize"));
				int style = Integer.valueOf(AppPreferences.save().getValue2("fontStyle"));
				String colorString = AppPreferences.save().getValue2("fontColor");				
				currentColor = new Color(Integer.valueOf(colorString));				
				alignment = Integer.valueOf(AppPreferences.save().getValue2("fontAlignment"));

				// Underline is kept in the saved style bits as Font.LAYOUT_NO_LIMIT_CONTEXT, so it
				// is read out and cleared before the Font is built; for example Font.BOLD |
				// LAYOUT_NO_LIMIT_CONTEXT gives bold and underlined.
				if ((style & Font.LAYOUT_NO_LIMIT_CONTEXT) > 0) {
					ulined = true;
					style &= ~Font.LAYOUT_NO_LIMIT_CONTEXT;
				}
											
				stylesheetFont = new Font(name, style, size);
			}				
			
			fontNameCombo.setSelectedItem(stylesheetFont.getName());
			// If the name is not in the combo's list, the default font's name is selected and
			// shown via Font.decode; otherwise the combo displays the chosen font at 17 points.
			if (fontNameCombo.getSelectedIndex() < 0) {
				fontNameCombo.setSelectedItem(TextObject.defaultFont.getFontName());
				fontNameCombo.setFont(Font.decode(TextObject.defaultFont.getFontName()));
			} 
			else {
				Font font17 = stylesheetFont.deriveFont(17.0f);
				fontNameCombo.setFont(font17);
			}

			fontSizeCombo.setSelectedItem(String.valueOf(stylesheetFont.getSize()));
		
			boldToggle.setSelected(stylesheetFont.isBold());
			
			italicToggle.setSelected(stylesheetFont.isItalic());
			
			underlineToggle.setSelected(ulined);	
			
			if (alignment == SwingConstants.CENTER) { 				
				centerAlignToggle.setSelected(true);	
			}
			else if (alignment == SwingConstants.RIGHT) {				
				rightAlignToggle.setSelected(true);	
			}
			else {
				leftAlignToggle.setSelected(true);	
			}
			
			//------------------
			//spinner for leading
			//------------------
			String savedWidth = null;
			// The saved string is parsed as an Integer or a Float to match the spinner value type
			// that editTextOnCanvas selects.
			if ((savedWidth = AppPreferences.save().getValue2("leading")) != null) {
				if(!editTextOnCanvas)
				{				
					leadingSpinner.setValue(new Integer(savedWidth));
				}
				else
				{
					leadingSpinner.setValue(Float.valueOf(savedWidth));					
				}
			}
			
			// The model is bound with a null document, and the lock is released here because this
			// path returns early.
			controller.bindDocument(model, null);
			controller.setEditLocked(false);
			return;
		}
		
		//bind text to document of text object	
		controller.bindDocument(model, doc);

		// Styles are read from the first character's attributes, so text with mixed styles shows
		// only the first character's style.
		AttributeSet set = doc.getCharacterElement(0).getAttributes();
		
		Object attribute = set.getAttribute(StyleConstants.FontFamily);	
		if (attribute != null) {
			// The font family is applied only when the combo's renderer is a Tag, through a
			// SetSelectedItemTask started here.
			if (fontNameCombo.getRenderer() instanceof Tag) {
				SetSelectedItemTask task = new SetSelectedItemTask(this, attribute);
				task.start();
			}
		}

		attribute = set.getAttribute(StyleConstants.FontSize);	
		if (attribute != null) {
			// TextAttribute.SIZE, a Float, takes priority and is formatted to at most two
			// decimals; for example 12.0f becomes "12" and 10.5f becomes "10.5".
			Object attribute2 = set.getAttribute(TextAttribute.SIZE);	
			if (attribute2 != null) {

				DecimalFormat f = new DecimalFormat("#0.##");
				f.setDecimalSeparatorAlwaysShown(false);
				
				final Float fontSize = (Float)attribute2;
				final String result = f.format(fontSize);

				fontSizeCombo.setSelectedItem(result);
			}
			else {
				fontSizeCombo.setSelectedItem(attribute.toString());					// set the font size
			}
		}
				
		Boolean bold = (Boolean) set.getAttribute(StyleConstants.Bold);			// isBold
		boldToggle.setSelected(bold != null && bold.booleanValue());
	
		Boolean italic = (Boolean) set.getAttribute(StyleConstants.Italic);		// isItalic
		italicToggle.setSelected(italic != null && italic.booleanValue());
		
		Boolean underline = (Boolean) set.getAttribute(StyleConstants.Underline);	// isUnderline
		underlineToggle.setSelected(underline != null && underline.booleanValue());
		
		Integer align = (Integer) set.getAttribute(StyleConstants.Alignment);		// alignment 
		if (align != null) {
			// These match StyleConstants: 1 is ALIGN_CENTER and 2 is ALIGN_RIGHT, while 0 and 3
			// (justified) select left; with no attribute the toggles are left as they were.
			if (align.intValue() == 1)
			{
				centerAlignToggle.setSelected(true);
			}
			else if (align.intValue() == 2)
			{
				rightAlignToggle.setSelected(true);
			}
			else
			{
				leftAlignToggle.setSelected(true);
			}
		}

		
		// getForeground returns black when the attribute is absent.
		currentColor = StyleConstants.getForeground(set);					// get the color of the text		


		//-----------------------------------------------------------------------
		//set the leading spinner
		//-----------------------------------------------------------------------

		if(!editTextOnCanvas)
		{				
			// Without on-canvas editing, the leading property is shown as stored, as an Integer.
			int savedLeadingVal = model.getInt("leading");
			leadingSpinner.setValue(new Integer(savedLeadingVal));
		}
		else
		{
        	Float leadingVal = 0.0f;
        	
    		if ( model.getProperty("leading") != null) {
    			// In on-canvas mode the property holds tenths, so 15 shows as 1.5; without it the
    			// first paragraph's LineSpacing is used, and a missing value leaves the spinner
    			// unchanged.
    			leadingVal = (float)(model.getInt("leading"))/10;
    		}
    		else {
    			AttributeSet parSet = doc.getParagraphElement(0).getAttributes();
    			leadingVal = (Float)parSet.getAttribute(StyleConstants.LineSpacing);			// leading [line spacing]
    		}
    		if(leadingVal != null)
    		{
    			leadingSpinner.setValue(leadingVal);	
    		}
		}
		
		controller.setEditLocked(false);
	}
		
	/**
	 * An entry that cannot be parsed is caught and ignored, so the committed value and the slider
	 * stay as they were.
	 */
	public void focusLost(FocusEvent event) { 
		JFormattedTextField field = (JFormattedTextField) event.getSource();
		
		try {
			field.commitEdit();
			// Any source other than rotationField is treated as the opacity field, so only these
			// two fields may use this listener.
			if (field == rotationField) {
				syncRotationFromField();				
			}
			else {
				syncOpacityFromField();
			}
		} 
		catch (ParseException exception) {
		}
										
		Component component = event.getOppositeComponent();
		
		// When focus moves to another formatted field, or to no component at all, it is left where
		// it goes.
		if (null != component && !(component instanceof JFormattedTextField)) {
			//		If focus isn't shifting to another formatted text field, hand it back to the main window.
			AppLauncher.mainWindow.getFrame().requestFocus();
		}
	}
	
	public void focusGained(FocusEvent e) { 	
		// invokeLater runs the select-all after the current focus event has been fully processed.
		SwingUtilities.invokeLater(new TextFieldFocusSelectAll(this, e));
	}
		
	//	ActionListener
	public void actionPerformed(ActionEvent actionevent) {
		Object source = actionevent.getSource();

		// Field actions and font-name changes return before the refresh at the end; every other
		// source, handled or not, falls through to it.
		if (source == rotationField) { 
			syncRotationFromField();
			return;
		}
		else if (source == opacityField) { 
			syncOpacityFromField();
			return;
		}
		else if (source == fontNameCombo) {
			String fontName = (String) fontNameCombo.getSelectedItem();
			Font font = Font.decode(fontName + "-PLAIN-17");
			// canDisplayUpTo returns -1 when the font can render its own name; otherwise the combo
			// uses the look-and-feel List.font so the name stays readable.
			if (font.canDisplayUpTo(fontName) != -1) {		// can this font be used to display fontName
				fontNameCombo.setFont(UIManager.getFont("List.font"));
			}
			else {
				fontNameCombo.setFont(font);
			}
			return;
		}
		else if (source == rotateLeftButton) {
			// The current slider angle goes into a RotateEdit before the turn, so undo can restore
			// it.
			int old = rotationSlider.getValue();
			AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(model, old));
			
			// This keeps the angle within -180..180; for example -120 - 90 = -210 wraps to 150.
			int nextPosition = old - 90;
			if(nextPosition < -180)
				nextPosition += 360;			
			model.setRotation(nextPosition);
			// setSelected reloads the controls, so the slider and field show the new angle.
			setSelected(model);
		}
		else if (source == rotateRightButton) {
			int old = rotationSlider.getValue();
			AppLauncher.mainWindow.getUndoSupport().postEdit(new RotateEdit(model, old));
			// For example 120 + 90 = 210 wraps to -150.
			int nextPosition = old + 90;
			if(nextPosition > 180)
				nextPosition -= 360;			
			model.setRotation(nextPosition);
			setSelected(model);
		}
		else if(source == blackColorButton)
		{
			currentColor = Color.BLACK;
			TextStyleController.instance.applyColor(currentColor);
		}
		else if(source == whiteColorButton)
		{
			currentColor = Color.WHITE;
			TextStyleController.instance.applyColor(currentColor);
		}
		
		// model must be set before any source reaches this point, or marking the page changed
		// throws.
		AppLauncher.mainWindow.refresh();
		// Marking the page changed comes before refresh, which redraws the view.
		model.getPage().changed = true;
		AppLauncher.mainWindow.getPrimaryView().refresh();
	}
	
	public void onModelChanged(StoryItem obj) {		
		// null is never editable, so this disables every object control while leaving reset to
		// depend on the lock.
		isSelected(null);
	}

	// returns 0 for left justify, 1 for center, 2 for right justify
	// this will return 3 for justified
	
	public final int getAlignment() { 
		// alignGroup must have a selected button; any command other than Center, Right or
		// Justified, including Left, gives 0.
		int result = 0;
		String actionCommand = alignGroup.getSelection().getActionCommand();

		if (actionCommand.compareTo("Center") == 0) {
			result = 1;
		}
		else if (actionCommand.compareTo("Right") == 0) {
			result = 2;
		}
		else if (actionCommand.compareTo("Justified") == 0) {
			result = 3;
		}
		return result;
	}
		
	public final void setAlignment(int j) { 
		TextStyleController.instance.setEditLocked(true);
		// Values other than 0, 1 and 2, including 3 for justified, leave the toggles unchanged.
		switch (j) { 
			case 0: 
				leftAlignToggle.setSelected(true);
				break;
			case 1: 
				centerAlignToggle.setSelected(true);
				break;
			case 2: 
				rightAlignToggle.setSelected(true);
				break;
			default: 
				break;
		}
		TextStyleController.instance.setEditLocked(false);
	}
	
	
	public final float getLeading() {
		// The cast relies on setSelected having stored an Integer without on-canvas editing and a
		// Float with it.
		if(!editTextOnCanvas)
		{
			return ((Integer)leadingSpinner.getValue()).floatValue();
		}
		else
		{
			return ((Float)leadingSpinner.getValue()).floatValue();
		}
	}
	
	/**
	 * isBold, isUnderline and isItalic report the bold, underline and italic toggles. Their
	 * setters hold the edit lock so no change is posted.
	 */
	public final boolean isBold() {
		return boldToggle.isSelected();
	}

	public final void setBold(boolean flag) {
		TextStyleController.instance.setEditLocked(true);
		boldToggle.setSelected(flag);
		TextStyleController.instance.setEditLocked(false);
	}
	
	public final boolean isUnderline() {
		return underlineToggle.isSelected();
	}

	public final void setUnderline(boolean flag) {
		TextStyleController.instance.setEditLocked(true);
		underlineToggle.setSelected(flag);
		TextStyleController.instance.setEditLocked(false);
	}

	public final boolean isItalic() {
		return italicToggle.isSelected();
	}

	public final void setItalic(boolean flag) {
		TextStyleController.instance.setEditLocked(true);
		italicToggle.setSelected(flag);
		TextStyleController.instance.setEditLocked(false);
	}
	
	//
	// get the name of the selected font
	//
	public final String getFontName() {
		return (String) fontNameCombo.getSelectedItem();
	}

	//
	// set the font
	//
	public final void setFontName(String s) {		
		log.debug("Setting font name to " + s);
		TextStyleController.instance.setEditLocked(true);
		fontNameCombo.setSelectedItem(s);
		TextStyleController.instance.setEditLocked(false);
	}
	
	/**
	 * Falls back from the combo selection to the saved fontSize preference, and then to the
	 * default font's size.
	 */
	public final String getFontSize() {
		//get the font size
		String fontSize = (String) fontSizeCombo.getSelectedItem();
		if (fontSize != null) {
			return fontSize;
		}
		
		//get the font stored in preferences
		if ( ( fontSize = AppPreferences.save().getValue2("fontSize")) != null) {
			return ( fontSize);
		}
		
		return String.valueOf(TextObject.defaultFont.getSize());
	}
	
	public final void setFontSize(String s) {
		// Set the font size
		TextStyleController.instance.setEditLocked(true);
		fontSizeCombo.setSelectedItem(s);
		TextStyleController.instance.setEditLocked(false);
	}
		
	public final Color getColor() {
		return currentColor;
	}	
	
	/**
	 * Only stores the colour; unlike the black and white buttons, it does not call applyColor.
	 */
	public final void setColor(Color c) {
		currentColor = c;
	}	
}
