/*
 * Builds a project with one section in memory, with no window, and inserts two pages carrying the
 * same id through insertPage, then checks their order, parent and ids.
 */
package com.gallarel.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.gallarel.model.Category;
import com.gallarel.model.Page;
import com.gallarel.model.Project;

import org.junit.Test;

public class ThemeWizardActionTest {

	/** Theme pages copied into the project get a page id of their own when theirs is taken. */
	@Test
	public void insertedPageGetsFreeId() {
		Project project = new Project();
		Category section = new Category("Section");
		project.addChild(section);
		Page first = new Page("Page 1");
		String id = project.newPageId();
		first.setAttribute2("id", id);
		// Position -1 adds the page at the end here, since the copy inserted at 0 ends up ahead of
		// it.
		ThemeWizardAction.insertPage(null, section, first, project, -1);

		Page copy = new Page("Page 2");
		copy.setAttribute2("id", id);
		// Position 0 puts the copy first; its id is already taken, so it must receive a new one
		// that the project registers.
		ThemeWizardAction.insertPage(null, section, copy, project, 0);

		assertSame(copy, section.children.get(0));
		assertSame(first, section.children.get(1));
		assertSame(section, copy.getParent());
		assertFalse(id.equals(copy.getAttribute("id")));
		assertNotNull(project.getPageIds().get(copy.getAttribute("id")));
		assertEquals(id, first.getAttribute("id"));
	}
}
