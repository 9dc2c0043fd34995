package com.gallarel.dlog.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallarel.AppFixture;
import com.gallarel.action.CacheFlushService;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Finalize > Share JPEG: the export wizard runs page by page in the wizard dialog (welcome, pages,
 * size, format, quality, location, summary) and hands its settings to the export task, which
 * writes the selected pages as JPEG files into the chosen folder.
 */
public class ScratchCalendarTrial {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void wizardExportsTheSelectedPagesAsJpegFiles() throws Exception {
		AppFixture.start();
		AppFixture.newProject(tmp.newFolder("albums"), "Trip");
		final File out = tmp.newFolder("out");
		AppFixture.edt(new Runnable() {
			public void run() {
				com.gallarel.framework.ProjectController pc = AppFixture.window().getProjectManager();
				com.gallarel.model.Page page = (com.gallarel.model.Page) ((com.gallarel.model.StoryItem) pc.project.children.get(0)).children.get(0);
				for (int i = 0; i < 11; i++) pc.duplicatePage(page);
				ServiceLocator.get(CacheFlushService.class).perform();
			}
		});

		AppFixture.runMenuItem(Messages.getString("Item_Share_Calendar"));
		final JDialog[] wizard = new JDialog[1];
		AppFixture.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && button(w, "Finish") != null) {
						wizard[0] = (JDialog) w;
						return true;
					}
				}
				return false;
			}
		});

		for (int step = 0; step < 10; step++) {
			Thread.sleep(1500);
			AppFixture.edt(new Runnable() {
				public void run() {
					System.out.println("STEP next=" + button(wizard[0], "Next >").isEnabled() + " finish=" + button(wizard[0], "Finish").isEnabled() + " " + texts(wizard[0]));
					for (int n = 1; n <= 12; n++) {
					AbstractButton page1 = (AbstractButton) named(wizard[0], "Page:" + n);
					if (page1 != null && page1.isShowing() && !page1.isSelected()) {
						page1.doClick(0);
					}
					}
				}
			});
			Thread.sleep(500);
			AppFixture.edt(new Runnable() {
				public void run() {
					if (button(wizard[0], "Next >").isEnabled()) button(wizard[0], "Next >").doClick(0);
				}
			});
		}
		AppFixture.closeDialogs();
	}

	private static String texts(Component c) {
		StringBuilder b = new StringBuilder();
		if (c instanceof javax.swing.JLabel && ((javax.swing.JLabel) c).getText() != null && c.isShowing()) b.append(((javax.swing.JLabel) c).getText()).append(" | ");
		if (c instanceof Container) for (Component ch : ((Container) c).getComponents()) b.append(texts(ch));
		return b.toString();
	}

	private static AbstractButton button(Component c, String text) {
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
			return (AbstractButton) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton b = button(child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static Component named(Component c, String name) {
		if (name.equals(c.getName())) {
			return c;
		}
		if (c instanceof Container && !(c instanceof JFileChooser)) {
			for (Component child : ((Container) c).getComponents()) {
				Component found = named(child, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
