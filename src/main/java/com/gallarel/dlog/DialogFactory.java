/*
 * Declares one creation method for each dialog in the package, so callers get a dialog of a
 * declared type without naming or building the class behind it. Most methods take the parent
 * window the dialog belongs to. Several dialog kinds come as overloads that differ in the parent's
 * type or in how much is preset.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.batik.ext.awt.MultipleGradientPaint;

import com.gallarel.framework.ui.AboutDialog;
import com.gallarel.model.Project;
import com.gallarel.model.ImageObject;
import com.gallarel.model.filter.FilterSelector;

public interface DialogFactory {

	public abstract StyleDialog createStyleDialog(java.awt.Frame f, Project project);
	public abstract StyleDialog createStyleDialog(java.awt.Frame f, String label, Project project);

	public BaseImageDialog createImageChooser(java.awt.Frame f, String dirName, boolean active, boolean dct);
	public BaseImageDialog createImageChooser(java.awt.Frame frame, boolean fromProject);
	/**
	 * This is the only image chooser overload that takes a dialog rather than a frame as its
	 * parent.
	 */
	public BaseImageDialog createImageChooser(JDialog dialog, boolean fromProject);


	public abstract FormDialog createFormDialog(Frame parent, String title, String message, String info);

	public abstract AlbumSettingsDialog createAlbumSettingsDialog(java.awt.Frame f, String heading, boolean filters);

	/**
	 * This is the only method here that takes no owner window.
	 */
	public abstract com.gallarel.framework.ui.AboutDialog createAboutDialog();


	public LinkEditorDialog createLinkEditor(java.awt.Frame f, Project f2, int mode);

	public NewAlbumDialog createNewAlbumDialog(java.awt.Frame m, Map prefs);

	public SearchReplaceDialog createFindReplaceDialog(java.awt.Frame m);

	public PaintChooserDialog createPaintChooser(java.awt.Component c, String title, Color paint, String mnemonics);

	public PaintChooserDialog createPaintChooser(java.awt.Component c, String title, MultipleGradientPaint paint, String mnemonics);

	/**
	 * This is the fullest paint chooser overload, taking both a plain color and a gradient paint,
	 * plus a flag for allowing gradients.
	 */
	public PaintChooserDialog createPaintChooser(java.awt.Component c, String title, Color paintColor, MultipleGradientPaint paint, String mnemonics, boolean enableGradients);

	public PhotoEffectsDialog createPhotoEffectsDialog(java.awt.Frame frame, ImageObject imageObject, FilterSelector lawnmower);

	/**
	 * Unlike the other frame-taking methods, this requires a Swing JFrame rather than any AWT
	 * Frame.
	 */
	public MatteDialog createMatteDialog(javax.swing.JFrame component, ImageObject io);

	public VideoRateDialog createVideoRateDialog(Frame f, String title);
}
