/*
 * Cell renderer for the page thumbnail list. It paints the default cell with antialiasing, then
 * overlays a label worked out from the cell's x position. When cover pages are supported, the cell
 * at x 0 gets a right edge line and a centred red title; every other cell gets a grey oval badge
 * with its page number.
 */
package com.gallarel.framework;

import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;

/**
 * A cell renderer for plotting the page numbers on the left of the page
 * icons. 
 */
public final class PageNumberRenderer extends DefaultListCellRenderer {
    
    public PageNumberRenderer(PageThumbnailList l) {}

    public final void paint(Graphics g) {
        RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ((Graphics2D) g).setRenderingHints(rh);
        super.paint(g);

        String pageNumberStr;

        // do not show the page number on the cover page
        if (PageThumbnailList.coverPageSupport && getX() == 0) {
            g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
            String coverTitleStr = Messages.getString("PageTbl_CoverTitle");
            int width = g.getFontMetrics().stringWidth(coverTitleStr);
            g.setColor(Color.RED);
            g.drawString(Messages.getString("PageTbl_CoverTitle"), (getWidth() - width) / 2, getHeight() - 3);
            return;
        }

        // Cells sit side by side, so x divided by the cell width gives the index; e.g. with a cell
        // width of 80, x 160 is index 2, shown as 2 when the cover takes index 0 and as 3
        // otherwise.
        int pageNumber = getX() / PageThumbnailList.cellWidth;
        if (PageThumbnailList.coverPageSupport == false) pageNumber = pageNumber + 1;
        pageNumberStr = String.valueOf(pageNumber);
        int width = g.getFontMetrics().stringWidth(pageNumberStr);
        
        // show page number
        g.setColor(new Color (64,64,64,190));
        // The badge grows with the text, being 3 pixels wider than the number's width.
        g.fillOval(3, getHeight()-15, 3+width, 14);
        g.setColor(Color.GRAY);
        g.drawOval(3, getHeight()-15, 3+width, 14);
        g.setColor(Color.LIGHT_GRAY);
        g.drawString(pageNumberStr, 5, getHeight()-3);
    }
}
