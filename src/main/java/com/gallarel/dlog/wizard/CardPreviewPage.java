/*
 * Builds the card preview step of a wizard. Depending on page shape it creates either a
 * side-by-side spread viewer with left/right arrows or a stacked viewer with up/down arrows. Both
 * viewers are fed from the project's objects folder and placed at fixed pixel positions. Each time
 * the step is rendered, renderingPage reads the wizard's "Page:N" flags, loads the chosen page
 * images through the static renderPageImage, and fills pageImages. It adds a branding panel drawn
 * by createBrandingImage, then sets the viewer's last page index to match the card type. The
 * fold-line checkbox and its note appear only for 3600 x 2775 pages.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.dlog.wizard.PreviewImageFallbackProvider;
import com.gallarel.dlog.wizard.PreviewImageProvider;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXLabel;

public final class CardPreviewPage extends TransparentWizardPage

{
    /**
     * The constructor creates only one of the two viewers; the other methods test landscapePreview
     * for null to pick the one in use.
     */
    PreviewImageProvider portraitPreview;


    PreviewImageFallbackProvider landscapePreview;
    /**
     * Replaced in the constructor by labels carrying arrow icons that match the viewer's
     * direction.
     */
    JLabel prevArrow = new JLabel();
    JLabel nextArrow = new JLabel();


    JCheckBox showFoldLinesBox = new JCheckBox();


    /**
     * Four slots for greeting cards (three pages plus branding), two otherwise; renderingPage
     * refills them each time.
     */
    protected BufferedImage[] pageImages;

    private boolean isGreetingCard = true;
    private static Logger logger = Logger.getLogger(com.gallarel.framework.PageThumbnailList.class);


    public CardPreviewPage(com.gallarel.canvas.CardType cardType)
    {
        // Any card type other than GREETINGCARD takes the two-page path.
        isGreetingCard = cardType == com.gallarel.canvas.CardType.GREETINGCARD;

        try
        {
            setPageBackground(Color.WHITE);

            // With a null layout, every child below is placed by absolute setBounds coordinates.
            setLayout(null);
            JXLabel introLabel = new JXLabel("Review your card pages below. Pages can be viewed by turning the pages from the corner or by clicking on the arrows.");
            introLabel.setLineWrap(true);
            introLabel.setForegroundPainter(null);

            introLabel.setFont(headerFont);
            introLabel.setBounds(10, 0, 560, 35);
            introLabel.setVerticalAlignment(SwingConstants.TOP);

            showFoldLinesBox.setText("Show fold lines");
            showFoldLinesBox.setFocusable(false);
            JLabel noteLabel = new JLabel("<html><i>Note: </i>Fold lines are for<br>reference only and will not<br>print on final product.</html>");

            Project project = AppLauncher.mainWindow.getProjectManager().project;

            String folderPath = project.folders.getObjectsDir();
            Dimension d = com.gallarel.util.PageSizing.getPageDimension();
            // only 3600 x 2775 pages offer the fold-line option
            boolean scaleLarge = false;
            if(d.width==3600 && d.height==2775)
                scaleLarge = true;

            // Aspect ratios below 1, and the 3600 x 2775 size, use the side-by-side viewer; all
            // others use the stacked viewer.
            if (com.gallarel.util.PageSizing.getAspectRatio() < 1 || scaleLarge)
            {
                int previewWidth = 545;
                // Height comes from about half of 545 px per page and is capped at 220, with the
                // width recomputed to keep the ratio. Aspect 0.75 gives 272 / 0.75 = 362, capped
                // to 220, width 220 * 0.75 * 2 = 330. Aspect 1.5 gives 181 and keeps width 545.
                int previewHeight = (int) (272 / com.gallarel.util.PageSizing.getAspectRatio());
                if (previewHeight > 220)
                {
                    previewHeight = 220;
                    previewWidth = (int) (220 * com.gallarel.util.PageSizing.getAspectRatio() * 2);
                }

                landscapePreview = new PreviewImageFallbackProvider(this);
                // Each page cell gets half the spread width.
                landscapePreview.loadPages(folderPath, "",  "png", 0, previewWidth / 2, previewHeight);
                landscapePreview.setMargins(10, 1);

                landscapePreview.setOpaque(false);
                landscapePreview.setBackground(new Color(Color.WHITE.getRGB(), true));
                landscapePreview.setBackground(new Color(0, 0, 0, 0));

                // Centers the spread in a 580 px area, with 20 px added for margins; width 545
                // starts at x 17.
                landscapePreview.setBounds((580 - previewWidth) / 2, 50, previewWidth + 20, previewHeight + 20);

                ImageIcon arrowIcon = new ImageIcon(this.getClass().getResource("/images/dlg/leftarrow32.png"));
                prevArrow = new JLabel(arrowIcon);
                arrowIcon = new ImageIcon(this.getClass().getResource("/images/dlg/rightarrow32.png"));
                nextArrow = new JLabel(arrowIcon);
                // The arrows sit either side of x 290 with a 6 px gap; both labels are sized from
                // the right-arrow icon, the last one loaded.
                prevArrow.setBounds(287 - arrowIcon.getIconWidth(), 292, arrowIcon.getIconWidth(), arrowIcon.getIconHeight());
                nextArrow.setBounds(293, 292, arrowIcon.getIconWidth(), arrowIcon.getIconHeight());

                showFoldLinesBox.setBounds(350, 296, 160, 24);
                noteLabel.setBounds(360, 324, 200, 45);
            }
            else
            {
                // Each stacked page is 175 px tall and as wide as the aspect ratio gives; aspect
                // 1.2 gives 210 px.
                int width = (int) (175 * com.gallarel.util.PageSizing.getAspectRatio());

                portraitPreview = new PreviewImageProvider(this);
                portraitPreview.loadPages(folderPath, "",  "png", 0, width, 175);
                portraitPreview.setMargins(0, 0);

                portraitPreview.setOpaque(false);
                portraitPreview.setBackground(new Color(Color.WHITE.getRGB(), true));
                portraitPreview.setBackground(new Color(0, 0, 0, 0));
                portraitPreview.setBounds(140, 36, width + 4, 358);

                ImageIcon arrowIcon = new ImageIcon(this.getClass().getResource("/images/dlg/uparrow32.png"));
                prevArrow = new JLabel(arrowIcon);
                arrowIcon = new ImageIcon(this.getClass().getResource("/images/dlg/downarrow32.png"));
                nextArrow = new JLabel(arrowIcon);
                prevArrow.setBounds(98, 209 - arrowIcon.getIconHeight(), arrowIcon.getIconWidth(), arrowIcon.getIconHeight());
                nextArrow.setBounds(98, 215, arrowIcon.getIconWidth(), arrowIcon.getIconHeight());

                // The checkbox and note sit to the right of the viewer, which starts at x 140.
                showFoldLinesBox.setBounds(width + 140 + 10, 215, 160, 24);
                noteLabel.setBounds(width + 140 + 20, 320 + 23, 200, 45);
            }

            add(introLabel);

            if (landscapePreview != null)
                add(landscapePreview);
            else
                add(portraitPreview);


            add(prevArrow);
            add(nextArrow);

            // Toggling the fold-line box repaints the preview.
            if(scaleLarge)
            {
                add(showFoldLinesBox);
                add(noteLabel);
                showFoldLinesBox.addActionListener(new PreviewRepaintListener(this));
            }

            // One listener serves both arrows.
            NavigationClickListener navListener = new NavigationClickListener(this);
            prevArrow.addMouseListener(navListener);
            nextArrow.addMouseListener(navListener);
            if (isGreetingCard) pageImages = new BufferedImage[4];
            else pageImages = new BufferedImage[2];
        }
        catch (Exception ex)
        {
            // Exceptions are printed and swallowed, so the page is still returned even if set-up
            // stopped part way.
            ex.printStackTrace();
        }
    }






    /**
     * Rebuilds pageImages from the wizard's page selections. Keys "Page:1", "Page:2", and so on
     * are read until one is missing, and each value equal to Boolean true selects the child with
     * index N-1. For example, Page:1=true, Page:2=false, Page:3=true fills slots 0 and 1 from
     * pages 0 and 2.
     */
    @Override
    protected final void renderingPage()
    {
        super.renderingPage();

        logger.debug("renderingPage page list");
        // Clearing old images makes slots left unfilled this time stay null.
        pageImages[0] = null;
        pageImages[1] = null;
        if (isGreetingCard)
        {
            pageImages[2] = null;
            int i = 1;
            int num = 0;
            Object obj = getWizardData("Page:" + 1);
            // Stops after three selected pages, because the fourth slot is reserved for branding.
            while (obj != null && num < 3)
            {
                if (obj.equals(true))
                {

                    pageImages[num++] = renderPageImage(i-1);
                }
                obj = getWizardData("Page:" + ++i);
            }

            // Branding fills the last slot; it is drawn upside down unless the aspect ratio is
            // below 1.
            pageImages[3] = createBrandingImage(false);

            // Last index 3 makes all four slots viewable.
            if (landscapePreview == null)
                portraitPreview.setLastPage(3);
            else
                landscapePreview.setLastPage(3);
        }
        else
        {

            int i = 1;
            int num = 0;
            Object obj = getWizardData("Page:" + 1);
            // The num <= 1 test allows at most two selected pages.
            while (obj != null && num <= 1)
            {
                if (obj.equals(true))
                    pageImages[num++] = renderPageImage(i-1);
                obj = getWizardData("Page:" + ++i);
            }

            Dimension d = com.gallarel.util.PageSizing.getPageDimension();
            boolean scaleLarge = false;
            if(d.width==3600 && d.height==2775)
                scaleLarge = true;

            if(scaleLarge)
            {
                // On 3600 x 2775 pages with only one page selected, the small square branding mark
                // fills the second slot.
                if(pageImages[1] == null)
                    pageImages[1] = createBrandingImage(true);
            }

            // Last index 1 shows two pages.
            if (landscapePreview != null)
                landscapePreview.setLastPage(1);
            else
                portraitPreview.setLastPage(1);

        }

    }




    /**
     * Finds the story item selected in the side panel, or its parent when a page itself is
     * selected, and loads the image of its child at pageIndex. The child's "pageimage" attribute
     * names a file in the project's objects folder, which is loaded scaled as RGB. Load errors are
     * shown to the user and null is returned. pageIndex must be a valid child index whose child is
     * a Page.
     */
    public static BufferedImage renderPageImage(int pageIndex)
    {
        BufferedImage pageImage = null;
        StoryItem currentSelection = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();

        if (currentSelection instanceof Page)
            currentSelection = currentSelection.getParent();

        String projectFolder = ProjectFileManager.getProject(currentSelection).folders.getObjectsDir();

        String selectedPageImageName = ((Page) currentSelection.children.get(pageIndex)).getAttribute("pageimage");
        try
        {
            pageImage = com.gallarel.canvas.Thumbnails.loadImageScaled(projectFolder + File.separator + selectedPageImageName, BufferedImage.TYPE_INT_RGB, false);
        }
        catch (Exception ex)
        {
            ErrorReporter.showException(ex);
        }

        return pageImage;
    }



    /**
     * Draws a white image the size of one page cell: half the width of the spread viewer, or half
     * the height of the stacked viewer. The branding icon goes 10 px in from the bottom-right
     * corner, shrunk to 90% of the width if wider. With cell width 272 and a 300 x 60 icon, 300 >
     * 244.8, so w = 245 and h = 49. In squareMode the icon is cut to a third and centered in the
     * left third: w 100 becomes 33, and left = (90 - 33) / 2 = 28.
     */
    protected final BufferedImage createBrandingImage(boolean squareMode)
    {

        BufferedImage flipImage = null;
        int width;
        int height;

        if (landscapePreview != null)
        {
            width = landscapePreview.getWidth() / 2;
            height = landscapePreview.getHeight();
        }
        else
        {
            width = portraitPreview.getWidth();
            height = portraitPreview.getHeight() / 2;
        }
        flipImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D graphics = (Graphics2D) flipImage.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, flipImage.getWidth(), flipImage.getHeight());
        AffineTransform transform = graphics.getTransform();
        if (com.gallarel.util.PageSizing.getAspectRatio() >= 1 && squareMode == false)
        {
            // Rotates 180 degrees about the center so the mark is drawn upside down; this is
            // skipped in squareMode and when the aspect ratio is below 1.
            graphics.rotate(Math.PI, flipImage.getWidth() / 2, flipImage.getHeight() / 2);
        }
        ImageIcon icon = new ImageIcon(this.getClass().getResource("/images/Toolbar/branding_print.png"));
        int w = icon.getIconWidth();
        int h = icon.getIconHeight();
        if (icon.getIconWidth() > flipImage.getWidth() * 0.9)
        {
            double iconAspect = ((double) icon.getIconHeight()) / ((double) icon.getIconWidth());
            w = Math.round((float) (flipImage.getWidth() * 0.9));
            h = Math.round((float) (w * iconAspect));
        }
        int left = flipImage.getWidth() - w - 10;
        int top = flipImage.getHeight() - h - 10;
        if (squareMode == true)
        {
            w = Math.round(w * 0.33F);
            h = Math.round(h * 0.33F);
            left = (flipImage.getWidth() / 3 - w) / 2;
            top = flipImage.getHeight() - h - 10;
        }
        graphics.drawImage(icon.getImage(), left, top, w, h, null);
        // Restores the transform saved before rotating.
        graphics.setTransform(transform);
        return flipImage;
    }

    /**
     * Fixed title for this step.
     */
    public static String getDescription()
    {
        return "Card Preview";
    }

}
