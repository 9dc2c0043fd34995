package com.gallarel.framework;

import com.gallarel.framework.panels.EditableProperties;
import com.gallarel.framework.panels.OptionsPanelListener;
import com.gallarel.framework.panels.ModelRefreshable;
import com.gallarel.framework.panels.TextArtControls;
import com.gallarel.framework.panels.TextTarget;
import com.gallarel.model.PageObject;
import com.gallarel.model.StoryItem;

import javax.swing.JPanel;

/**
 * The side panel that edits the selected object or section; AppWindow.getObjectEditor returns it.
 */
public interface DocumentView {

	/** Shows the editor of the given object, clearing the others. */
	void showObjectEditor(PageObject object);

	/** Shows the editor of the given object, or clears all for null. */
	void showObject(PageObject object);

	/** Clears the object editors. */
	void clearEditors();

	/** Passes the given section to every editor. */
	void setSectionView(StoryItem section);

	/** The page options (arrange) editor. */
	OptionsPanelListener getArrangeEditor();

	/** The style editor. */
	ModelRefreshable getStyleEditor();

	/** The text editor. */
	EditableProperties getTextEditor();

	/** The text art editor; may be null. */
	TextArtControls getTextArtEditor();

	/** The shape editor. */
	TextTarget getShapeEditor();

	/** The panel itself. */
	JPanel getPanel();
}
