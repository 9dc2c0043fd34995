/*
 * Abstract base panel that shows the link on a page object and lets it be applied or removed.
 * Resource injection fills textColor and labelFont in the constructor, and then the subclass
 * builds its controls in initComponents. Each call to accepts remembers the object if it is a
 * LinkObject, enables the apply and remove buttons only while the current story item is unlocked,
 * and fills the type and value labels. actionPerformed then acts on that remembered link, and
 * onModelChanged resets the panel through accepts(null).
 */
package com.gallarel.framework.panels;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.MainFrame;
import com.gallarel.framework.ProjectController;
import com.gallarel.model.Category;
import com.gallarel.model.LinkObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public abstract class LinkPanel extends JPanel implements ModelFilter, ActionListener
{
   /** Components */
   protected JButton pageButton = new JButton();
   protected JButton audioButton = new JButton();
   protected JButton fileButton = new JButton();
   protected JButton videoButton = new JButton();
   protected JButton webButton = new JButton();

   protected JLabel typeLabel = new JLabel();
   protected JLabel valueLabel = new JLabel();
   protected JButton applyButton = new JButton();
   protected JButton removeButton = new JButton();

   /* Members */
   private LinkObject link;
   /**
    * Set from the named resource key during construction, before initComponents runs, so
    * subclasses can use it while building controls.
    */
   @InjectedResource(key = "CCLinksEdit.panelTextColor")
   protected Color textColor;
   @InjectedResource(key = "CCLinksEdit.labelFont")
   protected Font labelFont;

  /**
    * Constructor
    */
   public LinkPanel()
   {
      // Injection must come before initComponents so the color and font are already set when the
      // subclass builds its components.
      ResourceInjector.get().inject(true, new Object[]
      {
         this
      });

      try
      {
         // This abstract call runs inside the superclass constructor, so the subclass's own field
         // initializers have not run yet at this point.
         initComponents();
      }
      catch(Exception x)
      {
         // If building the UI fails, the error is reported and the panel is still constructed,
         // possibly only partly populated.
         ErrorReporter.showException(x);
      }
   }

   /**
    * Initializes the UI components.
    */
   protected abstract void initComponents();

 
   /**
    * Processes link events raised by the various controls in this UI.
    * 
    * @param mEvent the originating event
    */
   public void actionPerformed(ActionEvent mEvent)
   {
      ProjectController controller = AppLauncher.mainWindow.getProjectManager();
      Object cause = mEvent.getSource();

      // The buttons are told apart by the identity of the event source. link is the last
      // LinkObject passed to accepts and stays null if none has been passed yet.
      if(cause == applyButton)
      {
         controller.editLinkObject(link);
      }
      else if(cause == removeButton)
      {
          ((MainFrame) AppLauncher.mainWindow).deleteSelectedObjects();
         }
     
   }
   

   /** {@inheritDoc} */
   public final boolean accepts(PageObject pageObject)
   {
      boolean disable;
      
      // When there is no current story item, editing is disabled.
      if ((AppLauncher.mainWindow.getPrimaryView().getCurrentItem() != null))
      {
         disable = AppLauncher.mainWindow.getPrimaryView().getCurrentItem().isLocked();
         
      }
      else
      {
         disable = true;
      }
      // The panel is enabled only when the current item is unlocked and the object is a
      // LinkObject. The instanceof test alone already gives false for null.
      boolean enable = (!disable && pageObject != null) && pageObject instanceof LinkObject;

      // link is not cleared when a null or non-link object arrives, so it keeps pointing at the
      // previous link.
      if (pageObject!= null && pageObject instanceof LinkObject)
      {
         link = (LinkObject) pageObject;
      }
      applyButton.setEnabled(enable);
      removeButton.setEnabled(enable);
      if (pageObject == null)
      {
         typeLabel.setText(Messages.getString("mixpanel.links.label.link"));
         valueLabel.setText("");
      }
      else
      {
           int type;
          StoryItem parent = pageObject.getPage();
          // Moves one level up from the object's page to that page's parent, if there is one, so
          // findPageTitle searches from the ancestor.
          if (parent != null && parent.getParent() != null)
          {
             parent = parent.getParent();
          }
            String value = pageObject.getProperty("link");
            // Type codes map as follows: 2 is page, with the value being a page id resolved to its
            // title; 3 is audio, 4 is file and 5 is video. Any other code, such as 0 or 1, is
            // shown as a web link with the raw value.
            if ((type = (pageObject.getInt("type"))) == 2)
            {
               typeLabel.setText(Messages.getString("mixpanel.links.label.page"));
               valueLabel.setText(findPageTitle(parent, value));
            }
            else if (type == 3)
            {
               typeLabel.setText(Messages.getString("mixpanel.links.label.audio"));
               valueLabel.setText(value);
            }
            else if (type == 4)
            {
               typeLabel.setText(Messages.getString("mixpanel.links.label.file"));
               valueLabel.setText(value);
            }
            else if (type == 5)
            {
               typeLabel.setText(Messages.getString("mixpanel.links.label.video"));
               valueLabel.setText(value);
            }
            else
            {
               typeLabel.setText(Messages.getString("mixpanel.links.label.web"));
               valueLabel.setText(value);
            }

      }
      return enable;
   }

	/** {@inheritDoc} */
	public final void onModelChanged(StoryItem model) {
		// With null, accepts sets the generic link label, clears the value label, disables both
		// buttons and returns false.
		accepts(null);
	}

	/**
	 * Returns the value of the page name for the page object id that was found.
	 * @param parent the parent containing the page with the ID
	 * @param id the page object's ID to look for on the current page and children.
	 * @return the title of the matching item, or null if none was found
	 */
	private String findPageTitle(StoryItem parent, String id)
	{
		
		// Depth-first search over the children. A child whose "id" attribute equals id supplies
		// its name, and Category children are searched recursively. The loop stops once title is
		// non-null.
		String title = null;
		StoryItem page = parent;
		Iterator iterator = page.children.iterator();
		while(iterator.hasNext() && title==null)
		{
			StoryItem child = (StoryItem) iterator.next();
		    String value = child.getAttribute("id");
			if(value!= null && value.equals(id))
			{
				title = child.getName2();
				// continue skips descending into the match itself, and the loop condition then
				// ends the search because title is now set.
				continue;
			}
			
			if(child instanceof Category)
			{
				// A recursive miss returns null, so the loop moves on to the next sibling. A match
				// two levels down inside a Category returns that child's name and ends both loops.
				title = findPageTitle(child, id);
			}
		}
		return title;
	}

}
