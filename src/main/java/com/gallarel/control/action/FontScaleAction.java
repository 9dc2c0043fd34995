package com.gallarel.control.action;

import com.gallarel.action.BuilderAction;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextObject;

import java.util.Iterator;

/**
 * Rewrites the font sizes of every text object of a project for the current page size, after an
 * opened project's output size has been set.
 */
public class FontScaleAction extends BuilderAction {

	public FontScaleAction() {
		super("Scale Fonts");
	}

	/** Scales the fonts of the open project. */
	@Override
	public int perform() {
		Project project = AppLauncher.mainWindow.getProjectManager().project;
		if (project != null) {
			scaleFonts(project);
		}
		return 0;
	}

	public final void scaleFonts(Project project) {
		scaleItem(project);
	}

	private static void scaleItem(StoryItem item) {
		for (Iterator i = item.objects.iterator(); i.hasNext();) {
			Object o = i.next();
			if (o instanceof TextObject) {
				((TextObject) o).normalizeFontSizes();
			}
		}
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			scaleItem((StoryItem) i.next());
		}
	}
}
