/*
 * Singleton implementation of DialogFactory that maps each requested dialog type to one concrete
 * dialog class and constructs a new instance on every call. No state is kept besides the shared
 * instance, so callers that use getInstance only for creation get independent dialogs.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.batik.ext.awt.MultipleGradientPaint;

import com.gallarel.framework.ui.AboutBox;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Project;
import com.gallarel.model.filter.FilterSelector;

public final class DefaultDialogFactory implements DialogFactory {
	
	/**
	 * Created eagerly when the class loads and never reassigned, so getInstance needs no locking
	 * and always returns this object.
	 */
	private static DefaultDialogFactory instance = new DefaultDialogFactory();

	public static DefaultDialogFactory getInstance() {
		return instance;
	}
	
	/**
	 * Every image chooser overload returns an ImageFileChooserDialog, so callers work only through
	 * the BaseImageDialog API.
	 */
	public final BaseImageDialog createImageChooser(Frame parent, String title, boolean saveMode, 
			boolean overwritePrompt) {
		return new ImageFileChooserDialog(parent, title, true, true);
	}
	
	public final BaseImageDialog createImageChooser(Frame parent, boolean directoryMode) {
		return new ImageFileChooserDialog(parent, true);
	}
	
	public final BaseImageDialog createImageChooser(JDialog parent, boolean directoryMode) {
		return new ImageFileChooserDialog(parent, false);
	}
	
	public final SearchReplaceDialog createFindReplaceDialog(Frame parent) {
		return new FindReplaceDialog(parent);
	}
	
	public final StyleDialog createStyleDialog(Frame parent, Project project) {
		return new FontStyleDialog(parent, project);
	}

	public final StyleDialog createStyleDialog(Frame parent, String title, Project project) {
		return new FontStyleDialog(parent, title, project);
	}
	
	public final FormDialog createFormDialog(Frame owner, String id, String code, String instructions) {
		return new ImageDialog(owner, id, code, instructions);
	}
	
	public final AlbumSettingsDialog createAlbumSettingsDialog(Frame parent, String title, boolean modal) {
		return new AlbumPropertiesDialog(parent, title, true);
	}
	
	public final AboutBox createAboutDialog() {
		return new AboutDialog();
	}
	
	public final LinkEditorDialog createLinkEditor(Frame parent, Project project, int mode) {
		return new LinkDialog(parent, project, mode);
	}
	
	public final NewAlbumDialog createNewAlbumDialog(Frame parent, Map settings) {
		return new NewProjectDialog(parent, settings);
	}

	/**
	 * The three paint chooser overloads all build a FillColorDialog: one from a single color, one
	 * from a gradient, and one from both.
	 */
	@Override
	public final PaintChooserDialog createPaintChooser(Component parent, String apiId, Color color1, String title) {
		return new FillColorDialog(parent, color1, title);
	}
	
	public final PaintChooserDialog createPaintChooser(Component parent, String apiId, MultipleGradientPaint gradient, String title) {
		return new FillColorDialog(parent, gradient, title);
	}
	
	public final PhotoEffectsDialog createPhotoEffectsDialog(Frame parent, ImageObject io, FilterSelector fs) {
		return new PhotoEffectsDialog(parent, io, fs);
	}
	
	@Override
	public final PaintChooserDialog createPaintChooser(Component parent, String apiId, Color color1, MultipleGradientPaint gradient,
			String title, boolean g2d) {
		return new FillColorDialog(parent, color1, gradient, null, true);
	}
	
	/**
	 * Each of the last two methods returns exactly the class declared as its result type.
	 */
	@Override
	public final MatteDialog createMatteDialog(JFrame parent, ImageObject image) {
		return new MatteDialog(parent, image);
	}
	
	@Override
	public final VideoRateDialog createVideoRateDialog(Frame parent, String apiId) {
		return new VideoRateDialog(parent, apiId);
	}
	
}
