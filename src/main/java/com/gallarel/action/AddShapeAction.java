/*
 * Offers a drop-down of shapes and creates the chosen one on the current page. perform shows a
 * popup under the button that fired the action, building it once through populateMenu.
 * populateMenu merges built-in shape names from the message resources with .shp and .svg file
 * names from the shapes directory, in text order, and gives each entry a 24x24 icon from
 * createShapeIcon. addShape and createShape size the new object and attach it to the page or
 * category selected in the side panel, then select it, open its editor and post an undoable edit.
 */
package com.gallarel.action;

import com.kitfox.svg.SVGDiagram;
import com.kitfox.svg.SVGRoot;
import com.kitfox.svg.SVGUniverse;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.AppWindow;
import com.gallarel.framework.ui.FeatureFlags;
import com.gallarel.framework.ui.ProjNodeTransferable;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.undo.AddEdit;
import com.gallarel.model.Category;
import com.gallarel.model.LineObject;
import com.gallarel.model.PageObject;
import com.gallarel.model.ShapeObject;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

/**
 * Toolbar and menu action whose icons and tooltip come from injected resources and message keys; a
 * chosen entry is handled by a ShapeItemListener unless populateMenu is given another listener.
 */
public class AddShapeAction extends BuilderAction {

  @InjectedResource(key = "TB_addShape")
	private ImageIcon  toolbarIcon;	

  @InjectedResource(key = "MB_addShape")
	private ImageIcon  menuIcon;

	private ActionEvent lastEvent;
	/**
	 * Built on the first perform and reused afterwards, so shape files added to the directory
	 * later are not listed by this instance.
	 */
	private JPopupMenu 	popupMenu = null;

	public AddShapeAction() {
		super(Messages.getString("Item_AddShape")); 
		
		ResourceInjector.get("images").inject(this);
		
		this.putValue(Action.SHORT_DESCRIPTION, Messages.getString("TT_newShape"));
		this.putValue(Action.LARGE_ICON_KEY, toolbarIcon);
    this.putValue(Action.SMALL_ICON, menuIcon);
	}

  @Override
  public void actionPerformed(ActionEvent ev) {
    // Stored before delegating to the base class because perform takes no event argument and reads
    // the button from this field.
    lastEvent = ev;
    super.actionPerformed(ev);
  }
	
	@Override
	public final int perform() {
		JComponent button = (JComponent) lastEvent.getSource();	
		
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			populateMenu(this.popupMenu, null);
		}
		
		Rectangle bounds = button.getBounds();
		// The popup's top edge is one pixel above the button's bottom edge, in the parent's
		// coordinates, so the two overlap by one row.
		this.popupMenu.show(button.getParent(), bounds.x, bounds.y + bounds.height - 1);
		
		return 0;
	}
	
	/**
	 * The given menu may already hold items, and those items take part in the text-ordered merge
	 * of file names below.
	 */
	public final void populateMenu(JPopupMenu menu, ActionListener listener) {

    if (listener == null) {
      listener = new ShapeItemListener(this);
    }
		
		// Add hard coded shapes.  
		String[] types = UiUtils.splitList(Messages.getString("ShapeTypes"));
		
		// Find shapes files (if any) in the shapes directory
		Vector shapeVec = new Vector();
		String shapesPath = Messages.getString("ComponentsDir") + File.separator + Messages.getString("ShapesDir") + File.separator;
		File shapesDir = new File(shapesPath);
		if (shapesDir.exists()) {
			File[] shapeFiles = shapesDir.listFiles();
			
			for (int i=0; i < shapeFiles.length; i++) {
				if (shapeFiles[i].getName().toLowerCase().endsWith(".shp")) {
					// The extension is dropped, so "star.shp" and "star.svg" both yield "star";
					// the second copy is never added because the merge below skips a name equal to
					// an existing item.
					shapeVec.add(FileUtil.removeExtension(shapeFiles[i].getName()));			
				} else if (shapeFiles[i].getName().toLowerCase().endsWith(".svg")) {
				  shapeVec.add(FileUtil.removeExtension(shapeFiles[i].getName()));			
				}
			}
		}
		Object[] shapes = shapeVec.toArray();
		
    if (FeatureFlags.getInstance().get("EnableStandardShapes")) {
      // 1. Add internal shapes first...
  		Arrays.sort(types);
  		for (int i=0; i < types.length; i++) {
  			JMenuItem menuItem = menu.add(types[i]);
  			menuItem.setActionCommand(types[i]);	
  			menuItem.setIcon(AddShapeAction.createShapeIcon(types[i]));  
  			menuItem.addActionListener(listener);
  		}    
    }
		
		// 2. ...then external shape files in alphabetical order
		if (shapes.length > 0) {
			for (int i=0; i < shapes.length; i++) {
				// An empty menu (flag off and no caller items) takes the first file name directly,
				// so the loop below has an item to compare against.
				if (menu.getComponents().length == 0) {
			    JMenuItem menuItem = menu.add((String)shapes[i]);
					menuItem.setActionCommand((String)shapes[i]);
          menuItem.setIcon(AddShapeAction.createShapeIcon((String)shapes[i]));
					menuItem.addActionListener(listener);
				} else {
					for (int a=0; a < menu.getComponents().length; a++) {
						String s = ((JMenuItem)menu.getComponent(a)).getText();	
						// Case-sensitive String order. With items "Circle" and "Star", "Heart" is
						// above "Circle" and below "Star", so it is inserted at index 1; "Zig" is
						// above every item and is appended at the last one; a result of 0 adds
						// nothing.
						int j = ((String)shapes[i]).compareTo(s);
						if (j < 0) {
							JMenuItem menuItem = new JMenuItem((String)shapes[i]);
							menuItem.setActionCommand((String)shapes[i]);
              menuItem.setIcon(AddShapeAction.createShapeIcon((String)shapes[i]));
							menuItem.addActionListener(listener);
							int index = a;
	  	      menu.insert(menuItem, index);
		  	    break;
						} else if (j > 0 && a + 1 == menu.getComponents().length) {
							JMenuItem menuItem = menu.add((String)shapes[i]);
							menuItem.setActionCommand((String)shapes[i]);
              menuItem.setIcon(AddShapeAction.createShapeIcon((String)shapes[i]));
						  menuItem.addActionListener(listener);
						  break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when no side-panel node is selected, the category resolves to null, or the item
	 * is locked.
	 */
	public final PageObject addShape(String type, Point location) {
		Rectangle bounds = new Rectangle(200,200);
    bounds = AppLauncher.mainWindow.getPrimaryView().getCenteredBounds(new Dimension(bounds.width, bounds.height));
		
		PageObject newObject = createShape(bounds, type);		
		if (location != null && newObject != null) {
			Rectangle b = newObject.getBounds2();
			// Centres the object on the drop point: a 200x200 object dropped at (500, 400) gets
			// its top-left corner at (400, 300).
			b.setLocation(location.x - b.width/2, location.y - b.height/2);
			newObject.applyBounds(b);
      AppLauncher.mainWindow.getPrimaryView().showObject(newObject.getPage());
		} 
		return newObject;
	}

	/**
	 * The object is added to the model item before it is put on the panel, and the undo edit is
	 * posted only after it has been selected and shown in the editor.
	 */
	private static PageObject createShape(Rectangle bounds, String type) {
		PageObject newObject = null;
		AppWindow      mainWindow     = AppLauncher.mainWindow;
		ProjNodeTransferable   transferable   = mainWindow.getSidePanel().getSelectedNode();

		if (transferable != null) {	 
			StoryItem item = transferable.getNode();
			
			if (item instanceof Category) {
				// Category case: always add objects to the first child page
				item = PageCanvas.resolveCategory((Category) item);	
			}
      
			if (item != null && !item.isLocked()) {
			  if (type.equals("Line")) {
					newObject = new LineObject(item);
					newObject.setInt("fillColor",-16777216);
					newObject.setInt("outlineThickness",2);
					newObject.setInt("rotation",90);
					bounds.height = 1;
		
				} else {
					newObject = new ShapeObject(item);
					((ShapeObject)newObject).setShapeType(type);
				}
			  
        Rectangle b2 = newObject.getBounds2();
        // When the new object already reports a positive size, that size is centred in the view
        // and replaces the default box, including a line's one-unit height.
        if ((b2.width > 0) && (b2.height > 0)) { 		
          Rectangle b3 = AppLauncher.mainWindow.getPrimaryView().getCenteredBounds(new Dimension(b2.width, b2.height));
          bounds.setRect(b3);
        }			 
        
        newObject.setBounds(bounds);
		
				item.addObject(newObject); 
        try {
          newObject.addToPanel(mainWindow.getPrimaryView());
        } catch (Throwable e) {
  				ErrorReporter.showException(e, "Error initializing shape object.");
        }				

				mainWindow.getPrimaryView().selectObject(newObject);
				mainWindow.getObjectEditor().showObjectEditor(newObject);
				
				AddEdit newEdit = new AddEdit(item, newObject);
				mainWindow.getEditSupport().postEdit(newEdit);
				item.changed = true;
				
				mainWindow.refresh();
				mainWindow.getPrimaryView().showObject(item); 
			}	  
		} 
		return newObject;
	}	
  
  /**
   * An SVG file of the same name in the shapes directory takes precedence over the built-in
   * outline; null is returned when that SVG cannot be loaded.
   */
  private static ImageIcon createShapeIcon(String type) {
    
    ImageIcon result = null;
    String shapesPath = Messages.getString("ComponentsDir") + File.separator + Messages.getString("ShapesDir") + File.separator;
    File svgFile = new File(shapesPath, type + ".svg");
    if (!svgFile.exists()) {
      // Add internal icon
      ShapeObject shape;
      if (type.equalsIgnoreCase("line")) {
        shape = new LineObject(null); 
      } else {
        shape = new ShapeObject(null);
      }
      shape.setShapeType(type);
      int shapeType = shape.getInt("type");   
      if (shapeType == 7) {
        shape.setInt("cornerRounding",10);
      } else if (shapeType == 12) {
        shape.setInt("frameWidth",4);
      } 
      // The built-in outline is laid out in exactly the icon's 24x24 box, so this path needs no
      // scaling.
      shape.setBounds(new Rectangle (0,0,24,24));
      Shape icon2 = shape.getShape2();
      
      Area a = new Area(icon2);
      BufferedImage image = new BufferedImage(24,24,BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D g = image.createGraphics();
      RenderingHints hints = g.getRenderingHints();
      g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
      g.setColor(Color.LIGHT_GRAY);
      g.fill(a);
      g.setRenderingHints(hints);
      result = new ImageIcon(image);

    } else {
      SVGUniverse universe = new SVGUniverse();
      SVGDiagram diagram   = universe.getDiagram(svgFile.toURI());
      if (diagram != null) {
        diagram.setIgnoringClipHeuristic(true);
        SVGRoot root=diagram.getRoot();
        
        Area a = new Area(root.getShape());
        Rectangle b = a.getBounds();
        // Scale down shapes larger than the 24x24 icon
        if ((b.width > 24) || (b.height > 24)) {
          // Scales the longer side to 24 and keeps the aspect ratio: a 48x30 outline gets a scale
          // of 0.5 and becomes 24x15.
          double scale = (b.width > b.height) ? (24 / (double) b.width) : (24 / (double) b.height);
          a.transform(AffineTransform.getScaleInstance(scale, scale));
        }
        // Bounds are read again because scaling changed them, and the centring translation below
        // must use the scaled box.
        b = a.getBounds(); 
        // Moves the shape to the origin and offsets it by half the spare space, so a 24x15 shape
        // at the origin is moved by (0, 4.5).
        a.transform(AffineTransform.getTranslateInstance(((24 - b.width)/2.0f) - b.x,((24 - b.height)/2.0f) - b.y));  

        BufferedImage image = new BufferedImage(24,24,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        RenderingHints hints = g.getRenderingHints();
        g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
        g.setColor(Color.LIGHT_GRAY);
        g.fill(a);
        g.setRenderingHints(hints);
        result = new ImageIcon(image);
      }
    }
    
    return result;
  }   
}
