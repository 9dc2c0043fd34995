package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.TextStyleController;
import com.gallarel.util.ErrorReporter;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;

/**
 * This class implements the document event listener which synchronizes the UI components.
 * 
 * 
 */
public final class DocumentSyncListener implements DocumentListener
{
    /**
     * Mirrors edits from the field's document into the text art object's document and refreshes
     * the model.
     */
    private TextArtControls owner;
    
	/**
	 * Constructor
	 */
	protected DocumentSyncListener(TextArtControls owner)
	{
		this.owner = owner;
	}

	/**
	 * Process the update event into the real document.
	 * 
	 * @param mEvent the raised UI event
	 */
	public final void insertUpdate(DocumentEvent mEvent)
	{
      	// An insert replaces the whole art document with the field's full text, using the art
      	// object's single attribute set.
      	DefaultStyledDocument doc = owner.artObject.getDocument();
      try
      {
         // Remove all existing content
         if (doc.getLength() > 0)
         {
            doc.remove(0, doc.getLength());
         }

         // Add new content
         String target = mEvent.getDocument().getText(0,
                                         mEvent.getDocument().getLength());
         doc.insertString(0, target, owner.artObject.getAttributes2());
      }
      catch(Exception x)
      {
         ErrorReporter.showException(x);
      }
      // The model is synced even when copying the text failed.
      syncModel();
	}
	
	/**
	 * Process the update event into the real document.
	 * 
	 * @param mEvent the raised UI event
	 */
	public final void removeUpdate(DocumentEvent mEvent)
	{
      	DefaultStyledDocument doc = owner.artObject.getDocument();
      try
      {
        // A removal uses the same offset and length, so both documents must hold the same text.
        doc.remove(mEvent.getOffset(), mEvent.getLength());
      }
      catch(Exception x)
      {
         ErrorReporter.showException(x);
      }
      syncModel();
	}
	
	/** {@inheritDoc} */
	public final void changedUpdate(DocumentEvent mEvent)
	{
	  // Attribute changes copy no text; they only resync the model.
	  syncModel();
	}
   /**
    * Binds the edited document to the text art object, marks it modified
    * and refreshes the main window.
    */
   private void syncModel()
   {
      try
      {
         DefaultStyledDocument newDoc = owner.artObject.getDocument();
         TextStyleController.instance.bindDocument(owner.artObject, newDoc);
         owner.artObject.saveDocument(newDoc);
         // The object is flagged as changed and its cached shadow dropped before the main window refreshes.
         owner.artObject.modified = true;
         owner.artObject.clearShadow();
         AppLauncher.mainWindow.refresh();
         AppLauncher.mainWindow.getPrimaryView().refresh();
      }
      catch (Exception x)
      {
         ErrorReporter.showException(x);
      }
   }
}
