package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows the pages of a book, card or calendar two at a time, as an open spread, and turns them
 * with a flip animation. Index i shows page i on the left (or top) half and page i + 1 on the right
 * (or bottom) half: -1 is the front, with only page 0, and a half whose page lies outside 0 to the
 * last page stays empty. The halves lie side by side when the view is wide enough for two page
 * cells, otherwise one above the other. Subclasses supply the page images.
 */
public abstract class AlbumView extends JPanel {

    /**
     * Number of animation frames of one page turn.
     */
    private static final int FLIP_FRAMES = 10;

    /**
     * Folder of the page images; null until loadPages, and no page image is shown without it.
     */
    protected String basePath;

    private String prefix;
    private String extension;
    private int lastIndex;
    private int cellWidth;
    private int cellHeight;
    private int marginX;
    private int marginY;
    private int index = -1;

    /**
     * True while a page turn is being animated.
     */
    boolean flipping;

    /**
     * The spread the running page turn starts from, and the frames shown so far.
     */
    private int fromIndex;
    private int frame;
    private Image[] flipPages;
    private Timer flipTimer = new Timer(50, new DelegatingAction(this));

    /**
     * Sets the folder of the page images, their file name prefix and extension, the index of the
     * last page and the size of one page cell.
     */
    public void loadPages(String folder, String prefix, String extension, int lastPage, int width, int height) {
        this.basePath = folder;
        this.prefix = prefix;
        this.extension = extension;
        this.lastIndex = lastPage;
        this.cellWidth = width;
        this.cellHeight = height;
        repaint();
    }

    public void setLastPage(int lastPage) {
        this.lastIndex = lastPage;
        repaint();
    }

    /**
     * Space kept around the spread, left and right, top and bottom.
     */
    public void setMargins(int x, int y) {
        this.marginX = x;
        this.marginY = y;
    }

    /**
     * Milliseconds between the frames of a page turn.
     */
    public void setFlipDelay(int millis) {
        flipTimer.setDelay(millis);
    }

    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * The shown spread; while a page turn runs, the spread it ends on.
     */
    public int currentIndex() {
        return index;
    }

    /**
     * Shows the spread at once, without a page turn.
     */
    public void selectIndex(int newIndex) {
        stopFlip();
        this.index = newIndex;
        repaint();
    }

    public void nextPage() {
        turnTo(index + 2);
    }

    public void previousPage() {
        turnTo(index - 2);
    }

    private void turnTo(int target) {
        stopFlip();
        fromIndex = index;
        index = target;
        // the four pages of a turn: the halves that stay and the two sides of the turning leaf
        if (target > fromIndex) {
            flipPages = new Image[] { page(fromIndex), page(target + 1), page(fromIndex + 1), page(target) };
        } else {
            flipPages = new Image[] { page(target), page(fromIndex + 1), page(fromIndex), page(target + 1) };
        }
        frame = 0;
        flipping = true;
        flipTimer.start();
    }

    /**
     * One frame of the running page turn.
     */
    final void perform() {
        frame++;
        if (frame >= FLIP_FRAMES) {
            stopFlip();
        }
        repaint();
    }

    /**
     * Ends a running page turn on its last spread.
     */
    final void stopFlip() {
        flipTimer.stop();
        flipping = false;
        flipPages = null;
        repaint();
    }

    /**
     * The image of a page; null shows nothing. By default the file prefix + index + "." +
     * extension in the page folder.
     */
    protected Image getPageImage(int pageIndex) {
        if (basePath == null) {
            return null;
        }
        try {
            return Thumbnails.loadImageScaled(basePath + File.separator + prefix + pageIndex + "." + extension, 2, false);
        } catch (Exception e) {
            return getMissingPageImage(pageIndex);
        }
    }

    /**
     * The page shown where no image of its own exists: a blank page.
     */
    protected BufferedImage getMissingPageImage(int pageIndex) {
        return createBlankPage();
    }

    /**
     * A white page of the cell size.
     */
    protected BufferedImage createBlankPage() {
        BufferedImage page = new BufferedImage(Math.max(1, cellWidth), Math.max(1, cellHeight), BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.dispose();
        return page;
    }

    private Image page(int pageIndex) {
        if (pageIndex < 0 || pageIndex > lastIndex) {
            return null;
        }
        return getPageImage(pageIndex);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(2 * cellWidth + 2 * marginX, cellHeight + 2 * marginY);
    }

    private boolean sideBySide() {
        return getWidth() >= 2 * cellWidth;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics.create();
        boolean across = sideBySide();
        int x = across ? Math.max(marginX, (getWidth() - 2 * cellWidth) / 2) : Math.max(marginX, (getWidth() - cellWidth) / 2);
        int y = across ? Math.max(marginY, (getHeight() - cellHeight) / 2) : Math.max(marginY, (getHeight() - 2 * cellHeight) / 2);
        // the second half starts at the spine
        int x2 = across ? x + cellWidth : x;
        int y2 = across ? y : y + cellHeight;
        Image[] turn = flipPages;
        if (turn == null) {
            drawPage(g, page(index), x, y, cellWidth, cellHeight);
            drawPage(g, page(index + 1), x2, y2, cellWidth, cellHeight);
        } else {
            drawPage(g, turn[0], x, y, cellWidth, cellHeight);
            drawPage(g, turn[1], x2, y2, cellWidth, cellHeight);
            // The leaf folds from its half to the spine, then opens on the other half.
            float fraction = (float) frame / FLIP_FRAMES;
            boolean forward = index > fromIndex;
            boolean firstHalf = fraction < 0.5f;
            Image leaf = firstHalf ? turn[2] : turn[3];
            float size = firstHalf ? 1 - 2 * fraction : 2 * fraction - 1;
            boolean onSecondHalf = forward == firstHalf;
            if (across) {
                int w = Math.round(cellWidth * size);
                drawPage(g, leaf, onSecondHalf ? x2 : x2 - w, y, w, cellHeight);
            } else {
                int h = Math.round(cellHeight * size);
                drawPage(g, leaf, x, onSecondHalf ? y2 : y2 - h, cellWidth, h);
            }
        }
        g.dispose();
    }

    private void drawPage(Graphics2D g, Image image, int x, int y, int w, int h) {
        if (image != null && w > 0 && h > 0) {
            g.drawImage(image, x, y, w, h, null);
            g.setColor(Color.GRAY);
            g.drawRect(x, y, w - 1, h - 1);
        }
    }
}
