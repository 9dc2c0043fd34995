package com.gallarel.action;

import com.gallarel.dlog.HeaderPanel;
import com.gallarel.dlog.ProgressDialog;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Auto-fill run of AutoFillAction: puts the photos chosen in its wizard ("photos") into the empty
 * photo boxes of the project's pages, page by page, in a worker thread while a progress dialog is
 * shown. Cancel in the dialog ends the run after the photo being placed.
 */
final class WizardRunner implements Runnable {
	final AutoFillAction owner;
	private final JFrame frame;
	private final Map results;
	ProgressDialog dialog;
	/** Set once the run is over, so the dialog may close. */
	boolean exiting;
	private boolean cancelled;

	WizardRunner(AutoFillAction owner, JFrame frame, Map results) {
		this.owner = owner;
		this.frame = frame;
		this.results = results;
	}

	/**
	 * Shows the progress dialog and starts the worker; returns at once.
	 */
	public void run() {
		ListItem[] photos = (ListItem[]) results.get("photos");
		Project project = AppLauncher.mainWindow.getProjectManager().project;
		if (photos == null || photos.length == 0 || project == null) {
			return;
		}
		owner.sources = photos;
		owner.sourceIndex = 0;
		owner.stopped = false;
		exiting = false;
		cancelled = false;

		HeaderPanel header = new HeaderPanel(Messages.getString("Mix_ImportingMsg"), "", null);
		dialog = new ProgressDialog(frame, Messages.getString("AppName"), header, true);
		dialog.addComponentListener(new HiddenListener(this));
		dialog.addListener(new CancelAutoFillListener(this));
		dialog.setOverallProgress(photos.length);
		dialog.setOverallMaximum(photos.length);
		SwingUtilities.invokeLater(new ShowDialogTask(this));

		final List pages = new ArrayList();
		collectPages(project, pages);
		final Project target = project;
		new Thread(new Runnable() {
			public void run() {
				int step = 0;
				try {
					for (Iterator i = pages.iterator(); i.hasNext() && !owner.stopped && owner.sourceIndex < owner.sources.length;) {
						step = owner.importImages((Page) i.next(), target.folders, dialog, step);
					}
				} catch (Throwable t) {
					// an interrupt or a failed photo ends the run
					ErrorReporter.logStackTrace(t);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						proceed();
					}
				});
			}
		}).start();
	}

	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Ends the run: stops the worker at its next photo, closes the dialog and shows the filled
	 * pages. Called when the worker is done and when the user cancels; the second call does nothing.
	 */
	void proceed() {
		owner.stopped = true;
		if (exiting) {
			return;
		}
		exiting = true;
		dialog.setVisible(false);
		dialog.dispose();
		AppWindow window = AppLauncher.mainWindow;
		if (owner.sourceIndex > 0) {
			window.setModified(true);
		}
		window.refresh();
		window.updateDisplay();
		if (cancelled) {
			BuilderAction.log.debug("Auto fill cancelled after " + owner.sourceIndex + " photos");
		}
	}

	private static void collectPages(StoryItem item, List pages) {
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			StoryItem child = (StoryItem) i.next();
			if (child instanceof Page) {
				pages.add(child);
			} else {
				collectPages(child, pages);
			}
		}
	}
}
