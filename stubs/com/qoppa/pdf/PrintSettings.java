/*
 * Stand-in for the qoppa PDF library's print settings (PDF printing library, not served by any
 * registry): how each PDF page is placed on the paper.
 */
package com.qoppa.pdf;

public class PrintSettings {
    public final boolean autoRotate;
    public final boolean shrinkToMargins;
    public final boolean expandToMargins;
    public final boolean fitWidth;

    public PrintSettings(boolean autoRotate, boolean shrinkToMargins, boolean expandToMargins, boolean fitWidth) {
        this.autoRotate = autoRotate;
        this.shrinkToMargins = shrinkToMargins;
        this.expandToMargins = expandToMargins;
        this.fitWidth = fitWidth;
    }
}
