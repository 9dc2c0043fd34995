/*
 * Paints a 15-pixel strip showing the background music of the pages in the current section of the
 * main window's page strip. paintComponent walks the section's pages from last to first and merges
 * the cells of pages that have a sound into one span. When it reaches a page carrying its own
 * backgroundSound attribute, it paints that span with a gradient, the sound name and mute markers.
 * call() repaints, so whoever holds this panel as a Callback can refresh it after pages change.
 */
package com.gallarel.framework;

import com.gallarel.model.Category;
import com.gallarel.model.StoryItem;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;

public final class MusicPanel extends JPanel implements Callback {

    private ImageIcon muteIcon;
    private ImageIcon noteIcon;
    /**
     * Not added to the panel; it serves only as a renderer painted by hand in paintComponent, for
     * both the music name and the placeholder text.
     */
    private JLabel label = new JLabel();
    @InjectedResource(key = "musicPanel.background")
    private Color backgroundColor;
    @InjectedResource(key = "musicPanel.noMusicForeground")
    private Color noMusicColor;
    @InjectedResource(key = "musicPanel.gradientStart")
    private Color gradientStartColor;
    @InjectedResource(key = "musicPanel.gradientEnd")
    private Color gradientEndColor;

    public MusicPanel() {
        // If injection fails, the error is reported and only the background and no-music colors
        // fall back to look-and-feel defaults.
        try {
            ResourceInjector.get().inject(true, new Object[] {this});
        } catch (Throwable ex) {
            ErrorReporter.showException(ex, "Error injecting ui resources, falling back to defaults.");
            backgroundColor = UIManager.getColor("Panel.background");
            noMusicColor = UIManager.getColor("Label.foreground");
        }
        this.setLayout(null);
        this.setBackground(backgroundColor);
        // Width 0 leaves the width to the container's layout; only the 15-pixel height is fixed
        // here.
        this.setPreferredSize(new Dimension(0, 15));
        this.muteIcon = new ImageIcon(this.getClass().getResource("/images/mute.png"));
        this.noteIcon = new ImageIcon(this.getClass().getResource("/images/note.png"));
        this.label.setIcon(this.noteIcon);
        this.label.setOpaque(false);
    }

    /*
     * Method that paints the background tracks when you are working on the
     * section.
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        Rectangle r = getBounds();

        PageListView p = AppLauncher.mainWindow.getPageStrip();
        StoryItem currentSection = p.getSection();

        // With no section open, only the plain background from super.paintComponent is shown.
        if (currentSection == null) {
            return;
        }

        List<Integer> vecMutedRect = new ArrayList<Integer>();

        Rectangle soundRectangle = new Rectangle(0, 1, 0, r.height);

        Rectangle overallRectangle = new Rectangle();

        boolean areThereNoBackgroundMusics = true;
        this.label.setForeground(UIManager.getColor("Label.foreground"));

        // Get the current section
        StoryItem section = p.getSection();
        int j = 0;

        // Starting the iterator past the last child lets previous() walk the section backwards,
        // matching j, which counts down from the last list index.
        ListIterator<StoryItem> elements = section.children.listIterator(section.children.size());
        j = p.getList().getModel().getSize() - 1;
        while (elements.hasPrevious()) {
            StoryItem page = elements.previous();
            if (page instanceof Category) {
                continue;
            }
            String backgroundSound = page.getBackgroundSound();

            if (backgroundSound != null) {

                if (areThereNoBackgroundMusics == true) {
                    areThereNoBackgroundMusics = false;
                }
                boolean backgroundMusic = (page.getAttribute("backgroundSound") == null) ? false : true;
                // The cell position comes from j: with a cell width of 80 and j = 3, the cell
                // spans x 240 to 320.
                soundRectangle.x = j * PageThumbnailList.cellWidth;
                soundRectangle.width = PageThumbnailList.cellWidth;
                // A zero width marks an empty span, so the first page with a sound starts it and
                // later ones widen it with add().
                if (overallRectangle.width == 0) {
                    overallRectangle.setBounds(soundRectangle);
                } else {
                    overallRectangle.add(soundRectangle);
                }

                // Track Mute Tracks
                if (page.getBooleanAttribute("muteMusic")) {
                    vecMutedRect.add(new Integer(soundRectangle.x));
                }

                // A page with a sound but no backgroundSound attribute of its own only widens the
                // span; a page carrying the attribute closes the span and triggers painting.
                if (backgroundMusic) {

                    // Spans outside the repaint clip are not drawn.
                    if (g2d.getClipBounds().intersects(overallRectangle)) {
                        // Paint the gradient background of the track

                        g2d.setPaint(new GradientPaint(
                                overallRectangle.x, overallRectangle.y, gradientStartColor,
                                overallRectangle.x + overallRectangle.width, overallRectangle.y + overallRectangle.height, gradientEndColor,
                                false));
                        g2d.fillRect(overallRectangle.x, overallRectangle.y, overallRectangle.width, overallRectangle.height);

                        // Paint a white rectangle geo at background
                        for (int i = 0; i < vecMutedRect.size(); i++) {
                            Integer muteRect = vecMutedRect.get(i);

                            g.setColor(Color.WHITE);
                            // Whites out each muted cell with a 2-pixel inset on the sides and
                            // top; a 15-pixel-high strip gives a box from y 3 that is 10 pixels
                            // high.
                            g.fillRect(muteRect.intValue() + 2, soundRectangle.y + 2, soundRectangle.width - 4, soundRectangle.height - 5);
                        }

                        // Draw the music name
                        this.label.setText(page.getBackgroundSoundName());
                        this.label.setBounds(overallRectangle);
                        // The label paints at the graphics origin, so the origin is moved to the
                        // span's x for the text and moved back so later drawing uses panel
                        // coordinates.
                        g2d.translate(overallRectangle.x, 0);
                        this.label.paint(g2d);
                        g2d.translate(-overallRectangle.x, 0);

                        // Paint MUTE icon
                        for (int i = 0; i < vecMutedRect.size(); i++) {
                            Integer muteRect = vecMutedRect.get(i);
                            // Centers the icon in the cell: a cell width of 80 and a 16-pixel icon
                            // give an offset of 32.
                            int iconPosX = muteRect.intValue() + (soundRectangle.width - this.muteIcon.getIconWidth()) / 2;
                            g.drawImage(this.muteIcon.getImage(), iconPosX, soundRectangle.y - 1, null);
                        }

                        // Clearing the mute list and setting the span width back to 0 makes the
                        // next page with a sound start a new span.
                        vecMutedRect.clear();
                        overallRectangle.setRect(0, soundRectangle.y, 0, soundRectangle.height);
                    }
                }
                // j moves only for pages with a sound, so pages without one do not take up a cell
                // position.
                j--;
            }
        }

        // Shows the placeholder text when no non-category page in the section had a sound.
        if (areThereNoBackgroundMusics) {
            this.label.setText("Background music shown here");
            this.label.setBounds(r);
            this.label.setForeground(this.noMusicColor);
            this.label.paint(g2d);
        }
    }

    /**
     * Callback hook that schedules a repaint of the strip.
     */
    public final void call() {
        this.repaint();
    }
}
