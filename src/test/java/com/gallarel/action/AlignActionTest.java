/*
 * Starts the shared application once for the class, then makes a new project holding three 200x200
 * rectangles at staggered places. It runs Top, then horizontal distribution, through the menu,
 * waiting each time on a condition over the live objects. Finally it checks the page as Save wrote
 * it to the file.
 */
package com.gallarel.action;

import static com.gallarel.PageObjects.addShape;
import static com.gallarel.PageObjects.run;
import static com.gallarel.PageObjects.save;
import static com.gallarel.PageObjects.select;
import static org.junit.Assert.assertEquals;

import com.gallarel.AppFixture;
import com.gallarel.PageObjects;
import com.gallarel.model.Page;
import com.gallarel.model.PageObject;

import java.awt.Rectangle;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Arrange > Align: the selected objects aligned to the selection's edge and spread evenly, kept
 * by Save.
 */
public class AlignActionTest {

	/**
	 * A fresh folder for each test method, removed after it, so every run saves its own project
	 * file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void start() throws Exception {
		AppFixture.start();
	}

	@AfterClass
	public static void shutdown() throws Exception {
		AppFixture.shutdown();
	}

	@Test
	public void alignTopThenDistributeHorizontally() throws Exception {
		File file = PageObjects.newProject(tmp.getRoot(), "Album");
		// Centred at (150, 150), a 200x200 rectangle has bounds at (50, 50); b starts at (200,
		// 150) and c at (550, 200), so the topmost edge is a's y of 50.
		final PageObject a = addShape(150, 150);
		final PageObject b = addShape(300, 250);
		final PageObject c = addShape(650, 300);
		select(a, b, c);
		run("Item_Top", new Callable<Boolean>() {
			public Boolean call() {
				return b.getBounds2().y == 50 && c.getBounds2().y == 50;
			}
		});
		select(a, b, c);
		run("Item_DistributeH", new Callable<Boolean>() {
			public Boolean call() {
				// b starts at x 200, so any change shows the distribution has run; the exact place
				// is asserted from the saved file.
				return b.getBounds2().x != 200;
			}
		});
		// a at x 50 and c at x 550 stay; b, 200 wide, gets the middle: 50 + 200 + 50 = 300
		Page saved = save(file);
		// The saved page keeps the objects in the order they were added: a, b, c.
		assertEquals(new Rectangle(50, 50, 200, 200), ((PageObject) saved.objects.get(0)).getBounds2());
		assertEquals(new Rectangle(300, 50, 200, 200), ((PageObject) saved.objects.get(1)).getBounds2());
		assertEquals(new Rectangle(550, 50, 200, 200), ((PageObject) saved.objects.get(2)).getBounds2());
	}
}
