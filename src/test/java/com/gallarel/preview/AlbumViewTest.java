/*
 * RecordingView replaces page loading with blank pages and records each index that painting asks
 * for. paintSpread paints one frame into an offscreen canvas and returns those indexes. In the
 * test the asserts show the index moving in steps of two: -1, then 1, then back to -1 after two
 * previousPage calls.
 */
package com.gallarel.preview;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The spread view asks for the pages of the shown spread only, never outside 0 to the last page
 * (the card, journal and calendar previews keep their images in arrays of that size).
 */
public class AlbumViewTest {

    private static final class RecordingView extends AlbumView {
        final List<Integer> asked = new ArrayList<Integer>();

        /**
         * No page files are read; every index that paint asks for is appended to asked, in order.
         */
        @Override
        protected Image getPageImage(int index) {
            asked.add(index);
            return createBlankPage();
        }
    }

    private static List<Integer> paintSpread(RecordingView view) {
        // Cleared first, so the returned list holds only the requests of this one paint.
        view.asked.clear();
        BufferedImage canvas = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = canvas.getGraphics();
        view.paint(g);
        g.dispose();
        return view.asked;
    }

    @Test
    public void turnsBySpreadsWithinTheLastPage() {
        RecordingView view = new RecordingView();
        // Three pages of 100x80 in a 200x80 view, so two pages side by side fill the view.
        view.loadPages("pages", "", "png", 3, 100, 80);
        view.setSize(200, 80);
        view.selectIndex(-1);
        assertEquals(Arrays.asList(0), paintSpread(view));

        view.nextPage();
        // stopFlip ends the turn animation at once, so currentIndex and the next paint show the
        // settled spread.
        view.stopFlip();
        assertEquals(1, view.currentIndex());
        assertEquals(Arrays.asList(1, 2), paintSpread(view));

        view.nextPage();
        view.stopFlip();
        assertEquals(Arrays.asList(3), paintSpread(view));

        view.previousPage();
        view.previousPage();
        view.stopFlip();
        assertEquals(-1, view.currentIndex());
        assertEquals(Arrays.asList(0), paintSpread(view));
    }
}
