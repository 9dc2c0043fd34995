package com.gallarel.dlog;

import java.awt.Component;

import com.gallarel.action.ServiceLocator;
import com.gallarel.action.AddEmbellishmentAction;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.BackgroundTask;
import com.gallarel.util.Messages;

/**
 * Background task inserting the selected embellishments and storing the selected path
 */
final class AddEmbellishmentWorker extends BackgroundTask
{
	private EmbellishmentsDialog owner;
	
	AddEmbellishmentWorker(EmbellishmentsDialog embellishmentsDialog, Component c)
	{
		super(c);
		owner = embellishmentsDialog;
	}

	/**
	 * Inserts the selected embellishments in the chosen quantity. The path is remembered as the
	 * default folder only when it contains the embellishments directory name.
	 */
	@Override
	protected final void doWork()
	{
		AddEmbellishmentAction addEmbellishmentAction = ServiceLocator.get(AddEmbellishmentAction.class);
		// read once: the dialog's selection may change (or be cleared) while the add runs
		String selectedPath = owner.getSelectedPath();
		addEmbellishmentAction.insertEmbellishments(selectedPath, owner.getQuantity(), null);
		//store selected path
		if (selectedPath.contains(Messages.getString("EmbellishmentsDir")))
		{
			AppPreferences.save().embellishmentsDir = selectedPath;
		}
	}
	
	/**
	 * Hides the wait overlay only if it is still shown.
	 */
	@Override
	protected final void onDone()
	{
		if (owner.waitGlassPane.isVisible())
		{
			owner.waitGlassPane.fadeOut();
		}
	}

}
