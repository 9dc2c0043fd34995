package com.gallarel.dlog.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.PageListView;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ImageTypeLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The page order step of the photobook order (limits from UI.properties: 20 to 100 pages): too
 * few pages are padded with blank pages, too many are refused, and the order handed on
 * ("Order:n", -1 = blank) follows the list.
 */
public class PageOrderLimitsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void loadTheme() {
		// as AppLauncher.start loads the theme, once per JVM
		if (ResourceInjector.get().getLoader().get("WizardPage.headerFont") == null) {
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(ImageIcon.class, Icon.class));
			TypeLoaderFactory.addTypeLoader(new ImageTypeLoader(BufferedImage.class, Image.class));
			ResourceInjector.addModule(new SwingModule());
			ResourceInjector.get().load(AppLauncher.class, new String[] { "/com/gallarel/res/ui.theme" });
		}
	}

	/** A section of n pages shown in the page strip of a stand-in main window. */
	private void openSection(int n) {
		Project project = ProjectFileManager.createProject();
		project.setPath(new File(folder.getRoot(), "Album/Album.mbk").getAbsolutePath());
		final StoryItem section = (StoryItem) project.children.get(0);
		final DefaultListModel strip = new DefaultListModel();
		for (int i = 0; i < n; i++) {
			Page page = new Page("Page " + (i + 1));
			page.setAttribute2("pageimage", "page" + i + ".png");
			section.addChild(page);
			strip.addElement(new ImageIcon(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB)));
		}
		final PageListView pageList = (PageListView) stub(PageListView.class, new Object[] { "getSection", section, "getList", new JList(strip) });
		AppLauncher.mainWindow = (AppWindow) stub(AppWindow.class, new Object[] { "getPageStrip", pageList });
	}

	private static Object stub(Class type, final Object[] answers) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				for (int i = 0; i < answers.length; i += 2) {
					if (answers[i].equals(method.getName())) {
						return answers[i + 1];
					}
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	/** A new page order step, after the refresh its constructor queues on the event thread. */
	private static PageOrderPanel2 newBook() throws Exception {
		PageOrderPanel2 book = new PageOrderPanel2();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		return book;
	}

	private static void selectPages(Map settings, int n) {
		for (int i = 1; i <= n; i++) {
			settings.put("Page:" + i, Boolean.TRUE);
		}
	}

	private static String order(Map settings, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i <= to; i++) {
			b.append(settings.get("Order:" + i)).append(i < to ? "," : "");
		}
		return b.toString();
	}

	@Test
	public void photobookPadsToMinimumRefusesTooManyAndKeepsPhotoBackCoverLast() throws Exception {
		openSection(3);
		PageOrderPanel2 book = newBook();
		Map settings = book.getWizardDataMap();
		selectPages(settings, 3);
		book.refreshPages();
		assertNull(book.validateContents(null, null));
		assertEquals("0,1,2,-1", order(settings, 0, 3));
		assertEquals("-1", settings.get("Order:19"));
		assertNull(settings.get("Order:20"));
		// cover, inside cover, 20 pages, inside back cover, back cover
		assertEquals(24, book.pageSlots.size());

		book.movePage(0, 2);
		assertEquals("1,2,0,-1", order(settings, 0, 3));

		// A photo cover counts the first and last page as covers: two more pages, blanks before
		// the back cover.
		settings.clear();
		selectPages(settings, 3);
		settings.put("PhotoRadioButton", Boolean.TRUE);
		book.refreshPages();
		assertNull(book.validateContents(null, null));
		assertEquals("0,1,-1", order(settings, 0, 2));
		assertEquals("-1,2", order(settings, 20, 21));
		assertNull(settings.get("Order:22"));

		openSection(101);
		book = newBook();
		selectPages(book.getWizardDataMap(), 101);
		book.refreshPages();
		assertEquals("Photo Albums cannot exceed 100 pages.", book.validateContents(null, null));
	}

	@Test
	public void photoCoverPaddedAgainAfterADeleteKeepsTheBackCoverPageOnce() throws Exception {
		openSection(3);
		PageOrderPanel2 book = newBook();
		// in a wizard page's place, as renderingPage needs it
		JPanel place = new JPanel(new BorderLayout());
		place.add(new JLabel(), BorderLayout.NORTH);
		place.add(book, BorderLayout.CENTER);
		Map settings = book.getWizardDataMap();
		selectPages(settings, 3);
		settings.put("PhotoRadioButton", Boolean.TRUE);
		book.refreshPages();
		JList strip = null;
		JButton add = null, delete = null;
		for (Component c : book.getComponents()) {
			if (c instanceof JScrollPane) {
				strip = (JList) ((JScrollPane) c).getViewport().getView();
			} else if (c instanceof JButton) {
				if ("Delete the selected page".equals(((JButton) c).getToolTipText())) {
					delete = (JButton) c;
				} else {
					add = (JButton) c;
				}
			}
		}
		// delete three blank pages, show the step again (padded to the minimum), then add a blank page
		for (int i = 0; i < 3; i++) {
			strip.setSelectedIndex(2);
			delete.doClick(0);
		}
		book.refreshPages();
		strip.setSelectedIndex(0);
		add.doClick(0);
		assertEquals("-1,2", order(settings, 21, 22));
		assertNull(settings.get("Order:23"));
	}
}
