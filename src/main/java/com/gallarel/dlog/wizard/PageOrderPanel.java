/*
 * Wizard step that lists the chosen project pages as thumbnails beside a cover preview and keeps
 * their order in the wizard data. refreshPages fills the list from the 1-based Page:n flags,
 * taking icons from the main window's page strip. Once Order:0 exists, it replays Order:n instead,
 * whose values are strip indexes as strings or -1 for blank pages. Adding, deleting and moving
 * rows change the list model, after which rebuildOrderMap rewrites pageEntries and the Order keys
 * from Order:0 onward. Going Back, once allowed, removes the Order keys, so the next visit starts
 * again from the Page flags.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.PageThumbnailList;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.preview.AlbumView;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

public final class PageOrderPanel extends TransparentWizardPage implements ActionListener, ListSelectionListener
  {
    /**
     * Built as a PageThumbnailSource. rebuildOrderMap sets its last page from pageEntries, and
     * valueChanged chooses which index it shows.
     */
    AlbumView coverPreview;
    JList pageList;
    private DefaultListModel pageModel;
    private JScrollPane pageScroll;
    private JButton addPageButton;
    JLabel upArrowLabel = new JLabel();
    JLabel downArrowLabel = new JLabel();
    private JButton deletePageButton;
    /**
     * Holds one ImageHolder per list row in display order, rebuilt by rebuildOrderMap; blank rows
     * hold a null key and a null image.
     */
    ArrayList pageEntries = new ArrayList();
    /**
     * Set by add, delete and move; allowBack uses it to decide whether to ask before discarding
     * the order.
     */
    private boolean orderChanged = false;
    /**
     * Created on first use by getBlankPageIcon and shared by every blank row.
     */
    private ImageIcon blankPageIcon;
    /**
     * Read from Messages. Without Calendar.hasLimit these stay false and 0, and validateContents
     * then only requires one row.
     */
    private boolean hasLimit;
    private int lowerLimit;
    private int upperLimit;
    protected boolean specialBackPage;
    private static Logger logger = Logger.getLogger(PageThumbnailList.class);
    
    public PageOrderPanel()
      {
        super();
        try
          {  
            setPageBackground(Color.WHITE);
            String attribute;
            // A missing key keeps the default. A malformed number throws, and the catch below then
            // skips the rest of the layout.
            if((attribute = Messages.getString("Calendar.hasLimit"))!=null)
              {
                hasLimit = Boolean.parseBoolean(attribute);
              }
            if((attribute = Messages.getString("Calendar.UpperLimit"))!=null)
              {
                upperLimit = Integer.parseInt(attribute);
              }
            if((attribute = Messages.getString("Calendar.LowerLimit"))!=null)
              {
                lowerLimit = Integer.parseInt(attribute);
              }
            if((attribute = Messages.getString("Calendar.SpecialBackPage"))!=null)
              {
                specialBackPage = Boolean.parseBoolean(attribute);
              }
            
            final PageOrderPanel panel = this;
            this.setLayout(null);
            // The cover is 188 pixels high, and its width is 188 scaled by
            // PageSizing.getAspectRatio(); a ratio of 1.5 gives 282.
            int coverW = (int) (188 * PageSizing.getAspectRatio());
            JXLabel header = new JXLabel("Review your calendar cover and pages below. Pages can be " +
            "viewed by clicking on the page thumbnails or the up or down arrows."); 
            header.setLineWrap(true);
            header.setForegroundPainter(null);
            header.setFont(headerFont);
            header.setBounds(10, 0, 560, 35);
            header.setVerticalAlignment(SwingConstants.TOP);
            
            
            coverPreview = new PageThumbnailSource(panel);
            
            //
            // The calendar cover
            //
            // Create a full size page preview
            Project project = AppLauncher.mainWindow.getProjectManager().project;
            String projectPath = project.folders.getObjectsDir();
            coverPreview.loadPages(projectPath, "", "png", 0, coverW, 188);
            coverPreview.setMargins(0, 0);
            
            coverPreview.setOpaque(false);
            // Index -1 is also what valueChanged selects for list row 0.
            coverPreview.selectIndex(-1);
            coverPreview.setBackground(new Color(0x00000000, true));
            coverPreview.setBounds(155, 40, coverW,377);
            
            // Create the lists
            pageModel = new DefaultListModel();
            pageList = new JList(pageModel);
            pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            pageList.setFixedCellWidth(PageThumbnailList.cellWidth);
            pageList.setFixedCellHeight(48);
            pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            pageList.setBackground(UIManager.getColor("control"));
            pageList.setSelectionBackground(new Color(67, 137, 212));
            pageList.setFocusable(false);  
            pageList.setRequestFocusEnabled(false);
            ((DefaultListCellRenderer)pageList.getCellRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
            ((DefaultListCellRenderer)pageList.getCellRenderer()).setVerticalAlignment(SwingConstants.CENTER);
           
            this.pageScroll = new JScrollPane(pageList);
            
            pageScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            pageScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            pageScroll.setBounds(10, 40, 91, 340);
            ImageIcon upArrow = new ImageIcon(getClass().getResource("/images/dlg/uparrow32.png"));
            upArrowLabel = new JLabel(upArrow);
            ImageIcon downArrow = new ImageIcon(getClass().getResource("/images/dlg/downarrow32.png"));
            downArrowLabel = new JLabel(downArrow);
            // Both arrows take the down arrow's size and sit at x 112, between the list, which
            // ends at 101, and the cover, which starts at 155. The up arrow ends at y 225 and the
            // down arrow starts at 231.
            upArrowLabel.setBounds(112, 225-downArrow.getIconHeight(), downArrow.getIconWidth(), downArrow.getIconHeight());
            downArrowLabel.setBounds(112,231, downArrow.getIconWidth(), downArrow.getIconHeight());
            
            //
            // The other pages
            //
            
            addPageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/addblankpage.png")));
            addPageButton.setBounds(new Rectangle(10, 383, 36, 36));
            addPageButton.setFocusable(false);
            addPageButton.setToolTipText("Add a blank page at the selected location");
            addPageButton.addActionListener(panel);
            
            deletePageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/deletepage.png")));
            deletePageButton.setBounds(new Rectangle(50, 383, 36, 36));
            deletePageButton.setFocusable(false);
            deletePageButton.setToolTipText("Delete the selected page");
            deletePageButton.addActionListener(panel);
            
            this.add(header);
            this.add(coverPreview);
            
            this.add(upArrowLabel);
            this.add(downArrowLabel);
            this.add(pageScroll);
            this.add(addPageButton);
            this.add(deletePageButton);
            
            pageList.addListSelectionListener(this);
            
            // The drag handler is wrapped in a DragHandler, which receives both mouse and
            // mouse-motion events from the list.
            PageDragHandler dragHandler = new PageDragHandler(this, pageList);
            dragHandler.dragEnabled = true;
            DragHandler dragMotionHandler = new DragHandler(dragHandler);
            pageList.addMouseListener(dragMotionHandler);
            pageList.addMouseMotionListener(dragMotionHandler);
            
            ArrowClickHandler arrowHandler = new ArrowClickHandler(this);
            upArrowLabel.addMouseListener(arrowHandler);
            downArrowLabel.addMouseListener(arrowHandler);
          }
        catch(Exception e)
          {
            e.printStackTrace();
          }
        
        // Queued outside the try, so it runs after construction even if the layout stopped part
        // way.
        SwingUtilities.invokeLater(new FirstPageSelector(this));
      }
    
    /**
     * Runs each time the step is shown, so the list reflects the current Page and Order data
     * before the first row is selected.
     */
    @Override
    protected final void renderingPage()
      {
        super.renderingPage();
        
        logger.debug("renderingPage page list");
       
        refreshPages();
        
        pageList.setSelectedIndex(0);
      }
    /**
     * Refresh the pages to display in the list.
     */
    public final void refreshPages()
      {
        Map wizardDataMap = getWizardDataMap();
        System.out.println(wizardDataMap);
        pageModel.removeAllElements();
        // Both buttons stay disabled until a row is selected; valueChanged enables them again.
        addPageButton.setEnabled(false);
        deletePageButton.setEnabled(false);
        Object pageKey;
        int i;
        Object pageOrder;
        // No Order:0 means no order has been built yet, so the list comes from the Page flags;
        // otherwise the saved order is replayed.
        if(getWizardData("Order:0")==null)
          {
            i = 0;
            // Page keys are 1-based and strip indexes 0-based, and the walk stops at the first
            // missing key. For Page:1=TRUE, Page:2=FALSE, Page:3=TRUE the rows are strip icons 0
            // and 2, with descriptions "0" and "2".
            for(pageKey = getWizardData("Page:"+(++i)); pageKey!=null; pageKey=getWizardData("Page:"+(++i)))
              {
                if(pageKey.equals(Boolean.TRUE))
                  {
                    ImageIcon icon = getListPageIcon(i-1);
                    if(icon!=null)
                      {
                        // The description carries the strip index, which rebuildOrderMap writes
                        // back as the row's Order value. The icon is the page strip's own object,
                        // so the description stays set for later replays.
                        icon.setDescription(""+(i-1));
                        pageModel.addElement(icon);
                      }
                  }
              }
          }
        else
          {
            i = 0;
            for(pageOrder = getWizardData("Order:0"); pageOrder!=null; pageOrder=getWizardData("Order:"+(++i)))
              {
                // Values are strings: a strip index, or a negative value for an inserted blank
                // page.
                int order = Integer.valueOf((String)pageOrder);
                ImageIcon icon;
                if(order<0)
                  {
                    icon = getBlankPageIcon();
                  }
                else
                  {
                    icon = getListPageIcon(order);
                  }
                
                // A missing strip icon adds a null row, which rebuildOrderMap records as -1.
                pageModel.addElement(icon);
              }
          }
        // Padding runs before rebuildOrderMap, so the added blank rows get Order entries as well.
        addBlankPagesToMinimum();
        rebuildOrderMap();
      }
    
    /**
     * If there are fewer pages than the minimum number of pages, add blank pages to the order
     * that is equal to the minimum.
     */
    private void addBlankPagesToMinimum()
      {
        int size = pageModel.size();
        // An empty list is not padded, so validateContents can still report that no pages were
        // chosen. With a lower limit of 13 and 10 rows, three blank rows are appended and Order:10
        // to Order:12 are set to -1.
        if(hasLimit && size>0 && size<lowerLimit)
          {
            logger.debug("Add blank pages up to the minimum");
            Map wizardDataMap = getWizardDataMap();  
            while(pageModel.size()<lowerLimit)
              {
                wizardDataMap.put("Order:"+size, "-1");
                pageModel.insertElementAt(getBlankPageIcon(), size);
                ++size;
              }
          }
      }
    /**
     * Based on the page images, section names, and ordering indexes in wizardData, create the pages
     * list in the display order as defined by the page order in wizardData.
     */
    private void rebuildOrderMap()
      {
        // pageEntries and the Order keys are both rewritten from row 0 each time, so moving rows
        // needs no other bookkeeping.
        pageEntries.clear();
        Map wizardDataMap = getWizardDataMap();
        for(int i=0;i<pageModel.size();++i)
          {
            Object element = pageModel.getElementAt(i);
            ImageIcon icon;
            String index;
            if((icon = (ImageIcon)element)!=null)
              {
                if((index = icon.getDescription())==null)
                  {
                    pageEntries.add(new ImageHolder(this, null, null));
                    index = "-1";
                  }
                else
                  {
                    // The description is the project page index. The holder key uses the row
                    // position i, not that index.
                    ImageIcon largeThumbnail = loadPageThumbnail(Integer.valueOf(index));
                    pageEntries.add(new ImageHolder(this, "Page:"+i, largeThumbnail));
                  }
              }
            else
              {
                pageEntries.add(new ImageHolder(this, null, null));
                index = "-1";
              }
           
            String key = "Order:"+i;
            // Keys beyond the current row count are left alone here; a delete removes the last one
            // itself.
            wizardDataMap.remove(key);
            wizardDataMap.put(key, index);
            
          }
        coverPreview.setLastPage(pageEntries.size() - 1);
      }
    
    /**
     * Return the ImageIcon displayed in the main pages list.
     * @return The ImageIcon or null if not found. 
     */
    private static ImageIcon getListPageIcon(int index)
      {
        // Returns null when there is no main window or the element is not an ImageIcon; index must
        // lie inside the page strip's model.
        JList list = null;
        ImageIcon obj = null;
        if(AppLauncher.mainWindow!=null)
          {
            list = AppLauncher.mainWindow.getPageStrip().getList();
          }
        
        if(list!=null)
          {
            Object element;
            if((element = list.getModel().getElementAt(index)) instanceof ImageIcon)
              {
                obj = (ImageIcon)element;
              }
            else
              {
                System.err.println("Found non-image cell: " + element.getClass().toString());
              }
          }
        return obj;
      }
    /**
     * Load the page image for the specified calendar page from the current project.
     * @param index The index of the page in the project.
     *
     */
    private static ImageIcon loadPageThumbnail(int index)
      {
        ImageIcon icon = null;
        // Pages come from the story selected in the side panel; when a single page is selected,
        // its parent story is used.
        StoryItem item = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
        // If a page is selected, use the item that contains it
        if(item instanceof Page)
          {
            item = item.getParent();
          }
        StoryItem storyItem = item;
        Project project = ProjectFileManager.getProject(item);
        String projectPath = project.folders.getObjectsDir();
        // Get the pre-existing thumbnail name 
        
        final StoryItem story = storyItem;
        // index is the child position within that story, the same number held in the list icon
        // descriptions.
        final Page page = ((Page)storyItem.children.get(index));
        
        String templateImage = page.getAttribute("pageimage");
        
        try
          {
            // pageimage is a path relative to the project's objects folder.
            templateImage = projectPath + File.separator + templateImage;
            
            Image templateImg = Toolkit.getDefaultToolkit().createImage(templateImage);
            // ImageIcon waits for the Toolkit image to finish loading. Any exception is passed to
            // ErrorReporter, and null is returned.
            icon = new ImageIcon(templateImg);
          }
        catch(Exception e)
          {
            ErrorReporter.showException(e);
          }
        return icon;
      }
    
    /**
     * Builds an upside-down branding overlay half the height of the cover preview.
     */
    protected final BufferedImage createBrandingImage()
      {
        
        int width = coverPreview.getWidth();
        // Width matches the cover and height is half of it; with the bounds set in the
        // constructor, 377 gives 188.
        int height = coverPreview.getHeight()/2;
        // This image type has no alpha, so the white fill gives an opaque background.
        BufferedImage overlay = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = (Graphics2D)overlay.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, overlay.getWidth(), overlay.getHeight());
        AffineTransform originalTransform = g.getTransform();
        // A 180-degree turn about the centre maps (x, y) to (width - x, height - y), so anything
        // drawn near the bottom right appears upside down at the top left.
        g.rotate(Math.PI, overlay.getWidth()/2, overlay.getHeight()/2);
        ImageIcon icon = new ImageIcon(getClass().getResource("/images/Toolbar/branding_print.png"));
        int brandingWidth = icon.getIconWidth();
        int brandingHeight = icon.getIconHeight();
        // Wide branding is scaled to 70% of the overlay width while keeping its proportions; on a
        // 200-pixel overlay a 300x60 image becomes 140x28.
        if(icon.getIconWidth() > overlay.getWidth()*0.7)
          {
            double ratio = (double)brandingHeight / (double)brandingWidth;
            
            brandingWidth = Math.round((float)(overlay.getWidth()*0.7));
            brandingHeight = Math.round((float)(brandingWidth * ratio));
          }
        
        int margin = 10;
        // A 10-pixel margin from the bottom right in rotated space ends up 10 pixels from the top
        // left of the result.
        int x = overlay.getWidth() - brandingWidth - margin;
        int y = overlay.getHeight() - brandingHeight - margin;
        
        g.drawImage(icon.getImage(), x, y, brandingWidth, brandingHeight, null);
        g.setTransform(originalTransform);
        return overlay;
      }
    
    /**
     * Returns the shared blank page icon, creating it on first use.
     * @return The blank page icon.
     */
    private ImageIcon getBlankPageIcon( )
      {
        if(blankPageIcon == null)
          {
            // The fill color has zero alpha, so on this ARGB image only the black outline appears.
            // drawRect uses width - 1 and 43 to keep the outline inside the 44-pixel-high image.
            int width = PageThumbnailList.thumbnailWidth;
            BufferedImage image = new BufferedImage(width, 44, BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(0xFFFFFF, true));
            g.fillRect(0, 0, width, 44);
            g.setColor(Color.BLACK);
            g.drawRect(0, 0, width - 1, 43);
            blankPageIcon = new ImageIcon(image);
          }
        return blankPageIcon;
      }
    
    protected final String validateContents(Component component, Object event)
      {
        // With limits of 13 and 13 and 12 rows, the exact-count message is returned. With limits
        // of 10 and 14, the message names whichever bound is crossed.
        int size = pageModel.size();
        if(hasLimit )
          {
            if(size>=lowerLimit && size<=upperLimit)
              {
                return null;
              }
            if(lowerLimit == upperLimit)
              {
                return "Calendars must have " + lowerLimit + " pages.";
              }
            if(size<lowerLimit)
              {
                return "Calendars must have at least " + lowerLimit + " pages.";
              }
            if(size>upperLimit)
              {
                
                return "Calendars cannot exceed " + upperLimit + " pages.";
              }
            return null;
          }
        else
          {
            if(size>0)
              {
                return null;
              }
          }
        return "Select pages associated with this calendar.";
        
        
      }
     
    public static String getDescription()
      {
        return "Page Order";
      }
    
    // ListSelectionListener
    
    public final void valueChanged(ListSelectionEvent e)
      {
        
        int index = pageList.getSelectedIndex();
        // Intermediate events while the selection is adjusting are skipped; the buttons below are
        // updated on every event.
        if(index>=0 && e.getValueIsAdjusting()==false)
          {
            // Map the list index to the page shown in the preview
            Object singlePageFlag = getWizardData("Calendar_1PageOption");
            if(singlePageFlag!=null && singlePageFlag.equals(Boolean.TRUE))
              {
                // Row 0 maps to preview index -1, and each even row maps to the row before it:
                // rows 1 and 2 give 1, rows 3 and 4 give 3.
                if(index==0 || index%2==0)
                  {
                    --index;
                  }
              }
            else if(index==0 || index%2==0)
              {
                --index;
              }
            this.coverPreview.selectIndex(index);
            coverPreview.repaint();
          }
        this.addPageButton.setEnabled(pageList.getSelectedIndex()>=0);
        this.deletePageButton.setEnabled(pageList.getSelectedIndex()>=0);
      }
    /**
     * Insert a new blank page at, or delete the page at, the selected location.
     */
    public final void actionPerformed(ActionEvent evt)
      {
        int index;
        if((index = pageList.getSelectedIndex())>=0)
          {
            Map wizardDataMap = getWizardDataMap();
            Object source;
            if((source = evt.getSource())==addPageButton)
              {
                // Order keys are shifted from the end down to the selected row, so no value is
                // overwritten before it moves. With 3 rows and row 1 selected, Order:2 goes to
                // Order:3, then Order:1 goes to Order:2, and Order:1 becomes -1.
                logger.debug("Inserting a blank page at: " + index);
                // Shift the page numbers up by one
                for(int i=pageModel.size()-1;i>=index;--i)
                  {
                    String key = "Order:"+i;
                    Object fromKey = wizardDataMap.get(key);
                    wizardDataMap.remove(key);
                    String toKey = "Order:"+(i+1);
                    
                    wizardDataMap.put(toKey, fromKey);
                  }
                String key = "Order:"+index;
                wizardDataMap.put(key, "-1");
                orderChanged = true;
                // Since Order:0 exists, refreshPages replays the Order keys and the blank row
                // appears. Reselecting the index selects that row, and the resulting valueChanged
                // call re-enables the buttons.
                refreshPages();
                pageList.setSelectedIndex(index);
              }
            else if(source==deletePageButton)
              {
                ImageIcon icon = (ImageIcon)pageModel.getElementAt(index);
                String key;
                // Blank rows have no description and need no Page update.
                if(icon!=null && (key=icon.getDescription())!=null)
                  {
                    int pageNumber = Integer.valueOf(key);
                    key = "Page:"+(pageNumber+1);
                    logger.debug("Remove index: "+index+", key: " + key + ", value: " + wizardDataMap.get(key));
                    wizardDataMap.remove(key);
                    // The key is kept with FALSE rather than removed, because refreshPages stops
                    // its Page walk at the first missing key.
                    wizardDataMap.put(key, Boolean.FALSE);
                  }
                
                // The list shrinks by one, so the last Order key is dropped before rebuildOrderMap
                // rewrites the rest.
                key = "Order:"+(pageModel.size()-1);
                wizardDataMap.remove(key);  
                orderChanged = true;
                pageModel.removeElementAt(index);
                rebuildOrderMap();
                // After the last row is deleted, the index equals the new size, and JList ignores
                // the call.
                pageList.setSelectedIndex(index);
              }
          }
      }
    /**
     * If the page order has changed and the user selects Back to go back
     * to a page before this, clear out the order and rebuild it based on the
     * page order value selections for earlier pages.
     */
    public final WizardPanelNavResult allowBack(String stepName, Map settings, Wizard wizard) 
      {
        WizardPanelNavResult result = WizardPanelNavResult.PROCEED;
        
        // An unchanged order is cleared without asking. A changed one is cleared only after the
        // user confirms; otherwise the wizard stays on this step.
        if(orderChanged)
          {
            int response = JOptionPane.showConfirmDialog(this, "Accessing the previous page will reset your page order.", "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if(response==JOptionPane.OK_OPTION)
              {
                // With the Order keys gone, the next refreshPages rebuilds the list from the Page
                // flags.
                clearPageOrder(settings);
              }
            else
              {
                result = WizardPanelNavResult.REMAIN_ON_PAGE;
              }
          }
        else
          {
            clearPageOrder(settings);

          }
        return result;
      }
    /**
     * Remove the Order fields from the data map
     * @param settings
     */
    private void clearPageOrder(Map settings)
      {
        int index = 0;
        
        // Remove existing page order data
        Object orderKey; 
        // Removes Order:0, Order:1 and so on up to the first missing key, then resets
        // orderChanged.
        for(orderKey = settings.get("Order:"+(index)); orderKey!=null; orderKey = settings.get("Order:"+(++index)))
          {
            settings.remove("Order:"+index);
          }
        orderChanged = false;
      }
    /**
     * Move the item at the index given by from to the position in the list given by
     * to. This method first inserts a copy of the entry at the "to" location, then
     * removes the entry from its old position.
     * @param from The index of the item to move.
     * @param to The new index the item should occupy in the list.
     */
    public final void movePage(int from, int to)
      {
        int fromIndex = from;
        int toIndex = to;    
        // Both indexes must be valid rows; moving a row onto itself changes nothing.
        if(fromIndex!=toIndex)
          {
            Object value = pageModel.getElementAt(fromIndex);
            
            // Account for the shift caused by inserting before removing
            if(fromIndex>toIndex)
              {
                fromIndex++;
              }
            else
              {
                ++toIndex;
              }
            // Insert the element at the "To" location
            pageModel.insertElementAt(value, toIndex);  
            // Remove the old copy of the element at the "from" location
            pageModel.removeElementAt(fromIndex);
            
            if(logger.isDebugEnabled())
              {
                logger.debug("Move page "+from+" to "+to);
              }
            // Fix page numbers and page ordering
            addPageButton.setEnabled(true);
            deletePageButton.setEnabled(true);
            orderChanged = true;
            rebuildOrderMap();
          }
      }
    
  }
