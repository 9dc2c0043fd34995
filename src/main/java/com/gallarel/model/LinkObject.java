/*
 * Represents a rectangular link area on a page whose target kind comes from the integer "type"
 * property. Drawing rotates about the rectangle's center, outlines the area while not ready and
 * adds a translucent, type-colored border when highlighted. Attaching to the canvas creates a
 * SelectionTransformer with eight handles, which applyBounds and applyRotation keep in step with
 * the stored bounds and rotation, and detaching disposes it. reportProblems checks that the target
 * page exists or the media file opens and flags offscreen areas, reusing the rotated clipShape
 * that draw last computed.
 */
package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.preview.MediaManager;
import com.gallarel.util.FixReport;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * Link area on a page. "type" picks the target, going by the messages in reportProblems: 1 web, 2 page, 3
 * sound, 4 file, 5 movie.
 */
public class LinkObject extends PageObject {

	/**
	 * Cleared by the first addToPanel after initialize; when true, draw adds a translucent border
	 * colored by link type.
	 */
	public boolean highlighted;
	
	public LinkObject(StoryItem page) {
		super(page);
	}
	
	@Override
	public final void addToPanel(JPanel panel) {
		// The cast requires a PageCanvas, and the canvas is stored even when already selected, so
		// a transformer created later binds to the latest canvas.
		pageCanvas = (PageCanvas)panel;
		// Only the first call after initialize clears the highlight; repeated calls keep it.
		if (selected) return;
		highlighted = false;
		selected = true;
	}
	
	@Override
	public final Element toXmlBrief(boolean brief) {
		// The brief flag is ignored, so both forms produce the same "link" element.
		return super.toXml("link");
	}

	@Override
	public final void draw(Graphics grph) {
		Graphics2D g2 = (Graphics2D)grph;
		Rectangle r = getBounds2();
		// Stroke and transform are saved so the rotation and the 2-pixel stroke set below can be
		// undone at the end, keeping them out of later painting on the same Graphics.
		Stroke oldStroke = g2.getStroke();
		int rot = getInt("rotation");
		
		AffineTransform atOld = g2.getTransform();
	
		// clipShape is rebuilt or cleared on every draw, and reportProblems reuses it for the offscreen
		// check.
		if (rot != 0) {
			// set rotation xform for graphics
			AffineTransform atRot = AffineTransform.getRotateInstance(Math.toRadians(rot), r.getCenterX(),
					r.getCenterY());
			// Rotating about the center keeps the area in place, e.g. a 100x40 area turned 90
			// degrees keeps its center but covers 40x100.
			g2.transform(atRot);

			// set rotation xform on shape also
			clipShape = new GeneralPath(r).createTransformedShape(atRot);
		} else
			clipShape = null;

		// Not-ready links get an outline, red with the selection handles when attached and yellow
		// alone when detached.
		if (! ready) {
			if (isAttached()) {
				g2.setColor(Color.red);
				g2.setStroke( new BasicStroke( 2 ));
				g2.drawRect(r.x, r.y, r.width, r.height);
				hitTester.paint(g2);
			} else {
				g2.setColor(Color.yellow);
				g2.setStroke( new BasicStroke( 2 ));
				g2.drawRect(r.x, r.y, r.width, r.height);
			}
		}

		if (highlighted) {
			int type = getInt("type");
			
			g2.setColor(new Color(255, 255, 255, 150));
			
			// Alpha 150 of 255 makes the border partly see-through; any type other than 1, 3, 4 or
			// 5 falls to green.
			if (type == 1) {
				g2.setColor(new Color(255, 55, 55, 150));

			// for link to sound, fill with blue
			} else if (type == 3) {
				g2.setColor(new Color(55, 55, 255, 150));

			} else if (type == 4) {
				g2.setColor(new Color(255, 55, 255, 150));

			} else if (type == 5) {
				g2.setColor(new Color(255, 255, 55, 150));

			} else {
				// link to page
				g2.setColor(new Color(55, 255, 55, 150));
			}
			
			// paint the highlight border
			g2.setStroke( new BasicStroke( 2 ));
			g2.drawRect(r.x, r.y, r.width, r.height);
		}
		
		g2.setStroke(oldStroke);
		g2.setTransform(atOld);
	}

	@Override
	public final void applyBounds(Rectangle bounds) {
		setBounds(bounds);
		// Handles are cleared and rebuilt because updateHandles places them from getBounds2, which
		// setBounds has just changed.
		if (hitTester != null){
			hitTester.clearHandles();
			hitTester.setBounds(bounds);
			updateHandles();
		}
		// The window refresh runs whether or not a transformer exists.
		AppLauncher.mainWindow.refresh();
	}
	
	@Override
	public final void applyRotation(int rotation) {
		// Stored as a property first so draw and reportProblems see it even while no transformer
		// exists.
		setInt("rotation", rotation);
		if (hitTester != null) hitTester.setRotation(rotation);
	}
	
	@Override
	public final void initialize() {
		// Detaching disposes any transformer unless the object is locked, and clearing selected
		// lets the next addToPanel reset the highlight.
		setAttached(false);
		selected = false;
	}

	@Override
	public final void renderForOutput(Graphics g){
	}
	
	@Override
	public final boolean reportProblems(FixReport report) {
		// Only a required fix turns this false; the optional offscreen notice leaves it true.
		boolean ok = true;
		int type = getInt("type");
		ProjectFileManager mgr = ProjectFileManager.getProject(page).folders;
		// Built for every type, though only the sound, file and movie checks use it.
		String mediaPath = mgr.getProjectDir() + File.separator + getProperty("fileName");
		
		if (type == 1) {
			String dest = getProperty("link");
			// Web links are listed in the report but not checked.
			report.addLink(UiUtils.formatWithArg(Messages.getString("LinkToWebMsg"), dest));
			
		} else if (type == 2) {
			String dest = getProperty("link");
			// A page link is valid only if its "link" id resolves within the same project.
			StoryItem pg = UiUtils.findById(ProjectFileManager.getProject(page), dest);
			if (pg == null) {
				report.addRequiredFix(UiUtils.formatWithArg(Messages.getString("LinkToUnknownPageMsg"), dest));
				ok = false;
			}

		} else if (type == 3) {
			String fileName = getProperty("fileName");
			String orig = getProperty("originalFile");
			// Sound checks are skipped when no fileName is set; existence is tested before the
			// file is opened.
			if (fileName != null) {

				// report error if no file
				if (! MediaManager.fileExists(mediaPath)) {
					report.addRequiredFix(UiUtils.formatWithArgs(Messages.getString("LinkToMissingSoundMsg"), orig, fileName));
					ok = false;
				} else if (! MediaManager.canOpenQuickTimeMovie(mediaPath)) {
					report.addRequiredFix(UiUtils.formatWithArg(Messages.getString("LinkToBadSoundMsg"), fileName));
					ok = false;
				}
			}
		} else if (type == 4) {
			String fileName = getProperty("fileName");
			String orig = getProperty("originalFile");

			// report error if no file
			if (! MediaManager.fileExists(mediaPath)) {
				report.addRequiredFix(UiUtils.formatWithArgs(Messages.getString("LinkToMissingFileMsg"), orig, fileName));
				ok = false;
			}
			
		} else if (type == 5) {
			String fileName = getProperty("fileName");
			String orig = getProperty("originalFile");
			if (fileName != null) {

				// report error if no file
				if (! MediaManager.fileExists(mediaPath)) {
					report.addRequiredFix(UiUtils.formatWithArgs(Messages.getString("LinkToMissingMovieMsg"), orig, fileName));
					ok = false;
				} else if (! MediaManager.canOpenMovie(mediaPath)) {
					report.addRequiredFix(UiUtils.formatWithArg(Messages.getString("LinkToBadMovieMsg"), fileName));
					ok = false;
				}
			}
		}

		// Check if link is offscreen, report as optional fix if so
		Rectangle r = getBounds2();
		int rot = getInt("rotation");
		
		// create rotation transform, and set it in the clip shape if we're drawing rotated and don't have one yet
		if ((clipShape == null) && (rot != 0)) {
			AffineTransform atRot = AffineTransform.getRotateInstance(Math.toRadians(rot), r.getCenterX(),
					r.getCenterY());
			clipShape = new GeneralPath(r).createTransformedShape(atRot);
		}

		// if rotated, get bounds of rotated shape
		if (clipShape != null) {
			// The rotated shape's bounding box is tested, e.g. bounds (10,20,100,40) turned 90
			// degrees about (60,40) give (40,-10,40,100), whose negative y the offscreen check
			// then sees.
			r = clipShape.getBounds();
			log.debug("Checking rotated bounds: " + r.x + "," + r.y + "," + r.width + "," + r.height);
		}
		if (MediaManager.isOutside(r))
			report.addOptionalFix(Messages.getString("LinkIsOffscreenMsg"));

		return ok;
	}

	/**
	 * The object has become attached to the PageCanvas component.
	 * If attaching, set up handles to drag and rotate object.
	 * If detaching, delete the list of handle shapes.
	 */
	@Override
	public final void setAttached(boolean attached) {
		// Locked objects and requests for the current state return at once, so setup and teardown
		// each run once per real change.
		if (isLocked() || (isAttached() == attached))
			return;

		super.setAttached(attached);

		if (attached) {
			// The transformer is built once, given the stored rotation, made to notify the canvas
			// and left disabled before its handles are added.
			if (hitTester == null) {
				int rot = getInt("rotation");
				hitTester = new SelectionTransformer(pageCanvas, getBounds2());
				if (rot != 0) hitTester.setRotation(rot);
				hitTester.addObserver(pageCanvas);
				hitTester.enabled = false;
				updateHandles();
			}
		} else {
			if (hitTester != null) {
				// Observers are removed before dispose, and nulling the field makes applyBounds
				// and applyRotation skip it.
				hitTester.deleteObservers();
				hitTester.dispose();
				hitTester = null;
			}
		}
	}

	/**
	 * Adds eight handles clockwise from the top-left corner, which gets id 8, then ids 1 to 7 from
	 * the top middle; needs a non-null hitTester. Midpoints use integer division, e.g. bounds
	 * (10,20,101,40) put the top middle at (60,20) and the right middle at (111,40).
	 */
	private void updateHandles() {

		Rectangle r = getBounds2();

		hitTester.addHandle(new Point(r.x, r.y), 8);
		hitTester.addHandle(new Point((r.x + (r.width / 2)), r.y), 1);
		hitTester.addHandle(new Point((r.x + r.width), r.y), 2);
		hitTester.addHandle(new Point((r.x + r.width), (r.y + (r.height / 2))), 3);
		hitTester.addHandle(new Point((r.x + r.width), (r.y + r.height)), 4);
		hitTester.addHandle(new Point((r.x + (r.width / 2)), (r.y + r.height)), 5);
		hitTester.addHandle(new Point(r.x, (r.y + r.height)), 6);
		hitTester.addHandle(new Point(r.x, (r.y + (r.height / 2))), 7);
	}
	
	@Override
	public String toString() {
		// Reports only the label and the bounds, one line each.
		StringBuffer s = new StringBuffer("");
		Rectangle r = getBounds2();
		
		s.append("Link Object\n");
		s.append("Boundary Rectangle is " + r.toString() + "\n");

		return s.toString();
	}
}
