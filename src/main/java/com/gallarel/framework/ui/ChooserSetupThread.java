/*
 * Background thread that prepares the folder chooser for PhotoGalleryPanel. It installs the JIDE
 * extension and creates a FolderChooser with its control buttons, navigation field, recent list
 * and available buttons turned off. It then strips panel borders, sizes the folder tree, adds a
 * title and preselects the stored image directory. owner.fileChooser is assigned before it is
 * configured, and all of this happens off the event thread, with PanelSwapTask posted to the event
 * thread as the last step.
 */
package com.gallarel.framework.ui;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.FolderChooser;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

final class ChooserSetupThread extends Thread
{
   final PhotoGalleryPanel owner;
   
   ChooserSetupThread(PhotoGalleryPanel owner)
   {
      this.owner = owner;
   }
   
   @Override
   public final void run()
   {

      LookAndFeelFactory.installJideExtension(0);

      owner.fileChooser = new FolderChooser();
    
      owner.fileChooser.setControlButtonsAreShown(false);
      ((FolderChooser)owner.fileChooser).setNavigationFieldVisible(false);
      ((FolderChooser)owner.fileChooser).setRecentListVisible(false);
      ((FolderChooser)owner.fileChooser).setAvailableButtons(0);
      // Hides the chooser's first child component.
      owner.fileChooser.getComponent(0).setVisible(false);
    
      applyTreeStyling(owner.fileChooser);
      // Wraps the existing border: a titled border with empty edges goes outside and the chooser's
      // original border stays inside, with the title drawn in owner.titleColor.
      owner.fileChooser.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), Messages.getString("PhotoGallery.popup.chooser.label"), TitledBorder.LEADING, TitledBorder.TOP, UIManager.getFont("TitledBorder.font"), owner.titleColor),owner.fileChooser.getBorder()));

     File newFolder =  new File(AppPreferences.getInstance().imageDir);
     
     // The stored imageDir is passed through FileUtil.getValidDirectory before it is selected.
     newFolder = FileUtil.getValidDirectory(newFolder);
     
     owner.fileChooser.setSelectedFile(newFolder);
     
     // Posting through invokeLater puts the final step onto the Swing event thread.
     SwingUtilities.invokeLater(new PanelSwapTask(this));
    
   }
   
   /**
    * Removes panel borders and sizes the folder tree, attaching its listeners.
    */
 private void applyTreeStyling(Component child)
   {
      // Recursive walk over the chooser's components. The first JScrollPane on a branch is
      // expected to hold a JTree as its viewport view, and nothing below that pane is walked.
      if(child instanceof JScrollPane)
      {
         JScrollPane scroller = (JScrollPane)child;
         JTree tree = (JTree)scroller.getViewport().getView();
         Dimension preferredSize = tree.getPreferredSize();
         
         // Only the height changes: 400 on Windows and 393 elsewhere. The width stays the tree's
         // preferred width.
         preferredSize.height = UiUtils.isWindows()?400:393;
         
         scroller.setPreferredSize(preferredSize);
         // Both listeners receive this thread object and the tree.
         tree.addMouseListener(new FileDoubleClickListener(this, tree));
         tree.addTreeSelectionListener(new TreeSelectionHandler(this, tree));
         return;
      }
      else if(child instanceof JPanel)
      {
         JPanel panel = (JPanel)child;
         panel.setBorder(BorderFactory.createEmptyBorder());
          
      }
      
      // Every component that is not a scroll pane is treated as a Container. JPanels get their
      // border removed first, and then their children are walked too.
      for(Component component : ((Container)child).getComponents())
      {
         applyTreeStyling(component);
      }
   }

}
