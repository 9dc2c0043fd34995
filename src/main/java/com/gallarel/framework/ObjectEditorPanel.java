/*
 * Base panel that routes a selected page object or a story section to a set of editor fields that
 * subclasses assign. showObject clears every editor on null and otherwise dispatches by the
 * object's runtime type, while setSectionView pushes one section to all editors at once. The
 * text-art editor is the only one allowed to be null; every other editor field must be assigned
 * before these methods run.
 */
package com.gallarel.framework;

import com.gallarel.framework.panels.EditableProperties;
import com.gallarel.framework.panels.LinkSelector;
import com.gallarel.framework.panels.ModelCallback;
import com.gallarel.framework.panels.ModelFilter;
import com.gallarel.framework.panels.ModelRefreshable;
import com.gallarel.framework.panels.OptionsPanelListener;
import com.gallarel.framework.panels.TextArtControls;
import com.gallarel.framework.panels.TextTarget;
import com.gallarel.model.EmbellishObject;
import com.gallarel.model.ImageObject;
import com.gallarel.model.LinkObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StampObject;
import com.gallarel.model.StoryItem;
import com.gallarel.model.TextArtObject;
import com.gallarel.model.TextObject;

import javax.swing.JPanel;

/**
 * A panel holding the editors for the objects and sections of a page.
 */
public abstract class ObjectEditorPanel extends JPanel implements
		DocumentView {
	protected OptionsPanelListener arrangeTool;

	protected ModelRefreshable styleTool;

	protected TextTarget shapeEditor;

	protected EditableProperties pictureEditor;

	protected LinkSelector textEditor;

	protected TextTarget embellishEditor;

	protected TextTarget stampEditor;

	protected ModelFilter lineEditor;

	protected ModelCallback fillEditor;

	protected ModelCallback strokeEditor;

	protected ModelCallback effectEditor;

	protected TextArtControls textArtEditor;

	/**
	 * Sets values returned by the editor to reflect this object.
	 * 
	 * @param object
	 *            any object that may be part of the composable artwork
	 */
	public void showObjectEditor(PageObject object) {
		// Clearing first leaves every editor other than the one chosen below holding no object.
		clearEditors();
		// Branches are tested in this order and only the first matching type is handled, so an
		// object of several listed types reaches the earliest branch; an unmatched type leaves all
		// editors cleared.
		if (object instanceof TextArtObject) {
			textArtEditor.updateFromObject(object);
		} else if (object instanceof TextObject) {
			pictureEditor.setSelected(object);
		} else if (object instanceof ImageObject) {
			textEditor.selectLink(object);
		} else if (object instanceof EmbellishObject) {
			embellishEditor.applyTo(object);
		} else if (object instanceof LinkObject) {
			lineEditor.accepts(object);
		} else if (object instanceof ShapeObject) {
			shapeEditor.applyTo(object);
		} else if (object instanceof StampObject) {
			stampEditor.applyTo(object);
		} else {
			clearEditors();
		}
	}

	/**
	 * A null object ends with every editor cleared, the same outcome the dispatch's final branch
	 * gives.
	 */
	public final void showObject(PageObject object) {
		if (object == null) {
			clearEditors();
		} else {
			showObjectEditor(object);
		}
	}

	public final void clearEditors() {
		textEditor.canSelectLink(null);
		pictureEditor.isSelected(null);
		embellishEditor.accepts(null);
		lineEditor.accepts(null);
		shapeEditor.accepts(null);
		stampEditor.accepts(null);
		// Only the text-art editor is checked for null; it is optional, while a missing one of the
		// other editors throws NullPointerException here.
		if (textArtEditor != null)
			textArtEditor.applySelection(null);
	}

	/**
	 * Passes the given section to every editor.
	 */
	public final void setSectionView(StoryItem section) {
		// Every editor receives the same section; the style tool takes it through setModel and the
		// optional text-art editor through clearSelection.
		arrangeTool.onModelChanged(section);
		styleTool.setModel(section);
		textEditor.onModelChanged(section);
		embellishEditor.onModelChanged(section);
		pictureEditor.onModelChanged(section);
		shapeEditor.onModelChanged(section);
		stampEditor.onModelChanged(section);
		fillEditor.onModelChanged(section);
		lineEditor.onModelChanged(section);
		strokeEditor.onModelChanged(section);
		effectEditor.onModelChanged(section);
		if (textArtEditor != null) {
			textArtEditor.clearSelection(section);
		}
	}

	public final OptionsPanelListener getArrangeEditor() {
		return arrangeTool;
	}

	public final ModelRefreshable getStyleEditor() {
		return styleTool;
	}

	public final EditableProperties getTextEditor() {
		return pictureEditor;
	}

	public final TextArtControls getTextArtEditor() {
		return textArtEditor;
	}

	public final TextTarget getShapeEditor() {
		return shapeEditor;
	}

	public final JPanel getPanel() {
		return this;
	}

} // End of Class ObjectEditorPanel
