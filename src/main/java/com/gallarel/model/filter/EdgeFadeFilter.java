/*
 * Fades the edges of an image by copying it into an ARGB image and then drawing a fade mask over
 * it with DstIn. DstIn keeps the copied colours and scales their alpha by the mask's alpha.
 */
package com.gallarel.model.filter;

import com.gallarel.util.ImageFadeMask;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class EdgeFadeFilter {
    
    public EdgeFadeFilter() {
        
    }
    
    public static BufferedImage fadeEdges(BufferedImage bufImage) {
        BufferedImage newImage;
        Graphics2D g;
        int w = bufImage.getWidth();
        int h = bufImage.getHeight();
        
        newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        g = (Graphics2D)newImage.getGraphics();
        
        // Drawing into an ARGB target gives every pixel an alpha channel for the mask to scale,
        // even when the source has none.
        g.drawImage(bufImage, 0, 0, w, h, null);
        
        BufferedImage mask = ImageFadeMask.createFadeMask(w, h, 0.05f);
        
        Composite origComp = g.getComposite();
        
        g.setComposite(AlphaComposite.DstIn);
        g.drawImage(mask, 0, 0, w, h, null);
        
        g.setComposite(origComp);
        g.dispose();
            
        return newImage;
    }
}
