package com.gallarel.model;

import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ui.SelectionTransformer;
import com.gallarel.util.FixReport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import org.jdom.Element;

/**
 * <p>This class represents a single combined object.  
 * It encapsulates a list of other Objects, and 
 * provides controls to operate on them as a collection, 
 * including union of the bounding box of each item. 
 * </p>
 *
 */
public class GroupObject extends PageObject {

	/**
	 * <p>This variable is an ArrayList of other PageObjects,
	 * accumulated as each item is added.</p> 
	 */
	public List children = new ArrayList();

	/**
	 * This constructor instantiates a combined group of PageObjects 
	 * and invokes the PageObject constructor.
	 * @param s - the object's owning page
	 */
	public GroupObject(StoryItem s) {
		super(s);
	}

	/**
	 * <p>This method takes as a parameter the page canvas panel.
	 * It stores the panel and, unless the group was already added, runs the
	 * addToPanel method of every child in the group.  The group's selected flag
	 * is set to true at the end, so repeated calls are ignored.</p>
	 * @param pane - the page canvas panel
	 */
	@Override
	public final void addToPanel(JPanel pane) throws MalformedURLException {
		// The panel is stored before the early return, so a repeated call still updates the canvas
		// that setAttached later hands to the selection handles.
		super.pageCanvas = (PageCanvas) pane;
		// selected doubles as the "children already added" flag; initialize clears it, so the next
		// call adds the children to the panel again.
		if (selected) {
			return;
		}
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			child.addToPanel(pane);
		}
		selected = true;
	}

	/**
	 * <p>This method draws the combined object and any other children on the 
	 * canvas.</p>
	 * @param g - The java.awt Graphics object associated with this Component 
	 */
	@Override
	public final void draw(Graphics g) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			// Each child takes the group's ready flag, so all children draw in the same mode as
			// the group.
			child.ready = super.ready;
			child.draw(g);
		}
		// The outline and handles appear only while the group is not ready and is attached;
		// setAttached(true) is where hitTester is created.
		if ((!super.ready) && isAttached()) {
			Rectangle b = getBounds2();
			g.setColor(Color.darkGray);
			g.drawRect(b.x, b.y, b.width, b.height);
			hitTester.paint(g); // paint the selection handles on the object
		}
	}

	/**
	 * <p>Calls each child to register itself with the supplied cache.</p>
	 */
	public final void registerLinks(PageCanvas cache) {
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			// Nested groups recurse, so links at any depth are registered; children that are
			// neither groups nor links are passed over.
			if (child instanceof GroupObject) {
				((GroupObject) child).registerLinks(cache);
			} else if (child instanceof LinkObject) {
				cache.drawLinkObject((LinkObject) child);
			}
		}
	}

	/**
	 * <p>This method adds a PageObject to the combined object, first removing it 
	 * from its previous place in the page's objects.</p>
	 * @param obj - a PageObject which becomes part of the group
	 */
	public final void addObject(PageObject obj) {
		StoryItem pg = obj.getPage();
		// indexOf gives -1 when the object is not in the page list; it is then added to the group
		// without any removal.
		int i = pg.objects.indexOf(obj);
		if (i >= 0) {
			pg.removeObjectAt(i);
		}
		// The child is detached so that, inside the group, only the group is attached.
		obj.setAttached(false);
		children.add(obj);
		Rectangle b = null;
		// Without a startX property the group has no bounds yet, so the first child's rectangle
		// becomes the bounds; later children are unioned in. Example: group (0,0,10,10) plus child
		// (20,5,10,10) gives (0,0,30,15).
		if ((getProperty("startX")) != null) {
			b = getBounds2();
		}
		if (b == null) {
			// A clipped child contributes its clip bounds instead of its own bounds.
			if (obj.clipShape != null) {
				b = obj.clipShape.getBounds();
			} else {
				b = obj.getBounds2();
			}
		} else if (obj.clipShape != null) {
			b.add(obj.clipShape.getBounds());
		} else {
			b.add(obj.getBounds2());
		}
		setBounds(b);
	}

	/**
	 * <p>This method removes a PageObject from the combined object, and inserts it back
	 * into the page at the group's index.</p>
	 * <p>Method arguments:<br>
	 * @param obj - a PageObject which is part of the group
	 */
	public final void removeObject(PageObject obj) {
		children.remove(obj);
		StoryItem pg = page;
		// The group's own index is passed on, so the child goes back into the page list at the
		// group's place.
		int i = pg.objects.indexOf(this);
		page.insertObject(obj, i);
	}

	/**
	 * <p>This method sets the combined boundaries of the group with supplied rectangle.
	 * Calculate a translation and apply that amount to the group's position.</p>
	 * <p>Method arguments:<br>
	 * @param rectangle - is the new position on the page
	 */
	@Override
	public final void applyBounds(Rectangle rectangle) {
		Rectangle r = getBounds2();
		// Only the x and y offset moves the group; the width and height of the rectangle reach
		// only the handles. Example: bounds at (10,10), rectangle at (15,30) shifts the group by
		// (5,20).
		int x = rectangle.x - r.x;
		int y = rectangle.y - r.y;
		Point p = getPosition();
		p.translate(x, y);
		setPosition(p);
		if (hitTester != null) {
			hitTester.clearHandles();
			hitTester.setBounds(rectangle);
		}
	}

	/**
	 * <p>This method moves the group and each of its children by the translation
	 * from the current position to the given point.</p>
	 * @param point Coordinate pair where user pointed cursor device. 
	 */
	@Override
	public final void setPosition(Point point) {
		Point headPosition = getPosition();
		// The delta is taken before the head moves, and every child is shifted by that same delta.
		// Example: head (10,10), point (4,16) moves each child by (-6,6).
		int x = point.x - headPosition.x;
		int y = point.y - headPosition.y;
		headPosition.translate(x, y);
		super.setPosition(headPosition);
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next(); 
			Point p = child.getPosition();
			p.translate(x, y);
			child.setPosition(p);
			// After the move, shape children and the shape inside image children drop their cached
			// shape.
			if (child instanceof ShapeObject) {
				ShapeObject shape = (ShapeObject) child;
				shape.clearCache();
			} else if (child instanceof ImageObject) {
				ShapeObject shape = ((ImageObject) child).getShapeObject();
				shape.clearCache();
			}
		}
		// The window is refreshed once, after all children have moved.
		AppLauncher.mainWindow.refresh();
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public final void applyRotation(int pos) {
	}

	/**
	 * <p>This method resets this container along with each child item, 
	 * but it does not go up to the super-class.</p>
	 */
	@Override
	public final void initialize() {
		// Children are reset first; clearing selected then lets addToPanel add them again.
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			child.initialize();
		}
		setAttached(false);
		selected = false;

	}

	/**
	 * <p>This method is used to call PageObject's copier method during 
	 * clipboard manipulations.</p>
	 * @param target - the GroupObject being altered which needs copied structure
	 * @throws IllegalAccessException - from used API methods
	 * @throws InstantiationException - from used API methods
	 * @throws NoSuchMethodException - from used API methods
	 * @throws InvocationTargetException - from used API methods
	 */
	public final void cloneInto(GroupObject target) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// The array is a snapshot of the children taken before the loop begins.
		Object[] argArray = children.toArray();
		Class[] methodSignature = new Class[1];
		Object[] argValList = new Object[1];
		methodSignature[0] = StoryItem.class;
		// Copies are built on the target's page, not this group's page.
		argValList[0] = target.page;
		PageObject child;
		for (int i = 0; i < argArray.length; i++) {
			child = (PageObject) argArray[i];
			Class cl = child.getClass();
			Constructor c = null;
			// Each child is rebuilt through its public constructor taking a StoryItem; a child
			// class without one throws NoSuchMethodException. Copies are appended to any children
			// the target already holds.
			c = cl.getConstructor(methodSignature);
			PageObject copy = (PageObject) c.newInstance(argValList);
			child.copyPropertiesTo(copy);
			copy.modified = child.modified;
			target.children.add(copy);
			// A nested group's copy is already in the target before its own children are copied
			// into it.
			if (child instanceof GroupObject) {
				((GroupObject) child).cloneInto((GroupObject) copy);
			}
		}
	}

	/**
	 * <p>We override the setAttached method to achieve transforming handles
	 * if turned true.  Otherwise, we destroy the SelectionTransformer when setting
	 * a selection flag to false.  The canvas observes changes in
	 * the SelectionTransformer handles.</p>
	 * @param g - true = turn handles on for a manipulation event
	 */
	@Override
	public final void setAttached(boolean g) {
		// A locked group never changes its attached state; asking for the current state returns
		// early, so handles are not rebuilt.
		if (isLocked())
			return;
		if (isAttached() == g) {
			return;
		} else {
			super.setAttached(g);
		}
		if (g) {
			if (hitTester == null) {
				// Handles are created once per attach, at the current bounds, and the canvas
				// watches them.
				hitTester = new SelectionTransformer(pageCanvas, this.getBounds2());
				hitTester.addObserver(pageCanvas);
			}
		} else {
			if (hitTester != null) {
				// Observers are removed before dispose, so the canvas gets no further handle
				// updates.
				hitTester.deleteObservers();
				hitTester.dispose();
				hitTester = null;
			}
		}
	}

	/**
	 * <p>This method returns an xml set of tags associated with the current 
	 * group object contained within the total models structured document.
	 * In addendum, this method cycles through any combined objects 
	 * and adds their toXmlBrief() output.</p>
	 * @param unabriged - passed on to each child's toXmlBrief call.
	 * @return JDOM Element of the Group as a child of the root object.
	 */
	@Override
	public final Element toXmlBrief(boolean unabriged) {
		// The element is named "group"; a child whose brief form is null is left out.
		Element e = super.toXml("group");
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			Element childElement = child.toXmlBrief(unabriged);
			if (childElement != null)
				e.addContent(childElement);
		}
		return e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean reportProblems(FixReport r) {
		boolean hit = false;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			// Every child is tested, even after a hit, so each child sees the same report.
			if (child.reportProblems(r)) {
				hit = true;
			}
		}
		return hit;
	}

	/**
	 * <p>This method overrides the super-class's toString() debug string 
	 * to add line feed and align the text eye ball friendly</p>
	 * @return String - the text representation of the object
	 */
	@Override
	public String toString() {
		Rectangle r = getBounds2();
		StringBuffer buffy = new StringBuffer("");
		buffy.append("Group Object\n");
		buffy.append("Boundary Rectangle is " + r.toString() + "\n");
		return buffy.toString();
	}

	/**
	 * <p>This method draws just the handles of each child.</p>
	 * @param g - The java.awt Graphics object associated with this Component 
	 */
	@Override
	public final void renderForOutput(Graphics g) {
		// A group marked multimediaObject draws no child handles.
		if (getBoolean("multimediaObject"))
			return;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			PageObject child = (PageObject) iter.next();
			child.renderForOutput(g);
		}
	}
}
