package com.gallarel.action;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Hidden diagnostic (Ctrl+Alt+C): reports how many sections, pages and objects of each kind the
 * open project holds.
 */
public class StatisticsService {
	private int sections;
	private int pages;
	private Map<String, Integer> objects = new TreeMap<String, Integer>();

	/**
	 * Counts the open project's items and shows the counts in a message box.
	 */
	public void report() {
		Project project = AppLauncher.mainWindow.getProjectManager().project;
		if (project == null) {
			return;
		}
		sections = 0;
		pages = 0;
		objects.clear();
		count(project);
		StringBuffer text = new StringBuffer();
		text.append("Sections: ").append(sections).append('\n');
		text.append("Pages: ").append(pages).append('\n');
		for (Map.Entry<String, Integer> entry : objects.entrySet()) {
			text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		}
		JOptionPane.showMessageDialog(AppLauncher.mainWindow.getFrame(), text.toString());
	}

	private void count(StoryItem item) {
		if (item instanceof Category) {
			sections++;
		} else if (item instanceof Page) {
			pages++;
		}
		for (Iterator i = item.objects.iterator(); i.hasNext();) {
			String kind = ((PageObject) i.next()).getClass().getSimpleName();
			Integer n = objects.get(kind);
			objects.put(kind, n == null ? 1 : n + 1);
		}
		for (Iterator i = item.children.iterator(); i.hasNext();) {
			count((StoryItem) i.next());
		}
	}
}
