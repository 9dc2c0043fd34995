/*
 * Provides the base for a styled-text editing dialog. Its font list, size box, style check boxes,
 * alignment buttons and color act on an editor pane, and the dialog also loads and saves that
 * pane's document as XML. Subclasses supply initialize(), which each constructor calls before
 * anything else. Control values flow into the document through the apply methods: a non-empty
 * selection gets named styles merged onto it, while an empty selection only sets the editor's
 * input attributes for text typed next. The reverse path, syncControlsFromCaret, reads attributes
 * near the caret back into the controls, raising the shared updating flag so the apply methods
 * other than applyColor return at once.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Caret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import com.gallarel.canvas.DocumentXmlWriter;
import com.gallarel.canvas.XmlDocumentLoader;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.AppContext;
import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.SpellChecker;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public abstract class StyleDialog extends OverlayDialog{

   protected SpellChecker resources;

	protected StyledTextPane editor = new StyledTextPane(this);
	protected JButton saveButton = new JButton();
	protected JButton cancelButton = new JButton();

	/**
	 * When true, applyFontFamily, applyFontSize, applyCharacterStyle, applyAlignment,
	 * updateInputAttributes and applyControlsToDocument return at once. It is raised only inside
	 * try blocks whose finally lowers it again.
	 */
	private boolean updating = false;
	/**
	 * Absolute path the document is saved to. It is set by applyStyle, by the second constructor
	 * and by saveToFile.
	 */
	private String filePath;
	/**
	 * The project's folder manager, which supplies the temp and objects directories.
	 */
	private ProjectFileManager documentStore;

	public boolean accepted = false;
	
	
	//variables that keep track of the current state of the text being edited
	protected JList fontList;
	protected JComboBox sizeBox = new JComboBox<String>();
	protected JCheckBox boldBox = new JCheckBox();
	protected JCheckBox underlineBox = new JCheckBox();
	protected JCheckBox italicBox = new JCheckBox();						
	protected JRadioButton alignLeftButton = new JRadioButton();
	protected JRadioButton alignCenterButton = new JRadioButton();
	protected JRadioButton alignRightButton = new JRadioButton();
	protected JRadioButton alignJustifyButton = new JRadioButton();
	protected JButton applyButton = new JButton();	
	
	
	//text styles
	protected Style baseStyle;
	protected Style plainStyle;
	protected Style boldStyle;
	protected Style underlineStyle;
	protected Style italicStyle;
	protected Style leftParagraphStyle;
	protected Style centerParagraphStyle;
	protected Style rightParagraphStyle;
	protected Style justifiedParagraphStyle;
	
	//current color
	protected Color textColor;
	protected JLabel colorPreview;
	protected final int [][]colorPalette = {{0xffffff, 0xe6e6e6, 0xcccccc, 0xb3b3b3, 0x999999, 0x888888, 0x777777, 0x666666, 0x4c4c4c, 0x333333, 0x191919, 0x000000}, 
					   {0xff66cc, 0xff66ff, 0xff0080, 0xff00ff, 0x800040, 0x800080, 0x000080, 0x400080, 0x0000ff, 0x8000ff, 0x6666ff, 0xcc66ff}, 
					   {0x66ccff, 0x66ffff, 0x0080ff, 0x00ffff, 0x004080, 0x008080, 0x008000, 0x008040, 0x00ff00, 0x00ff80, 0x66ff66, 0x66ffcc}, 
					   {0xccff66, 0xffff66, 0x80ff00, 0xffff00, 0x408000, 0x808000, 0x800000, 0x804000, 0xff0000, 0xff8000, 0xff6666, 0xffcc66}};
	
	private float lastSize = 0;

     private BufferedImage previewImage = null;
	
	/**
	 * Creates an editor for a new, empty document. documentStore must be set before
	 * applyPreferredFont, because applyStyle asks it for the objects directory when naming the
	 * file. Any failure, including an unparsable preference value, is reported through
	 * ErrorReporter and not thrown.
	 */
	public StyleDialog(Frame frame, Project project)
	{
		super(frame);
		try {
			initialize();
			documentStore = project.folders;
			applyPreferredFont();
		} catch (Exception e) {
			ErrorReporter.showException(e, Messages.getString("StyleDialogError"));
		}		
	}
			
	/**
	 * When fileName exists in the temp directory, it is loaded and the controls are synced from
	 * the caret. Otherwise an empty document is started with the preferred font. In that branch
	 * filePath is assigned after applyPreferredFont, replacing the objects-directory name that
	 * applyStyle sets with this temp-directory path.
	 */
	public StyleDialog(Frame frame, String fileName, Project project)
	{
		super(frame);
		
		try {
			initialize();			
			documentStore = project.folders;
			File file = new File(documentStore.getTempDir(), fileName);
			if(file.exists())
			{
				filePath = file.getAbsolutePath();
				loadDocument(filePath);
				syncControlsFromCaret();
			}
			else
			{
				applyPreferredFont();
				filePath = file.getAbsolutePath();
			}			
		} catch (Exception e) {
			ErrorReporter.showException(e, Messages.getString("StyleDialogError"));
		}	
	}
	
	/**
	 * Reads the saved default font from preferences. When fontName is present, fontSize,
	 * fontStyle, fontColor and fontAlignment are parsed as integers and must all be present too.
	 * With no fontName, 48-point plain black Arial aligned left is used.
	 */
	private void applyPreferredFont()
	{
		String preferredFontName = AppPreferences.getInstance().getValue2("fontName");
		if(preferredFontName != null)
		{
			Integer preferredFontSize = Integer.valueOf(AppPreferences.getInstance().getValue2("fontSize"));
			Integer preferredFontStyle =  Integer.valueOf(AppPreferences.getInstance().getValue2("fontStyle"));				
			Integer preferredFontColor = Integer.valueOf(AppPreferences.getInstance().getValue2("fontColor"));
			Color color = new Color(preferredFontColor.intValue());	
			int preferredFontAlign = Integer.valueOf(AppPreferences.getInstance().getValue2("fontAlignment")).intValue();
		
			//bit 4 of the stored style marks underlined text
			int style = preferredFontStyle.intValue();
			// Value 4 is stripped before the Font is built, so only bold (1) and italic (2) reach
			// it. For example, a stored 7 checks underline and builds a bold italic font with
			// style 3.
			if((style & 4)> 0)
			{
				style = (style & ~4);
				underlineBox.setSelected(true);
			}	
	
			applyStyle("", new Font(preferredFontName, style, preferredFontSize.intValue()), color, preferredFontAlign);
		}
		else
		{
			applyStyle("", new Font("Arial", Font.PLAIN, 48), Color.black, SwingConstants.LEFT);
		}	
	}
	
	
   /**
    * Parses the XML file with JDOM, converts it through XmlDocumentLoader and installs the result
    * in the editor. On an I/O or parse error the message is shown and the editor keeps whatever
    * document it had before.
    */
   private void loadDocument(String filePath)
   {
		try {		
			//This is the source XML file name
			File fileIn = new File(filePath);
		
			//Set up JDOM factory objects.
			SAXBuilder builder = new SAXBuilder();
			//do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
			//Build a JDOM Document from the source XML document.
			Document document;
			// try-with-resources closes the stream even when build throws.
			try (FileInputStream in = new FileInputStream(fileIn)) {
				document = builder.build(in);
			}

			//Create an invocation of the DocumentLoader helper class.
			XmlDocumentLoader loader = new XmlDocumentLoader();

			//Actually load the entire document.
			loader.load(document);

			//Get the loaded StyledDocument.
			DefaultStyledDocument styledDoc = loader.getDocument(); 
			
        //Clean up anything still the loader.
			loader.release(); 
            		
         //display the styled document
         editor.setDocument(styledDoc);
		
	} catch (IOException e) {
		ErrorReporter.showException(e, Messages.getString("StyleReadError"));
	} catch (JDOMException e) {
		ErrorReporter.showException(e, Messages.getString("StyleReadError"));	}
   }
   
	public final void clearImageCache()
	{
		previewImage = null;
	}
				
	public final boolean save()
	{
		return saveDocument();
	}
	
	/**
	 * Writes the editor's document to filePath as XML through DocumentXmlWriter. The returned
	 * value is true in every case.
	 */
	private boolean saveDocument()
	{
		DefaultStyledDocument styledDoc = (DefaultStyledDocument)editor.getDocument();
				
		DocumentXmlWriter writer = new DocumentXmlWriter();
		writer.save(styledDoc, filePath.toString());	
				
		return true;
	}
	
	/**
	 * When the current file already exists, the object is moved to a fresh name instead of
	 * overwriting it. An undo edit recording the current name is posted first; then a unique .srw
	 * name in the temp directory goes to both the object's fileName property and filePath. When
	 * the file does not exist yet, the document is written to the unchanged filePath.
	 */
	public final boolean saveToFile(PageObject pageObject)
	{	
		/* get the filename that will already have been assigned
		 * when the user chose to edit this object
		 */
		File file = new File(filePath);
		if(file.exists())
		{
			//generate an undo edit in case the user attempts to undo this
			AppContext.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(pageObject, Messages.getString("StyleDialog.TextEdit"), "fileName", file.getName()));
			
			//generate a unique filename, assign to object
			file = new File(FileUtil.createUniqueFileName(documentStore.getTempDir(), ".srw"));
			pageObject.setProperty("fileName", file.getName());
			filePath = file.getAbsolutePath();
		}
				
		return saveDocument();	
	}
	
	public final String getFilePath()
	{
		return filePath;
	}
	
	protected abstract void initialize();
		
	/**
	 * Uses the selected text as the chooser's preview string, or the localized sample when nothing
	 * is selected. A null color from the chooser leaves textColor and the document untouched.
	 */
	protected final void chooseColor()
	{
		String sample = null;
		sample = editor.getSelectedText();
				
		if(sample == null || sample.length() <= 0) 
			sample = Messages.getString("SampleText");

		PaintChooserDialog chooser = new PaintChooserDialog(this, Messages.getString("Choose_Text_Color"), textColor, sample);			
		chooser.setVisible(true);
		if(chooser.getColor() != null)
		{
			textColor = chooser.getColor();
			applyColor();
		}
		
	}
	
	/**
	 * With a selection, merges a named style keyed by the font name onto it. That style is created
	 * from baseStyle on first use and reused on later calls. With no selection, only the input
	 * attributes change, which affects text typed next.
	 */
	public final void applyFontFamily()
	{
		if(updating) return;
		
		Caret caret = editor.getCaret();		
		caret.setSelectionVisible(true);		
		int start = editor.getSelectionStart();
		int length = editor.getSelectionEnd() - start;
			
		String fontName = (String) fontList.getSelectedValue();
		if(length > 0) 
		{			
			StyledDocument document = (StyledDocument)editor.getDocument();

			if(fontName!= null)
			{				
				Style fontFamilyStyle = editor.getStyle(fontName);

				if(fontFamilyStyle == null)
				{		
					fontFamilyStyle = editor.addStyle(fontName, baseStyle);
					StyleConstants.setFontFamily(fontFamilyStyle, fontName);
				}
				
				document.setCharacterAttributes(start, length, fontFamilyStyle, false);
			}
		}
		else
		{
			editor.getInputAttributes().addAttribute(StyleConstants.FontFamily, fontName);
		}
		
		// On macOS, the bold or italic check box is cleared and disabled when deriving that
		// variant gives back the same font name as the base font. Otherwise it is re-enabled.
		if(UiUtils.isMac())
		{
			Font baseFont = Font.decode(fontName);
			Font boldFont = baseFont.deriveFont(Font.BOLD);
			Font italicFont = baseFont.deriveFont(Font.ITALIC);

			if(baseFont.getFontName().equals(boldFont.getFontName()))
			{
				boldBox.setSelected(false);
				boldBox.setEnabled(false);
			}
			else
			{
				boldBox.setEnabled(true);
			}
			
			if(baseFont.getFontName().equals(italicFont.getFontName()))
			{
				italicBox.setSelected(false);
				italicBox.setEnabled(false);
			}
			else
			{
				italicBox.setEnabled(true);
			}
		}
	}
	   
	/**
	 * Accepts sizes from 4 to 600 inclusive. The style key uses the float text, so 48 gives
	 * size48.0, a different style from the size48 made by applyControlsToDocument. StyleConstants
	 * gets the rounded size (12.5 becomes 13), while TextAttribute.SIZE keeps the exact 12.5.
	 */
	public final void applyFontSize()
	{
		if(updating) return;		
				
		Caret caret = editor.getCaret();
		caret.setSelectionVisible(true);
		int start = editor.getSelectionStart();
		int length = editor.getSelectionEnd() - start;

			try
			{
				Float size = Float.valueOf((String)sizeBox.getSelectedItem());
				
				if(size >= 4 && size <= 600)
				{		
					if(length > 0)
					{
						StyledDocument document = (StyledDocument)editor.getDocument();
						float charSize = size.floatValue();
						Style fontSizeStyle = editor.getStyle("size"+ charSize);	
						
						if(fontSizeStyle == null)
						{
							fontSizeStyle = editor.addStyle("size"+ charSize, baseStyle);
							StyleConstants.setFontSize(fontSizeStyle, Math.round(charSize));
							fontSizeStyle.addAttribute(TextAttribute.SIZE, size);							
						}
							
						document.setCharacterAttributes(start, length, fontSizeStyle, false);
					}	
					else
					{						
						editor.getInputAttributes().addAttribute(StyleConstants.FontSize, Math.round(size.floatValue()));
						editor.getInputAttributes().addAttribute(TextAttribute.SIZE, size);
					}				
				}
				else
				{
					// An out-of-range number puts the size box back to the size at the selection
					// start, formatted with up to two decimals: 12.5 shows as 12.5 and 12.0 as 12.
					// NaN lands here too, since its comparisons are false.
					StyledDocument document = (StyledDocument)editor.getDocument();
			      Element elem = document.getCharacterElement(start);
          			AttributeSet attr = elem.getAttributes();
					Object sizeAttribute = attr.getAttribute(StyleConstants.FontSize);
					if(sizeAttribute != null)
					{
						Float floatVal = (Float)attr.getAttribute(TextAttribute.SIZE);
						if(floatVal != null)
						{
							DecimalFormat f = new DecimalFormat("#0.##");
							f.setDecimalSeparatorAlwaysShown(false);						
							sizeBox.setSelectedItem(f.format(floatVal));						
						}
						else
						{
							sizeBox.setSelectedItem(sizeAttribute.toString());							
						}
					}
				}
			}
			catch(NumberFormatException nfe)
			{
				// Non-numeric text in the size box only shows a message and logs the trace; the
				// document is left as it was.
				JOptionPane.showMessageDialog(this, Messages.getString("StyleDialog.OnlyNumericValues") );						
				ErrorReporter.logStackTrace(nfe);
			}
			
		// Focus returns to the editor whichever branch ran.
		editor.requestFocus();
	}
	
	/**
	 * plainStyle is merged first, then each checked style on top, so any attribute set by both
	 * takes the later value. With no selection, all three input attributes are written as explicit
	 * true or false.
	 */
	public final void applyCharacterStyle()
	{	
		if(updating) return;		
		
		Caret caret = editor.getCaret();
		caret.setSelectionVisible(true);
		int start = editor.getSelectionStart();
		int length = editor.getSelectionEnd() - start;
		
		if(length > 0) 
		{
			StyledDocument document = (StyledDocument)editor.getDocument();
						
			document.setCharacterAttributes(start, length, plainStyle, false);
			
			if(boldBox.isSelected())
				document.setCharacterAttributes(start, length, boldStyle, false);
										
			if(underlineBox.isSelected())
				document.setCharacterAttributes(start, length, underlineStyle, false);
					
			if(italicBox.isSelected())
				document.setCharacterAttributes(start, length, italicStyle, false);
	
		}
		else
		{
			editor.getInputAttributes().addAttribute(StyleConstants.Bold, new Boolean(boldBox.isSelected()));
			editor.getInputAttributes().addAttribute(StyleConstants.Underline, new Boolean(underlineBox.isSelected()));
			editor.getInputAttributes().addAttribute(StyleConstants.Italic, new Boolean(italicBox.isSelected()));
		}
	}
	
	/**
	 * Applies paragraph attributes over the selection. With an empty selection, the paragraph
	 * holding the caret is still affected, because DefaultStyledDocument includes the paragraph at
	 * the start offset. Left alignment is the fallback when no other button is selected.
	 */
	public final void applyAlignment()
	{
		if(updating) return;
					
		Caret caret = editor.getCaret();
		caret.setSelectionVisible(true);
				
		StyledDocument document = (StyledDocument)editor.getDocument();			
		int start = editor.getSelectionStart();
		int length = editor.getSelectionEnd() - start;
		
		
		if(alignCenterButton.isSelected())
		{
			document.setParagraphAttributes(start, length, centerParagraphStyle, false);
		}
		else if(alignRightButton.isSelected()) 
		{
			document.setParagraphAttributes(start, length, rightParagraphStyle, false);
		}
		else if(alignJustifyButton.isSelected())
		{
			document.setParagraphAttributes(start, length, justifiedParagraphStyle, false);
		}
		else
		{
			document.setParagraphAttributes(start, length, leftParagraphStyle, false);
		}	
	}
	
	/**
	 * Unlike the other apply methods, this one ignores the updating flag. Color styles are keyed
	 * by Color.toString(), so each distinct color creates one named style that is reused
	 * afterwards.
	 */
	public final void applyColor()
	{
		//apply the color to selected text.  Or the default color if nothing is selected		
		StyledDocument document = (StyledDocument)editor.getDocument();
		int start = editor.getSelectionStart();
		int length = editor.getSelectionEnd() - start;
		if(length > 0) 
		{
			Style colorStyle = editor.getStyle(textColor.toString());
			if(colorStyle == null)
			{
				colorStyle = editor.addStyle(textColor.toString(), baseStyle);				
				StyleConstants.setForeground(colorStyle, textColor);
			}
			
			document.setCharacterAttributes(start, length, colorStyle, false);				
		}
		else
		{
			editor.getInputAttributes().addAttribute(StyleConstants.Foreground, textColor);
		}		
		colorPreview.repaint();				
	}			
	
	/**
	 * Pushes the size, family and color controls into the editor's input attributes for the next
	 * typed text. Bold, underline and italic are added only as true when their box is checked;
	 * unchecked boxes write nothing.
	 */
	private void updateInputAttributes()
	{
		if(updating) return;	
		Float size = Float.valueOf((String)sizeBox.getSelectedItem());
		String fontName = (String) fontList.getSelectedValue();
		
		editor.getInputAttributes().addAttribute(StyleConstants.FontSize, Math.round(size.floatValue()));
		editor.getInputAttributes().addAttribute(TextAttribute.SIZE, size);
			
		if(fontName != null)
			editor.getInputAttributes().addAttribute(StyleConstants.FontFamily, fontName);
					
		if(boldBox.isSelected())
			editor.getInputAttributes().addAttribute(StyleConstants.Bold, new Boolean(true));					
					
		if(underlineBox.isSelected())
			editor.getInputAttributes().addAttribute(StyleConstants.Underline, new Boolean(true));
					
		if(italicBox.isSelected())
			editor.getInputAttributes().addAttribute(StyleConstants.Italic, new Boolean(true));
					
		editor.getInputAttributes().addAttribute(StyleConstants.Foreground, textColor);	
	}
	
	/**
	 * Resets the editor to a fresh document holding name and sets the controls from font, color
	 * and align. updating stays raised meanwhile, so any apply method reached while the controls
	 * change returns without editing. The finally block lowers the flag before
	 * applyControlsToDocument, which would otherwise return at once.
	 */
	private void applyStyle(String name, Font font, Color color, int align)
	{
		editor.setStyledDocument(new DefaultStyledDocument());		
		editor.setText(name);
		
		this.textColor = color;		
			
			
		try
		{
			updating = true;
		
			sizeBox.setSelectedItem(String.valueOf(font.getSize()));
			fontList.setSelectedValue(font.getName(), true);
			// A font missing from the list leaves no selection (index -1), so Arial is tried
			// instead.
			if(fontList.getSelectedIndex() < 0)
				fontList.setSelectedValue("Arial", true);
			if(font.isBold())
				boldBox.setSelected(true);
			if(font.isItalic())
				italicBox.setSelected(true);
			if((font.getStyle() & 4) > 0)
				underlineBox.setSelected(true);
			// Only center and right are selected here; any other align value leaves the button
			// group as it was.
			if(align == SwingConstants.CENTER)
				alignCenterButton.setSelected(true);
			else if(align == SwingConstants.RIGHT)
				alignRightButton.setSelected(true);				
		}
		finally
		{
			updating = false;
		}
	
		//make sure styles set in document		
		applyControlsToDocument();
		// Each call assigns a new unique .srw name in the objects directory.
		filePath = FileUtil.createUniqueFileName(documentStore.getObjectsDir(), ".srw");
	}
	
	//applies the current control settings to the whole document
	private void applyControlsToDocument()
	{
		if(updating) return;
		
		// Integer.valueOf needs a whole number in the size box, which applyStyle ensures by
		// writing font.getSize().
		Integer size = Integer.valueOf((String)sizeBox.getSelectedItem());
		int fontSize = size.intValue();
		String fontName = (String) fontList.getSelectedValue();
		StyledDocument document = (StyledDocument)editor.getDocument();
		int length = document.getLength();
		
		// Paragraph attributes use replace=true, so earlier paragraph attributes on the range are
		// discarded, not merged.
		if(alignCenterButton.isSelected())
			document.setParagraphAttributes(0, length, centerParagraphStyle, true);
		else if(alignRightButton.isSelected())
			document.setParagraphAttributes(0, length, rightParagraphStyle, true);
		else if(alignJustifyButton.isSelected())
			document.setParagraphAttributes(0, length, justifiedParagraphStyle, true);
		else
			document.setParagraphAttributes(0, length, leftParagraphStyle, true);
		
		Style fontSizeStyle = editor.getStyle("size" + fontSize);
		if(fontSizeStyle == null)
		{
			fontSizeStyle = editor.addStyle("size" + fontSize, baseStyle);
			StyleConstants.setFontSize(fontSizeStyle, fontSize);
		}
		// An empty document has no characters to style, so each setting goes into the input
		// attributes instead, to be used by the first typed text.
		if(length > 0)
			document.setCharacterAttributes(0, length, fontSizeStyle, false);
		else
			editor.getInputAttributes().addAttribute(StyleConstants.FontSize, size);
		
		if(fontName != null)
		{
			Style fontFamilyStyle = editor.getStyle(fontName);
			if(fontFamilyStyle == null)
			{
				fontFamilyStyle = editor.addStyle(fontName, baseStyle);
				StyleConstants.setFontFamily(fontFamilyStyle, fontName);
			}
			if(length > 0)
				document.setCharacterAttributes(0, length, fontFamilyStyle, false);
			else
				editor.getInputAttributes().addAttribute(StyleConstants.FontFamily, fontName);
		}
		
		// Bold, underline and italic are applied only when checked; unchecked boxes change nothing
		// in the document.
		if(boldBox.isSelected())
		{
			if(length > 0)
				document.setCharacterAttributes(0, length, boldStyle, false);
			else
				editor.getInputAttributes().addAttribute(StyleConstants.Bold, new Boolean(boldBox.isSelected()));
		}
		
		if(underlineBox.isSelected())
		{
			if(length > 0)
				document.setCharacterAttributes(0, length, underlineStyle, false);
			else
				editor.getInputAttributes().addAttribute(StyleConstants.Underline, new Boolean(underlineBox.isSelected()));
		}
		
		if(italicBox.isSelected())
		{
			if(length > 0)
				document.setCharacterAttributes(0, length, italicStyle, false);
			else
				editor.getInputAttributes().addAttribute(StyleConstants.Italic, new Boolean(italicBox.isSelected()));
		}
		
		// Color is applied in every case, reusing the style keyed by Color.toString() when one
		// exists.
		Style colorStyle = editor.getStyle(textColor.toString());
		if(colorStyle == null)
		{
			colorStyle = editor.addStyle(textColor.toString(), baseStyle);
			StyleConstants.setForeground(colorStyle, textColor);
		}
		if(length > 0)
			document.setCharacterAttributes(0, length, colorStyle, false);
		else
			editor.getInputAttributes().addAttribute(StyleConstants.Foreground, textColor);
	}
	
	//with text selected, the up and down keys step through the font list
	final void handleKeyEvent(KeyEvent e)	
	{
		int code = e.getKeyCode();
		if(code == KeyEvent.VK_TAB)
		{
			// Tab is consumed but not returned from, so it still reaches the whole-selection check
			// below.
			e.consume();
		}		
		
		if(code == KeyEvent.VK_UP || code == KeyEvent.VK_DOWN)
		{
			if(editor.getSelectionStart() != editor.getSelectionEnd())
			{
				// Down moves one entry forward and up one entry back. At either end the new index
				// is out of range and the list selection stays, yet the key is still consumed.
				int newIndex = fontList.getSelectedIndex() + (code == KeyEvent.VK_DOWN ? 1 : -1);
				if(newIndex >=0 && newIndex < fontList.getModel().getSize())
				{
					fontList.setSelectedIndex(newIndex);
					fontList.scrollRectToVisible(fontList.getCellBounds(newIndex, newIndex));
				}			 
				e.consume();
			}				
		}
		else if(editor.getSelectedText() != null && editor.getSelectedText().length() > 0 && editor.getText().length() == editor.getSelectedText().length())
		{
			// Applies only when the whole text is selected and a defined character arrives without
			// Meta or Control. The text is cleared and the control settings are written back as
			// input attributes, so the replacing text takes the current control settings.
			if(Character.isDefined(e.getKeyChar()) && !e.isMetaDown() && !e.isControlDown())
			{
				editor.setText("");
				updateInputAttributes();
			}
		}	
	}	
	
	final void onCaretMoved() {
		syncControlsFromCaret();
	}

	final void onDocumentChanged() {
		syncControlsFromCaret();
	}

	/**
	 * With the caret at the end of the text, the controls are pushed into the input attributes
	 * instead of being read. Elsewhere, the attributes of the character just before the selection
	 * end are read with updating raised, so setting the controls edits nothing. For example,
	 * selection end 5 reads offset 4, and end 0 reads offset 0.
	 */
	private void syncControlsFromCaret() {
		if (editor.getCaretPosition() == editor.getText().length()) {
			updateInputAttributes();
		} else {
			try {
				updating = true;

				StyledDocument document = (StyledDocument) editor.getDocument();

				int position = editor.getSelectionEnd();
				if (position > 0) {
					position--;
				}

				Element elem = document.getCharacterElement(position);
				AttributeSet attr = elem.getAttributes();

				Integer alignVal = (Integer) attr.getAttribute(StyleConstants.Alignment);
				if (alignVal != null) {
					if (alignVal.intValue() == StyleConstants.ALIGN_CENTER) {
						alignCenterButton.setSelected(true);
					} else if (alignVal.intValue() == StyleConstants.ALIGN_RIGHT) {
						alignRightButton.setSelected(true);
					} else if (alignVal.intValue() == StyleConstants.ALIGN_JUSTIFIED) {
						alignJustifyButton.setSelected(true);
					} else {
						// Alignment values other than center, right and justified select the left button.
						alignLeftButton.setSelected(true);
					}
				} else {
					alignLeftButton.setSelected(true);
				}

				// A missing Bold, Underline or Italic attribute clears its box, whereas a missing
				// family or size leaves the list and size box unchanged.
				Boolean boldVal = (Boolean) attr.getAttribute(StyleConstants.Bold);
				boldBox.setSelected(boldVal != null && boldVal.booleanValue());

				Boolean underlineVal = (Boolean) attr.getAttribute(StyleConstants.Underline);
				underlineBox.setSelected(underlineVal != null && underlineVal.booleanValue());

				Boolean italicVal = (Boolean) attr.getAttribute(StyleConstants.Italic);
				italicBox.setSelected(italicVal != null && italicVal.booleanValue());

				Object fontVal = attr.getAttribute(StyleConstants.FontFamily);
				if (fontVal != null) {
					fontList.setSelectedValue(fontVal.toString(), true);
				}

				Object sizeVal = attr.getAttribute(StyleConstants.FontSize);
				if (sizeVal != null) {
					// The exact float size is shown when TextAttribute.SIZE holds it, so 12.5
					// appears as 12.5. Otherwise the integer FontSize value is shown.
					Float floatVal = (Float) attr.getAttribute(TextAttribute.SIZE);
					if (floatVal != null) {
						DecimalFormat f = new DecimalFormat("#0.##");
						f.setDecimalSeparatorAlwaysShown(false);
						sizeBox.setSelectedItem(f.format(floatVal));
					} else {
						sizeBox.setSelectedItem(sizeVal.toString());
					}
				}

				Object colorVal = attr.getAttribute(StyleConstants.Foreground);
				if (colorVal != null) {
					textColor = (Color) colorVal;
				}
			} finally {
				updating = false;
			}
		}

		// Runs on both paths, so Save is enabled exactly when the editor holds text.
		saveButton.setEnabled(editor.getText().length() > 0);
	}

	
	/**
	 * Keeps only installed font families named in the localized OKFonts list. The list is sorted
	 * first because Arrays.binarySearch needs a sorted array. Names are added in sorted order,
	 * empty names are skipped, and the new JList replaces fontList, which applyStyle and the apply
	 * methods read.
	 */
	public final void loadFontList()
	{
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fonts = env.getAvailableFontFamilyNames();
		Arrays.sort(fonts);
		String[] filterMask = UiUtils.splitList(Messages.getString("OKFonts"));
		Arrays.sort(filterMask);
		DefaultListModel<String> model = new DefaultListModel<String>();
		this.fontList = new JList(model);
		for(int i = 0; i < fonts.length; i++)
		{
			if(fonts[i].length() > 0)
			{
				if(Arrays.binarySearch(filterMask, fonts[i]) >= 0 )
				{
					model.addElement(fonts[i]);
				}
			}
		}
	}
	
	/**
	 * Blocks the calling thread, checking every 100 ms until UiUtils.getFontNames() returns a list. An
	 * interrupt ends the wait early.
	 */
	public final void loadAvailableFonts()
	{
		try {
			while(UiUtils.getFontNames() == null)
			{
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
		}
		String[] fonts = UiUtils.getFontNames();
		// Every name is added, unfiltered and in the order UiUtils returns them, into a new JList
		// that replaces fontList.
		DefaultListModel<String> model = new DefaultListModel<String>();
		this.fontList = new JList(model);
		for(int i = 0; i < fonts.length; i++)
		{
			model.addElement(fonts[i]);
		}		
	}
	
}
