/*
 * Wizard page with two single-row thumbnail lists. The upper list shows every page of the theme
 * chosen earlier in the wizard; the lower list holds the pages picked for the new album.
 * renderingPage reloads both lists whenever the "theme" wizard data names a different folder. It
 * fills chosenPages with ListItems whose name is the theme page index and whose icon description
 * holds the photo count. Drag and drop copies theme pages into the album list or moves album pages
 * within it, keeping chosenPages and the album list model in the same order. valueFrom turns
 * chosenPages into theme page numbers and stores the total photo count as "neededImageCount".
 */
package com.gallarel.dlog.photos;

import com.gallarel.dlog.wizard.TransparentWizardPage;
import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.ImageObject;
import com.gallarel.model.Page;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.Project;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ListItem;
import com.gallarel.util.Messages;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.UiUtils;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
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
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class PageArranger extends TransparentWizardPage implements DragGestureListener, DragSourceListener,
        DropTargetListener, ListSelectionListener {

    @SuppressWarnings("unused")
    private final static Logger log = Logger.getLogger(PageArranger.class);
    private JPanel newAlbumPanel = new JPanel();
    /**
     * Its model must stay parallel to chosenPages: model element i is the icon of
     * chosenPages.get(i). Every add, insert and move below updates both.
     */
    protected JList newAlbumList;
    protected JList themeList;
    private JPanel themePanel;
    private JScrollPane newAlbumScroll;
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JLabel arrowLabel;
    /**
     * Thumbnail size in pixels. Both lists use this as the fixed cell height, and cellWidth plus 4
     * as the fixed cell width.
     */
    private int cellHeight = 80; // !TODO adjust for different screen resolutions
    private int cellWidth = 65;
    /**
     * Album order of the chosen pages. Each ListItem's name is the theme page index as a string,
     * and its icon description has the form "N photos", which valueFrom parses.
     */
    protected List chosenPages = new ArrayList(); // List<ListItem>
    /**
     * Absolute path of the theme last loaded; renderingPage compares against it to skip reloading
     * an unchanged theme.
     */
    private String themePath;
    /**
     * Set by dragGestureRecognized and read again in drop to find which album cell is being moved.
     */
    private Point dragOrigin;
    /**
     * The 3 px green bar painted in dragOver. dirtyRegion collects the union of every bar painted,
     * so dragExit can repaint all of them.
     */
    private Rectangle2D dropIndicator = new Rectangle2D.Float();
    private Rectangle2D dirtyRegion = new Rectangle2D.Float();
    /**
     * Set for each drag gesture; drop uses it to choose between the copy branch and the reorder
     * branch.
     */
    private boolean dragFromTheme = false;

    /**
     * Select and arrange pages from a theme
     */
    public PageArranger() {
        super(false, true);
        try {
            setPageBackground(Color.WHITE);
            setLayout(new BorderLayout());

            Font bfont = new Font("SansSerif", Font.BOLD, 13);
            Color borderColor = new Color(75, 128, 151); // darker blue
            // Custom list type that receives this page; its selection listener drives the Add
            // button and the arrow label.
            themeList = new ImageTooltipList(this, new DefaultListModel());
            themeList.setFixedCellHeight(cellHeight);
            themeList.setFixedCellWidth(cellWidth + 4); // gap/border
            themeList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            // HORIZONTAL_WRAP with one visible row, together with no vertical scrollbar, lays the
            // thumbnails out as a single horizontally scrolling strip.
            themeList.setVisibleRowCount(1);
            // Single selection, because the copy branch of drop reads only getSelectedIndex().
            themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            themeList.setBackground(UIManager.getColor("control"));
            themeList.setSelectionBackground(new Color(67, 137, 212));
            themeList.setRequestFocusEnabled(false);
            themeList.addListSelectionListener(this);

            // center the text and images within the list
            ((DefaultListCellRenderer)themeList.getCellRenderer()).setHorizontalAlignment(DefaultListCellRenderer.CENTER);
            ((DefaultListCellRenderer)themeList.getCellRenderer()).setVerticalAlignment(DefaultListCellRenderer.CENTER);

            JScrollPane sp = new JScrollPane(themeList);
            sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

            // ThemePicker
            themePanel = new JPanel(new BorderLayout(0, 5));
            themePanel.setOpaque(false);
            themePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                    Messages.getString("Mix_ThemePages"), TitledBorder.LEFT, TitledBorder.TOP, bfont, borderColor));

            JLabel info = new JLabel(Messages.getString("Mix_ThemePagesMsg"));
            info.setFont(headerFont);
            themePanel.add(info, BorderLayout.NORTH);
            if (UiUtils.isMac()) {
                // make it smaller on Mac
                info.setFont(info.getFont().deriveFont(info.getFont().getSize2D() - 2f));
            }
            newAlbumList = new JList(new DefaultListModel());
            newAlbumList.setName("pages");
            newAlbumList.setFixedCellHeight(cellHeight);
            newAlbumList.setFixedCellWidth(cellWidth + 4); // gap/border
            newAlbumList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
            newAlbumList.setVisibleRowCount(1);
            // Multiple intervals may be selected, unlike the theme list; valueChanged enables
            // Remove whenever anything is selected.
            newAlbumList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            newAlbumList.setBackground(UIManager.getColor("control"));
            newAlbumList.setSelectionBackground(new Color(67, 137, 212));
            newAlbumList.setRequestFocusEnabled(false);
            newAlbumList.setAutoscrolls(true);

            // center the text and images within the list
            ((DefaultListCellRenderer)newAlbumList.getCellRenderer())
                    .setHorizontalAlignment(DefaultListCellRenderer.CENTER);
            ((DefaultListCellRenderer)newAlbumList.getCellRenderer())
                    .setVerticalAlignment(DefaultListCellRenderer.CENTER);

            newAlbumList.getModel().addListDataListener(new ListChangeListener(this));
            newAlbumList.addListSelectionListener(this);

            newAlbumScroll = new JScrollPane(newAlbumList);
            newAlbumScroll.setAutoscrolls(true);
            newAlbumScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
            newAlbumScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

            // NewAlbumPanel
            newAlbumPanel.setOpaque(false);
            newAlbumPanel.setLayout(new BorderLayout(0, 5));
            newAlbumPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),
                    Messages.getString("Mix_NewAlbumPages"), TitledBorder.LEFT, TitledBorder.TOP, bfont, borderColor));
            JLabel info2 = new JLabel(Messages.getString("Mix_NewAlbumPagesMsg"));
            info2.setFont(headerFont);
            newAlbumPanel.add(info2, BorderLayout.NORTH);
            if (UiUtils.isMac()) {
                // make it smaller on Mac
                info2.setFont(info2.getFont().deriveFont(info2.getFont().getSize2D() - 2f));
            }
            themePanel.add(sp, BorderLayout.CENTER);
            newAlbumPanel.add(newAlbumScroll, BorderLayout.CENTER);

            addButton.setText(Messages.getString("Mix_AddPage"));
            addButton.setToolTipText(Messages.getString("Mix_AddPageTT"));
            addButton.setFocusable(false);
            addButton.addActionListener(new AddSelectedListener(this));
            // Both buttons start disabled; valueChanged turns them on once the matching list has a
            // selection.
            addButton.setEnabled(false);
            addButton.setAlignmentY(JButton.BOTTOM_ALIGNMENT);
            removeButton.setText(Messages.getString("Remove"));
            removeButton.setToolTipText(Messages.getString("Mix_RemoveTT"));
            removeButton.setFocusable(false);
            removeButton.addActionListener(new RemoveSelectedListener(this));
            removeButton.setEnabled(false);

            // equalize size of Remove and Add buttons
            UiUtils.equalizePreferredSize(new JButton[] { addButton, removeButton });
            // drag and drop theme over to add page
            ImageIcon arrow = UiUtils.loadIcon("DLG_downArrow");
            arrowLabel = new JLabel();
            arrowLabel.setIcon(arrow);
            arrowLabel.setEnabled(false);
            // add button
            Box horb = Box.createHorizontalBox();
            horb.add(addButton);
            // The strut width is 261 minus the button and arrow widths, so button, strut and arrow
            // together span 261 px.
            horb.add(Box.createHorizontalStrut(261 - addButton.getPreferredSize().width - arrow.getIconWidth()));
            horb.add(arrowLabel);
            horb.add(Box.createHorizontalGlue());
            themePanel.add(horb, BorderLayout.SOUTH);

            // remove selected
            horb = Box.createHorizontalBox();
            horb.add(removeButton);
            horb.add(Box.createHorizontalGlue());
            newAlbumPanel.add(horb, BorderLayout.SOUTH);
            add(themePanel, BorderLayout.NORTH);
            add(newAlbumPanel, BorderLayout.SOUTH);
            
        } catch (Exception e) {
            // An exception during layout is printed, and the drag and drop wiring below is still
            // set up.
            e.printStackTrace();
        }
        // drag and drop reordering -- listeners
        DragSource dragSource = new DragSource();
        // Album drags are MOVE (reorder) and theme drags are COPY, and both report to this object.
        // Only newAlbumList is a drop target, so theme pages can only be dropped into the album.
        dragSource.createDefaultDragGestureRecognizer(newAlbumList, DnDConstants.ACTION_MOVE, this);
        dragSource.createDefaultDragGestureRecognizer(themeList, DnDConstants.ACTION_COPY, this);
        new DropTarget(newAlbumList, this);
    }

    public static String getDescription() {
        return Messages.getString("Mix_Arrange");
    }

    @Override
    public void renderingPage() {
        super.renderingPage();
        // load pages from selected theme
        File themeFile = (File)getWizardData("theme");
        if (themeFile != null) {
            String selected = themeFile.getAbsolutePath();
            // Reloading happens only when the absolute path differs from the last theme loaded.
            if (selected == null || !selected.equals(themePath)) {
                // the theme has changed; remove the current pages and load
                // the new ones
                ((DefaultListModel)newAlbumList.getModel()).clear();

                // Walks backwards so removals don't shift entries still to be visited. Each item's
                // icon and user data are also cleared.
                for (int i = chosenPages.size() - 1; i >= 0; i--) {
                    // discard pages chosen from previous themes
                    ListItem item = (ListItem)chosenPages.get(i);
                    chosenPages.remove(item);
                    item.setIcon(null);
                    item.setUserData(null);
                }
                themePath = selected;
                // An empty path clears the theme list and returns before the wait cursor is set.
                if (themePath == null || themePath.length() == 0) {
                    ((DefaultListModel)themeList.getModel()).clear();
                    return;
                }
                // Wait cursor while thumbnails load; it is restored after the load block.
                getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Project themeProject = null;
                // load themePath
                File themeFolder = new File(themePath);

                ((TitledBorder)themePanel.getBorder()).setTitle(Messages.getString("Mix_ThemePages") + ": "
                        + themeFolder.getName());
                // The theme document sits inside its folder and is named after it, e.g.
                // Travel/Travel.st1. A load failure is swallowed and themeProject stays null.
                File themeDoc = new File(themeFolder, themeFolder.getName() + ".st1");
                ((DefaultListModel)themeList.getModel()).clear();
                try {
                    themeProject = ProjectFileManager.loadProject(themeDoc);
                } catch (Exception e) {
                    // cancelled/invalid theme document
                }
                // If loading fails, both lists stay empty, but themePath already holds the new
                // path.
                if (themeProject != null) {
                    // remove existing pages
                    ((DefaultListModel)themeList.getModel()).clear();
                    // Only the project's first child is read. Its children are the pages in order,
                    // and the loop index i becomes each page's number.
                    StoryItem firstRoot = (StoryItem)themeProject.children.get(0);
                    StoryItem root = firstRoot;
                    int pageCount = root.children.size();
                    // Page background files are resolved inside the theme project's objects
                    // directory by their "pageimage" attribute.
                    String dirName = themeProject.folders.getObjectsDir();
                    // Each page that loads goes into the theme list and is also appended to
                    // chosenPages and the album list. The album therefore starts as the whole
                    // theme in order.
                    for (int i = 0; i < pageCount; i++) {
                        root = firstRoot;
                        Page page = (Page)root.children.get(i);
                        String backImageName = page.getAttribute("pageimage");
                        String bgImage = dirName + File.separator + backImageName;
                        BufferedImage img = null;
                        try {
                            img = Thumbnails.loadImageSized(bgImage, cellWidth, cellHeight);
                            ImageIcon icon = new ImageIcon(img);
                            int count = page.countObjects(ImageObject.class);
                            // The count is encoded into the description text. For example, "3
                            // photos" is what valueFrom later parses back to 3.
                            icon.setDescription(count + " photos");
                            // for the left side
                            ((DefaultListModel)themeList.getModel()).addElement(icon);
                            // for the right side nav
                            ListItem li = new ListItem(String.valueOf(i));
                            li.setIcon(icon);
                            chosenPages.add(li);
                            ((DefaultListModel)newAlbumList.getModel()).addElement(icon);
                        } catch (Throwable e) {
                            ErrorReporter.logStackTrace(e);
                            // !TODO raise some notice of error here
                            if (themeList.getModel().getSize() == i) {
                                // keep theme list positions equal to page numbers
                                ImageIcon blank = new ImageIcon(new BufferedImage(cellWidth, cellHeight,
                                        BufferedImage.TYPE_INT_ARGB));
                                blank.setDescription(page.countObjects(ImageObject.class) + " photos");
                                ((DefaultListModel)themeList.getModel()).addElement(blank);
                            }
                        }
                    }
                    ((JScrollPane)themeList.getParent().getParent()).getHorizontalScrollBar().setValue(0);
                }
                getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    @Override
    public Object valueFrom(Component component) {
        // Only the album list gets special handling; other components fall through to the
        // superclass.
        if (component.equals(newAlbumList)) {
            // calculate pages needed
            int neededImage = 0;
            if (chosenPages.size() > 0) {
                for (int i = 0; i < chosenPages.size(); i++) {
                    // track how many images are needed based on the chosen pages
                    ListItem li = (ListItem)chosenPages.get(i);
                    String imgCountString = li.getIcon().getDescription();
                    // Keeps the text before the first space. For items "4 photos" and "2 photos"
                    // the total is 6.
                    imgCountString = imgCountString.substring(0, imgCountString.indexOf(" "));
                    neededImage += Integer.parseInt(imgCountString);
                }
            }
            // use later to check if enough images were selected
            putWizardData("neededImageCount", neededImage);
            // return list of page numbers
            int[] pageNums = null;
            // With no chosen pages the result is null and neededImageCount is 0. Otherwise names
            // "0", "5", "5" give [0, 5, 5]; a theme page can appear more than once.
            if (chosenPages.size() > 0) {
                pageNums = new int[chosenPages.size()];
                for (int i = 0; i < chosenPages.size(); i++) {
                    ListItem li = (ListItem)chosenPages.get(i);
                    int picNum = Integer.parseInt(li.getName());
                    pageNums[i] = picNum;
                }
            }
            return pageNums;
        } else {
            return super.valueFrom(component);
        }
    }

    // ************************
    //
    // Drag and Drop - Listeners
    //
    // ************************
    public void dragGestureRecognized(DragGestureEvent event) {
        // Reset on every gesture, so a stale value from an earlier drag can't send drop to the
        // wrong branch.
        dragFromTheme = false;
        JList sourceList;
        // are we dragging from left (Theme) or right (NewAlbum)?
        if (event.getComponent().equals(newAlbumList)) {
            sourceList = newAlbumList;
        } else {
            sourceList = themeList;
            dragFromTheme = true;
        }
        // record our location, and request the drag
        dragOrigin = event.getDragOrigin();
        // JList.locationToIndex returns the closest cell, so a negative index means there is no
        // cell to drag.
        int index = sourceList.locationToIndex(dragOrigin);
        if (index < 0) {
            return; // drag started not on an cell image (of a page)
        }
        Rectangle r = sourceList.getCellBounds(index, index);
        // figure how to translate location to subimage
        int ctrOffset = (r.height - cellHeight) / 2;
        Point offset = new Point();
        // Grab point inside the cell. With a cell at x 138 and a press at x 160, offset.x is 22;
        // startDrag is given -22 so the ghost image stays under the pointer where it was grabbed.
        offset.setLocation(dragOrigin.x - r.x, dragOrigin.y - r.y - ctrOffset);
        BufferedImage draggedImage = new BufferedImage(cellWidth, cellHeight, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = draggedImage.createGraphics();
        // SRC with 0.5 alpha makes the painted list half transparent in the drag image.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
        // shift the graphics so that it coincides with the part of the component that is being dragged

        g.translate(-r.x, -ctrOffset);

        // now paint the component into the dragged image
        sourceList.paint(g);
        // start the drag
        StringSelection transferable = new StringSelection(String.valueOf(dragOrigin.x));
        // Uses the move-drop cursor for copy drags from the theme list as well.
        event.startDrag(DragSource.DefaultMoveDrop, draggedImage, new Point(-offset.x, -offset.y), transferable, this);
    }

    // DragSourceListener interface
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragDropEnd(DragSourceDropEvent event) {
    }

    // DropTargetListener interface
    public void dragOver(DropTargetDragEvent dtde) {
        // Called repeatedly during a drag over the album list; each call erases the last bar and
        // paints the new one directly on the list's graphics.
        Point dragPt = dtde.getLocation();
        Graphics2D g2d = (Graphics2D)newAlbumList.getGraphics();
        // Rub out the last drop location, and then draw the new one.
        newAlbumList.paintImmediately(dropIndicator.getBounds());
        int index = newAlbumList.locationToIndex(dragPt);
        if (index >= 0) {
            // we have a new valid drop location
            Rectangle r = newAlbumList.getCellBounds(index, index);
            // The right half of a cell puts the bar on its right edge, otherwise on its left edge.
            // With r.x 69 and width 69, x 110 is past 103, so the 3 px bar is drawn at x 137.
            if (dragPt.x > r.x + r.width / 2) {
                dropIndicator.setRect(r.x + r.width - 1, r.y, 3, r.height);
            } else {
                dropIndicator.setRect(r.x - 1, r.y, 3, r.height);
            }
            g2d.setColor(Color.green);
            g2d.fill(dropIndicator);
        }
        // Releases the Graphics obtained from getGraphics().
        g2d.dispose();
        // track this painted area so we can erase it later
        dirtyRegion = dirtyRegion.createUnion(dropIndicator);
    }

    // not implemented
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
        // erase the drop indicator
        newAlbumList.repaint(dirtyRegion.getBounds());
    }

    public void drop(DropTargetDropEvent dtde) {
        // The insertion rule here matches dragOver: the left half of a cell inserts before it, the
        // right half after it.
        Point dropPt = dtde.getLocation();
        int index = newAlbumList.locationToIndex(dropPt);
        if (this.dragFromTheme) {
            // indented copy pasting from left list to right list in sorted order
            if (!dtde.isLocalTransfer()) {
                dtde.rejectDrop();
                return;
            }
            // get copied item
            int i = themeList.getSelectedIndex();
            // The theme list's selected index is both the source element and the page number
            // stored in the new ListItem's name.
            ImageIcon icon = (ImageIcon)((DefaultListModel)themeList.getModel()).getElementAt(i);
            // make a tuple with the original (from) index and new icon
            ListItem li = new ListItem(String.valueOf(i));
            li.setIcon(icon);
            // A negative index means the album list has no cells, so the page is appended.
            if (index < 0) {
                // no image at drop location; add to end of list
                chosenPages.add(li);
                ((DefaultListModel)newAlbumList.getModel()).addElement(icon);
                dtde.acceptDrop(dtde.getDropAction());
                dtde.dropComplete(true);
            } else {
                Rectangle r = newAlbumList.getCellBounds(index, index);
                if (dropPt.x > r.x + r.width / 2) {
                    // we want to place after image x which is the left side
                    index++;
                }
                // The same index is used for chosenPages and the model so the two stay parallel.
                chosenPages.add(index, li);
                ((DefaultListModel)newAlbumList.getModel()).insertElementAt(li.getIcon(), index);
                newAlbumList.scrollRectToVisible(r);
                dtde.acceptDrop(dtde.getDropAction());
                dtde.dropComplete(true);
            }
            // Marks the arrangement as customized after either copy path.
            putWizardData("custom", Boolean.TRUE);
            return;
        } else {
            // re-mixing -- cut paste in a new location
            int selectedIndex = newAlbumList.locationToIndex(dragOrigin);
            // A drop on the dragged cell itself, or where no cell exists, falls through to
            // rejectDrop.
            if (index >= 0 && index != selectedIndex) {
                ListItem mixingItem = (ListItem)chosenPages.get(selectedIndex);
                Rectangle r = newAlbumList.getCellBounds(index, index);
                if (dropPt.x > r.x + r.width / 2) {
                    // on the right side of image x; drop after x
                    index++;
                }
                // Example with [A,B,C,D], dragging A (0) onto the right half of C: index becomes
                // 3, removing A leaves [B,C,D], and insertionIndex 2 gives [B,C,A,D].
                chosenPages.remove(selectedIndex);
                int insertionIndex = index;
                if (selectedIndex < index) {
                    insertionIndex--;
                }
                chosenPages.add(insertionIndex, mixingItem);
                // move the item from the source location to the destination location
                moveItems(newAlbumList, selectedIndex, index);
                newAlbumList.scrollRectToVisible(r);
                dtde.acceptDrop(dtde.getDropAction());
                dtde.dropComplete(true);
                return;
            }
        }
        // Reached only by album reorders whose drop is rejected by the check above.
        dtde.rejectDrop();
    }

    // moves a list element to the given insertion point and marks the selection as customized
    private void moveItems(JList list, int fromIndex, int toIndex) {
        // toIndex is an insertion point counted before removal. Moving 0 to 3 in [A,B,C,D] inserts
        // first, giving [A,B,C,A,D], then removes index 0, giving [B,C,A,D].
        int removeIndex = fromIndex;
        if (fromIndex != toIndex) {
            DefaultListModel model = (DefaultListModel)list.getModel();
            Object item = model.getElementAt(fromIndex);
            if (fromIndex > toIndex) {
                // the inserted element shifts the original one to the right
                removeIndex++;
            }
            model.insertElementAt(item, toIndex);
            model.removeElementAt(removeIndex);
            putWizardData("custom", Boolean.TRUE);
        }
    }

    // ListSelectionListener interface
    public void valueChanged(ListSelectionEvent event) {
        // Skips intermediate events while a selection is still changing and acts only on the final
        // state.
        if (!event.getValueIsAdjusting()) {
            if (event.getSource().equals(newAlbumList)) {
                removeButton.setEnabled(!newAlbumList.isSelectionEmpty());
            } else if (event.getSource().equals(themeList)) {
                addButton.setEnabled(!themeList.isSelectionEmpty());
                arrowLabel.setEnabled(!themeList.isSelectionEmpty());
            }
        }
    }
}
