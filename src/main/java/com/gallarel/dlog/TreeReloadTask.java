package com.gallarel.dlog;

import java.io.File;

import javax.swing.tree.DefaultTreeModel;

import com.gallarel.util.AppPreferences;
import com.gallarel.util.FileUtil;

/** Runnable to reload the tree */
final class TreeReloadTask implements Runnable
{
	private LoadStarter owner;
	
	TreeReloadTask(LoadStarter loadStarter)
	{
		owner = loadStarter;
	}
	
	/**
	 * Replaces the tree model with a fresh root and selects the saved stamps folder in it, passed
	 * through getValidDirectory. It then waits half a second before hiding the wait overlay. An
	 * interrupt only shortens the wait.
	 */
	public final void run()
	{
		//reset model
		owner.stampDialog.tree.setModel(new DefaultTreeModel(owner.stampDialog.buildTree()));
		//reload tree
		File dir = new File(AppPreferences.save().stampsDir);
		owner.stampDialog.selectFile(FileUtil.getValidDirectory(dir));
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
		}
		owner.stampDialog.waitGlassPane.fadeOut();
	}
}
