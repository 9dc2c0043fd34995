package com.gallarel.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.batik.ext.awt.LinearGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint;
import org.apache.batik.ext.awt.MultipleGradientPaint.ColorSpaceEnum;
import org.apache.batik.ext.awt.MultipleGradientPaint.CycleMethodEnum;
import org.apache.batik.ext.awt.RadialGradientPaint;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.fuse.ResourceLoader;
import org.jdesktop.fuse.TypeLoader;
import org.jdesktop.fuse.TypeLoaderFactory;

import com.gallarel.model.StoryItem;

/**
 * Container of miscellaneous globally accessible utility methods.
 */
public final class UiUtils {
	/**
	 * Every format call shares this one instance and replaces its pattern first; format is
	 * synchronized, so calls from different threads take it in turn.
	 */
	private static final MessageFormat formatter = new MessageFormat("");
	/**
	 * Both separators go to String.split as regular expressions. They must stay characters with no
	 * regex meaning that never occur in number text.
	 */
	private static String fieldSeparator = "~";
	/**
	 * Separates items inside one field, such as the x and y of a point, the colors, or the
	 * fractions.
	 */
	private static String itemSeparator = "`";
	/**
	 * Keyed by container instance. Entries are replaced on each save and never removed here.
	 */
	private static Map savedStates = new HashMap();
	/**
	 * Stays null until filled; startFontListLoader starts loading only while it is null.
	 */
	static String[] fontNames;
	
	private UiUtils() {}  // do not instantiate
	
	public static String[] splitList(String fileList) {
		return tokenize(fileList, ",");
	}

	/**
	 * Saves all relevant (checkbox, dropdown, etc)
	 * for given scope to map. 
	 * 
	 * @param container a Swing container
	 */
	public static void saveState(Container container) {
		// Only toggle buttons, combo boxes, spinners and sliders are recorded. A second save for
		// the same container replaces the first.
		Map states = new HashMap();

		// find them
		Collection components = collectComponents(container);
		Iterator comps = components.iterator();
		while (comps.hasNext()) {
			Component component = (Component)comps.next();
			Object state = null;
			// This also covers check boxes and radio buttons, which extend JToggleButton.
			if (component instanceof JToggleButton) {
				state = ((JToggleButton)component).isSelected();
			} else if (component instanceof JComboBox) {
				state = ((JComboBox)component).getSelectedIndex();
			} else if (component instanceof JSpinner) {
				state = ((JSpinner)component).getValue();
			} else if (component instanceof JSlider) {
				state = ((JSlider)component).getValue();
			} 
			if (state != null) {
				states.put(component, state);
			}
		}
		savedStates.put(container, states);
	}
	
	/**
	 * Restores all relevant (checkbox, dropdown, etc)
	 * for given scope from map. 
	 * 
	 * @param container a Swing container
	 */
	public static void restoreState(Container container) {
		// Requires an earlier saveState for this container. Components are matched by instance,
		// not by name, and restore order follows HashMap iteration, not layout order.
		Map states = (Map)savedStates.get(container);
		Iterator keys = states.keySet().iterator();
		while (keys.hasNext()) {
			Component component = (Component)keys.next();
			Object state = states.get(component);
			// set them
			if (component instanceof JToggleButton) {
				JToggleButton button = (JToggleButton)component;
				boolean select = ((Boolean)state).booleanValue();
				if (button.isSelected() != select) {
					// doClick rather than setSelected, so action listeners fire as for a user
					// click. Clicking only on a mismatch keeps a matching button from toggling
					// back.
					button.doClick();
				}
			} else if (component instanceof JComboBox) {
				((JComboBox) component).setSelectedIndex(((Integer)state).intValue());
			} else if (component instanceof JSpinner) {
				((JSpinner)component).setValue(state);
			} else if (component instanceof JSlider) {
				((JSlider)component).setValue(((Integer)state).intValue());
			}
		}
	}	

	/**
	 * Collects all components of the container, recursing into nested containers.
	 */
	private static Collection collectComponents(Container container) {
		// Depth first, with each component placed before its own children. Every JComponent is a
		// Container, so inner parts such as a spinner's editor are included too.
		Collection components = new ArrayList();
		Component[] comps = container.getComponents();
		for (Component component : comps) {
			components.add(component);
			if (component instanceof Container) {
				components.addAll(collectComponents((Container)component));
			}
		}
		return components;
	}
	
	/**
	 * Simpler alternative to {@link java.util.StringTokenizer}.
	 * Returns an array instead of an enumeration.
	 * Does not return delimiters and ignores empty elements between delimiters.
	 * 
	 * @param source a string formatted with given delimiters
	 * @param delimiters a charcter to delimit elements of source string; 
	 * 			any charcter in delimiters acts as a delimiter.
	 * @return an String array with tokenized source elements
	 */
	public static String[] tokenize(String source, String delimiters) {
		// A null source gives null, not an empty array.
		if (source == null) {
			return null;
		}
		StringTokenizer tokenizer =
			new StringTokenizer(source, delimiters); 
		// Example: tokenize("a,,b,", ",") gives {"a", "b"}.
		int size = tokenizer.countTokens();
		String[] result = new String[size];
		for (int i=0 ; i < size ; i++) {
			result[i] = tokenizer.nextToken();
		}
		return result;
	}
	
	/**
	 * Inserts given params into a MessageFormat pattern,
	 * using a shared MessageFormat instance.
	 * Strings and numbers substituted into the pattern
	 * are formatted using the default locale.
	 * 
	 * @param pattern a MessageFormat pattern
	 * @param params an array of substituion objects
	 * @return the resulting string
	 */
	public static synchronized String format(String pattern, Object... params) {
		// In MessageFormat patterns a literal apostrophe must be written as two.
		formatter.applyPattern(pattern);
		return formatter.format(params);
	}
	
	/**
	 * Same as format, excepting value of first argument is a key 
	 * to a message which is used as the format pattern string.
	 * 
	 * @param patternKey a key to a MessageFormat pattern
	 * @param params an array of substituion objects
	 * @return the resulting string
	 */	
	public static String formatKey(String patternKey, Object... params) {
		String pattern = Messages.getString(patternKey);
		return format(pattern, params); 
	}
	
	/**
	 * Same as formatKey, excepting value of second argument array 
	 * is expected to contain keys to messages which are substituted
	 * into the pattern.
	 *
	 * @param patternKey a key to a MessageFormat pattern
	 * @param paramKeys an array of keys to substituion messages
	 * @return the final resulting string
	 */	
	public static String formatKeys(String patternKey, String... paramKeys) {
		// Every key is resolved first. The messages are inserted as plain strings.
		List constArgs = new ArrayList(paramKeys.length);
		for (String paramKey : paramKeys) {
			constArgs.add(Messages.getString(paramKey));
		}
		return formatKey(patternKey, constArgs.toArray());
	}
	
	/**
	 * Same as format, but limited to a pattern and representative arguments.
	 * Created for readability.
	 * 
	 * @param pattern the message pattern
	 * @param arg a string substituted into the pattern
	 * @return the resulting string
	 */
	public static String formatWithArg(String pattern, String arg) {
		return format(pattern, arg);
	}
	
	/**
	 * Same as format, but limited to a pattern and representative arguments.
	 * Created for readability.
	 * 
	 * @param pattern the message pattern
	 * @param arg1 a string substituted into the pattern
	 * @param arg2 another string substituted into the pattern
	 * @return the resulting string
	 */
	public static String formatWithArgs(String pattern, String arg1, String arg2) {
		return format(pattern, arg1, arg2);
	}
	
	/**
	 * Returns number of enabled elements in given StoryItem.
	 * Counts from 1, including StoryItems of a subtype:
	 *  {@link com.gallarel.model.Page}.
	 * 
	 * @param storyItem an ancestor
	 * @return descendants count
	 */
	public static int countElements(StoryItem storyItem) {
		// Counts itself plus each enabled Page as one, and recurses into other enabled items.
		// Disabled items and their subtrees are skipped. Example: an enabled Page plus an enabled
		// group holding two Pages gives 1 + 1 + (1 + 2) = 5.
		int count = 1;
		
		List children = storyItem.children;
		for (Object obj : children) {
			StoryItem item = (StoryItem) obj;

			if (item.isEnabled()) {
				if (item instanceof com.gallarel.model.Page) {
					count++;
				} else {
					count += countElements(item);
				}
			}
		}
		return count;
	}

	/**
	 * Returns the application bundle name including extension,
	 * taken from the library path; null if there is none.
	 * 
	 * @return the application name
	 */
	public static String getAppName() {
		// Uses the first ".app" in the whole path and keeps the text after the last '/' before it.
		// Example: "/Apps/X.app/Contents/MacOS" gives "X.app". A match at index 0 is ignored.
		String javaPath = System.getProperty("java.library.path");
		String app = null;
		if (javaPath.indexOf(".app") > 0) {
			String packet = javaPath.substring(0, javaPath.indexOf(".app") + 4);
			app = packet.substring(packet.lastIndexOf('/')+1);
		}
		return app;
	}
	
	/**
	 * Returns the Page below the given item whose id attribute equals given id.
	 * 
	 * @param story an ancestor
	 * @param id unique id equates to Page id attribute
	 * @return the StoryItem with wired id
	 */
	public static StoryItem findById(StoryItem story, String id) {
		// Only Pages are compared, and their children are not searched. Other items are searched
		// regardless of isEnabled. The first match in depth-first order wins, and the story itself
		// is never compared.
		StoryItem result = story;

		List children = story.children;
		for (Object obj : children) {
			StoryItem item = (StoryItem) obj;
			if (item instanceof com.gallarel.model.Page) {
				String inode = item.getAttribute("id");
				if (inode != null && inode.equals(id)) {
					return item;
				} 
			} else {
				// recurse
				StoryItem regress = findById(item, id);
				if (regress != null) {
					return regress;
				}
			}
		} 
		return null;  // not found 
	}

	/**
	 * Returns immediately after kicking off the font list loader in background.
	 */
	public static void startFontListLoader() {
		if (UiUtils.fontNames == null) {
			new FontListLoader().start();  // background thread 
		}
	}
	
	public static String[] getFontNames() {
		return fontNames;
	}
	
	/**
	 * Is application running on the Windows platform?
	 * 
	 * @return is the app running on Windows
	 */
	public static boolean isWindows() {
		boolean is = false;
		String name = System.getProperty("os.name");
		if (name.startsWith("Win")) {
			is = true;
		}
		return is;
	}
	
	/**
	 * @return is Windows Vista is running JVM?
	 */
	public static boolean isVista() {
		boolean is = false;
		String name = System.getProperty("os.name");
		if (name.contains("Vista")) {
			is = true;
		}
		return is;
	}
	
	/**
	 * Is application running on the Mac platform?
	 * 
	 * @return is the app running on Mac
	 */
	public static boolean isMac() {
		boolean is = false;
		String name = System.getProperty("os.name");
		if (name.startsWith("Mac")) {
			is = true;
		}
		return is;
	}

	/**
	 * Is QuickTime initialized?
	 */
	public static boolean isQuickTimeReady() {
		return InitQuicktime.initialized;
	}

	
	/**
	 * Forces same preferred size on comps.
	 * 
	 * @param comps an array of JComponents
	 */
	public static void equalizePreferredSize(JComponent[] comps) {
		int maxW = 0;
		int maxH = 0;
		
		// Width and height maxima may come from different components: 80x20 and 60x30 both become
		// 80x30.
		for (int i=0; i < comps.length; i++) {
			Dimension size = comps[i].getPreferredSize();
			// scan thru widths and heights
			maxW = Math.max(maxW, size.width);
			maxH = Math.max(maxH, size.height);
		}
		
		// force equality
		Dimension uniformSize = new Dimension(maxW, maxH);
		for (int i=0; i < comps.length; i++) {
			comps[i].setPreferredSize(uniformSize);
		}
	}
	
	/**
	 * Is the application using the System Look and Feel?
	 * 
	 * @return is the System LnF running?
	 */
	public static boolean isSystemLookAndFeel() {
		LookAndFeel lnF = UIManager.getLookAndFeel();
		return lnF.getClass().getName().contentEquals(
				UIManager.getSystemLookAndFeelClassName());
	}
	
	/**
	 * Returns location of the tools directory.
	 * On Windows: the configured toolsDir, or ../bin if it cannot be read.
	 * Elsewhere: the Contents/Resources folder of the app bundle.
	 * 
	 * @return File object directed at the tools directory.
	 */
	public static File getToolsDir() {
		File dir;
		if (UiUtils.isWindows()) {
			// Any Throwable from the lookup, such as a missing key, selects ../bin, which is
			// relative to the working directory.
			try {
				dir = new File(Messages.getString("toolsDir"));
			} catch (Throwable re) {
				dir = new File("../bin");
			}
		} else {
			// Mac
			String appName = getAppName();
			if (appName == null) {
				appName = Messages.getString("AppName") + ".app";
			}
			// This path is relative, so it resolves against the working directory.
			dir = new File(appName + "/Contents/Resources");
		}
		return dir;
	}

	/**
	 * Returns a path of objects,
	 * each one checked to see if
	 * its string equals corresponding array element.
	 * 
	 * @param tree the tree to traverse 
	 * @param path to find
	 * @return the TreePath of path, or null if not found
	 */
	public static TreePath findTreePath(JTree tree, String[] path) {
		// Traverse the tree to find the given path
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		// path[0] must equal the root's text. An empty path throws.
		return findTreePathFrom(tree, new TreePath(root), path, 0, true);
	}
	
	/**
	 * Recursively searches below parent for a path
	 * whose nodes match the given elements from depth on.
	 * 
	 * @param tree the tree to traverse 
	 * @param parent the top node of subtree to scope
	 * @param nodes to find
	 * @param depth of recursion
	 * @param shouldBeVisible compare nodes by their string form
	 * @return the matching path, or null
	 */
	static private TreePath findTreePathFrom(JTree tree, TreePath parent, 
			Object[] nodes, int depth, boolean shouldBeVisible) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		Object val = node;
		if (shouldBeVisible) {
			val = val.toString();
		}

		// Each recursion level compares one element. The first branch matching all elements wins.
		if (val.equals(nodes[depth])) {
			// Base case: last element matched
			if (depth == nodes.length - 1) {
				return parent;
			}
			
			// Now recurse
			if (node.getChildCount() >= 0) {
				for (Enumeration e=node.children(); e.hasMoreElements(); ) {
					TreeNode n = (TreeNode) e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					TreePath result = findTreePathFrom(tree, path, nodes, depth + 1, 
							shouldBeVisible);
					// Found a match
					if (result != null) {
						return result;
					}
				}
			}
		}

		// No match at this branch
		return null;
	}
		
	/**
	 * Loads an icon through the "images" resource injector.
	 * 
	 * @param imagePath the resource key of the image
	 * @return the loaded image
	 */
	public static ImageIcon loadIcon(String imagePath) {
		ResourceLoader loader = ResourceInjector.get("images").getLoader();
		String location = loader.get(imagePath);
		TypeLoader iloader = TypeLoaderFactory.getLoaderForType(ImageIcon.class);
		return (ImageIcon) iloader.loadType(imagePath, location, ImageIcon.class, null);
	}
	
	/**
	 * Loads an image through the "images" resource injector.
	 * 
	 * @param imagePath the resource key of the image
	 * @return the loaded image
	 */
	public static BufferedImage loadImage(String imagePath) {
		ResourceLoader loader = ResourceInjector.get("images").getLoader();
		String location = loader.get(imagePath);
		TypeLoader iloader = TypeLoaderFactory.getLoaderForType(BufferedImage.class);
		return (BufferedImage) iloader.loadType(imagePath, location, BufferedImage.class, null);
	}
	
	/**  
	 * Scales a gradient whose coordinates refer to a 130 by 137 pixel area
	 * into the given bounds. Other paints are returned unchanged.
	 */
	public static Paint scaleGradient(Paint pigment, Rectangle bounds) {
		// Linear example: start point (65, 0) in bounds x 10, width 200 becomes x 10 + 200 * 0.5 =
		// 110. Bounds are truncated to int first.
		Paint result = pigment;
	
		if (pigment instanceof MultipleGradientPaint) {
			int TL_x = (int) bounds.getX();
			int TL_y = (int) bounds.getY();
			int width = (int) bounds.getWidth();
			int height = (int) bounds.getHeight();
			
			if (pigment instanceof LinearGradientPaint) {
				LinearGradientPaint linear = (LinearGradientPaint) pigment;
				
				double start_x = linear.getStartPoint().getX() / 130;
				double start_y = linear.getStartPoint().getY() / 137;
				double end_x = linear.getEndPoint().getX() / 130;
				double end_y = linear.getEndPoint().getY() / 137;
				
				Point2D.Double startPoint = new Point2D.Double(TL_x + width * start_x, TL_y + height * start_y);
				Point2D.Double endPoint = new Point2D.Double(TL_x + width * end_x, TL_y + height * end_y);
				result = new LinearGradientPaint(startPoint, endPoint, linear.getFractions(),
						linear.getColors(), linear.getCycleMethod(), linear.getColorSpace());
				
			} else if (pigment instanceof RadialGradientPaint) {
				RadialGradientPaint radial = (RadialGradientPaint)pigment;
				
				double cent_x = radial.getCenterPoint().getX() / 130;
				double cent_y = radial.getCenterPoint().getY() / 137;
				// The radius is scaled by height only. With center y 68.5, radius 34.25 and bounds
				// height 274, edge_y is 0.75, giving a radius of (int)(205.5 - 137) = 68.
				double edge_y = (radial.getCenterPoint().getY() + radial.getRadius()) / 137;
				
				Point2D.Double center = new Point2D.Double(TL_x + width * cent_x, TL_y + height * cent_y);
				int radiusY = (int) (TL_y + height * edge_y - center.y);
				// The center is passed again as the focus, so any original focus is dropped.
				result = new RadialGradientPaint(center, radiusY, center, radial.getFractions(),
						radial.getColors(), radial.getCycleMethod(), radial.getColorSpace());
			
			}
		}
		return result;
	}

	
	/**
	 * Serializes a gradient into a string readable by
	 * {@link UiUtils#parseGradient(String)}.
	 */
	public static String gradientToString(MultipleGradientPaint paint) {
		// Layout is type~x`y~x`y~colors~fractions~cycle~space for linear gradients. Radial
		// gradients use center, focus and radius instead of the two points. Any other subtype gets
		// no type field, and parseGradient then returns its fallback gradient.
		StringBuilder buffer = new StringBuilder();
		
		if (paint instanceof LinearGradientPaint) {
			buffer.append("linearGradient");
			buffer.append(fieldSeparator);
			buffer.append(pointToString(((LinearGradientPaint)paint).getStartPoint()));
			buffer.append(fieldSeparator);
			buffer.append(pointToString(((LinearGradientPaint)paint).getEndPoint()));
			buffer.append(fieldSeparator);
		} else if (paint instanceof RadialGradientPaint) {
			buffer.append("radialGradient");
			buffer.append(fieldSeparator);
			buffer.append(pointToString(((RadialGradientPaint)paint).getCenterPoint()));
			buffer.append(fieldSeparator);
			buffer.append(pointToString(((RadialGradientPaint)paint).getFocusPoint()));
			buffer.append(fieldSeparator);
			buffer.append(String.valueOf(((RadialGradientPaint)paint).getRadius()));
			buffer.append(fieldSeparator);
		}
		buffer.append(colorsToString(((MultipleGradientPaint)paint).getColors()));
		buffer.append(fieldSeparator);
		buffer.append(floatsToString(((MultipleGradientPaint)paint).getFractions()));
		buffer.append(fieldSeparator);
		MultipleGradientPaint.CycleMethodEnum cycle = paint.getCycleMethod();
		String myCycle = "NO_CYCLE";
		if (cycle == MultipleGradientPaint.REPEAT) {
			myCycle = "REPEAT";
		} else if (cycle == MultipleGradientPaint.REFLECT) {
			myCycle = "REFLECT";
		}
		buffer.append(myCycle);
		buffer.append(fieldSeparator);
		MultipleGradientPaint.ColorSpaceEnum color = paint.getColorSpace();
		String myColor = "SRGB";
		if (color == MultipleGradientPaint.LINEAR_RGB) {
			myColor = "LINEAR_RGB";
		}
		buffer.append(myColor);

		return buffer.toString().trim();
	}
	

	/**
	 * Converse of {@link UiUtils#gradientToString(MultipleGradientPaint)}.
	 * Unknown gradient types yield a default green to orange gradient.
	 * 
	 * @param paintData a string representation of a MultipleGradientPaint instance
	 * @return instantiated MultipleGradientPaint
	 */
	public static MultipleGradientPaint parseGradient(String paintData) {

		if (paintData == null) {
			return null;
		}
		
		MultipleGradientPaint result;

		// Fields are read by position and must follow gradientToString's order. split drops
		// trailing empty fields, and a short string throws ArrayIndexOutOfBoundsException.
		String[] fields = paintData.split(fieldSeparator);
				
		if (fields[0].equalsIgnoreCase("linearGradient")) {
			Point2D.Double p1 = parsePoint(fields[1]);
			Point2D.Double p2 = parsePoint(fields[2]);
			Color[] colors = parseColors(fields[3]);
			float[] fractions = parseFloats(fields[4]);
			MultipleGradientPaint.CycleMethodEnum cycle = parseCycleMethod(fields[5]);
			MultipleGradientPaint.ColorSpaceEnum color = parseColorSpace(fields[6]);
			result = new LinearGradientPaint(p1, p2, fractions, colors, cycle, color);
		} else if (fields[0].equalsIgnoreCase("radialGradient")) {
			Point2D.Double p1 = parsePoint(fields[1]);
			Point2D.Double p2 = parsePoint(fields[2]);
			float radius = Float.parseFloat(fields[3]);
			Color[] colors = parseColors(fields[4]);
			float[] fractions = parseFloats(fields[5]);
			MultipleGradientPaint.CycleMethodEnum cycle = parseCycleMethod(fields[6]);
			MultipleGradientPaint.ColorSpaceEnum color = parseColorSpace(fields[7]);
			AffineTransform transform = new AffineTransform();
			// The second point is the focus. The identity transform matches what gradientToString
			// can express, since no transform is written.
			result = new RadialGradientPaint(p1, radius, p2, fractions, colors, cycle, color, transform);
		} else {
			// Used for unrecognized type fields, compared case-insensitively.
			Point startPoint = new Point(0, 0);
			Point endPoint = new Point(50, 50);
			float[] fractions = {0.0f, 1.0f};
			Color[] colors = {Color.GREEN, Color.ORANGE};
			result = new LinearGradientPaint(startPoint, endPoint, fractions, colors);
		}
		
		return result;
	}


	private static ColorSpaceEnum parseColorSpace(String string) {
		// Any text other than LINEAR_RGB, in any case, yields SRGB.
		ColorSpaceEnum color = MultipleGradientPaint.SRGB;
		if (string.equalsIgnoreCase("LINEAR_RGB")) {
			color = MultipleGradientPaint.LINEAR_RGB;
		}
		return color;
	}


	private static CycleMethodEnum parseCycleMethod(String string) {
		// Any text other than REPEAT or REFLECT yields NO_CYCLE.
		MultipleGradientPaint.CycleMethodEnum cycle = MultipleGradientPaint.NO_CYCLE; 
		if (string.equalsIgnoreCase("REPEAT")) {
			cycle = MultipleGradientPaint.REPEAT;
		} else if (string.equalsIgnoreCase("REFLECT")) {
			cycle = MultipleGradientPaint.REFLECT;
		}
		return cycle;
	}


	private static String pointToString(Point2D point) {
		StringBuilder buffer = new StringBuilder();
		// Double's string form reads back to the same value through Double.valueOf, so points
		// survive a round trip.
		buffer.append(String.valueOf(point.getX()));
		buffer.append(itemSeparator);
		buffer.append(String.valueOf(point.getY()));
		return buffer.toString();
	}


	private static Point2D.Double parsePoint(String string) {
		String[] xy = string.split(itemSeparator);
		return new Point2D.Double(Double.valueOf(xy[0]), Double.valueOf(xy[1]));
	}


	private static String floatsToString(float[] fractions) {
		StringBuilder buffer = new StringBuilder();
		for (int i=0; i < fractions.length; i++) {
			if (i > 0) {
				buffer.append(itemSeparator);
			}
			buffer.append(String.valueOf(fractions[i]));
		}
		return buffer.toString();
	}


	private static float[] parseFloats(String string) {
		String[] floats = string.split(itemSeparator);
		float[] result = new float[floats.length];
		for (int i=0; i < floats.length; i++) {
			result[i] = Float.parseFloat(floats[i]);
		}
		return result;
	}


	/**
	 * Joins the ARGB values of the colors.
	 */
	private static String colorsToString(Color[] colors) {
		StringBuilder buffer = new StringBuilder();
		for (int i=0; i < colors.length; i++) {
			if (i > 0) {
				buffer.append(itemSeparator);
			}
			// getRGB puts alpha in the top byte, so opaque colors come out negative (opaque black
			// is -16777216). parseColors passes true for alpha to keep that byte.
			buffer.append(colors[i].getRGB());
		}
		return buffer.toString();		
	}


	/**
	 * Parses ARGB values written by colorsToString.
	 */
	private static Color[] parseColors(String string) {
		String[] rgbs = string.split(itemSeparator);
		Color[] result = new Color[rgbs.length];
		for (int i=0; i < rgbs.length; i++) {
			result[i] = new Color(Integer.parseInt(rgbs[i]), true);
		}		
		return result;
	}

	/**
	 * Returns a copy of the original String keeping only code points
	 * 0x9, 0xA, 0xD, 0x20-0xD7FF, 0xE000-0xFFFD and 0x10000-0x10FFFF.
	 * 
	 * @param input a String possibly containing disallowed characters
	 * @return the cleaned String, empty for null or empty input
	 */
	public static String stripInvalidChars(String input) {
		// Null and empty input both give "".
		if (input == null || "".contentEquals(input)) { // check source
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		int length = input.length();
		
		for (int offset = 0; offset < length;) {
			// codePointAt joins a valid surrogate pair. An unpaired surrogate comes back as 0xD800
			// to 0xDFFF, falls outside every range below and is dropped.
			int codepoint = input.codePointAt(offset);
			offset += Character.charCount(codepoint);
			
			// allowed character?
			if ((codepoint == 0x9) ||
					(codepoint == 0xA) ||
					(codepoint == 0xD) ||
					((codepoint >= 0x20) 	&& (codepoint <= 0xD7FF)) ||
					((codepoint >= 0xE000) 	&& (codepoint <= 0xFFFD)) ||
					((codepoint >= 0x10000) && (codepoint <= 0x10FFFF))) {
				builder.append(Character.toChars(codepoint));
			}
		}
		return builder.toString();
	}
	
}
