package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class PhotoOrganizePage extends TransparentWizardPage implements DragGestureListener,DragSourceListener,DropTargetListener,PropertyChangeListener {
    
    private JPanel photoHolder = new JPanel();
    private GridLayout gridLayout = new GridLayout();
    protected JScrollPane scrollPane = new JScrollPane();    
    /**
     * thumbnail images are placed on this panel
     */
    protected JPanel photoPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JButton rotateButton = new JButton();
    private JButton sortDateButton = new JButton();
    private JButton sortNameButton = new JButton();
    
    /**
     * List of {@link ListItem}. 
     */
    protected List items = new ArrayList();
    /**
     * total number of photos
     */
    protected int itemCount = 0;
    /**
     * preferred size of the photo container panel
     */
    protected Dimension panelSize = new Dimension(330,298);
   
    /**
     * number of photos currently selected by the user
     */
    private int selectedCount = 0;
        
    /**
     * point where the user 'grabbed' a thumbnail
     */
    private Point dragOrigin;
    /**
     * used in dropping operation
     */
    private Rectangle2D dropMarker = new Rectangle2D.Float();
    /**
     * used in dropping operation
     */
    private Rectangle2D dirtyRegion = new Rectangle2D.Float();
    
    private static Logger logger = Logger.getLogger(PhotoOrganizePage.class);
    
    /**
     * @return description title of this page
     */
    public static String getDescription() {
        return Messages.getString("Mix_Organize");
    }

    /**
     * Construct photo organize panel, drag and drop listeners are assigned here
     */
    public PhotoOrganizePage() {
        // A failure while building the layout is only printed, so drag and drop below are still
        // registered.
        try {
            setPageBackground(Color.WHITE);
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        //Catch mouse gesture for dragging action
        DragSource dragSource = new DragSource();
        // Only move drags are recognised on the photo panel.
        dragSource.createDefaultDragGestureRecognizer(photoPanel,DnDConstants.ACTION_MOVE,this);
        new DropTarget(photoPanel,this);
    }

    protected String validateContents(Component component,Object object) {
        // A non-empty message signals the page has no photos yet; null means valid.
        if(items.isEmpty()) return Messages.getString("ThemeWizard_NoPhotosMsg");
        else return null;
    }

    protected Object valueFrom(Component component) {
        if(component.equals(photoPanel)) {
            // The array is a snapshot in display order; an empty list gives a zero-length array.
            ListItem[] items = new ListItem[this.items.size()];
            if(this.items.size() > 0)
                items = (ListItem[])this.items.toArray(items);
            return items;
        }
        return super.valueFrom(component);
    }


    /**
     * popup a dialog asking user to choose photos
     */
    protected void renderingPage() {        
        super.renderingPage();
        
        if(this.items.isEmpty()) {
            // doClick fires the add action right away, so an empty page opens the photo chooser as
            // soon as it is shown.
            addButton.doClick();
        }
    }
    
    private void jbInit() throws Exception {
        setSize(480,360);
        setLayout(null);
        
        JLabel instructionLabel = new JLabel();
        instructionLabel.setText(Messages.getString("Mix_ImagesMessage"));
        instructionLabel.setBounds(new Rectangle(10,4,490,41));

        
        photoHolder.setBounds(new Rectangle(10,46,354,303));
        photoHolder.setLayout(gridLayout);
                
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Vertical scrolling only; the panel keeps a fixed width and grows in height.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // One wheel or arrow step scrolls 62 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(62);
        scrollPane.setAutoscrolls(true);
        
        photoPanel.setName("photos");
        photoPanel.setMinimumSize(panelSize);
        photoPanel.setPreferredSize(panelSize);
        photoPanel.setMaximumSize(panelSize);
        photoPanel.setBackground(Color.white);
        // Thumbnails are placed by absolute bounds in layoutItems.
        photoPanel.setLayout(null);
        photoPanel.addMouseListener(new PhotoLabelMouseListener(this));
        photoPanel.addContainerListener(new ContainerBorderListener(this));
        
        buttonPanel.setOpaque(false);
        buttonPanel.setBounds(new Rectangle(379,40,130,300));
        buttonPanel.setLayout(null);
        
        addButton.setBounds(new Rectangle(7,61,116,28));
        addButton.setText(Messages.getString("Mix_AddPhotos"));
        addButton.setFocusable(false);
        addButton.addActionListener(new AddPhotosListener(this));
        
        removeButton.setBounds(new Rectangle(7,95,116,28));
        removeButton.setText(Messages.getString("Remove"));
        removeButton.setFocusable(false);
        removeButton.addActionListener(new RemoveSelectedAction(this));
        // Stays disabled until propertyChange sees a selection.
        removeButton.setEnabled(false);
        
        rotateButton.setBounds(new Rectangle(7,133,116,28));
        rotateButton.setText(Messages.getString("Mix_Rotate"));
        rotateButton.setFocusable(false);
        rotateButton.addActionListener(new RotateSelectedAction(this));
        rotateButton.setEnabled(false);
        
        JLabel sortLabel = new JLabel(Messages.getString("Mix_SortLbl"));
        sortLabel.setBounds(10,181,114,16);
        
        sortNameButton.setBounds(new Rectangle(34,200,87,28));
        sortNameButton.setText(Messages.getString("Mix_SortByName"));
        sortNameButton.setFocusable(false);
        sortNameButton.addActionListener(new SortByNameAction(this));
        
        sortDateButton.setBounds(new Rectangle(34,230,87,28));
        sortDateButton.setText(Messages.getString("Mix_SortByDate"));
        sortDateButton.setFocusable(false);
        sortDateButton.addActionListener(new SortByDateAction(this));
        
        add(instructionLabel,null);
        add(photoHolder,null);
        add(buttonPanel,null);
        
        photoHolder.add(scrollPane,null);       
        
        buttonPanel.add(addButton,null);
        buttonPanel.add(removeButton,null);
        buttonPanel.add(rotateButton,null);
        buttonPanel.add(sortLabel,null);
        buttonPanel.add(sortNameButton,null);
        buttonPanel.add(sortDateButton,null);
        
        scrollPane.getViewport().add(photoPanel,null);
    }
        

    /**
     * set all pictures deselect 
     */
    public final void clearSelection() {
        if(items.size() > 0) {
            for(int x = 0; x < items.size(); x++) {
                ListItem item = (ListItem)items.get(x);
                item.setSelected(false);
                ((JLabel)item.getUserData()).setBorder(null);
            }
        }
    }


    /**
     * create thumbnail icon for photos, the image should be at most 80 width or 60 height
     * 
     * @param file an image file
     * @return an Image icon or <code>null</code> when error occurs
     */
    static ImageIcon createThumbnail(File file) {        
        // An image format with no registered ImageIO reader makes read return null; the resulting
        // NullPointerException lands in the catch below, so such files give a null icon rather
        // than an exception.
        int w = 0,h = 0;
        BufferedImage source;
        try{
            source = ImageIO.read(file);
            w = source.getWidth(null);
            h = source.getHeight(null);
            
            // Only images larger than 80x60 are scaled; smaller ones keep their own size and are
            // never enlarged.
            boolean needScale = h - 60 > 0 || w - 80 > 0;
            if(needScale) {
                // Fit to width 80 first, then clamp height to 60 keeping the ratio. 1600x1200
                // gives ratio 0.75 and 80x60; 1000x2000 gives ratio 2.0, height 160 clamped to 60,
                // width 30.
                double ratio = ((double)h/w);
                w = 80;
                h = (int)(w * ratio);
                if(h > 60) {
                    h = 60;
                    w = (int)(h / ratio);
                }
            }            
        } catch(Exception e) { 
            ErrorReporter.logStackTrace(e);
            return null;
        }
        if(w < 0 || h < 0)
            return null;
        
        BufferedImage thumbNail = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = thumbNail.createGraphics();
        //draw the original image
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
        g2d.drawImage(source,0,0,w,h,null);
        
        // The graphics context is disposed only after the icon wraps the finished thumbnail.
        ImageIcon icon = new ImageIcon(thumbNail);
        g2d.dispose();
        source.flush();

        return icon;
    }

    /**
     * re-arrange components on the photoPanel
     */
    final void layoutItems() {
        // itemCount is rebuilt from zero here, so after this call it equals items.size().
        itemCount = 0;
        if(this.items.size() > 0) {
            int top = 3,left = 3;
            for(int x = 0; x < items.size(); x++) {
                ListItem item = (ListItem)items.get(x);
                JLabel label = (JLabel)item.getUserData();
                // Four thumbnails per row, 80x80 cells with a 3 pixel margin, 83 pixels apart
                // across and 82 down. Index 5 is row 1, column 1, placed at left 86, top 85.
                top = 3 + (int)Math.floor(itemCount / 4) * 82;
                int col = itemCount % 4;
                left = 3 + col * 83;
                // A label is positioned and re-added only when its spot changed, so unmoved
                // thumbnails keep their place.
                if(label.getX() != left || label.getY() != top) {
                    label.setBounds(left,top,80,80);
                    photoPanel.add(label,null);
                }
                itemCount  ++;
            }
            int minheight = 298;
            // top is the last row's top here; the panel grows with the rows but never drops below
            // 298 so the scroll pane stays filled.
            panelSize.height = Math.max(top + 80,minheight);
            photoPanel.setMinimumSize(panelSize);
            photoPanel.setPreferredSize(panelSize);
            photoPanel.setMaximumSize(panelSize);
            scrollPane.validate();
        }
        photoPanel.validate();
        photoPanel.updateUI();
    }



    // Implementation of DragGestureListener-Interface
    // =========================================================================

    /**
     * Method fired when a drag gesture is recognized, initiates the Drag.
     * 
     * @param ev -
     *            the DragGestureEvent describing the gesture that has just
     *            occurred
     */
    public void dragGestureRecognized(DragGestureEvent ev) {
        // Test, if we have a Draggable or not

        // Initiate the Drag.
        dragOrigin = ev.getDragOrigin();
        // getComponentAt returns the panel itself over empty space, so drags start only from a
        // thumbnail.
        Component overComponent = photoPanel.getComponentAt(dragOrigin);
        if(!(overComponent instanceof JLabel)) {
            return;  
        }

        // get bounds, will be used to make transparent image overlay
        // the background.
        Rectangle compbounds = overComponent.getBounds();
        // calculate the offset from the corner of the component.
        // it will be used for drag image, so user can tell where
        // the image is 'grasp'.
        Point offset = new Point();
        // The image offset is negated in startDrag so the ghost image stays under the cursor where
        // the thumbnail was grabbed.
        offset.setLocation(dragOrigin.x - compbounds.x,dragOrigin.y - compbounds.y);

        // Create Componentimage . Use 50% Alpha
        BufferedImage image = new BufferedImage(compbounds.width,compbounds.height,
                BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2 = image.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,0.5f));
        overComponent.paint(g2);
        // start actual drag with transferable marker and cursor image.
        StringSelection stringSelection = new StringSelection(String.valueOf(dragOrigin.x));
        ev.startDrag(DragSource.DefaultMoveDrop,image,new Point(-offset.x,-offset.y),
                stringSelection,this);
    }

    // Implementation of DragSourceListener Interface
    // =========================================================================

    public void dragEnter(DragSourceDragEvent ev) {
    }

    public void dragOver(DragSourceDragEvent ev) {
    }

    public void dropActionChanged(DragSourceDragEvent ev) {
    }

    public void dragExit(DragSourceEvent ev) {
    }

    public void dragDropEnd(DragSourceDropEvent ev) {
    }

    // Implementation of DropTargetListener
    // =========================================================================

    public void dragEnter(DropTargetDragEvent ev) {
            }
    
    public void dragOver(DropTargetDragEvent ev) {
        Point point = ev.getLocation();

        // A 20 pixel tall strip around the pointer is scrolled into view so dragging near an edge
        // scrolls the list.
        Rectangle dragRect = new Rectangle(point.x,point.y-10,1,20);
        //make visible
        photoPanel.scrollRectToVisible(dragRect);        
        
        // The marker is painted straight onto the panel graphics, not through paintComponent, so
        // any repaint of that area wipes it.
        Graphics2D g2 = (Graphics2D)photoPanel.getGraphics();
        //clear old drawing
        photoPanel.paintImmediately(dropMarker.getBounds());

        Component overComponent = photoPanel.getComponentAt(point);
        Rectangle componentBounds = overComponent.getBounds();        

        // is the mouse over a 'Drop'- Zone ?
        if(overComponent instanceof JLabel) {
            boolean onRight = false;
            // Pointer in the right half of a thumbnail puts a 3 pixel bar just after it, otherwise
            // just before it; drop uses the same half-split.
            onRight = point.x > componentBounds.x + componentBounds.width / 2;    
            // Calculate Drop- marker- Position
            if(onRight)
                dropMarker.setRect(componentBounds.x + componentBounds.width,
                    componentBounds.y,3,componentBounds.height);
            else
                dropMarker.setRect(componentBounds.x - 3,componentBounds.y,3,
                        componentBounds.height);
            // make dropMarker visible.
            g2.setColor(Color.GREEN);
            g2.fill(dropMarker);
        }
        //remember last drawing.
        dirtyRegion = dirtyRegion.createUnion(dropMarker);
        g2.dispose();
    }

    public void dropActionChanged(DropTargetDragEvent ev) {
        System.out.println("dropActionChanged");
    }

    public void dragExit(DropTargetEvent ev) {
        photoPanel.repaint(dirtyRegion.getBounds());
    }

    /**
     * Implementation of the DropTargetListener Interface --------------------
     */
    public void drop(DropTargetDropEvent ev) {
        // Test, if we have a local Transfer or not
        if(!ev.isLocalTransfer()) {
            ev.rejectDrop();
            return;
        }

        // Calculate in which area we drop.
        Point dropPoint = ev.getLocation();

        Component overComponent = photoPanel.getComponentAt(dropPoint);
        if(overComponent == null || !(overComponent instanceof JLabel)) {
            ev.dropComplete(false);
            ev.rejectDrop();
            return;
        }


        // accept the Drop.
        ev.acceptDrop(ev.getDropAction());

        // find the Draggable-component at the origin of the drag.
        // This component will be moved to the drop-target.
        ListItem newChild = null;
        Component sourceLabel = photoPanel.getComponentAt(dragOrigin);
        
        //remove origin dragged photo and remember it
        int originIndex = 0;
        // Removing through the list while iterating is allowed only because the loop breaks right
        // after it.
        for(Iterator it = items.iterator();it.hasNext();originIndex++){           
            ListItem item = (ListItem)it.next();
            if(item.getUserData() == sourceLabel) {
                // Dropping a thumbnail on itself leaves newChild null, so the list is unchanged
                // and the drop reports failure.
                if(sourceLabel != overComponent) {
                    items.remove(originIndex);                    
                    newChild = item;
                }
                break;
            }
        }
         
        if(newChild == null) {
            ev.dropComplete(false);
            return;
        }
               
        // find out where to drop in the item list.
        int searchIndex = 0;

        //need insert to right side of existing one
        boolean dropToRight = false;
        // The insert position is searched after the dragged item was taken out, so indexes already
        // reflect the shortened list.
        Rectangle rect = overComponent.getBounds();
        dropToRight = dropPoint.x > rect.x + rect.width / 2;

        //find out which item to insert
        for(Iterator it = items.iterator();it.hasNext();searchIndex++) {
            ListItem cbox = (ListItem)it.next();
            if(cbox.getUserData() == overComponent) {
                if(searchIndex < items.size() && dropToRight) {
                    // Adding during iteration is followed directly by break, as further iteration
                    // would fail.
                    items.add(searchIndex + 1,newChild);
                }
                else
                    items.add(searchIndex,newChild);
                break;
            }
        }
        
        // A moved photo always ends up deselected, both flag and border.
        newChild.setSelected(false);
        ((JLabel)newChild.getUserData()).setBorder(null);
        // relocate the components on screen.
        layoutItems();
        ev.dropComplete(true);
     }

    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value counts as a deselection; the count never goes below zero.
        if(evt.getNewValue() == null) {
            if(selectedCount > 0) selectedCount--;
        } else {
            selectedCount++;
        }
        // Remove and Rotate are enabled only while at least one photo is selected.
        removeButton.setEnabled(selectedCount > 0);
        rotateButton.setEnabled(selectedCount > 0);
    }

    /**
     * sort the photo list by file name
     */
    final void sortByName() {
        // Only the list order changes; layoutItems is needed to move the thumbnails on screen.
        Collections.sort(items,new NaturalOrderComparator(this));
    }

    /**
     * sort the photo list by date
     */
    final void sortByDate() {
        Collections.sort(items,new ModifiedTimeComparator(this));
    }

}
