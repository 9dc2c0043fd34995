/*
 * Applies menu and combo-box commands from the shape editing interface to one shape object, and
 * records undo edits for them. actionPerformed branches on the action command string. Fill
 * commands get a paint from a chooser dialog or a named colour, snapshot the old fill with
 * recordFillUndo and then write the new one with applyPaint. Image fills go through
 * chooseBackground and setImage, which reuse or create a thumbnail in the project's objects
 * folder. setShape must be called before any event arrives, because every command reads the shared
 * shape field.
 */
package com.gallarel.framework;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.dlog.BackgroundChooserDialog;
import com.gallarel.dlog.FileChooserDialog2;
import com.gallarel.dlog.MatteDialog;
import com.gallarel.dlog.PaintChooserDialog;
import com.gallarel.dlog.ShadowPropertiesDialog;
import com.gallarel.dlog.ShapeImageDialog;
import com.gallarel.undo.MoveEdit;
import com.gallarel.undo.PropertyChangeEdit;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.model.PageObject;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.apache.batik.ext.awt.MultipleGradientPaint;

/**
 * Singleton listener; every command acts on the shape most recently passed to setShape, so one
 * shape is targeted at a time.
 */
public final class ShapeActionHandler implements ActionListener {

	/**
	 * Target of every command; it is unset until setShape is called, and actionPerformed
	 * dereferences it for every command.
	 */
	private ShapeObject                    shape;

	public static final ShapeActionHandler instance = new ShapeActionHandler();

	private ShapeActionHandler() {
		super();
	}

	/**
	 * Commands handled after this call act on the new shape; nothing is copied from the previous
	 * one.
	 */
	public final void setShape(ShapeObject shape) {
		this.shape = shape;
	}

	/**
	 * A combo-box source is kept in cb because the "Shape" and "Border Style" commands read its
	 * selected index.
	 */
	public final void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		JComboBox cb = null;
		if (e.getSource() instanceof JComboBox) {
			cb = (JComboBox) e.getSource();
			cb.getSelectedItem();
		}

		// The combo index is mapped to a type code by ShapeObject.codeToType, and an undo edit is
		// built only when that type differs from the stored one.
		if (command.equals("Shape")) {
			int item = cb.getSelectedIndex();
			int type = ShapeObject.codeToType(item);
			int old = shape.getInt("type");
			PropertyChangeEdit edit = null;
			if (old != type) {
				edit = new PropertyChangeEdit(shape, "Shapes and Lines Change", "type", old);
			}
			shape.setInt("type", type);
			shape.clearCache();
			// Switching to type 13 squares the bounds to the smaller side at the same origin, e.g.
			// 120x80 at (10,10) becomes 80x80 at (10,10). The old width and height go into the
			// same edit, so one undo restores both the type and the size.
			if (type == 13) {
				if (old != type) {
					Rectangle r = shape.getBounds2();
					if (r.width != r.height) {
						// make the bounds square
						edit.addInt("width", r.width);
						edit.addInt("height", r.height);
						int s = Math.min(r.width, r.height);
						shape.setBounds(r.x, r.y, s, s);
					} else {
						shape.applyBounds(r);
					}
				}
			}
			else {
				// Leaving type 13 reapplies the current bounds so the shape is laid out again for
				// its new type.
				if (old == 13) {
					shape.applyBounds(shape.getBounds2());
				}
			}
			// The edit is posted and the project marked modified only on a real type change; the
			// shape editor panel is resynced either way.
			if (edit != null) {
				AppContext.instance.getUndoSupport().postEdit(edit);
				AppContext.instance.setModified(true);
			}
			AppContext.instance.getObjectEditor().getShapeEditor().applyTo(shape);
		}
		else if (command.equals("Zoom In")) {
			Rectangle r = shape.getBounds2();
			// Grows by 10% about the centre while the width is not above PageSizing.scaledDpi and
			// the height not above 600. Example: 100x50 at (10,10) gives w=110, h=55, x=10-10/2=5,
			// y=10-5/2=8.
			if (!(r.getWidth() > PageSizing.scaledDpi) && !(r.getHeight() > 600.0d)) {
				int w = (int) (r.getWidth() * 11d / 10d);
				int h = (int) (r.getHeight() * 11d / 10d);
				int x = r.x - ((int) (w - r.getWidth())) / 2;
				int y = r.y - ((int) (h - r.getHeight())) / 2;
				shape.setBounds(x, y, w, h);
				// MoveEdit is given r, the rectangle from before the zoom, so undo returns to the
				// old bounds.
				AppContext.instance.getUndoSupport().postEdit(new MoveEdit(shape, r));
			}
		}
		else if (command.equals("Zoom Out")) {
			Rectangle r = shape.getBounds2();
			// Shrinks by the inverse factor while both sides are at least 30. Example: 110x55 at
			// (5,8) gives w=100, h=50, x=5-(-10)/2=10, y=8-(-5)/2=10, which undoes the zoom-in
			// example exactly.
			if (!(r.getWidth() < 30d) && !(r.getHeight() < 30d)) {
				int w = (int) (r.getWidth() * 10d / 11d);
				int h = (int) (r.getHeight() * 10d / 11d);
				int x = r.x - ((int) (w - r.getWidth())) / 2;
				int y = r.y - ((int) (h - r.getHeight())) / 2;
				shape.setBounds(x, y, w, h);
				AppContext.instance.getUndoSupport().postEdit(new MoveEdit(shape, r));
			}
		}
		else if (command.equals("FILLCOLOR")) {
			// JMenuItem
			int color = shape.getInt("fillColor");
			// The current gradient, parsed from its stored string, is passed to the chooser as its
			// starting value.
			MultipleGradientPaint gradient = UiUtils.parseGradient(shape.getProperty("GradientDefinition"));
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
			JPopupMenu parent = (JPopupMenu) mi.getParent();
			// All check-box items in the same popup are cleared and the chosen one is then
			// checked, so the menu acts like a radio group.
			for (int i = 0; i < parent.getComponentCount(); i++) {
				JComponent co = (JComponent) parent.getComponent(i);
				if (co instanceof JCheckBoxMenuItem) {
					((JCheckBoxMenuItem) co).setSelected(false);
				}
			}
			mi.setSelected(true);
			Paint p;
			String c = mi.getText();
			// "More" is compared with the localised string, but the colour names are compared with
			// English literals. Any text not listed falls back to black.
			if (c.equals(Messages.getString("More"))) {
				p = pickFillPaint(color, gradient, false);
			}
			else {
				p = (c.equals("Black") ? Color.black : c.equals("White") ? Color.white : c.equals("Blue") ? Color.blue : c.equals("Cyan") ? Color.cyan : c.equals("Dark Gray") ? Color.darkGray : c
						.equals("Gray") ? Color.gray : c.equals("Green") ? Color.green : c.equals("Light Gray") ? Color.lightGray : c.equals("Magenta") ? Color.magenta : c.equals("Orange") ? new Color(0xff8000)
						: c.equals("Pink") ? Color.pink : c.equals("Red") ? Color.red : c.equals("Yellow") ? Color.yellow : Color.BLACK);
			}
			// recordFillUndo runs before applyPaint because it reads the fill properties that
			// applyPaint overwrites; a null paint leaves the shape and the undo history unchanged.
			if (p != null) {
				recordFillUndo();
				applyPaint(p);
			}
		}
		else if (command.equals("NewColor")) {
			// fill with new color
			int color = shape.getInt("fillColor");
			MultipleGradientPaint gradient = UiUtils.parseGradient(shape.getProperty("GradientDefinition"));
			Paint p = pickFillPaint(color, gradient, false);
			if (p != null) {
				recordFillUndo();
				applyPaint(p);
			}
		}
		else if (command.equals("MatchColor")) {
			// match color
			int color = shape.getInt("fillColor");
			MultipleGradientPaint gradient = UiUtils.parseGradient(shape.getProperty("GradientDefinition"));
			// Same as "NewColor" except that true is passed, which makes pickFillPaint call
			// selectGradientTabIn on the dialog.
			Paint p = pickFillPaint(color, gradient, true);
			if (p != null) {
				recordFillUndo();
				applyPaint(p);
			}
		}
		else if (command.equals("Fill")) {
			// edit image
			String f = shape.getProperty("fileName");
			// The image dialog opens only for a non-tiled image fill whose file still exists in
			// the project's objects folder; otherwise the command does nothing.
			if (f != null && !shape.getBoolean("tileFill")) {
				Project project = ProjectFileManager.getProject(shape.getPage());
				File file = new File(project.folders.getObjectsDir(), f);
				if (file.exists()) {
					ShapeImageDialog dlg = new ShapeImageDialog(AppContext.instance.getFrame(), shape);
					dlg.setLocationRelativeTo(AppContext.instance.getPrimaryView());
					dlg.setVisible(true);
					// Edits are applied only if the dialog was confirmed, and the dialog is
					// disposed in both cases.
					if (dlg.confirmed) {
						dlg.applyShapeEdits();
						AppContext.instance.setModified(true);
						AppContext.instance.getPrimaryView().refresh();
					}
					dlg.dispose();
				}
			}
		}
		else if (command.equals("Fill Paper")) {
			chooseBackground(Messages.getString("Dir_QuickMix"), Messages.getString("QuickMix"));
		}
		else if (command.equals("Fill Background")) {
			chooseBackground(null, Messages.getString("Dir_Paper"));
		}
		else if (command.equals("Border Style")) {
			// Item handler for Border Style
			int style = BasicStroke.JOIN_MITER;
			// Combo index 1 maps to a bevel join and index 2 to a round join; any other index
			// gives a miter join.
			switch (cb.getSelectedIndex()) {
			case 1:
				style = BasicStroke.JOIN_BEVEL;
				break;

			case 2:
				style = BasicStroke.JOIN_ROUND;
				break;
			}
			// An undo edit is posted only when the join style actually changes.
			int oldStyle = shape.getInt("join");
			if (oldStyle != style) {
				AppContext.instance.getUndoSupport().postEdit(new PropertyChangeEdit(shape, "Style Change", "join", oldStyle));
			}
			shape.setInt("join", style);
		}
		else if (command.equals("PICTURE")) {
			// BACKGROUND IMAGE MENUITEM
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
			// The chooser opens at the image directory saved in AppPreferences.
			FileChooserDialog2 d = new FileChooserDialog2(AppContext.instance.getFrame(), "Add Image", AppPreferences.save().imageDir,
					"jpeg,jpg,gif,tif,tiff,pct,pict,pic,psd,bmp,png,jp2,qtif,qti,dib,jpe,pntg,pnt,mac,tga,targa");
			d.setLocationRelativeTo(AppContext.instance.getPrimaryView());
			d.setVisible(true);
			if (d.isApproved()) {
				String sourceFile = d.getSelectedPath();
				File inputFile = new File(sourceFile);
				Project project = ProjectFileManager.getProject(shape.getPage());
				// The output name comes from FileUtil.createUniqueFileName in the objects folder
				// and keeps the source file's extension.
				File outputFile = new File(FileUtil.createUniqueFileName(project.folders.getObjectsDir(), FileUtil.getExtensionWithDot(sourceFile)));
				String newFilename = null;
				try {
					newFilename = Thumbnails.writeThumbnail(inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
				}
				catch (Throwable t4) {
					ErrorReporter.showException(t4, "Unable to load image to place in shape object.");
				}
				if (newFilename != null) {
					AppPreferences.save().imageDir = sourceFile;
					int oldColor = shape.getInt("fillColor");
					String oldFileName = shape.getProperty("fileName");
					// The old fill colour and file name are captured before they are overwritten,
					// so undo restores the previous fill.
					PropertyChangeEdit edit = new PropertyChangeEdit(shape, "Shapes and Lines Fill", "fillColor", oldColor);
					edit.addString("fileName", oldFileName);
					AppContext.instance.getUndoSupport().postEdit(edit);
					AppContext.instance.setModified(true);
					shape.setProperty("fileName", newFilename);
					// The alpha byte is kept and the RGB bits are set to 0xfefefe; for example
					// 0x80123456 becomes 0x80fefefe.
					oldColor = ((oldColor & 0xff000000) | 0xfefefe);
					shape.setInt("fillColor", oldColor);
					JPopupMenu parent = (JPopupMenu) mi.getParent();
					for (int i = 0; i < parent.getComponentCount(); i++) {
						JComponent co = (JComponent) parent.getComponent(i);
						if (co instanceof JCheckBoxMenuItem) {
							((JCheckBoxMenuItem) co).setSelected(false);
						}
					}
					mi.setSelected(true);
				}
			}
			else {
				// When the chooser is cancelled, the check mark shows whether the shape already
				// has an image fill.
				if (shape.getProperty("fileName") == null) {
					mi.setSelected(false);
				}
				else {
					// leave it as-is - still selected
					mi.setSelected(true);
				}
			}
			d.dispose();
		}
		else if (command.equals("Outline")) {
			if (shape != null) {
				boolean attached = shape.isAttached();
				MatteDialog matteDialog = new MatteDialog(AppContext.instance.getFrame());
				matteDialog.setLocationRelativeTo(AppContext.instance.getPrimaryView());
				int th = shape.getInt("outlineThickness");
				// A stored thickness of 0 is shown in the dialog as 2.
				if (th == 0) {
					th = 2;
				}
				matteDialog.setMatteSize(th);
				int pixel = shape.getInt("outlineColor");
				Color color = new Color(pixel);
				matteDialog.setMatteColor(color);
				matteDialog.showShapeOutline(shape);
				matteDialog.setVisible(true);
				// The attached state read before the dialog opened is set again afterwards if it
				// was true; it is never cleared here.
				if (attached) {
					shape.setAttached(true);
				}
				// Old thickness and colour go into one edit before the dialog's values are
				// written, and only when the dialog reports a change.
				if (matteDialog.modified) {
					PropertyChangeEdit edit = new PropertyChangeEdit(shape, "Line Change", "outlineThickness", th);
					edit.addInt("outlineColor", pixel);
					AppContext.instance.getUndoSupport().postEdit(edit);
					shape.setInt("outlineThickness", matteDialog.getMatteSize());
					shape.setInt("outlineColor", matteDialog.getMatteColor().getRGB());
					shape.clearCache();
					AppContext.instance.setModified(true);
				}
			}
		}
		else if (command.equals("Shadow")) {
			// SHADOW MENUITEM
			boolean attached = shape.isAttached();
			// A wait cursor is shown while the dialog is built and loaded, and the default cursor
			// is restored before setVisible.
			AppContext.instance.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			ShadowPropertiesDialog dlg = new ShadowPropertiesDialog(AppContext.instance.getFrame());
			dlg.setObjectType(3);
			dlg.loadShadowFrom(shape);
			boolean shadowed = shape.getBoolean("shadow");
			// Stored shadow values are copied into the dialog only when the shadow is on;
			// otherwise the dialog keeps what loadShadowFrom set.
			if (shadowed) {
				int sr = shape.getInt("shadowred");
				int sg = shape.getInt("shadowgreen"), sb = shape.getInt("shadowblue");
				float op = (float) shape.getDouble("shadowopacity");
				float blur = (float) shape.getDouble("blur");
				int offx = shape.getInt("offsetx"), offy = shape.getInt("offsety");
				dlg.setShadowColor(new Color(sr, sg, sb));
				dlg.setOpacity(op);
				dlg.setBlur(blur);
				dlg.setOffset(new Point(offx, offy));
			}
			// The dialog always opens with the shadow enabled, even for a shape that has none.
			dlg.setShadowEnabled(true);
			AppContext.instance.getFrame().getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			dlg.setVisible(true);
			if (attached) {
				shape.setAttached(true);
			}
			PropertyChangeEdit edit;
			if (dlg.changed) {
				AppContext.instance.setModified(true);
				if (dlg.isShadowEnabled()) {
					// Record all the properties necessary
					// to restore to original state
					int sr = shape.getInt("shadowred");
					int sg = shape.getInt("shadowgreen"), sb = shape.getInt("shadowblue");
					// When the shadow flag flips, the edit leads with the old "shadow" value and
					// adds shadowred; otherwise shadowred leads. In both cases every colour,
					// offset, opacity and blur value is recorded before it is overwritten.
					if (dlg.isShadowEnabled() != shadowed) {
						edit = new PropertyChangeEdit(shape, "Shadow", "shadow", shadowed);
						edit.addInt("shadowred", sr);
					}
					else {
						edit = new PropertyChangeEdit(shape, "Shadow", "shadowred", sr);
					}
					edit.addInt("shadowgreen", sg);
					edit.addInt("shadowblue", sb);
					int offx = shape.getInt("offsetx"), offy = shape.getInt("offsety");
					edit.addInt("offsetx", offx);
					edit.addInt("offsety", offy);
					edit.addDouble("shadowopacity", (float) shape.getDouble("shadowopacity"));
					edit.addDouble("blur", (float) shape.getDouble("blur"));
					AppContext.instance.getUndoSupport().postEdit(edit);
					shape.setBoolean("shadow", true);
					shape.setDouble("shadowopacity", dlg.getOpacity());
					shape.setDouble("blur", dlg.getBlur());
					Color c = dlg.getShadowColor();
					shape.setInt("shadowred", c.getRed());
					shape.setInt("shadowgreen", c.getGreen());
					shape.setInt("shadowblue", c.getBlue());
					Point pt = dlg.getOffset();
					shape.setInt("offsetx", pt.x);
					shape.setInt("offsety", pt.y);
					shape.clearCache();
				}
				else {
					// Record the original values
					if (dlg.isShadowEnabled() != shadowed) {
						// Turning the shadow off records only the old flag, and only if the shadow
						// was on before.
						AppContext.instance.getUndoSupport().postEdit(new PropertyChangeEdit(shape, "Shadow", "shadow", shadowed));
					}
					shape.setBoolean("shadow", false);
				}
				// The scope is the shape's page, or that page's parent for project-wide use;
				// applyShadows receives the dialog's values and ShapeObject.class. The page strip
				// and side panel are refreshed only for the project scope.
				if (dlg.isOnThisPage() || dlg.isInThisProject()) {
					StoryItem scope = shape.getPage();
					if (dlg.isInThisProject()) {
						scope = scope.getParent();
					}
					AppContext.instance.getProjectManager().applyShadows(ShapeObject.class, scope, dlg.getShadowColor(), dlg.getOffset(), dlg.isShadowEnabled(), dlg.getBlur(), dlg.getOpacity());
					if (dlg.isInThisProject()) {
						AppContext.instance.getPageStrip().refresh();
						AppContext.instance.getSidePanel().refresh();
					}
				}
			}
			dlg.dispose();
			shape.clearCache();
		}
		// Runs after every command, including unrecognised ones, so the page is flagged changed
		// and the view repainted each time.
		shape.getPage().changed = true;
		AppContext.instance.getPrimaryView().refresh();
	}

	/**
	 * Writes a solid colour (fillType 90) or a gradient (fillType 91) into the shape. In both
	 * cases it clears image-fill properties, tiling and crop offsets so no image-fill state
	 * remains.
	 */
	private void applyPaint(Paint paint) {
		if (paint instanceof Color) {
			// store color specification
			int color = shape.getInt("fillColor");
			int rgb = ((Color) paint).getRGB();
			// Keeps the old alpha byte and takes the RGB of the new colour; for example old
			// 0x80112233 with red 0xffff0000 gives 0x80ff0000.
			color = ((color & 0xff000000) | (rgb & 0xffffff));
			shape.setInt("fillColor", color);
			shape.setInt("fillType", 90);
			shape.removeProperty("GradientDefinition");
		}
		else if (paint instanceof MultipleGradientPaint) {
			// The gradient is stored as a string built by UiUtils.gradientToString, the same
			// property that parseGradient reads back.
			shape.setProperty("GradientDefinition", UiUtils.gradientToString((MultipleGradientPaint) paint));
			shape.setInt("fillType", 91);
		}
		shape.removeProperty("fileName");
		shape.removeProperty("tileFill");
		shape.removeProperty("xOffset");
		shape.removeProperty("yOffset");
		shape.removeProperty("wOffset");
		shape.removeProperty("hOffset");
		AppContext.instance.setModified(true);
	}

	/**
	 * The wait cursor set here is reset to the default at the end of setImage.
	 */
	private void chooseBackground(String logicalName, String type) {
		BackgroundChooserDialog d = new BackgroundChooserDialog(AppContext.instance.getFrame(), logicalName, type);
		d.setHeader(UiUtils.formatWithArg(Messages.getString("BkgndHeaderFillTitle"), type), UiUtils.formatWithArg(Messages.getString("BkgndHeaderFillMsg"), type), true);
		d.setVisible(true);
		if (d.getAccepted()) {
			AppContext.instance.getPrimaryView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setImage(d.getSelectedPath());
		}
		d.dispose();
	}

	/**
	 * Turns a source image into the shape's image fill. It reuses a thumbnail recorded in the
	 * ProjectFileManager lookup or writes a new one, records the old fill for undo, and then sets
	 * fillType 92 with optional crop offsets and tiling.
	 */
	public final void setImage(String sourceFile) {
		File file = new File(sourceFile);
		Project project = ProjectFileManager.getProject(shape.getPage());
		File outputFile = new File(FileUtil.createUniqueFileName(project.folders.getObjectsDir(), FileUtil.getExtensionWithDot(sourceFile)));
		String newTinyFileName = null;
		boolean needsNamedCopy = true;
		// The lookup entry is split by UiUtils.splitList into the thumbnail name (parts[0]) and
		// the hires name (parts[1]). It is reused only if the thumbnail file still exists.
		String lookedUp = ProjectFileManager.lookup(sourceFile);
		if (lookedUp != null) {
			String[] parts = UiUtils.splitList(lookedUp);
			File check = new File(project.folders.getObjectsDir(), parts[0]);
			if (check.exists()) {
				needsNamedCopy = false;
				newTinyFileName = parts[0];
				shape.setProperty("hiresFileName", parts[1]);
			}
			else {
				// A stale entry is removed, and needsNamedCopy stays true so a new thumbnail is
				// made.
				ProjectFileManager.removeLookup(sourceFile);
			}
		}
		if (needsNamedCopy) {
			try {
				newTinyFileName = Thumbnails.writeThumbnail(file.getAbsolutePath(), outputFile.getAbsolutePath());
				// The new lookup entry stores the thumbnail name with an empty second field.
				ProjectFileManager.putLookup(sourceFile, newTinyFileName, "");
				AppContext.instance.getProjectManager().copyImageToProject(file, sourceFile, new PageObject[] { shape });
			}
			catch (Throwable t) {
				// After a failure newTinyFileName may still be null; in that case the shape keeps
				// its old fill and only the cursor is reset.
				ErrorReporter.showException(t, MessageFormat.format(Messages.getString("ShapeEditor.FailImageLoadMain"), Messages.getString("ShapeEditor.FailImageLoadType")));
			}
		}
		if (newTinyFileName != null) {
			int oldColor = shape.getInt("fillColor");
			String oldFileName = shape.getProperty("fileName");
			// Fill colour, fillType, gradient and file name are all recorded so undo can restore
			// any previous fill kind.
			PropertyChangeEdit edit = new PropertyChangeEdit(shape, Messages.getString("ShapeEditor.UndoEdit"), "fillColor", oldColor);
			edit.addInt("fillType", shape.getInt("fillType"));
			edit.addString("GradientDefinition", shape.getProperty("GradientDefinition"));
			edit.addString("fileName", oldFileName);
			AppContext.instance.getUndoSupport().postEdit(edit);
			AppContext.instance.setModified(true);
			shape.setProperty("fileName", newTinyFileName);
			oldColor = ((oldColor & 0xff000000) | 0xfefefe);
			shape.setInt("fillColor", oldColor);
			shape.setInt("fillType", 92);
			shape.setBoolean("rotateImage", true);
			shape.removeProperty("GradientDefinition");
			shape.removeProperty("xOffset");
			shape.removeProperty("yOffset");
			shape.removeProperty("wOffset");
			shape.removeProperty("hOffset");
			Dimension size = null;
			try {
				// A failure to read the size is ignored; a null size skips cropping and, when
				// tiling is allowed, removes tileFill.
				size = Thumbnails.readImageSize(sourceFile);
			}
			catch (Exception e) {
				// ignore
			}
			if (size != null && FeatureFlags.getInstance().get("CropBackgroundOnAdd")) {
				float scale = PageSizing.getWidthRatio(0);
				// Crop offsets centre the scaled image. For example, extraWidth 40 and extraHoriz
				// 20 give xOffset -30 and wOffset 60.
				float extraWidth = scale * (size.width - PageSizing.getPageDimension().width);
				float extraHeight = scale * (size.height - PageSizing.getPageDimension().height);
				Rectangle rBack = shape.fitBounds(size.getWidth(), size.getHeight());
				int extraHoriz = (PageSizing.scaledDpi - rBack.width);
				int extraVert = (600 - rBack.height);
				int xOrg = -Math.round((extraWidth + extraHoriz) / 2.0F);
				int yOrg = -Math.round((extraHeight + extraVert) / 2.0F);
				int wXtra = Math.round(extraWidth + extraHoriz);
				int hXtra = Math.round(extraHeight + extraVert);
				shape.setInt("xOffset", xOrg);
				shape.setInt("yOffset", yOrg);
				shape.setInt("wOffset", wXtra);
				shape.setInt("hOffset", hXtra);
			}
			if (FeatureFlags.getInstance().get("AllowBackgroundTiling")) {
				Rectangle rShape = shape.getBounds2();
				float scale = PageSizing.getWidthRatio(0);
				// Tiling is switched on when the scaled image is smaller than the shape in either
				// direction. For example, a width of 200 at scale 0.5 is 100, which is under a
				// shape 150 wide.
				if (size != null && (size.height * scale < rShape.height || size.width * scale < rShape.width)) {
					shape.setBoolean("tileFill", true);
				}
				else {
					shape.removeProperty("tileFill");
				}
			}
		}
		// The cursor is reset whether or not an image was applied.
		AppContext.instance.getPrimaryView().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Opens the fill chooser preset to the current colour and returns its paint, or null when it
	 * gives none.
	 */
	private Paint pickFillPaint(int color, MultipleGradientPaint mgp, boolean useLastTab) {
		boolean attached = shape.isAttached();
		Paint paint = null;
		PaintChooserDialog dlg;
		if (FeatureFlags.getInstance().get("CustomGradientPalette")) {
			// The CustomGradientPalette flag selects the constructor that takes the gradient; when
			// the shape has a gradient, the gradient tab is preselected.
			dlg = new PaintChooserDialog(AppContext.instance.getFrame(), Messages.getString("FillColorTitle"), new Color(color), mgp, null, true);
			if (mgp != null) {
				dlg.selectGradientTab();
			}
		}
		else {
			dlg = new PaintChooserDialog(AppContext.instance.getFrame(), Messages.getString("FillColorTitle"), new Color(color), null);
		}
		if (attached) {
			shape.setAttached(true);
		}
		if (useLastTab) {
			dlg.selectGradientTabIn(dlg);
		}
		dlg.setVisible(true);
		if (dlg.getPaint() != null) {
			paint = dlg.getPaint();
		}
		return paint;
	}

	/**
	 * Must run before the fill is changed, since it snapshots the current fill properties into one
	 * posted undo edit.
	 */
	private void recordFillUndo() {
		int oldColor = shape.getInt("fillColor");
		String oldGradient = shape.getProperty("GradientDefinition");
		String oldFileName = shape.getProperty("fileName");
		// A gradient fill is recorded under GradientDefinition, and any other fill under fillColor
		// with fillType 90, or for an image fill its own fillType, tiling and crop offsets, so undo
		// restores the matching kind.
		if (shape.getInt("fillType") == 91) {
			PropertyChangeEdit edit = new PropertyChangeEdit(shape, Messages.getString("ShapeEditor.UndoEdit"), "GradientDefinition", oldGradient);
			edit.addInt("fillType", 91);
			// The file name is added only when present, so undo restores an image file that the
			// gradient replaced.
			if (oldFileName != null) {
				edit.addString("fileName", oldFileName);
			}
			AppContext.instance.getUndoSupport().postEdit(edit);
		}
		else {
			PropertyChangeEdit edit = new PropertyChangeEdit(shape, Messages.getString("ShapeEditor.UndoEdit"), "fillColor", oldColor);
			// An image fill keeps its own fillType and tiling and crop properties in the edit; any
			// other non-gradient fill is recorded as fillType 90.
			edit.addInt("fillType", oldFileName != null ? shape.getInt("fillType") : 90);
			if (oldFileName != null) {
				edit.addString("fileName", oldFileName);
				edit.addString("tileFill", shape.getProperty("tileFill"));
				edit.addString("xOffset", shape.getProperty("xOffset"));
				edit.addString("yOffset", shape.getProperty("yOffset"));
				edit.addString("wOffset", shape.getProperty("wOffset"));
				edit.addString("hOffset", shape.getProperty("hOffset"));
			}
			AppContext.instance.getUndoSupport().postEdit(edit);
		}
	}
}
