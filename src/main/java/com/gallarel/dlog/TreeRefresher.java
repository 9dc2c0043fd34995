package com.gallarel.dlog;

import java.io.File;

import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;

 final class TreeRefresher implements Runnable
 {
    private LaunchRunner owner;

    TreeRefresher(LaunchRunner owner)
    {
     this.owner	= owner;
    }
    /**
     * Builds the category tree and installs it as the tree model. Then it activates the embellishments
     * directory as returned by getValidDirectory, and after a half-second pause stops the wait
     * pane.
     */
    public final void run()
    {
      owner.owner.categoryTree.setModel(new DefaultTreeModel(owner.owner.buildCategoryTree()));
  
      File dir            = new File(AppPreferences.getInstance().embellishmentsDir);
      dir                 = FileUtil.getValidDirectory(dir);
      owner.owner.selectInTree(dir);
      
      // pause briefly before hiding the wait pane
      try{Thread.sleep(500L);}
      catch(InterruptedException e){}
      owner.owner.waitGlassPane.fadeOut();
    }
  }
