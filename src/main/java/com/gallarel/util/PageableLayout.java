package com.gallarel.util;

import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

/**
 * Paginates a view for printing.
 */
public final class PageableLayout implements Pageable {
	/**
	 * The number of page columns required.
	 */
	private int columns;

	/**
	 * The number of page rows required.
	 */
	private int rows;

	/**
	 * Number of pages to generate.
	 */
	private int pageCount;

	private Printable printable;
	private PageFormat pageFormat;

	public PageableLayout(float w, float h, Printable printable, PageFormat pf) {
		this.printable = printable;
		this.pageFormat = pf;
		// Rounds up to whole pages: width 1000 with imageable width 468 gives ceil(1000 / 468) =
		// 3 columns.
		columns = (int) Math.ceil(w / pageFormat
				.getImageableWidth());
		rows = (int) Math.ceil(h / pageFormat
				.getImageableHeight());
		pageCount = columns * rows;
	}

	protected PageableLayout() {
	}

	/**
	 * Returns the number of pages in the pageable set.
	 */
	public final int getNumberOfPages() {
		return pageCount;
	}

	/**
	 * Returns the PageFormat of the page specified by pageIndex.
	 */
	public final PageFormat getPageFormat(int pageIndex) {
		// Negative indexes are not checked here.
		if (pageIndex >= pageCount) {
			throw new IndexOutOfBoundsException();
		}
		return pageFormat;
	}

	public final Printable getPrintable(int pageIndex) {
		if (pageIndex >= pageCount) {
			throw new IndexOutOfBoundsException();
		}

		// Pages run row by row: with 3 columns, index 4 is column 1, row 1, shifted by one
		// imageable width and one imageable height.
		double x = (pageIndex % columns) * pageFormat.getImageableWidth();
		double y = (pageIndex / columns) * pageFormat.getImageableHeight();
		Point2D.Double p = new Point2D.Double(x, y);
		return new TranslatedPrintable(printable, p);
	}
}
