/*
 * Redraws the two card preview images in place and then repaints the landscape preview. With the
 * fold-lines box checked, it overlays dashed gray lines at the thirds of both images. Otherwise it
 * paints the first selected page over image 0 and the branding image over image 1, each scaled to
 * the image's size. The images belong to the wizard's shared array, so every view that reads that
 * array sees the drawing.
 */
package com.gallarel.dlog.wizard;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewRepaintListener implements ActionListener
{
    private CardPreviewPage wizard;

    PreviewRepaintListener(final CardPreviewPage wizard) {
        this.wizard = wizard;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // Holds the value read for each "Page:" key in the loop below; a missing key reads as null
        // and ends the scan.
        Object wizardData;
        if (this.wizard.showFoldLinesBox.isSelected()) {
            // dashed fold lines at one and two thirds of the width
            final Graphics2D graphics2D;
            final int n;
            // For a 600 px wide image, the first line is at x = 200 and the second at x = 400.
            n = this.wizard.pageImages[0].getWidth(null) / 3;
            graphics2D = (Graphics2D)this.wizard.pageImages[0].getGraphics();
            graphics2D.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 6.0f, 6.0f }, 0.0f));
            graphics2D.setColor(Color.GRAY);
            graphics2D.drawLine(n, 0, n, this.wizard.pageImages[0].getHeight(null));
            graphics2D.drawLine(n << 1, 0, n << 1, this.wizard.pageImages[0].getHeight(null));
            graphics2D.dispose();
            // The second image gets the same dash pattern with a thinner 1 px stroke; the dash
            // array means 6 px drawn, then a 6 px gap.
            final Graphics2D graphics2D2 = (Graphics2D)this.wizard.pageImages[1].getGraphics();
            graphics2D2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] { 6.0f, 6.0f }, 0.0f));
            graphics2D2.setColor(Color.GRAY);
            final int n2;
            // Integer division truncates: a 500 px wide image gives 166, so the lines fall at 166
            // and 332.
            n2 = this.wizard.pageImages[1].getWidth(null) / 3;
            graphics2D2.drawLine(n2, 0, n2, this.wizard.pageImages[1].getHeight(null));
            graphics2D2.drawLine(n2 << 1, 0, n2 << 1, this.wizard.pageImages[1].getHeight(null));
            graphics2D2.dispose();
        }
        else {
            int pageNumber = 0;
            int drawnCount = 0;
            // Keys are "Page:1", "Page:2", and so on. Only the first page set to TRUE is drawn,
            // because drawnCount ends the loop after one draw.
            for (wizardData = this.wizard.getWizardData("Page:" + ++pageNumber); wizardData != null && drawnCount <= 0; wizardData = this.wizard.getWizardData("Page:" + ++pageNumber)) {
                if (wizardData.equals(Boolean.TRUE)) {
                    final Graphics2D graphics2D3 = (Graphics2D)this.wizard.pageImages[0].getGraphics();
                    // Page keys start at 1 while renderPageImage takes a zero-based index, hence
                    // pageNumber - 1. If no page is TRUE, image 0 keeps whatever it held before.
                    graphics2D3.drawImage(CardPreviewPage.renderPageImage(pageNumber - 1), 0, 0, this.wizard.pageImages[0].getWidth(), this.wizard.pageImages[0].getHeight(), null);
                    graphics2D3.dispose();
                    ++drawnCount;
                }
            }
            // Image 1 is always overwritten with the branding image, whether or not a page was
            // found.
            final Graphics2D graphics2D4 = (Graphics2D)this.wizard.pageImages[1].getGraphics();
            graphics2D4.drawImage(this.wizard.createBrandingImage(true), 0, 0, this.wizard.pageImages[1].getWidth(), this.wizard.pageImages[1].getHeight(), null);
            graphics2D4.dispose();
        }
        this.wizard.landscapePreview.repaint();
    }
}
