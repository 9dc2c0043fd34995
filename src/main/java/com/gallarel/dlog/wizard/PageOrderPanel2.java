/*
 * Wizard page for reviewing and reordering album pages: a horizontal thumbnail list drives a
 * two-page spread preview, with buttons to insert a blank page or delete the selected one. The
 * order lives in the wizard data map as consecutive "Order:N" keys holding a main-strip page index
 * as a string, or "-1" for a blank, while 1-based "Page:N" booleans mark the picked pages.
 * refreshPages rebuilds the list from those keys, and updateSlots turns the list into pageSlots
 * with cover, end-sheet and filler slots, rewriting the Order keys. List selection moves the
 * spread; allowBack clears the Order keys so the next visit restarts from the Page flags.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.canvas.Thumbnails;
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
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardPanelNavResult;

/**
 * Registers itself as listener for the add and delete buttons and for selection changes in the
 * thumbnail list.
 */
public final class PageOrderPanel2 extends TransparentWizardPage 
implements ActionListener, ListSelectionListener {
    private JList pageList;
	private DefaultListModel pageModel;
	private JScrollPane scrollPane;
	private JButton addPageButton;
	private JLabel leftCaption = new JLabel();
	private JLabel rightCaption = new JLabel();
	
	JLabel leftArrow;
	JLabel rightArrow;
	
	private JButton deletePageButton;
	/**
	 * Preview slots in display order, rebuilt by updateSlots from the list model plus cover,
	 * end-sheet and blank filler entries; the spread preview selects by these indices.
	 */
	ArrayList pageSlots = new ArrayList();
	private ImageIcon emptyPageIcon;
    private BufferedImage endSheetImage, coverImage;
	/**
	 * Set by insert, delete and drag moves so allowBack asks before discarding the order; cleared
	 * by removeOrderEntries.
	 */
	private boolean orderChanged = false;
	/**
	 * Filled from Messages in the constructor; a missing key leaves false or 0, and limits are not
	 * applied while hasLimit is false.
	 */
	private boolean hasLimit;
	private int upperLimit, lowerLimit;
		
	private static Logger logger = Logger.getLogger(PageThumbnailList.class);
    
	/**
	 * Spread preview whose current index is the left slot of the visible pair, the right slot
	 * being that index plus one.
	 */
	AlbumView pageView;
	
    public PageOrderPanel2() {
        super(true, true);
        
    	// Any exception here is printed and stops the remaining setup, including listener wiring;
    	// the refresh below is still queued.
    	try {
    		this.setPageBackground(Color.white);
    		
    		String printerID = Messages.getString("Photobook.hasLimit");    		
    		if (printerID != null) {
    			hasLimit = Boolean.parseBoolean(printerID);
    		}
    		
    		String maxPages = Messages.getString("Photobook.UpperLimit");
    		if (maxPages != null) {
    			// A non-numeric value throws NumberFormatException, which lands in the catch
    			// below.
    			upperLimit = Integer.parseInt(maxPages);
    		}
    		
    		String minPages = Messages.getString("Photobook.LowerLimit");
    		if (minPages != null) {
    			lowerLimit = Integer.parseInt(minPages);
    		}
    		
        	// With no layout manager, every child is placed by the setBounds pixel coordinates
        	// below.
        	setLayout(null);
        	
        	final JXLabel label = new JXLabel("Review your photo album covers and pages below. "
        			+ "Pages can be rearranged or viewed by clicking on the page thumbnails. "
        			+ "Use the forward or back arrows or grab and drag the bottom corner to change pages.");
        	label.setFont(headerFont);
    		label.setLineWrap(true);
    		label.setForegroundPainter(null);
    		label.setBounds(15, 0, 550, 52);
    		label.setVerticalAlignment( JLabel.TOP );

    		// When the strip's section is a single page, its parent is used so the project lookup
    		// gets the item that owns the pages.
    		StoryItem root = AppLauncher.mainWindow.getPageStrip().getSection();
    		if (root instanceof Page) {
    			root = root.getParent();
    		}
    		Project project = ProjectFileManager.getProject(root);
    		String pagesDirectory = project.folders.getObjectsDir();
    		// Each half of the spread is 272 wide, so the height follows the page aspect ratio;
    		// past 220 the height is capped and the width shrinks to two pages at that height.
    		// Example: ratio 1.0 gives 272, capped to 220, width 440; ratio 2.0 gives 136 and
    		// keeps 545.
    		int width = 545;
    		int height = (int)(272/PageSizing.getAspectRatio());
    		if (height > 220) {
    			height = 220;
    			// make sure width is in aspect
    			width = (int)(220 * PageSizing.getAspectRatio() * 2);
    		}
    		pageView = new ThumbnailImageProvider(this);
    		// Pages are loaded at half the spread width, one page per side.
    		pageView.loadPages(pagesDirectory, 
    					"", "png", 0, width/2, height);
    		pageView.setMargins(10, 1);
    		pageView.setOpaque(false);
    		pageView.selectIndex(-1);
    		pageView.setBackground(new Color(0,0,0,0));
    		// cache the end sheet and cover artwork at this size      		
			createEndSheetImage(width/2, height);
			// Together with the call above, this fixes the cached image sizes: updateSlots later
			// passes (0,0) and gets the cache back, which works only once these have run, since
			// BufferedImage rejects a zero width or height.
			createCoverImage(width/2, height);
    		
			// Centres the preview in the 580-pixel-wide page, 20 pixels larger for its margins;
			// width 545 gives x 17 and width 565.
			pageView.setBounds((580-width)/2, 50, width+20, height+20);
    		
    		// add arrows for flipping pages
    		ImageIcon upArrowIcon = new javax.swing.ImageIcon(getClass().getResource("/images/dlg/leftarrow32.png"));
    		leftArrow = new JLabel(upArrowIcon);
    		ImageIcon downArrowIcon = new javax.swing.ImageIcon(getClass().getResource("/images/dlg/rightarrow32.png"));
    		rightArrow = new JLabel(downArrowIcon);
    		// The arrows sit either side of x 290 with a 6-pixel gap, both sized from the right
    		// arrow icon.
    		leftArrow.setBounds(287-downArrowIcon.getIconWidth(), 282, downArrowIcon.getIconWidth(), downArrowIcon.getIconHeight());
    		rightArrow.setBounds(293, 282, downArrowIcon.getIconWidth(),downArrowIcon.getIconHeight());
    		leftCaption.setHorizontalAlignment(JLabel.CENTER);            		
    		// The left caption starts at the preview's left edge and is half the preview width
    		// less one arrow width; the right caption mirrors it, one pixel past the right arrow.
    		leftCaption.setBounds(pageView.getX(), 282, pageView.getWidth()/2 - leftArrow.getWidth(), 18);
    		rightCaption.setHorizontalAlignment(JLabel.CENTER);            		
    		rightCaption.setBounds(rightArrow.getX() + rightArrow.getWidth() + 1, 282, leftCaption.getWidth(), 18);
    		 
    		pageModel = new DefaultListModel();
    		pageList = new JList(pageModel);
    		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	    // Fixed cell sizes with HORIZONTAL_WRAP and one visible row keep the thumbnails in one
    	    // row that scrolls sideways.
    	    pageList.setFixedCellWidth(PageThumbnailList.cellWidth);
    	    pageList.setFixedCellHeight(48);
    	    pageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    	    pageList.setVisibleRowCount(1);
    	    pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	    pageList.setBackground(UIManager.getColor("control"));
    	    pageList.setSelectionBackground(new Color(67, 137, 212));
    	    pageList.setFocusable(false);
    	    pageList.setRequestFocusEnabled(false);
    	    // align center
    	    ((javax.swing.DefaultListCellRenderer)pageList.getCellRenderer()).setHorizontalAlignment(javax.swing.JLabel.CENTER);
    	    ((javax.swing.DefaultListCellRenderer)pageList.getCellRenderer()).setVerticalAlignment(javax.swing.JLabel.CENTER);
    		scrollPane = new JScrollPane(pageList);	
    		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);            		
    		scrollPane.setBounds(18, 316, 540, 71);
    		
    		addPageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/addblankpage.png")));
    		addPageButton.setBounds(18, 388, 36, 36);
    		addPageButton.setFocusable(false);
    		addPageButton.setToolTipText("Add a blank page at the selected location");
    		addPageButton.addActionListener(this);
    		deletePageButton = new JButton(new ImageIcon(getClass().getResource("/images/dlg/deletepage.png")));
    		deletePageButton.setBounds(60, 388, 36, 36);
    		deletePageButton.setFocusable(false);
    		deletePageButton.setToolTipText("Delete the selected page");
    		deletePageButton.addActionListener(this);
    		
    		add(label);
    		add(pageView);
    		
    		add(leftCaption);
    		add(leftArrow);
    		
    		add(rightArrow);
    		add(rightCaption);

    		add(scrollPane);
    		add(addPageButton);
    		add(deletePageButton);
    		
    		pageList.addListSelectionListener(this);
    		PageMoveHandler pageHandler = new PageMoveHandler(this, pageList);
            // One DragSelectionListener receives both the mouse and the motion events of the list.
            DragSelectionListener thumbListener = new DragSelectionListener(pageHandler);
            pageList.addMouseListener(thumbListener);
            pageList.addMouseMotionListener(thumbListener);
            
            NavButtonClickListener navClickHandler = new NavButtonClickListener(this);
            leftArrow.addMouseListener(navClickHandler);
            rightArrow.addMouseListener(navClickHandler);            
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Queued outside the try so it is scheduled even when setup threw; it runs later on the
    	// event dispatch thread.
    	SwingUtilities.invokeLater(new WizardRefreshRunnable(this));
	}

	@Override
	protected final void renderingPage() {
        super.renderingPage();
        logger.debug("renderingPage page list");

        refreshPages();
        pageView.repaint();
	}
	
	public final void refreshPages() {
		Map map = getWizardDataMap();	
		logger.debug(map);
				
		pageModel.removeAllElements();
		// Buttons stay disabled until a list selection enables them in valueChanged.
		addPageButton.setEnabled(false);
		deletePageButton.setEnabled(false);
		// If the user hasn't chosen an order, use the existing page order
		
		Object obj;
		int order = 0;
		// Order:0 is absent before updateSlots first writes Order keys and after
		// removeOrderEntries clears them; the list then comes from the Page flags instead.
		if (getWizardData("Order:0") == null) {
			int page = 0;
			ImageIcon icon;
			obj = getWizardData("Page:" + (page+1));
			while (obj != null) {
				// Only a Boolean true flag with a strip icon adds an entry, described by its
				// 0-based page index. Example: Page:1 true, Page:2 false, Page:3 true adds pages 0
				// and 2, described "0" and "2". The icon is the strip's own object, so the
				// description is set there too.
				if (obj.equals(new Boolean(true)) && (icon = getPageIcon(page)) != null) {
					icon.setDescription("" + page);
					pageModel.addElement(icon);
				}
				// The scan stops at the first missing Page key.
				obj = getWizardData("Page:" + (++page + 1));
			}
		}
		else {
			int value;
			ImageIcon icon;
			obj = getWizardData("Order:" + order);		
			while (obj != null) {
				// Order values are numeric strings; a negative one places the shared blank icon.
				value = Integer.valueOf((String)obj);
				if (value < 0) {
					icon = getEmptyPageIcon();
				}
				else {
				    icon = getPageIcon(value);
				}
				pageModel.addElement(icon);
				obj = getWizardData("Order:" + (++order));		
			}
		}

		// Padding comes before updateSlots so the added blanks get slots and Order keys.
		addMinimumBlankPages();
		
		updateSlots();
    	
        pageView.selectIndex(-1);
	}

	private void addMinimumBlankPages() {
		// Runs only with limits on and a non-empty list shorter than lowerLimit; an empty list is
		// left for validateContents to reject.
		if (hasLimit && pageModel.size() > 0 && pageModel.size() < lowerLimit) {
    		// must add pages to meet the minimum limit
    		Object o = getWizardData("PhotoRadioButton");
    		boolean retiring = (o != null && o.equals(new Boolean(true)));
    		Map map = getWizardDataMap();
    		int insertIndex = pageModel.size();
    		
    		int minimum = lowerLimit;
    		// must account for the departing items in the minimum requirement
    		if (retiring) {
    			// With PhotoRadioButton set, blanks go before the last entry and its Order value
    			// moves to the final key. Example: lowerLimit 20 and 10 pages give insertIndex 9
    			// and minimum 22; blanks fill 9 to 20 and the old last page ends at 21.
    			insertIndex = pageModel.size()-1;
    			minimum += 2;
    			
    			// move the departing page from this position at the end
    			
    			String insertKey = "Order:"+insertIndex;
    			Object departingValue = map.get(insertKey);
    			map.remove(insertKey);
    			insertKey = "Order:"+(minimum-1);
    			map.put(insertKey, departingValue);
    		}
    		
    		logger.debug("Adding blank pages for the minimum");
    		while (pageModel.size() < minimum) {
    			// Each blank gets an Order value of -1 at its position; without the flag blanks
    			// are appended, so 10 pages with lowerLimit 20 get blanks at 10 to 19.
    			map.put("Order:" + insertIndex, "-1");
        		pageModel.insertElementAt(getEmptyPageIcon(), insertIndex);
        		insertIndex++;
        	}
    	}
		
	}
	
	private void updateSlots() {
		// Shows a wait cursor while thumbnails are built; with no top-level window yet, the cursor
		// steps are skipped.
		if (getTopLevelAncestor() != null) 
			getTopLevelAncestor().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// Re-build the page slots
		pageSlots.clear();
    	
    	String key, savedType;
    	ImageIcon pageIcon;
    	Object orderEntry;
    	Map map = getWizardDataMap();

    	// Add a slot for each page and store its order entry
    	for (int index = 0; index < pageModel.size(); index++) {
    		// Entries with a description are real pages; the rest are blanks whose Order value
    		// becomes -1.
    		orderEntry = pageModel.getElementAt(index);
    		if ((pageIcon = (ImageIcon)orderEntry) != null) {
    			savedType = pageIcon.getDescription();
    			if (savedType == null) {
    				pageSlots.add(new IconHolder(this, null, null));
    				savedType = "-1";
    			}
    			else {
    			    // create a full size image
    				ImageIcon fullSize = createPageThumbnail(Integer.valueOf(savedType));
        			pageSlots.add(new IconHolder(this, "Page:"+index, fullSize));
    			}
    		}
    		else {
				pageSlots.add(new IconHolder(this, null, null));
				savedType = "-1";
    		}
    		// Order keys are rewritten from the list, so the key at each list position holds that
    		// entry's page number or -1.
    		key = "Order:" + index;
    		map.remove(key);
    		map.put(key, savedType);
    	}
    	
		Object obj = getWizardData("PhotoRadioButton");
		boolean retiring = (obj != null && obj.equals(new Boolean(true)));
    	// The arguments are ignored here because the constructor's first call already cached the
    	// image.
    	BufferedImage sheet = createEndSheetImage(0,0);
    	ImageIcon endSheetIcon = new ImageIcon(sheet);
    	// With PhotoRadioButton set there are no cover slots. The first page is followed by the
    	// inside cover, and the last page is preceded by the inside back cover. On an empty list
    	// the inside cover goes in at index 0.
    	if (retiring) {
    		// add the end sheet behind the first image
    		pageSlots.add(Math.min(1, pageSlots.size()), new IconHolder(this, "Inside cover", endSheetIcon));
    		// add the end sheet behind the last image
    		int index = pageSlots.size()-1;
    		pageSlots.add(index, new IconHolder(this, "Inside back cover", endSheetIcon));
			// Example with three pages: P0, inside cover, P1, inside back cover, P2 is five slots,
			// so a blank goes in before the inside back cover.
			if (pageSlots.size() % 2 != 0) {
				// add a blank page before the inside back cover
				pageSlots.add(index, new IconHolder(this, null, null));
			}
    	}
    	else {
  	    	BufferedImage coverSheet = createCoverImage(0,0);
    		ImageIcon coverIcon = new ImageIcon(coverSheet);
    		
    		// add a cover image at the beginning
    		pageSlots.add(0, new IconHolder(this, "Cover", coverIcon));
    		// add the end sheet behind the cover
    		pageSlots.add(1, new IconHolder(this, "Inside cover", endSheetIcon));
    		// add the end sheet behind the last image
    		int index = pageSlots.size();
    		pageSlots.add(index, new IconHolder(this, "Inside back cover", endSheetIcon));
    		// add the back cover
    		index = pageSlots.size();
    		pageSlots.add(index, new IconHolder(this, "Back cover", coverIcon));
    		// Keeps the slot count even so spreads pair up; three pages give seven slots, so a
    		// blank goes in at index 5, before the inside back cover.
    		if (pageSlots.size() % 2 != 0) {
    			// add a blank page before the inside back cover
    			index = pageSlots.size()-2;
    			pageSlots.add(index, new IconHolder(this, null, null));
    		}
    	}
    	
        pageView.setLastPage(pageSlots.size()-1);
		if (getTopLevelAncestor() != null) 
			getTopLevelAncestor().setCursor(Cursor.getDefaultCursor());
	}

	/**
     * Returns the cached end sheet image, drawing it at the given size on first use
     */
    private BufferedImage createEndSheetImage(int width, int height) {
    	// Only the first call's size is used; later calls get the cached image whatever they pass.
    	if (endSheetImage == null) {
        	endSheetImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics g = endSheetImage.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0,0,endSheetImage.getWidth(), endSheetImage.getHeight());
            g.setColor(Color.DARK_GRAY);
            String text = "End sheet";
            // Centres the label horizontally, with its baseline at half the height.
            int textX = (width - g.getFontMetrics().stringWidth(text))/2;
            g.drawString(text, textX, height/2);
    	}
        return endSheetImage;
    }
    
    /**
     * Returns the cached cover image, drawing it at the given size on first use
     */
    private BufferedImage createCoverImage(int width, int height) {
    	// Cached the same way as the end sheet, so only the first call's size counts.
    	if (coverImage == null) {
        	coverImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            Graphics g = coverImage.getGraphics();
            try {
            	// If reading or drawing the leather pattern throws, a flat fill colour is used
            	// instead.
            	final Image coverPattern = Thumbnails.readImageUrl(getClass().getResource("/images/dlg/coverleather.png"));
            	g.drawImage(coverPattern, 0, 0, width, height, null);
            }
            catch (Exception e) {
                g.setColor(new Color(191, 175, 124));
                g.fillRect(0,0,coverImage.getWidth(), coverImage.getHeight());
        	}
    	}
        return coverImage;
    }

	/** 
     * Return an Image Icon with a page preview from the main page list
     */
    private static ImageIcon getPageIcon(int value)
    {
    	// Returns null when there is no main window or the cell is not an ImageIcon; a found icon
    	// is the strip's own object, not a copy.
    	ImageIcon icon = null;
    	JList pageList = null;
    	Object item = null;
    	
    	if (AppLauncher.mainWindow != null) {
    		pageList = AppLauncher.mainWindow.getPageStrip().getList();
    	}
    	
    	if (pageList != null)  {
    		item = pageList.getModel().getElementAt(value);
        	if (item instanceof ImageIcon) {
        		// copy in the page icon
    			icon = (ImageIcon)item;
        	}
        	else {
        		logger.error("Found non-image cell: " + item.getClass().toString());
        	}
    	}
    	
    	return icon;
    }
    
	private ImageIcon getEmptyPageIcon() {
		// One shared blank icon is cached and inserted wherever a blank is needed.
		if (emptyPageIcon == null) {
			int width = PageThumbnailList.thumbnailWidth;
	    	int height = 44;
			BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	    	Graphics g = buffer.getGraphics();
	    	// 0xFFFFFF with alpha enabled has alpha 0, so the fill is transparent and the
	    	// one-pixel black border is what shows.
	    	g.setColor(new Color(0xFFFFFF, true));
	    	g.fillRect(0, 0, width, height);
	    	g.setColor(Color.BLACK);
	    	g.drawRect(0, 0, width-1, height-1);
	    	emptyPageIcon = new ImageIcon(buffer);
		}
    	return emptyPageIcon;
	}

	/**
	 * Based on the page image, return an ImageIcon sized to one side of the preview. 
	 */
	private ImageIcon createPageThumbnail(int pageIndex) {
		ImageIcon icon = null;
    	Image buffer;
    	Page pageAttributes;
    	// find the project folder and read the page properties
    	StoryItem root = AppLauncher.mainWindow.getPageStrip().getSection();
    	if (root instanceof Page) {
    		root = root.getParent();
    	}
    	Project project = ProjectFileManager.getProject(root);
    	String path = project.folders.getObjectsDir();
    	pageAttributes = (Page)root.children.get(pageIndex);
    	String pageImage = pageAttributes.getAttribute("pageimage"); 

		try {
	    	path += File.separator + pageImage;
	    	// Toolkit.createImage may load the file lazily; the scaled copy is half the preview
	    	// wide and its full height, e.g. 282 by 240 for a 565 by 240 preview.
	    	buffer = Toolkit.getDefaultToolkit().createImage(path);
	    	Image result = buffer.getScaledInstance(pageView.getWidth()/2, pageView.getHeight(), java.awt.Image.SCALE_FAST);
	    	if (result != null) {
	    		buffer = result;
	    	}
	    	icon = new ImageIcon(buffer);
		}
    	catch (Exception e) {
    		// On failure the error is reported and null is returned.
    		ErrorReporter.showException(e);		        		
    	}
		
		return icon;
	}

	protected final String validateContents(Component component, Object event) {
		String ret = null;
		int count = pageModel.size();
		// Returns null when the count is acceptable, otherwise the message to show. With
		// PhotoRadioButton set the minimum is lowerLimit + 2 while the message quotes lowerLimit;
		// e.g. lowerLimit 20, upperLimit 40 and 21 pages give "at least 20 pages".
		if (hasLimit) {
			// must be between lower limit and upper limit
			int minimum = lowerLimit;
			// must account for the departing items in the minimum requirement
			Object o = getWizardData("PhotoRadioButton");
			boolean retiring = (o != null && o.equals(new Boolean(true)));
    		if (retiring) {
    			minimum += 2;
    		}
			if (count < minimum || count > upperLimit) {
				// Equal bounds give the exact-count message, e.g. 18 pages with both limits at 20.
				if (minimum == upperLimit) {
					ret = "Photo Albums must have " + lowerLimit + " pages.";
				}
				else if (count < minimum) {
					ret = "Photo Albums must have at least " + lowerLimit + " pages.";
				}
				else if (count > upperLimit) {
					ret = "Photo Albums cannot exceed " + upperLimit + " pages.";
				}
			}
		}
		else {
			// Without limits any non-empty list passes.
			if (count > 0) {
				ret = null;
			}
			else {
				ret = "Select pages associated with this photo album.";
			}
		}
		
		return ret;
	}
	
    public static String getDescription() {
        return "Page Order";
    }

    public final void valueChanged(ListSelectionEvent event) {
    	// Maps the selected list index to the spread's left slot, following the slot layouts built
    	// by updateSlots.
    	int index = pageList.getSelectedIndex();
    	
    	// Nothing selected or one of the values is being adjusted
    	if (index < 0 || event.getValueIsAdjusting())
    		;
    	else {
    		// during mouse down, the value is "adjusting"
    		int increment = 0;

    		Object shouldRetire = getWizardData("PhotoRadioButton");
    		boolean retiring = (shouldRetire != null && shouldRetire.equals(new Boolean(true))); 
    		
    		// With PhotoRadioButton set there is no front cover slot before the pages
    		if (retiring) {
    			// even numbered pages carry over on the same slide
    			if (index == 0 || (index%2) != 0)
    				index--;
    			// Page i from 1 sits at slot i + 1, after the inside cover; page 0 leaves index -1
    			// and shows alone on the right of spread -1, 0.
    			if (index >= 0) {
    				increment++; // for the inside cover
    				// if it's the last page then step over two more slots
    				if (pageList.getSelectedIndex() >= pageModel.getSize()-1) {
        				// The last page sits past the inside back cover, so it steps two more
        				// slots. Example: with three pages the slots are P0, inside cover, P1,
        				// blank, inside back cover, P2, and picking page 2 gives 2 + 1 + 2 = 5.
        				increment += 2;
        			}
    			}
    		}
    		else {
    			// Page i sits at slot i + 2 and spreads start at odd slots, so an even page backs
    			// down one. Example: page 2 gives 1 + 2 = 3, showing pages 1 and 2; page 3 gives
    			// slot 5.
    			if (index == 0 || (index%2) == 0)
    				index--; // back it down
    			increment = 2; // skip ahead by 2 for the cover and inside cover
    		}

    		int leftSide = index+increment;
   			pageView.selectIndex( leftSide );
   			pageView.repaint();
    	}

    	// Both buttons act on the selected item, so they follow whether one is selected.
    	addPageButton.setEnabled(pageList.getSelectedIndex() >= 0);
    	deletePageButton.setEnabled(pageList.getSelectedIndex() >= 0);
    }

    public final void actionPerformed(ActionEvent event) {
    	// Does nothing without a selected list item.
    	int index = pageList.getSelectedIndex();
    	if (index >= 0) {
    		Map wizardDataMap = getWizardDataMap();
    		Object eventSource = event.getSource();
    		if (eventSource == addPageButton) {
    			// move wizard data values down to the next slot to make room
    			// instead of having to remove and re-insert all entries into the list model
    			logger.debug("Inserting a blank page at: " + index);
    			
	    		// Shifts Order keys up one from the end down to the selection, then writes -1
	    		// there. Example: four pages with page 1 selected move Order:3 to 4, 2 to 3, 1 to
	    		// 2, then set Order:1 to -1.
	    		int key = pageModel.size()-1;
	    		String keyValue, keyResult;
	    		Object result;
	    		while (key >= index) {
	    			keyValue = "Order:" + key;
	    			result = wizardDataMap.get(keyValue);
	        		wizardDataMap.remove(keyValue);
	        		keyResult = "Order:" + (key+1);
	        		wizardDataMap.put(keyResult, result);
	        		key--;
	    		}
    			wizardDataMap.put("Order:" + index, "-1");
        		
        		orderChanged = true;
				// Rebuilds the list from the shifted keys, then reselects the new blank so
				// valueChanged updates the spread and buttons.
				renderingPage();
				pageList.setSelectedIndex(index);
    		}
    		else if (eventSource == deletePageButton) {
    			ImageIcon icon;
    			if ((icon = (ImageIcon)pageModel.getElementAt(index)) != null) {
    				String value;
    				if ((value = icon.getDescription()) != null) {
    					int page = Integer.valueOf(value);
    					
    					// Clears the page's 1-based Page flag so a rebuild from the Page flags
    					// leaves it out; blanks have no description and skip this.
    					String key = "Page:" + (page+1);
    					logger.debug("Remove index: " + index + ", key: " + key + ", value: " + wizardDataMap.get(key));
    					wizardDataMap.remove(key);
    	        		wizardDataMap.put(key, new Boolean(false));
    				}
    			}
    			
    			// remove an order value so that the slots move up.
       			wizardDataMap.remove("Order:" + (pageModel.size() - 1));
       			
        		// With the highest Order key removed above, updateSlots rewrites the rest from the
        		// shrunken list, leaving no stale trailing entry.
        		orderChanged = true;
    			pageModel.removeElementAt(index);
    			updateSlots();
    			pageView.repaint();
    		}
    	}
    }

	public final WizardPanelNavResult allowBack(String string, Map map,
			Wizard wizard) {
		WizardPanelNavResult result;
		// A changed order needs confirmation; OK, or no change at all, clears the Order keys and
		// leaves, so refreshPages next starts from the Page flags.
		if (orderChanged) {
			int value = JOptionPane.showConfirmDialog(this, "Accessing the previous page will reset your page order.", 
					"", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (value == JOptionPane.OK_OPTION) {
				removeOrderEntries(map);
				result = WizardPanelNavResult.PROCEED; 
			}
			else {
				result = WizardPanelNavResult.REMAIN_ON_PAGE; 
			}
		}
		else {
			removeOrderEntries(map);
			result = WizardPanelNavResult.PROCEED;
		}
		return result;
	}

	/**
	 * Remove remnants of page order settings 
	 */
	private void removeOrderEntries(Map map) {
		// Removes consecutive Order keys from 0, stopping at the first missing one, then clears
		// orderChanged.
		int index = 0;
		
		String key;
		Object entry = map.get("Order:"+index);
		while (entry != null) {
			key = "Order:"+index;
			entry = map.remove(key);
			entry = map.get("Order:"+(++index));
		}
		orderChanged = false;
	}

	/**
     * Update the caption labels for each arrow
     */
    public final void updateCaptions() {
    	// Captions follow the cover layout from updateSlots: slot 0 is the cover and page numbers
    	// are the slot index minus one, so slot 2 shows page 1.
    	int leftSide = pageView.currentIndex();
    	int rightSide = leftSide+1;

    	// set labels
		if (leftSide > 0 && leftSide < pageSlots.size()) {
			if (leftSide == pageSlots.size()-1) {
				leftCaption.setText("Back Cover");
			}
			else if (leftSide == 1) {
				leftCaption.setText("");
			}
			else {
				leftCaption.setText(java.text.MessageFormat.format(Messages.getString("PageSelectionPanel.Page"), new Object[]{new Integer(leftSide-1)}));
			}
		}
		else {
			// hide caption
			leftCaption.setText("");
		}
		
		if (rightSide >= 0 && rightSide < pageSlots.size()) {
			if (rightSide == 0) {
				rightCaption.setText("Cover");
			}
			else if (rightSide == pageSlots.size()-2) {
				rightCaption.setText("");
			}
			else {
				rightCaption.setText(java.text.MessageFormat.format(Messages.getString("PageSelectionPanel.Page"), new Object[]{new Integer(rightSide-1)}));
			}
		}
		else {
			// hide
			rightCaption.setText("");
		}
	}
    
    /**
     * Move a page within the JList and rebuild the page slots
     * @param from index of the page to move
     * @param to index the page is moved to
     */
    final public void movePage(int from, int to) {
    	// Inserting before removing shifts indices, hence the offsets. Example: in A B C D, moving
    	// 0 to 2 inserts A at 3, giving A B C A D, then removes index 0 for B C A D; moving 3 to 1
    	// inserts D at 1, then removes index 4.
    	int removeFrom = from, insertTo = to;
    	if (from != to) {
    		// reflect add/removes in the preview
    		Object retire = pageModel.getElementAt(from);
			if (from > to) {
				// moving to the left, remove from is offset by one
				removeFrom+=1;
			}
			else {
				// moving to the right, insert is offset by one
				insertTo+=1;
			}
			pageModel.insertElementAt(retire, insertTo);
			pageModel.removeElementAt(removeFrom);

			if (logger.isDebugEnabled()) logger.debug("Move page " + from + " to " + to);
			addPageButton.setEnabled(true);
			deletePageButton.setEnabled(true);
			orderChanged = true;
    		// updateSlots rewrites the Order keys for the new order before the spread repaints.
    		updateSlots();
			pageView.repaint();
    	}
    }
}
