package com.gallarel.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints a delegate with the graphics shifted back by an offset.
 */
public final class TranslatedPrintable implements Printable {

    /**
     * origin is the point of the delegate's drawing that should land at the graphics origin.
     */
    public TranslatedPrintable( Printable print, Point2D origin ){
        
        this.delegate = print;
        this.offset = origin;
    }

    private Printable delegate;
    private Point2D offset;
    
    public final int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
        
        Graphics2D printg = (Graphics2D)g;
        // Translating by the negated origin moves that point to the graphics origin before the
        // delegate draws. The delegate draws the whole view as its one page, 0; the offset picks
        // this sheet's part of it.
        printg.translate( -offset.getX(), -offset.getY() );
        return delegate.print( printg, format, 0 );
    }
}
