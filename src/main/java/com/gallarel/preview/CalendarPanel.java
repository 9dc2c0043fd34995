/*
 * Builds a pop-up calendar preview for the selected story item. The constructor sizes the pages
 * from the main window, reads optional page limits from Messages, and injects the look. It then
 * loads the item's child pages into an album view, adds an arrow tray, a month combo and a close
 * button, and prepares the expand and close animators. populateMonths fills the combo from
 * pageCount, so pageCount must be final before it runs. rotate180 and createPrintBackPage produce
 * back-page images, and startCloseAnimation and setChildrenVisible drive the closing.
 */
package com.gallarel.preview;

import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.JXPanel;

/**
 This is the main container for a calendar preview of a book.
*/
public final class CalendarPanel extends JXPanel
{
    /**
     * Each injected field holds its Java default (0, null or false) until ResourceInjector.inject
     * runs in the constructor.
     */
    @InjectedResource(key="GalleryPanel.popupRoundness")
    private int roundness;

    @InjectedResource(key="GalleryPanel.popupBackground")
    private GradientPaint popupBackground;

    @InjectedResource(key="GalleryPanel.popupBorderColor")
    private Color borderColor;

    @InjectedResource(key="GalleryPanel.popupRounded")
    private boolean rounded;

    @InjectedResource(key="GalleryPanel.popupBorderWidth")
    private float borderWidth;

    @InjectedResource(key="GalleryPanel.popupTitleTextColor")
    protected Color titleColor;

    @InjectedResource(key="GalleryPanel.popupTitleTextHighlight")
    protected Color titleHighlight;

    @InjectedResource(key="GalleryPanel.popupTitleFont")
    protected Font titleFont;



    /**
     * Set from Messages; upperLimit and lowerLimit stay 0 when their keys are absent.
     */
    private boolean hasLimit;
    private int lowerLimit;
    private int upperLimit;
    /**
     * When true, rotate180 ignores its input and returns the branded back page instead.
     */
    protected boolean specialBackPage;

    /** Animates the panel up to its full size. */
    public Animator expandAnimator;

    /** Plays backward from its end. */
    Animator closeAnimator;

    AlbumView gallery;
    JLabel upArrow;
    JLabel downArrow;
    JLabel upArrowHint;
    JLabel downArrowHint;
    /**
     * Created on the first populateMonths call; later calls only clear and refill it.
     */
    JComboBox monthCombo;
    private JButton closeButton;
    private int pageWidth;
    private int pageHeight;
    int pageCount;
    /**
     * True only while populateMonths rebuilds the combo items.
     */
    boolean updatingMonths;

    public CalendarPanel()
    {
        super(new BorderLayout());   
        updatingMonths = false;
        // The window gives the full height; each page gets half of it for its width. For example,
        // a content pane 710 high gives pageHeight 600, and an aspect ratio of 1.5 gives pageWidth
        // 300 * 1.5 = 450. The halving is integer division, so 601 also gives 300.
        pageHeight = AppLauncher.mainWindow.getFrame().getContentPane().getHeight() - 110;
        pageWidth = (int)(pageHeight / 2 * PageSizing.getAspectRatio());

        // optional page count limits
        String hasLimitText = Messages.getString("Calendar.hasLimit");
        // A missing key means no limits; parseBoolean is false for any text other than "true" in
        // any case.
        if (hasLimitText != null)
        {
            hasLimit = Boolean.parseBoolean(hasLimitText);
        }
        else
        {
            hasLimit = false;
        }
        String upperLimitText = Messages.getString("Calendar.UpperLimit");
        if (upperLimitText != null)
        {
            // Integer.parseInt throws NumberFormatException on non-numeric text, which ends
            // construction.
            upperLimit = Integer.parseInt(upperLimitText);
        }

        String lowerLimitText = Messages.getString("Calendar.LowerLimit");
        if (lowerLimitText != null)
        {
            lowerLimit = Integer.parseInt(lowerLimitText);
        }


        // parseBoolean(null) is false, so a missing key leaves specialBackPage false.
        if (Boolean.parseBoolean(
            Messages.getString("Calendar.SpecialBackPage")))
        {
            specialBackPage = true;
        }
        // Must come before the first use of roundness, rounded, popupBackground or the title
        // fields below.
        ResourceInjector.get().inject(this);

        // Starts at zero size; expandAnimator grows it to the full page size plus 60 pixels.
        setSize(0, 0);
        // A non-opaque panel lets the area outside the rounded corners show whatever lies behind
        // it.
        if (roundness > 5)
        {
            setOpaque(false);
        }

        ComponentFactory CF = AppLauncher.mainWindow.getComponentFactory();

        setBackgroundPainter(
            CF.createPanel(rounded, roundness, popupBackground, borderColor, borderWidth));

        ShadowLabel title = new ShadowLabel(
            Messages.getString("CalendarPreviewTitle"));
        title.setTextColor(titleColor);
        title.setShadowColor(titleHighlight);
        title.setFont(titleFont);
        title.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
        add(title, BorderLayout.NORTH);

        // A selected Page is replaced by its parent so that the calendar shows all of the parent's
        // pages.
        StoryItem startSelection =
            AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
        if (startSelection instanceof Page)
            startSelection = startSelection.getParent();

        Project project = ProjectFileManager.getProject(startSelection);

        gallery = new PageImageLoader(this, startSelection);

        String folder = project.folders.getObjectsDir();

        // With limits, the count is clamped into the range lowerLimit to upperLimit. For example,
        // 15 children with limits 4 and 12 give 12, and 3 children give 4. The odd-count step
        // below then turns 13 into 14, so a calendar always has paired pages.
        pageCount = startSelection.children.size();
        if(hasLimit){
            // only triming the selection list to the calendar limits
            // if needed...
             if (pageCount > upperLimit)
                 pageCount = Math.min(upperLimit, pageCount);
             pageCount = Math.max(lowerLimit, pageCount);
        }

        // round up to an even page count
        if ((pageCount % 2) != 0)
            pageCount++;

        // Page height is (pageHeight - 20) / 2, the same half-height that pageWidth was derived
        // from, less the margins.
        gallery.loadPages(folder, "", "png", pageCount - 1, pageWidth,
            (pageHeight -20) / 2);
        gallery.setMargins(10,10);
        gallery.setOpaque(false);
        gallery.setFlipDelay(50);
        // -1 is the index that the Front entry maps to, as PageSelectorListener also computes.
        gallery.selectIndex(-1);
        add(gallery, BorderLayout.CENTER);


        ImageIcon imip = new ImageIcon(getClass().
            getResource("/images/dlg/uparrow32.png"));
        upArrow = new JLabel(imip);

        imip = new ImageIcon(getClass().
            getResource("/images/dlg/downarrow32.png"));
        downArrow = new JLabel(imip);

        imip = new ImageIcon(getClass().
            getResource("/images/dlg/arrowup.png"));
        upArrowHint = new JLabel(imip);

        imip = new ImageIcon(getClass().
            getResource("/images/dlg/arrowdown.png"));
        downArrowHint = new JLabel(imip);

        // imip is still the down-hint icon here, so its size sets all four labels. The up arrow
        // ends 3 pixels above the middle and the down arrow starts 3 pixels below it. For
        // pageHeight 600 and a 32-pixel icon, they sit at y 265 and 303, and the hints sit 20
        // pixels further out, at 213 and 355.
        upArrow.setBounds(0, (pageHeight/2 - imip.getIconHeight()) - 3, imip.getIconWidth(), imip.getIconHeight());
        downArrow.setBounds(0, (pageHeight/2 + 3), imip.getIconWidth(), imip.getIconHeight());

        upArrowHint.setBounds(0, upArrow.getY() - imip.getIconHeight() - 20,
            imip.getIconWidth(), imip.getIconHeight());
        downArrowHint.setBounds(0, downArrow.getY() + downArrow.getHeight() + 20,
            imip.getIconWidth(), imip.getIconHeight());
        // A null layout lets the setBounds positions above stand; the 38-pixel width holds one
        // icon column.
        JPanel tray = new JPanel();
        tray.setLayout(null);
        tray.setPreferredSize(new Dimension(38, pageHeight));
        tray.setOpaque(false);
        tray.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
        tray.add(upArrow);
        tray.add(downArrow);
        tray.add(upArrowHint);
        tray.add(downArrowHint);

        closeButton = CF.createButton(Messages.getString("Close"));
        closeButton.setMaximumSize(closeButton.getPreferredSize());
        closeButton.addActionListener(new CalendarCloseListener(this));

        // Creates monthCombo, which the next lines size, so it must run before them and after
        // pageCount is final.
        populateMonths();

        // fixed-size combo
        Dimension combBoxDim = new Dimension(120, 22);
        monthCombo.setMaximumSize(combBoxDim);
        monthCombo.setMinimumSize(combBoxDim);
        monthCombo.setPreferredSize(combBoxDim);
        Box bottomStrip = Box.createHorizontalBox();
        bottomStrip.setBorder(BorderFactory.createEmptyBorder(0,0,10,10));
        // A strut as wide as the close button balances it on the left, so the glue on both sides
        // centres the combo.
        bottomStrip.add(
            Box.createHorizontalStrut(
                closeButton.getPreferredSize().width));
        bottomStrip.add(Box.createHorizontalGlue());
        bottomStrip.add(monthCombo);
        bottomStrip.add(Box.createHorizontalGlue());
        bottomStrip.add(closeButton);
        add(bottomStrip, BorderLayout.SOUTH);
        add(tray, BorderLayout.EAST);

        ArrowMouseListener arrowListener = new ArrowMouseListener(this);
        upArrow.addMouseListener(arrowListener);
        downArrow.addMouseListener(arrowListener);
        upArrowHint.addMouseListener(arrowListener);
        downArrowHint.addMouseListener(arrowListener);

        // Grows over one second to the page size plus 60 pixels of frame in each direction.
        expandAnimator = new Animator(1000, new SizeAnimation(this, 
            new Dimension(pageWidth + 60, pageHeight + 60)));
        expandAnimator.setAcceleration(.2f);
        expandAnimator.setDeceleration(.4f);

        // Runs for 600 ms, shorter than the one-second expand.
        closeAnimator = new Animator(600, new CalendarCloseAnimation(this));
        // Starting at fraction 1 and running backward, the close animation plays from its end back to
        // its start.
        closeAnimator.setStartFraction(1.0f);
        closeAnimator.setStartDirection(Animator.Direction.BACKWARD);
        closeAnimator.setAcceleration(.4f);
        closeAnimator.setDeceleration(.2f);
}

    /**
     * Rebuilds the combo as Front, Month 1 to Month n, and Back, from pageCount.
     */
    private void populateMonths()
    {
        // Removing and adding items can fire action events on the combo, and the flag marks those
        // as part of the rebuild.
        updatingMonths = true;
        if (monthCombo == null) {
            // Built once, so the listener is only ever added once.
            monthCombo = new JComboBox();
            monthCombo.setOpaque(false);
            monthCombo.setFocusable(false);
            monthCombo.addActionListener(new MonthComboListener(this));
        }else{
            monthCombo.removeAllItems();
        }
        // rebuild the item list every time.
        int monthCount = (pageCount - 2) / 2;
        String[] months = new String[monthCount + 2];
        months[0] = "Front";
        months[months.length-1] = "Back";
        for (int k=1; k<=monthCount; k++)
            months[k] = "Month " + k;

        for (int k=0; k<months.length; k++)
        {
            monthCombo.addItem(months[k]);
        }
        updatingMonths = false;

    }


    /**
     Rotates an image by 180 degrees, or returns the printed back page
     when the calendar uses a special back page.
    */
    protected final BufferedImage rotate180(BufferedImage orig)
    {
        // The branded page has pageWidth by half pageHeight, not the size of orig.
        if (specialBackPage)
        {
            return createPrintBackPage();
        }
        else
        {
            // The 3-byte BGR type has no alpha, so the white fill shows wherever orig is
            // transparent.
            BufferedImage rotated =
                new BufferedImage(orig.getWidth(),
                    orig.getHeight(),
                    BufferedImage.TYPE_3BYTE_BGR);
    
            Graphics2D g2 = (Graphics2D)rotated.getGraphics();
            
        g2.setColor(java.awt.Color.WHITE);
        g2.fillRect(0, 0, rotated.getWidth(), rotated.getHeight());
        AffineTransform saveTransform = g2.getTransform();
        // A half-turn about the centre maps (x, y) to (width - x, height - y), so drawing orig at
        // 0,0 fills the image upside down.
        g2.rotate(Math.PI, rotated.getWidth()/2, rotated.getHeight()/2);
        g2.drawImage(orig, null, 0, 0);
        g2.setTransform(saveTransform);
        return rotated;
    }
    }

    /**
     Creates a white, upside-down back page carrying the branding image.
    */
    protected final BufferedImage createPrintBackPage()
    {
        // The page is the size of one calendar half-page and is drawn under a half-turn. The
        // branding placed in the lower right therefore lands, upside down, in the upper left of
        // the stored image.
        BufferedImage rotated =
            new BufferedImage(pageWidth,
                pageHeight/2,
                BufferedImage.TYPE_3BYTE_BGR);

    Graphics2D g2 = (Graphics2D)rotated.getGraphics();
    
    g2.setColor(java.awt.Color.WHITE);
    g2.fillRect(0, 0, rotated.getWidth(), rotated.getHeight());
    AffineTransform saveTransform = g2.getTransform();
    g2.rotate(Math.PI, rotated.getWidth()/2, rotated.getHeight()/2);

    // place the image in the lower right corner of the page...
    ImageIcon icon = new ImageIcon(
        getClass().getResource("/images/Toolbar/branding_print.png"));

    int imgWidth = icon.getIconWidth();
    int imgHeight = icon.getIconHeight();
    // An icon wider than 70% of the page is scaled to that width at the same aspect ratio. For a
    // 450-pixel page, the limit is 315, and a 400 by 100 icon becomes 315 by round(78.75) = 79.
    if (icon.getIconWidth() > rotated.getWidth()*.7){
        double wdth = (double)imgHeight / (double)imgWidth;
        imgWidth = Math.round(
            (float)(rotated.getWidth() * .7));
        imgHeight = Math.round((float)(imgWidth * wdth));
    }

    // Keeps a 10-pixel margin from the right and bottom edges. The 315 by 79 example on a 450 by
    // 300 page sits at x 125, y 211.
    int x = rotated.getWidth() - imgWidth -10;
    int y = rotated.getHeight() - imgHeight -10;
    
    g2.drawImage(icon.getImage(), x, y, imgWidth, imgHeight, null);
    
    g2.setTransform(saveTransform);
    return rotated;
    }

    /**
     * Plays the close animation backward from fraction 1, as the constructor set up.
     */
    void startCloseAnimation()
    {
        closeAnimator.start();
    }

    /**
     * Only direct children are shown or hidden; their own children keep their visibility flags.
     */
    void setChildrenVisible(boolean visible)
    {
        Component[] components = getComponents();
        for (int k = 0; k < components.length; k++)
        {
            components[k].setVisible(visible);
        }
    }

}
