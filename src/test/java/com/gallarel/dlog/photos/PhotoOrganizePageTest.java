/*
 * Tests the photos page's ordering without showing a window. Photos are list items added straight
 * to the page's items list, each backed by an empty temp file with its modified time set.
 * valueFrom on the photo panel gives the array the page hands on. loadTheme loads the theme before
 * any test builds a page.
 */
package com.gallarel.dlog.photos;

import static org.junit.Assert.assertArrayEquals;

import com.gallarel.framework.AppLauncher;
import com.gallarel.util.ImageTypeLoader;
import com.gallarel.util.ListItem;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.TypeLoaderFactory;
import org.jdesktop.fuse.swing.SwingModule;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The photos page of the theme wizard hands its photos on in display order; the Sort by Name and
 * Sort by Date buttons set that order.
 */
public class PhotoOrganizePageTest {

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

	private ListItem add(PhotoOrganizePage page, String name, long modified) throws IOException {
		File file = folder.newFile(name);
		// The modified time is what Sort by Date orders on; each item also gets a label showing
		// its file name as user data.
		file.setLastModified(modified);
		ListItem item = new ListItem(file.getAbsolutePath());
		item.setUserData(new JLabel(name));
		page.items.add(item);
		return item;
	}

	private ListItem[] handedOn(PhotoOrganizePage page) {
		return (ListItem[]) page.valueFrom(page.photoPanel);
	}

	/**
	 * Name order ignores case and compares digit runs as numbers, so 2 comes before 10: beach,
	 * img2, IMG10. Date order follows the modified times set above, smallest first: IMG10, beach,
	 * img2.
	 */
	@Test
	public void sortButtonsOrderPhotosByNaturalNameAndByDate() throws IOException {
		PhotoOrganizePage page = new PhotoOrganizePage();
		ListItem img10 = add(page, "IMG10.jpg", 1000000000000L);
		ListItem img2 = add(page, "img2.jpg", 1300000000000L);
		ListItem beach = add(page, "beach.png", 1200000000000L);

		new SortByNameAction(page).actionPerformed(null);
		assertArrayEquals(new ListItem[] { beach, img2, img10 }, handedOn(page));

		new SortByDateAction(page).actionPerformed(null);
		assertArrayEquals(new ListItem[] { img10, beach, img2 }, handedOn(page));
	}

	/**
	 * The 14-digit numbers sort by value, the smaller first, and the two accented names follow
	 * with 11 before 12, even though they were added in the other order.
	 */
	@Test
	public void sortByNameOrdersCameraNumbersAndAccentedNamesByValue() throws IOException {
		PhotoOrganizePage page = new PhotoOrganizePage();
		ListItem newer = add(page, "IMG20231015120000.jpg", 0L);
		ListItem older = add(page, "IMG20220115120000.jpg", 0L);
		ListItem noel12 = add(page, "No\u00ebl 12.jpg", 0L);
		ListItem noel11 = add(page, "No\u00ebl 11.jpg", 0L);

		new SortByNameAction(page).actionPerformed(null);
		assertArrayEquals(new ListItem[] { older, newer, noel11, noel12 }, handedOn(page));
	}
}
