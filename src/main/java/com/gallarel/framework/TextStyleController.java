/*
 * Turns toolbar, combo box and menu commands into style changes on one bound text object, through
 * a single shared listener. bindDocument must first set the target object and its styled document;
 * with no target, only the new-text and add-text-art commands run. Each apply method takes one of
 * two paths: when the object is not being edited it rewrites attributes across the whole document
 * using styles from a shared StyleContext and saves the document back into the object; while
 * editing, it hands the change to the object's RichTextPane. Most paths then mark the object and
 * its page changed and refresh the main window. While the edit-lock flag is set, style commands
 * are ignored.
 */
package com.gallarel.framework;

import com.gallarel.action.AddTextArtCommand;
import com.gallarel.action.NewTextCommand;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.BaseImageDialog;
import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.dlog.TextImageDialog;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.Project;
import com.gallarel.model.RichTextPane;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.io.File;
import java.util.concurrent.Semaphore;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public final class TextStyleController  implements ActionListener
{
	public static final TextStyleController instance=new TextStyleController();

	/** Used to lock editor while ignoring UI triggers */
	private boolean editLocked=false;
	/**
	 * One fair permit: calls to setEditLocked(true) must each be paired with setEditLocked(false),
	 * or the next lock request blocks for good.
	 */
	private Semaphore editLock=new Semaphore(1,true);

	/**
	 * Both stay null until bindDocument is called; the apply and set methods read target without a
	 * null check.
	 */
	private TextObject target;
	private DefaultStyledDocument document;

	/**
	 * Styles are registered in the application-wide default context, so named styles added here
	 * are visible to any document built on that context.
	 */
	private StyleContext styleContext;
	private Style defaultStyle;
	private Style boldStyle;
	private Style notBoldStyle;
	private Style underlineStyle;
	private Style notUnderlineStyle;
	private Style italicStyle;
	private Style notItalicStyle;
	private Style leftStyle;
	private Style centerStyle;
	private Style rightStyle;
	private Style fullStyle;

	/**
	 * These strings serve both as action commands and as style names, which is how getNamedStyle
	 * maps a command to its style.
	 */
	public static String addTextArtCommand="addTextArt";
	public static String boldCommand="bold";
	public static String notBoldCommand="notbold";
	private static String underlineCommand="underline";
	private static String notUnderlineCommand="notunderline";
	public static String italicsCommand="italics";
	public static String notItalicsCommand="notitalics";
	private static String leftCommand="left";
	private static String centerCommand="center";
	private static String rightCommand="right";
	private static String fullCommand="full";

	/**
	 * Each style is a child of the default style carrying one attribute, so applying it with
	 * replace=false changes only that attribute and keeps the rest of the text's formatting.
	 */
	private TextStyleController()
	{
		styleContext=StyleContext.getDefaultStyleContext();
		defaultStyle=styleContext.getStyle(StyleContext.DEFAULT_STYLE);
		boldStyle=styleContext.addStyle(boldCommand,defaultStyle);
		StyleConstants.setBold(boldStyle,true);
		notBoldStyle=styleContext.addStyle(notBoldCommand,defaultStyle);
		StyleConstants.setBold(notBoldStyle,false);
		underlineStyle=styleContext.addStyle(underlineCommand,defaultStyle);
		StyleConstants.setUnderline(underlineStyle,true);
		notUnderlineStyle=styleContext.addStyle(notUnderlineCommand,defaultStyle);
		StyleConstants.setUnderline(notUnderlineStyle,false);
		italicStyle=styleContext.addStyle(italicsCommand,defaultStyle);
		StyleConstants.setItalic(italicStyle,true);
		notItalicStyle=styleContext.addStyle(notItalicsCommand,defaultStyle);
		StyleConstants.setItalic(notItalicStyle,false);
		leftStyle=styleContext.addStyle(leftCommand,defaultStyle);
		StyleConstants.setAlignment(leftStyle,StyleConstants.ALIGN_LEFT);
		centerStyle=styleContext.addStyle(centerCommand,defaultStyle);
		StyleConstants.setAlignment(centerStyle,StyleConstants.ALIGN_CENTER);
		rightStyle=styleContext.addStyle(rightCommand,defaultStyle);
		StyleConstants.setAlignment(rightStyle,StyleConstants.ALIGN_RIGHT);
		fullStyle=styleContext.addStyle(fullCommand,defaultStyle);
		StyleConstants.setAlignment(fullStyle,StyleConstants.ALIGN_JUSTIFIED);
	}

	/**
	 * Returns null for a name that matches no prebuilt style; styleName itself must not be null,
	 * since contentEquals is called on it.
	 */
	public final Style getNamedStyle(String styleName)
	{
		Style style=null;
		if(styleName.contentEquals(boldCommand))
			style=boldStyle;
		else if(styleName.contentEquals(notBoldCommand))
			style=notBoldStyle;
		else if(styleName.contentEquals(italicsCommand))
			style=italicStyle;
		else if(styleName.contentEquals(notItalicsCommand))
			style=notItalicStyle;
		else if(styleName.contentEquals(underlineCommand))
			style=underlineStyle;
		else if(styleName.contentEquals(notUnderlineCommand))
			style=notUnderlineStyle;
		else if(styleName.contentEquals(leftCommand))
			style=leftStyle;
		else if(styleName.contentEquals(centerCommand))
			style=centerStyle;
		else if(styleName.contentEquals(rightCommand))
			style=rightStyle;
		else if(styleName.contentEquals(fullCommand))
			style=fullStyle;

		return(style);
	}

	public final boolean isEditLocked()
	{
		return editLocked;
	}

	/**
	 * The permit is taken before the flag is set and released only after it is cleared, so the
	 * flag reads true only while this caller holds the permit.
	 */
	public final void setEditLocked(boolean locked)
	{
		if(locked)
		{
			try
			{
				editLock.acquire();
			}
			catch(InterruptedException exp)
			{
			}
		}

		editLocked=locked;

		if(!locked)
			editLock.release();
	}

	/**
	 * Rebinding replaces both references together; the document should be the one belonging to the
	 * target, because changes are saved back with target.saveDocument.
	 */
	public final void bindDocument(TextObject target,DefaultStyledDocument document)
	{
		this.target=target;
		this.document=document;
	}
	
	/**
	 * These two commands run even when locked or unbound; if a target is bound they then fall
	 * through the chain below, which ends in a primary-view refresh.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String command;
		command=e.getActionCommand();
		
		if(command.equals("New Text"))
			ServiceLocator.get(NewTextCommand.class).execute();
		else if(command.contentEquals(addTextArtCommand))
			ServiceLocator.get(AddTextArtCommand.class).execute();

		// skip processing if style settings should be ignored
		if(editLocked)
			return;

		// comboBox stays null unless the event came from a combo box, so "Font Size" depends on
		// that source.
		JComboBox comboBox=null;
		String newFont=null;

		if(!(target==null))
		{
			// The selected item is read as the font family name for "Font Style".
			if(e.getSource() instanceof JComboBox)
			{
				 comboBox=(JComboBox)e.getSource();
				 newFont=(String)comboBox.getSelectedItem();
				AppLauncher.mainWindow.refresh();
			}

			if(command.equals("Text Edit"))
			{
				AppLauncher.mainWindow.getProjectManager().editTextObject(target);
			}
			else if(command.equals("Font Style"))
			{
				applyFontFamily(newFont);
 				target.modified=true;
				target.getPage().changed=true;
				
				AppLauncher.mainWindow.refresh();
			}
			else if(command.equals("Font Size"))
			{
				try
				{
					// a non-numeric value in the size box throws NumberFormatException
					float newSize=Float.parseFloat((String)comboBox.getSelectedItem());

					// Sizes from 4 to 600 inclusive are applied; for example "3" or "700" is
					// rejected and the box is reset instead.
					if(newSize>=4 && newSize<=600)
					{
						applyFontSize(newSize);
		
						target.modified=true;
						target.getPage().changed=true;
		
						AppLauncher.mainWindow.refresh();
					}
					else
					{
						// invalid value, reset to current value
						AttributeSet as=document.getCharacterElement(0).getAttributes();
						// The first character's attributes stand for the whole text; if no size is
						// set there, the box keeps the rejected entry.
						Object oSize=as.getAttribute(StyleConstants.FontSize);
						if(!(oSize==null))
							comboBox.setSelectedItem(oSize.toString());
					}
				}
				catch(NumberFormatException nfe)
				{
					JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(),"The Text Size box will only accept numeric values.");
					ErrorReporter.logStackTrace(nfe);
				}
			}
			else if(command.equals("Bold"))
			{
				// The toggle's new selection state sets the direction, so deselecting Bold applies
				// the not-bold style.
				boolean state=((JToggleButton)e.getSource()).isSelected();
				applyBold(state);
			}
			else if(command.equals("Italic"))
			{
				boolean state=((JToggleButton)e.getSource()).isSelected();
				applyItalic(state);
			}
			else if(command.equals("Underline"))
			{
				boolean state=((JToggleButton)e.getSource()).isSelected();
				applyUnderline(state);
			}
			else if(command.equals("Left"))
			{
				applyAlignment(StyleConstants.ALIGN_LEFT);
			}
			else if(command.equals("Center"))
			{
				applyAlignment(StyleConstants.ALIGN_CENTER);
			}
			else if(command.equals("Right"))
			{
				applyAlignment(StyleConstants.ALIGN_RIGHT);
			}
			else if(command.equals("Color"))
			{
				// The popup behaves like a radio group: every check-box item in it is cleared,
				// then the clicked one is selected.
				JCheckBoxMenuItem menuItem=(JCheckBoxMenuItem)e.getSource();
				JPopupMenu parent=(JPopupMenu) menuItem.getParent();

				for (int i=0;i<parent.getComponentCount(); i++)
				{
					JComponent item=(JComponent)parent.getComponent(i);

					if(item instanceof JCheckBoxMenuItem)
						((JCheckBoxMenuItem)item).setSelected(false);
				}

				JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
				item.setSelected(true);

				// Zero means no colour: an unknown name, or the chooser returning 0 for "More",
				// leaves it at 0 and nothing is applied.
				int newColor=0;
				String name=item.getText();

		    	if(name.equals(Messages.getString("More")))
		    		newColor=chooseColor(0,false);
		    	else if(name.equals("Black"))
					newColor=Color.black.getRGB();
		    	else if(name.equals("White"))
		    		newColor=Color.white.getRGB();
		    	else if(name.equals("Blue"))
		    		newColor=Color.blue.getRGB();
		    	else if(name.equals("Cyan"))
		    		newColor=Color.cyan.getRGB();
		    	else if(name.equals("Dark Gray"))
		    		newColor=Color.darkGray.getRGB();
		    	else if(name.equals("Gray"))
		    		newColor=Color.gray.getRGB();
		    	else if(name.equals("Green"))
		    		newColor=Color.green.getRGB();
		    	else if(name.equals("Light Gray"))
		    		newColor=Color.lightGray.getRGB();
		    	else if(name.equals("Magenta"))
		    		newColor=Color.magenta.getRGB();
		    	else if(name.equals("Orange"))
		    		newColor=-32768; // opaque RGB(255,128,0)
		    	else if(name.equals("Pink"))
		    		newColor=Color.pink.getRGB();
		    	else if(name.equals("Red"))
		    		newColor=Color.red.getRGB();
		    	else if(name.equals("Yellow"))
		    		newColor=Color.yellow.getRGB();
		    	
		    	// A solid colour replaces any image fill, so the image file and its four offset
		    	// properties are removed; an undo entry is posted only when an image file was set.
		    	if(newColor!=0)
		    	{
		    		String oldFile=target.getProperty("textImageFile");
		    		if(!(oldFile==null))
		    		{
		    			PropertyChangeEdit edit=new PropertyChangeEdit(target,"Fill Color","textImageFile",oldFile);
		    			AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
		    		}
		    		target.removeProperty("textImageFile");
		    		target.removeProperty("xOffset");
		    		target.removeProperty("yOffset");
		    		target.removeProperty("wOffset");
		    		target.removeProperty("hOffset");
		    		
					applyColor(new Color(newColor));
		    	}
			}
			else if(command.equals("PICTURE"))
			{
				// Both a missing property and a file no longer in the objects folder lead to the
				// image chooser instead of the image dialog.
				String file=target.getProperty("textImageFile");
				if(!(file==null))
				{
					Project project=ProjectFileManager.getProject(target.getPage());
					File imageFile=new File(project.folders.getObjectsDir(),file);
					if(imageFile.exists())
					{
						TextImageDialog dlg=new TextImageDialog(AppLauncher.mainWindow.getFrame(),target);
						dlg.setLocationRelativeTo(AppLauncher.mainWindow.getPrimaryView());
						dlg.setVisible(true);
						if(dlg.confirmed)
						{
							dlg.applyChanges();
							target.getPage().changed=true;
				
							AppLauncher.mainWindow.refresh();
						}
						// The object editor is reshown whether or not the dialog was confirmed.
						AppLauncher.mainWindow.getObjectEditor().showObjectEditor(target);
						dlg.dispose();
					}
					else
						chooseImageFile();
				}
				else
					chooseImageFile();
			}
			else if(!command.equals("NewColor")
			&& !command.equals("MatchColor"))
			{
				// NewColor and MatchColor never enter this block; they go to the colour chooser
				// branch at the end.
				if(command.equals("Shadow"))
				{
					// A wait cursor is shown while the dialog is built, then reset just before it
					// is displayed.
					AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					ShadowPropertiesDialog dlg=new ShadowPropertiesDialog(AppLauncher.mainWindow.getFrame());
					dlg.setObjectType(2);
					
					boolean oldShadow=false;
					
					oldShadow=target.getBoolean("shadow");

					// An existing shadow seeds the dialog with its stored colour, opacity and
					// offset; otherwise only an offset is preset.
					if(oldShadow)
					{
						dlg.setShadowEnabled(true);
						int r=target.getInt("shadowred");
						int g=target.getInt("shadowgreen");
						int b=target.getInt("shadowblue");

						float opacity=(float)target.getDouble("shadowopacity");
						int x=target.getInt("offsetx");
						int y=target.getInt("offsety");

						Color color=new Color(r,g,b);
						dlg.setShadowColor(color);
						dlg.setOpacity(opacity);
						dlg.setOffset(new Point(x,y));
					}
					else
					{
						Point textOffset=new Point(1,2); // default shadow offset for text
						
						// Preference values replace the (1,2) default one axis at a time; a
						// non-numeric value makes Integer.valueOf throw NumberFormatException.
						String offsetX=AppPreferences.getInstance().getValue2("textoffsetx");
						if(!(offsetX==null))
							textOffset.x=Integer.valueOf(offsetX);

						String offsetY=AppPreferences.getInstance().getValue2("textoffsety");
						if(!(offsetY==null))
							textOffset.y=Integer.valueOf(offsetY);
						
						dlg.setOffset(textOffset);
					}

					// Editing mode is left before the dialog opens.
					if(target.isEditing())
					{
						target.setEditing(false);
					}

					// always enable and wait for user to disable if needed
					dlg.setShadowEnabled(true); 

					AppLauncher.mainWindow.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					dlg.setVisible(true);

					if(dlg.changed)
					{
						// An undo entry for the shadow flag is posted only when the dialog toggled
						// it.
						if(!(dlg.isShadowEnabled()==oldShadow))
							AppLauncher.mainWindow.getUndoSupport().postEdit(new PropertyChangeEdit(target,"Shadow","shadow",oldShadow));

						if(dlg.isShadowEnabled())
						{
							// The old colour, offsets and opacity are gathered into one undo edit
							// before any of them are overwritten, so undo restores the values from
							// before the dialog.
							int oldR=target.getInt("shadowred");
							int oldG=target.getInt("shadowgreen");
							int oldB=target.getInt("shadowblue");

							PropertyChangeEdit edit=new PropertyChangeEdit(target,"Shadow","shadowred",oldR);
							edit.addInt("shadowgreen",oldG);
							edit.addInt("shadowblue",oldB);

							int x=target.getInt("offsetx");
							int y=target.getInt("offsety");
							edit.addInt("offsetx",x);
							edit.addInt("offsety",y);
							edit.addDouble("shadowopacity",(float)target.getDouble("shadowopacity"));

							AppLauncher.mainWindow.getUndoSupport().postEdit(edit);

							target.setBoolean("shadow",true);
							target.setDouble("shadowopacity",dlg.getOpacity());
							Color color=dlg.getShadowColor();
							target.setInt("shadowred",color.getRed());
							target.setInt("shadowgreen",color.getGreen());
							target.setInt("shadowblue",color.getBlue());

							Point offset=dlg.getOffset();
							target.setInt("offsetx",offset.x);
							target.setInt("offsety",offset.y);
							// Called only after all new shadow values are stored.
							target.clearShadow();
						}
						else
						{
							target.setBoolean("shadow",false);
						}
						target.modified=true;
						target.getPage().changed=true;
						target.setSelected(false);

						// "This page" applies to the object's page; "this project" applies to that
						// page's parent, and only then is the page strip refreshed and rebuilt.
						if(dlg.isOnThisPage() || dlg.isInThisProject())
						{
							StoryItem item=target.getPage();
							if(dlg.isInThisProject())
								item=item.getParent();

							AppLauncher.mainWindow.getProjectManager().applyShadows(TextObject.class,item,dlg.getShadowColor(),dlg.getOffset(),dlg.isShadowEnabled(),dlg.getBlur(),dlg.getOpacity());
							
							if(dlg.isInThisProject())
							{
								AppLauncher.mainWindow.getPageStrip().refresh();
								AppLauncher.mainWindow.getPageStrip().rebuild();
							}
						}

						AppLauncher.mainWindow.refresh();
					}
					dlg.dispose();
				}
				else if(command.equals(Messages.getString("StyleEditor.Edit")))
				{
					// The clicked item's text picks the shape: Over is shape 0, Under is 0 with
					// drawInside, Outside is 4, Inside is 4 with drawInside, and Regular removes
					// both properties.
					JMenuItem item = (JMenuItem)e.getSource();
					
					String text=item.getText();

					String oldshape = target.getProperty("shape");
					boolean oldDrawInside=target.getBoolean("drawInside");

					// The old drawInside is recorded only when a shape was set; the edit is posted
					// before any change, even when the item text matches none of the choices.
					PropertyChangeEdit edit = new PropertyChangeEdit(target,"Text shape","shape", oldshape);
					if(!(oldshape==null))
						edit.addBoolean("drawInside",oldDrawInside);

					AppLauncher.mainWindow.getUndoSupport().postEdit(edit);

					if(text.equals(Messages.getString("TextOver")))
					{
						target.setInt("shape",0);
						target.removeProperty("drawInside");
					}
					else if(text.equals(Messages.getString("TextUnder")))
					{
						target.setInt("shape",0);
						target.setBoolean("drawInside",true);
					}
					else if(text.equals(Messages.getString("TextOutside")))
					{
						target.setInt("shape",4);
						target.removeProperty("drawInside");
					}
					else if(text.equals(Messages.getString("TextInside")))
					{
						target.setInt("shape",4);
						target.setBoolean("drawInside",true);
					}
					else if(text.equals(Messages.getString("RegularText")))
					{
						target.removeProperty("shape");
						target.removeProperty("drawInside");
					}

					AppLauncher.mainWindow.getObjectEditor().showObjectEditor(target);
					target.setEditing(false);
					target.modified=true;
					target.getPage().changed=true;
					AppLauncher.mainWindow.refresh();

				}
				else if(command.equals("Remove"))
				{
					((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
				}
			}
			else
			{
				// The chooser starts from the text editor's current colour, and MatchColor opens
				// it on the gradient tab; the colour is applied only if the result differs, so a
				// cancelled dialog changes nothing.
				int startColor=AppLauncher.mainWindow.getObjectEditor().getTextEditor().getColor().getRGB();
				int newColor=chooseColor(startColor,command.equals("MatchColor"));
				if(!(newColor==startColor))
					applyColor(new Color(newColor));
			}

			// Runs for every command that reaches the chain while a target is bound.
			AppLauncher.mainWindow.getPrimaryView().refresh();
		}
	}

	/**
	 * The leading value is written even when locked; the lock only suppresses marking the object
	 * changed and refreshing.
	 */
	public final void setLeading(int newLeading)
	{
		target.setInt("leading", newLeading);
		if(!editLocked)
		{
			target.modified=true;
			target.getPage().changed=true;
			AppLauncher.mainWindow.refresh();
			AppLauncher.mainWindow.getPrimaryView().refresh();
		}
	}

	/**
	 * When not editing and no document is bound, only the leading removal takes effect.
	 */
	public final void setLineSpacing(float newSpacing)
	{
		// drop any fixed leading value in favour of line spacing
		if(!(target.getProperty("leading")==null))
			target.removeProperty("leading");

		if(!target.isEditing())
		{
			if(!(document==null))
			{
				// replace=false adds line spacing to each paragraph's existing attributes across
				// the whole document.
				SimpleAttributeSet as=new SimpleAttributeSet();	
				as.addAttribute(StyleConstants.LineSpacing,newSpacing);
				document.setParagraphAttributes(0,document.getLength(),as,false);
				target.saveDocument(document);
				target.setSelected(false);
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
			editor.setLineSpacing(newSpacing);
		}
		
		if(!editLocked)
		{
			target.modified=true;
			target.getPage().changed=true;
			AppLauncher.mainWindow.refresh();
			if(!target.isEditing())
				AppLauncher.mainWindow.getPrimaryView().refresh();
		}
	}

	/**
	 * Empty documents and a null font name change nothing; this method does not mark the object
	 * changed, which its caller does.
	 */
	private void applyFontFamily(String selectedFont)
	{
		if(!target.isEditing())
		{
			if(!(document==null))
			{
				int length=document.getLength();
				if(length>0)
				{
					Style style;
					if(selectedFont==null)
						return;
					// A style named after the font is reused when present; otherwise one is
					// created in the shared context, carrying only the font family.
					style=document.getStyle(selectedFont);
					if(style==null)
					{
						style=styleContext.addStyle(selectedFont,defaultStyle);
						StyleConstants.setFontFamily(style,selectedFont);
					}
					document.setCharacterAttributes(0,length,style,false);
					target.saveDocument(document);
					target.setSelected(false);
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
 			editor.applyFontFamily();
		}
	}

	/**
	 * Styles are cached by name: for example, 12.5 gives "size12.5", with a standard font size of
	 * Math.round(12.5f)=13 and an exact TextAttribute.SIZE of 12.5.
	 */
	private void applyFontSize(float newSize)
	{
		if(!target.isEditing())
		{
			if(!(document==null))
			{
				int length=document.getLength();
				if(length>0)
				{
					try
					{
						Style style;
						style=document.getStyle("size"+newSize);

						if(style==null)
						{
							style=styleContext.addStyle("size"+newSize,defaultStyle);
							// rounded integer size for the standard font size attribute
							StyleConstants.setFontSize(style,Math.round(newSize));
							// exact float size as a text attribute
							style.addAttribute(TextAttribute.SIZE,(new Float(newSize)));
						}

						document.setCharacterAttributes(0,length,style,false);

						target.saveDocument(document);
						target.setSelected(false);
						AppLauncher.mainWindow.getFrame().requestFocus();
					}
					catch(NumberFormatException nfe)
					{
						Toolkit.getDefaultToolkit().beep();
					}
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
			editor.applyFontSize();
			editor.requestFocusInWindow();
		}
	}

	/**
	 * The boolean is used only on the whole-document path; while editing, the editor's own style
	 * call takes no argument.
	 */
	public final void applyBold(boolean bold)
	{
		if(!target.isEditing())
		{
			if(!(document==null))
			{
				int length=document.getLength();
				if(length>0)
				{
					// Bold is merged into the existing attributes with replace=false, so other
					// formatting is kept.
					if(bold)
						document.setCharacterAttributes(0,length,boldStyle,false);
					else
						document.setCharacterAttributes(0,length,notBoldStyle,false);

					target.saveDocument(document);
					target.setSelected(false);
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
			editor.applyFontStyle();
		}
		// The object and page are marked changed even when the document is null or empty.
		target.modified=true;
		target.getPage().changed=true;
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * Same two paths as applyBold, using the underline and not-underline styles.
	 */
	public final void applyUnderline(boolean underline)
	{
 		if(!target.isEditing())
		{
			if(!(document==null))
			{
				int length=document.getLength();
				if(length>0)
				{
					if(underline)
						document.setCharacterAttributes(0,length,underlineStyle,false);
					else
						document.setCharacterAttributes(0,length,notUnderlineStyle,false);

					target.saveDocument(document);
					target.setSelected(false);
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
 			editor.applyFontStyle();
		}
		target.modified=true;
		target.getPage().changed=true;
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * Same two paths as applyBold, using the italic and not-italic styles.
	 */
	public final void applyItalic(boolean italic)
	{
 		if(!target.isEditing())
		{
			if(!(document==null))
			{
				int length=document.getLength();
				if(length>0)
				{
					if(italic)
						document.setCharacterAttributes(0,length,italicStyle,false);
					else
						document.setCharacterAttributes(0,length,notItalicStyle,false);

					target.saveDocument(document);
					target.setSelected(false);
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
 			editor.applyFontStyle();
		}
		target.modified=true;
		target.getPage().changed=true;
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * Unlike the character styles, alignment is applied even to an empty document, since only
	 * paragraph attributes change.
	 */
	public final void applyAlignment(int alignment)
	{
 		if(!target.isEditing())
		{
			// When not editing, an unattached object returns here before being marked changed or
			// refreshed.
			if(!target.isAttached())
				return;
			
			if(!(document==null))
			{
				int length=document.getLength();
				// Any value other than center, right or justified falls back to the left style.
				if(alignment==StyleConstants.ALIGN_CENTER)
					document.setParagraphAttributes(0,length,centerStyle,false);
				else if(alignment==StyleConstants.ALIGN_RIGHT)
					document.setParagraphAttributes(0,length,rightStyle,false);
				else if(alignment==StyleConstants.ALIGN_JUSTIFIED)
					document.setParagraphAttributes(0,length,fullStyle,false);
				else
					document.setParagraphAttributes(0,length,leftStyle,false);

				target.saveDocument(document);
				target.setSelected(false);
			}
		}
		else
			target.getEditor().applyAlignment();
		target.modified=true;
		target.getPage().changed=true;
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * The text editor's colour control is updated first, so it shows the new colour even if the
	 * document is empty.
	 */
	public final void applyColor(Color newColor)
	{
		int length;

		AppLauncher.mainWindow.getObjectEditor().getTextEditor().setColor(newColor);

		if(!target.isEditing())
		{
			if(!(document==null))
			{
				length=document.getLength();
				if(length>0)
				{
					Style style;
					// The style name is Color.toString, for example
					// "java.awt.Color[r=255,g=0,b=0]", so each distinct colour gets one cached
					// style.
					style=document.getStyle(newColor.toString());
					if(style==null)
					{
						style=styleContext.addStyle(newColor.toString(),defaultStyle);
						StyleConstants.setForeground(style,newColor);
					}
					document.setCharacterAttributes(0,length,style,false);
					target.saveDocument(document);
					target.setSelected(false);
				}
			}
		}
		else
		{
			RichTextPane editor=target.getEditor();
			editor.applyColor();
		}
		target.modified=true;
		target.getPage().changed=true;
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * Returns the dialog's colour as RGB, or currentColor unchanged when the dialog gives no
	 * colour.
	 */
	private int chooseColor(int currentColor,boolean selectGradientTab)
	{
		boolean imageMode=target.isAttached();
		int selStartPosition=0,selEndPosition=0,caretPosition=0;
		boolean editing=false;

		// pause editing while the dialog is shown, remembering selection and caret position
		if(editing=target.isEditing())
		{
			// Selection and caret are saved before editing stops, so they can be put back once the
			// dialog closes.
			RichTextPane textEditor=target.getEditor();
			selStartPosition=textEditor.getSelectionStart();
			selEndPosition=textEditor.getSelectionEnd();
			caretPosition=textEditor.getCaretPosition();
			target.modified=true;

			target.setEditing(false);
			target.pageCanvas.refresh();
		}

		PaintChooserDialog dialog = new PaintChooserDialog(
			AppLauncher.mainWindow.getFrame(),
			Messages.getString("FillColorTitle"),new Color(currentColor),Messages.getString("SampleText"));
			// Selects the gradient tab on the new dialog before it is shown.
			if(selectGradientTab)
				dialog.selectGradientTabIn(dialog);
          	dialog.setVisible(true);
          	
          	// Attached state read at entry is restored to true after the dialog; it is never
          	// cleared here.
          	if(imageMode)
          		target.setAttached(true);
          	
          	// restart editing if we paused it while opening color dialog
          	if(editing)
          	{
          		target.setEditing(true);
				RichTextPane textEditor=target.getEditor();
				// The caret is set before the selection, because moving the caret afterwards would
				// collapse the restored selection.
				textEditor.setCaretPosition(caretPosition);
				textEditor.setSelectionStart(selStartPosition);
				textEditor.setSelectionEnd(selEndPosition);
				target.pageCanvas.refresh();
          	}
			
          	// A null result leaves the starting colour, which callers treat as "no change".
          	if(!(dialog.getColor()==null))
          		currentColor=dialog.getColor().getRGB();

		return currentColor;
	}

	/**
	 * The first selected item's name is used as the image path; it is written through
	 * writeThumbnail into a uniquely named file in the project's objects folder, and the path that
	 * call returns becomes the new "textImageFile".
	 */
	private void chooseImageFile()
	{
		BaseImageDialog dialog;
		ListItem[] selectedFiles=null;
		String returnFile="";
		String oldFile;

		dialog=AppLauncher.mainWindow.getDialogFactory().createImageChooser(AppLauncher.mainWindow.getFrame(),true);

		dialog.setLocationRelativeTo(AppLauncher.mainWindow.getFrame());
		dialog.setVisible(true);

		selectedFiles=dialog.getSelectedItems();
		
		if(dialog.approved)
		{
			if(!(selectedFiles==null))
			{
				returnFile=selectedFiles[0].getName();
				File imageFile=new File(returnFile);
				// copy the image into the project's objects folder
				Project project=ProjectFileManager.getProject(target.getPage());
				File targetFile=new File(FileUtil.createUniqueFileName(project.folders.getObjectsDir(),FileUtil.getExtensionWithDot(returnFile)));

				String newPath=null;
				try
				{
					// Any error is reported to the user; newPath then stays null and no property
					// is changed.
					newPath=Thumbnails.writeThumbnail(imageFile.getAbsolutePath(),targetFile.getAbsolutePath());
				}
				catch (Throwable t)
				{
					ErrorReporter.showException(t,"An error was encountered while copying the image to the "+Messages.getString("Common.project")+" object folder.");
				}

				if(!(newPath==null))
				{
					// The chosen file's path is stored as the image directory preference.
					AppPreferences.getInstance().imageDir=returnFile;

					oldFile=target.getProperty("textImageFile");
					PropertyChangeEdit edit=new PropertyChangeEdit(target,"Text Image Fill","textImageFile",oldFile);
					AppLauncher.mainWindow.getUndoSupport().postEdit(edit);
					target.setProperty("textImageFile",newPath);
					target.setSelected(false);
					AppLauncher.mainWindow.getObjectEditor().showObjectEditor(target);
	
					target.getPage().changed=true;
					
					AppLauncher.mainWindow.refresh();
				}
			}
		}
		
		// The dialog is disposed whether it was approved, cancelled or the copy failed.
		dialog.dispose();
	}
}
