/*
 * Builds a popup that previews a card project's pages as two-page spreads. The constructor sizes
 * the preview from the main window and the page aspect ratio, then picks which pages to show,
 * asking through PreviewDialog2 when there are more than the product allows. It loads scaled page
 * images into pageImages and pads them with blank pages. PagePreviewImageCache then reads those
 * images and is placed in the center, with arrow labels and a Close button below it. If the page
 * choice is cancelled or invalid, aborted is set and no content is built, but the open and close
 * animators are still created.
 */
package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.framework.AppLauncher;
import com.gallarel.framework.ComponentFactory;
import com.gallarel.framework.ui.ShadowLabel;
import com.gallarel.model.Page;
import com.gallarel.model.Project;
import com.gallarel.model.ProjectFileManager;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;
import com.gallarel.util.ProductType;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.Animator.Direction;
import org.jdesktop.fuse.ResourceInjector;

public final class CardPreviewPanel2 extends CardPreviewPanel {
    protected AlbumView pageImageCache;
    
    public CardPreviewPanel2() {
        previewWidth = AppLauncher.mainWindow.getFrame().getContentPane().getWidth() - 30;
        previewHeight = AppLauncher.mainWindow.getFrame().getContentPane().getHeight();
        
        // Capping width at height keeps the spread from growing wider than the pane is tall.
        previewWidth = Math.min(previewWidth, previewHeight);
        
        // The width covers two facing pages, so each page gets half of it; e.g. width 800 and
        // aspect ratio 1.6 give height 400 / 1.6 = 250.
        previewHeight = (int) ((previewWidth / 2) / PageSizing.getAspectRatio());
        
        // If the preview plus 140 pixels would not fit the frame height, the height is cut to fit
        // and the width is recomputed as two pages at the aspect ratio; e.g. frame height 700
        // gives height 560 and, at ratio 0.75, width 840.
        if (previewHeight + 140 > AppLauncher.mainWindow.getFrame().getHeight()) {
            previewHeight = AppLauncher.mainWindow.getFrame().getHeight() - 140;
            previewWidth = (int) ((previewHeight * PageSizing.getAspectRatio()) * 2.0);
        }
        // Resource injection runs here, before any of the popup style fields are read below.
        ResourceInjector.get().inject(true, new Object[]{this});
        
        // The panel starts at zero size; the open animator below is given the full target size.
        this.setSize(0, 0);
        
        // Above a roundness of 5 the panel is made non-opaque, so the area outside the rounded
        // background painter is not filled.
        if (popupRoundness > 5) {
            setOpaque(false);
        }        
        
        ComponentFactory componentFactory = AppLauncher.mainWindow.getComponentFactory();
        this.setBackgroundPainter(
                componentFactory.createPanel(popupRounded, popupRoundness, popupBackground, 
                popupBorderColor, popupBorderWidth));
                
        ShadowLabel label = new ShadowLabel(Messages.getString("CardPreviewTitle"));
        label.setTextColor(popupTitleTextColor);
        label.setShadowColor(popupTitleTextHighlight);
        label.setFont(popupTitleFont);
        
        label.setBorder(BorderFactory.createEmptyBorder(3, 20, 0, 0));
        this.add(label, BorderLayout.NORTH);

        // The selected sidebar node may be a page or its container; a page is replaced by its
        // parent, so currentPages is the node whose children are pages.
        StoryItem currentPages = AppLauncher.mainWindow.getSidePanel().getSelectedNode().getNode();
        
        if (currentPages instanceof Page) {
            currentPages = currentPages.getParent();
        }
        Project currentProject = ProjectFileManager.getProject(currentPages);
        // The type defaults to CARD. A projectType attribute on the project manager's project
        // overrides it through valueOf, which throws if the text is not a constant name.
        ProductType projectType = ProductType.CARD;
        
        String projectTypeVal = AppLauncher.mainWindow.getProjectManager().project.getAttribute("projectType");
        if (projectTypeVal != null) {
            projectType = ProductType.valueOf(projectTypeVal);            
        }
       
        pageImageCache = new PagePreviewImageCache(this);
        
        String prjDir = currentProject.folders.getObjectsDir();
        
        StoryItem pages = currentPages;
        

        // pageCount starts as the number of pages, later becomes the selected count, and finally
        // becomes the number of image slots.
        int egalPages = pages.children.size();
        pageCount = egalPages;

        Page pagePointer;
        // The limit is 3 pages for cards, 2 for postcards, and 1 when the page dimension is 3600
        // by 2775; that check runs last, so it wins.
        int maxPages = 3;

        if (projectType == ProductType.POSTCARD) {
            maxPages = 2;
        }
        
        boolean trifoldPrint = false;

        Dimension dim = PageSizing.getPageDimension();
        if (dim.width == 3600 && dim.height == 2775) {
            trifoldPrint = true;
            maxPages = 1;
        }
        int[] pageRange = null;
        // With too many pages the chooser dialog is shown, and its selection is read right after
        // setVisible returns. The selection holds 1-based page numbers.
        if (egalPages > maxPages) {
            String pageStr = Messages.getString("preview.card.header.pages");
            if (maxPages == 2) {
                pageStr = Messages.getString("preview.postcard.header.pages");
            } else if (maxPages == 1) {
                pageStr = Messages.getString("preview.trifold.header.pages");
            }
            PreviewDialog2 touchDlg = new PreviewDialog2(this, AppLauncher.mainWindow.getFrame(), maxPages, pageStr);
            touchDlg.setVisible(true);

            pageRange = touchDlg.pageChooser.getSelectedPages();

            // Cancel, an empty or null selection, or more than maxPages all abort; otherwise
            // pageCount becomes the number chosen.
            if (!touchDlg.confirmed || pageRange == null
                    || pageRange.length == 0) {
                aborted = true;
            } else if (pageRange.length > maxPages) {
                aborted = true;
            } else {
                pageCount = pageRange.length;
            }
        } else if (egalPages <= maxPages) {
            pageRange = new int[pageCount];

            for (int i = 0; i < pageCount; i++) {
                pageRange[i] = i + 1;
            }
        }
        if (!aborted) {
            String imageName;
            // One blank image instance fills every unused slot.
            BufferedImage whiteImg = createBlankPage();

            // Cards get four slots: up to three chosen pages, blanks for the rest, and a branded
            // last page; e.g. two pages give [p1, p2, blank, branded].
            if (projectType != ProductType.POSTCARD) {
                pageImages = new BufferedImage[4];

                for (int i = 0; i < 3; i++) {
                    if (i >= pageCount) {
                        pageImages[i] = whiteImg;
                    } else {
                        pagePointer = (Page) pages.children.get(pageRange[i] - 1);
                        imageName = pagePointer.getAttribute("pageimage");
                        try {
                            pageImages[i] = Thumbnails.loadImageScaled(prjDir + File.separator + imageName, 2, false);
                        } catch (Exception ex) {
                            // A page that fails to load leaves a null slot after its error is
                            // reported; PagePreviewImageCache shows a blank page for it.
                            pageImages[i] = null;
                            ErrorReporter.showException(ex);
                        }
                    }
                }
                pageImages[3] = createBrandedPage();

                // From here pageCount counts slots rather than chosen pages, because navigation
                // and loadPages rely on it.
                pageCount = 4;
            } else {
                // Postcards get two slots, padded with the blank image.
                pageImages = new BufferedImage[2];

                for (int i = 0; i < 2; i++) {
                    if (i >= pageCount) {
                        pageImages[i] = whiteImg;
                    } else {
                        pagePointer = (Page) pages.children.get(pageRange[i] - 1);
                        imageName = pagePointer.getAttribute("pageimage");
                        try {
                            pageImages[i] = Thumbnails.loadImageScaled(prjDir + File.separator + imageName, 2, false);
                        } catch (Exception ex) {
                            pageImages[i] = null;
                            ErrorReporter.showException(ex);
                        }
                    }
                }
                pageCount = 2;
                // For the trifold size, dashed fold lines are drawn at one and two thirds of each
                // loaded image; e.g. width 900 gives lines at x 300 and 600. Null slots are
                // skipped because they have no image to draw on.
                if (trifoldPrint) {
                    for (int i = 0; i < pageCount; i++) {
                        if (pageImages[i] == null) {
                            continue;
                        }
                        Graphics2D g = (Graphics2D) pageImages[i].getGraphics();

                        int x = pageImages[i].getWidth() / 3;
                        final float dash[] = {6, 6};
                        g.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dash, 0));
                        g.setColor(popupBorderColor);

                        g.drawLine(x, 0, x, pageImages[i].getHeight());
                        g.drawLine(x << 1, 0, x << 1, pageImages[i].getHeight());

                        // The second image also gets the branding icon at the bottom right of its
                        // first third, scaled to at most 90% of that third with its aspect ratio
                        // kept; e.g. a 400 by 100 icon with x 300 becomes 270 by 68 at posX 20.
                        if (i == 1) {
                            ImageIcon ico = new ImageIcon(getClass().getResource("/images/Toolbar/branding_print.png"));
                            int newX = ico.getIconWidth();
                            int newY = ico.getIconHeight();

                            if (ico.getIconWidth() > x * 0.9) {
                                double factor = (double) newY / newX;
                                newX = Math.round((float) (x * 0.9));
                                newY = Math.round((float) (newX * factor));
                            }

                            int posX = x - newX - 10;
                            int posY = pageImages[i].getHeight() - newY - 10;

                            g.drawImage(ico.getImage(), posX, posY, newX, newY, null);

                        }
                    }                    
                }
            }

            // The page width passed is half the preview width less 20, which matches the 10-pixel
            // margins set next; pageCount - 1 is the last slot index.
            pageImageCache.loadPages(prjDir, "", "png", pageCount - 1, (previewWidth - 20) / 2, previewHeight);
            pageImageCache.setMargins(10, 10);
            pageImageCache.setOpaque(false);
            pageImageCache.setFlipDelay(50);
            // Index -1 is the starting position; NavigationClickListener keeps the index between
            // -1 and pageCount - 1.
            pageImageCache.selectIndex(-1);                        

            this.add(pageImageCache, BorderLayout.CENTER);

            closeButton = componentFactory
                    .createButton(Messages.getString("Close"));
            closeButton.setMaximumSize(closeButton.getPreferredSize());
            // Close starts the close animation through CloseListener2.
            closeButton.addActionListener(new CloseListener2(this));

            ImageIcon upImg = new ImageIcon(getClass().getResource(
                    "/images/dlg/leftarrow32.png"));
            upArrow = new JLabel(upImg);

            ImageIcon downImg = new ImageIcon(getClass().getResource(
                    "/images/dlg/rightarrow32.png"));
            downArrow = new JLabel(downImg);

            Box btnBox = Box.createHorizontalBox();
            btnBox.setOpaque(false);
            btnBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            // A strut as wide as the Close button balances that button on the right, so the arrows
            // sit centered between the two glues.
            btnBox.add(Box.createHorizontalStrut(closeButton.getPreferredSize().width));
            btnBox.add(Box.createHorizontalGlue());
            btnBox.add(upArrow);
            btnBox.add(Box.createHorizontalStrut(6));
            btnBox.add(downArrow);
            btnBox.add(Box.createHorizontalGlue());
            btnBox.add(closeButton);            
            this.add(btnBox, BorderLayout.SOUTH);

            // One listener serves both arrows and tells them apart by the event source.
            NavigationClickListener clickListener = new NavigationClickListener(this);
            upArrow.addMouseListener(clickListener);
            downArrow.addMouseListener(clickListener);
        }
        
        // The animators are built even when aborted. The open animation runs 1000 ms toward the
        // preview size with 80 extra pixels of height.
        animator = new Animator(1000, new PreviewOpenAnimation(this, new Dimension(previewWidth, previewHeight + 80)));
        animator.setAcceleration(0.2f);
        animator.setDeceleration(0.4f);
        // The close animator runs 600 ms, starting from fraction 1 and moving backward.
        closeAnimator = new Animator(600, new CloseAnimationAdapter(this));
        closeAnimator.setStartFraction(1);
        closeAnimator.setStartDirection(Direction.BACKWARD);
        closeAnimator.setAcceleration(0.4f);
        closeAnimator.setDeceleration(0.2f);        
    }
    
    /**
     * Builds the last card slot: a white page half the preview width wide, with the branding icon
     * 10 pixels in from the bottom right and scaled to at most 70% of the page width; e.g. page
     * width 400 and a 350 by 70 icon give 280 by 56 at posX 110.
     */
    @Override
    protected BufferedImage createBrandedPage() {
        BufferedImage whiteImg = new BufferedImage(previewWidth / 2, previewHeight, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = (Graphics2D) whiteImg.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, whiteImg.getWidth(), whiteImg.getHeight());

        ImageIcon ico = new ImageIcon(getClass().getResource("/images/Toolbar/branding_print.png"));
        int newX = ico.getIconWidth();
        int newY = ico.getIconHeight();

        if (ico.getIconWidth() > whiteImg.getWidth() * 0.7) {
            double factor = (double) newY / newX;
            newX = Math.round((float) (whiteImg.getWidth() * 0.7));
            newY = Math.round((float) (newX * factor));
        }

        int posX = whiteImg.getWidth() - newX - 10;
        int posY = whiteImg.getHeight() - newY - 10;

        g.drawImage(ico.getImage(), posX, posY, newX, newY, null);
        return whiteImg;
    }
}
