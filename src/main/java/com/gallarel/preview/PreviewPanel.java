package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;

/**
 * The panel containing the preview.
 */
public class PreviewPanel extends JXPanel {

    private static Logger logger = Logger.getLogger(PreviewPanel.class);

    /**
     * The size of the corners in pixels.
     */
    @InjectedResource(key = "GalleryPanel.popupRoundness")
    protected int roundness;

    /**
     * The panel background.
     */
    @InjectedResource(key = "GalleryPanel.popupBackground")
    protected GradientPaint background;

    /**
     * The panel border color.
     */
    @InjectedResource(key = "GalleryPanel.popupBorderColor")
    protected Color borderColor;

    /**
     * If true, the corners of the panel are cropped.
     */
    @InjectedResource(key = "GalleryPanel.popupRounded")
    protected boolean rounded;

    /**
     * The width of the border around the panel.
     */
    @InjectedResource(key = "GalleryPanel.popupBorderWidth")
    protected float borderWidth;

    /**
     * The color of the title text.
     */
    @InjectedResource(key = "GalleryPanel.popupTitleTextColor")
    protected Color titleColor;

    /**
     * The highlight color of the title text.
     */
    @InjectedResource(key = "GalleryPanel.popupTitleTextHighlight")
    protected Color titleHighlight;

    /**
     * The font of the title text.
     */
    @InjectedResource(key = "GalleryPanel.popupTitleFont")
    protected Font titleFont;

    /**
     * The minimum number of pages shown in the preview.
     */
    private int lowerLimit;

    /**
     * True when the back cover is the last page in the book.
     */
    private boolean backCoverIsLastPage;

    /**
     * The open animation.
     */
    public Animator openAnimator;

    /**
     * The close animation.
     */
    Animator closeAnimator;

    /**
     * The page map for the photo book.
     */
    protected int[] pageMap;

    /**
     * The endpaper spread.
     */
    private BufferedImage endsheetImage;

    /**
     * The photo book cover.
     */
    private BufferedImage coverImage;

    /**
     * The page provider.
     */
    protected AlbumView pageProvider;

    /**
     * The close button.
     */
    protected JButton closeButton;

    /**
     * The navigation arrow images.
     */
    protected JLabel leftArrow, rightArrow, startArrow, endArrow;

    /**
     * The page selector.
     */
    protected JComboBox pageSelector;

    /**
     * The size of the panel.
     */
    private int panelWidth;
    private int panelHeight;

    /**
     * The page count. This is larger than the number of pages in the book when
     * there are extra endpaper pages.
     */
    protected int pageCount;

    /**
     * True when we are automatically changing the page selector.
     */
    protected boolean selectorUpdating = false;

    /**
     * Constructs a <code>PreviewPanel</code>.
     */
    public PreviewPanel() {

        // Set up the layout
        super(new BorderLayout());

        // The height comes from half the width because a spread shows two pages, e.g. width 1000
        // at scale 0.8 gives height 625.
        panelWidth = AppLauncher.mainWindow.getFrame().getContentPane().getWidth() - 30;
        double scale = PageSizing.getAspectRatio();
        panelHeight = (int) ((panelWidth / 2) / scale);

        // Check for too tall layout
        if (panelHeight + 140 > AppLauncher.mainWindow.getFrame().getHeight()) {
            panelHeight = AppLauncher.mainWindow.getFrame().getHeight() - 140;
            panelWidth = (int) (panelHeight * PageSizing.getAspectRatio() * 2.0);
        }

        // A missing message leaves lowerLimit at 0 and backCoverIsLastPage false. A non-numeric
        // limit makes parseInt throw.
        String limit = Messages.getString("Photobook.LowerLimit");
        if (limit != null)
            this.lowerLimit = Integer.parseInt(limit);

        String cover_is_last = Messages.getString("Photobook.BackCoverIsLastPage");
        if (cover_is_last != null)
            this.backCoverIsLastPage = Boolean.parseBoolean(cover_is_last);

        this.buildLayout();

        // Create the animation
        this.openAnimator = new Animator(1000, new OpenAnimationAdapter(this, new Dimension(this.panelWidth,
                (UiUtils.isMac() ? this.panelHeight + 80 : this.panelHeight + 65))));
        // The target height adds 80 px on Mac and 65 elsewhere beyond the page height.
        this.openAnimator.setAcceleration(0.2f);
        this.openAnimator.setDeceleration(0.4f);

        // Create the window closing animation
        this.closeAnimator = new Animator(600, new PreviewCloseAnimation(this));
        // Running backward from 1.0 makes the fraction fall from 1 to 0, so the close target
        // shrinks the panel to nothing.
        this.closeAnimator.setStartFraction(1.0f);
        this.closeAnimator.setStartDirection(Animator.Direction.BACKWARD);
        this.closeAnimator.setAcceleration(0.4f);
        this.closeAnimator.setDeceleration(0.2f);

    }

    /**
     * Builds the layout of the panel.
     */
    private void buildLayout() {

        // Apply defaults
        ResourceInjector.get().inject(this);
        // The panel starts collapsed, and the open animation grows it.
        this.setSize(0, 0);

        // Handle opacity issues
        if (this.roundness > 5) {
            // Rounded corners need a non-opaque panel so what lies behind them shows.
            this.setOpaque(false);
        }

        // Set up the panel background
        ComponentFactory factory = AppLauncher.mainWindow.getComponentFactory();
        this.setBackgroundPainter(factory.createPanel(this.rounded, this.roundness, this.background, this.borderColor,
                this.borderWidth));

        // Add the title
        ShadowLabel title = new ShadowLabel(Messages.getString("BookPreviewTitle"));
        title.setTextColor(this.titleColor);
        title.setShadowColor(this.titleHighlight);
        title.setFont(this.titleFont);
        title.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
        this.add(title, BorderLayout.NORTH);

        // Get the selected item
        StoryItem book = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
        // If a page is selected, its parent book is previewed.
        if (book instanceof Page)
            book = book.getParent();

        // Get the currently open project folder
        Project project = ProjectFileManager.getProject(book);

        // Set up the page provider
        this.pageProvider = new BookPageProvider(this, book);
        String pagesDir = project.folders.getObjectsDir();

        // Determine the number of pages
        this.pageCount = book.children.size();
        // The count is at least lowerLimit and rounded up to even. For example, 7 pages with limit
        // 0 give 8, and 2 slots are added later, making 10.
        this.pageCount = Math.max(this.lowerLimit, this.pageCount);
        if (this.pageCount % 2 != 0)
            this.pageCount++;

        // Create endpapers
        if (book.children.size() <= this.lowerLimit)
            this.pageCount += 2;
        // Books at or below the limit get two extra slots. For example, 5 pages with limit 8 give
        // 8 + 2 + 2 = 12.
        this.pageCount += 2;

        this.pageMap = new int[pageCount];

        // Endpapers
        this.pageMap[0] = 0;
        // Slot 0 shows child 0 and slot 1 the endpaper, so the loop below starts at child 1.
        this.pageMap[1] = -1;

        // Book pages
        int i = 1;
        // When the back cover is last, the final child is skipped here and placed in the last
        // slot. For example, 6 children give 0,-1,1,2,3,4,-1,5.
        for (int ii = 2; ii < this.pageCount; ii++) {
            this.pageMap[ii] = -2; // Spacer pages

            // Possibly set book page
            if (this.backCoverIsLastPage && (ii < book.children.size())
                    || !this.backCoverIsLastPage && (ii <= book.children.size())) {
                this.pageMap[ii] = i;
                i++;
            }
        }

        // End endpapers
        this.pageMap[this.pageCount - 2] = -1;
        if (this.backCoverIsLastPage) {
            this.pageMap[this.pageCount - 1] = book.children.size() - 1;
        }

        // Each page cell is half the panel width after 20 px of margin.
        this.pageProvider.loadPages(pagesDir, "", "png", this.pageCount - 1, (this.panelWidth - 20) / 2,
                this.panelHeight);
        this.pageProvider.setMargins(10, 10);
        this.pageProvider.setOpaque(false);
        logger.debug(this.pageProvider.getPreferredSize());

        // Zoom in depending on size
        int physicalArea = this.panelWidth * this.panelHeight;
        int defaultArea = 71820;
        // Integer division makes the area ratio 0 until the area doubles the default, so small
        // panels floor at zoom 50. For example, area 200000 gives (128180 / 71820) = 1, times 100,
        // divided by the cell width.
        int eightPercentChange = (physicalArea - defaultArea) / defaultArea * 100 / this.pageProvider.getCellWidth();
        // On Mac the value is multiplied by 4. The result is never below 50.
        int zoom = Math.max(50, (UiUtils.isMac() ? eightPercentChange << 2 : eightPercentChange));
        this.pageProvider.setFlipDelay(zoom);

        this.pageProvider.setBackground(new Color(0, 0, 0, 0));
        // Start at the front position, before the first spread.
        this.pageProvider.selectIndex(-1);

        this.add(this.pageProvider, BorderLayout.CENTER);

        // Add the close button
        this.closeButton = factory.createButton(Messages.getString("Close"));
        this.closeButton.setMaximumSize(this.closeButton.getPreferredSize());
        this.closeButton.addActionListener(new CloseButtonListener(this));

        // Add the forward/backward arrows
        ImageIcon leftArrowImage = new ImageIcon(this.getClass().getResource("/images/dlg/leftarrow32.png"));
        this.leftArrow = new JLabel(leftArrowImage);

        ImageIcon rightArrowImage = new ImageIcon(this.getClass().getResource("/images/dlg/rightarrow32.png"));
        this.rightArrow = new JLabel(rightArrowImage);

        ImageIcon startArrowImage = new ImageIcon(this.getClass().getResource("/images/dlg/arrowstart.png"));
        this.startArrow = new JLabel(startArrowImage);

        ImageIcon endArrowImage = new ImageIcon(this.getClass().getResource("/images/dlg/arrowend.png"));
        this.endArrow = new JLabel(endArrowImage);

        // Add the page selector
        this.refreshPageSelector();
        Dimension size = new Dimension(100, 22);
        this.pageSelector.setMaximumSize(size);
        this.pageSelector.setMinimumSize(size);
        this.pageSelector.setPreferredSize(size);

        // Add the 'go to page' label
        JLabel goToLabel = new JLabel(Messages.getString("preview.gotopage.label"));

        Box south = Box.createHorizontalBox();
        south.setOpaque(false);
        south.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        south.add(Box.createHorizontalGlue());

        int totalWidth = this.closeButton.getPreferredSize().width + this.pageSelector.getPreferredSize().width + 4
                + goToLabel.getPreferredSize().width;
        // The strut matches the width of the right-hand controls, keeping the arrows centred
        // between equal sides.
        south.add(Box.createHorizontalStrut(totalWidth));

        south.add(Box.createHorizontalGlue());
        south.add(this.startArrow);
        south.add(Box.createHorizontalStrut(20));
        south.add(this.leftArrow);
        south.add(Box.createHorizontalStrut(6));
        south.add(this.rightArrow);
        south.add(Box.createHorizontalStrut(20));
        south.add(this.endArrow);
        south.add(Box.createHorizontalGlue());
        south.add(goToLabel);
        south.add(Box.createHorizontalStrut(4));
        south.add(this.pageSelector);
        south.add(Box.createHorizontalGlue());

        south.add(this.closeButton);
        this.add(south, BorderLayout.SOUTH);

        // Add page select listeners
        ArrowClickListener pal = new ArrowClickListener(this);
        this.leftArrow.addMouseListener(pal);
        this.rightArrow.addMouseListener(pal);
        this.startArrow.addMouseListener(pal);
        this.endArrow.addMouseListener(pal);

    }

    /**
     * Refreshes the page list and selector.
     * 
     * @param reload true to rebuild the page map
     */
    public final void refreshPages(boolean reload) {

        // Nothing happens unless reload is true.
        if (reload) {

            // Get the selected item
            StoryItem book = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
            if (book instanceof Page)
                book = book.getParent();

            // Determine the page count
            int pageCount = book.children.size();
            // The count is recomputed from the book each time and the map is reallocated to match,
            // leaving room for the covers and endpapers around the pages.
            this.pageCount = Math.max(this.lowerLimit, pageCount);
            if (this.pageCount % 2 != 0)
                this.pageCount++;
            this.pageCount += 4;
            this.pageMap = new int[this.pageCount];

            // Endpapers
            this.pageMap[0] = -3;
            // Unlike buildLayout, the first and last slots are covers here, and children start at
            // index 0 in slot 2.
            this.pageMap[1] = -1;

            // Book pages
            int i = 0;
            for (int ii = 2; ii < this.pageCount; ii++) {
                this.pageMap[ii] = -2; // Spacer pages

                // Possibly set book page
                if (ii - 2 < pageCount) {
                    this.pageMap[ii] = i;
                    i++;
                }
            }

            // End endpapers
            this.pageMap[this.pageCount - 2] = -1;
            this.pageMap[this.pageCount - 1] = -3;
            // Select the last slot, the back cover.
            this.pageProvider.setLastPage(this.pageCount - 1);
            this.refreshPageSelector();
        }

    }

    /**
     * Refreshes the page selector according to the current page count.
     */
    private void refreshPageSelector() {

        // Marks the item changes below as programmatic, not user choices.
        this.selectorUpdating = true;

        // Prepare selector
        if (this.pageSelector == null) {
            this.pageSelector = new JComboBox();
            this.pageSelector.setOpaque(false);
            this.pageSelector.setFocusable(false);
            this.pageSelector.addActionListener(new PageSelectorListener(this));
        }
        else {
            this.pageSelector.removeAllItems();
        }

        // Add pages to selector
        int selectorPages = (this.pageCount - 6) / 2;
        String[] items = new String[selectorPages + 4];
        items[0] = "Front";
        items[1] = "1";
        items[items.length - 2] = "" + (this.pageCount - 4);
        items[items.length - 1] = "Back";
        for (int i = 1; i <= selectorPages; i++) {
            items[i + 1] = "" + (i << 1) + "-" + ((i << 1) + 1);
        }
        for (int i = 0; i < items.length; i++) {
            this.pageSelector.addItem(items[i]);
        }

        this.selectorUpdating = false;

    }

    /**
     * Starts the panel close animation.
     */
    protected final void startCloseAnimation() {
        this.closeAnimator.start();
    }

    /**
     * Returns an endpaper sheet image.
     * 
     * @return an endpaper sheet image
     */
    protected final BufferedImage endsheetImage() {

        // Built once at page size and cached. Later size changes do not rebuild it.
        if (this.endsheetImage == null) {
            this.endsheetImage = new BufferedImage(this.panelWidth / 2, this.panelHeight,
                    BufferedImage.TYPE_3BYTE_BGR);
            Graphics g = this.endsheetImage.getGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, this.endsheetImage.getWidth(), this.endsheetImage.getHeight());
            g.setColor(Color.DARK_GRAY);
            int endLabelWidth = g.getFontMetrics().stringWidth(Messages.getString("preview.book.Endsheet"));
            // The label is centred horizontally, with its baseline at half height.
            g.drawString(Messages.getString("preview.book.Endsheet"), (this.endsheetImage.getWidth() - endLabelWidth)
                    / 2, this.endsheetImage.getHeight() / 2);
        }

        return this.endsheetImage;

    }

    /**
     * Returns the photo book cover image.
     * 
     * @return the photo book cover image
     */
    protected final BufferedImage coverImage() {

        if (this.coverImage == null) {

            this.coverImage = new BufferedImage(this.panelWidth / 2, this.panelHeight, BufferedImage.TYPE_3BYTE_BGR);

            Graphics g = this.coverImage.getGraphics();
            try {

                // The image is scaled to one page. Any failure to load it falls back to a flat
                // fill.
                BufferedImage img = Thumbnails.readImageUrl(this.getClass().getResource("/images/dlg/coverleather.png"));
                g.drawImage(img, 0, 0, this.panelWidth / 2, this.panelHeight, null);

            }
            catch (Exception e) {
                g.setColor(new Color(191, 175, 124));
                g.fillRect(0, 0, this.coverImage.getWidth(), this.coverImage.getHeight());
            }

        }

        return this.coverImage;

    }

}
