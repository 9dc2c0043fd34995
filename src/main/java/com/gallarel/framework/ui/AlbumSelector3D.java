/*
 * Displays a horizontal row of album images, each optionally with a reflection, and draws a
 * caption image for the selected album. addAlbum shrinks each image and appends it to four
 * parallel per-album lists. startAnimation picks the middle album as the centre and starts a 33 ms
 * Swing timer, and paintComponent draws nothing before that call. Each paint rebuilds the
 * placement array from computeLayout only when needsLayout is set, draws it in sorted order, then
 * draws a cached caption. Nothing here changes offset, scale, selectedIndex, hoverIndex or
 * labelOpacity after construction; those package-private fields, findCandidateAt and
 * getScrollPosition are reached by helper listener objects that are handed this panel.
 */
package com.gallarel.framework.ui;

import com.gallarel.math.GaussianKernel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.fuse.InjectedResource;
import org.jdesktop.fuse.ResourceInjector;
import org.jdesktop.swingx.util.GraphicsUtilities;

import com.gallarel.util.FileUtil;

public final class AlbumSelector3D extends JPanel {

    /**
     * Injected sizes are read only in the constructor, so changing them later does not resize
     * existing items.
     */
    @InjectedResource(key = "AlbumSelector3D.itemSize") private int itemSize;
    @InjectedResource(key = "AlbumSelector3D.heightScale") private float heightScale;
    @InjectedResource(key = "AlbumSelector3D.widthScale") private float widthScale;
    int itemWidth;
    int itemHeight;
    private int reflectionOffset;
    /**
     * labels, images, labelImages and positions are parallel lists indexed by album slot and must
     * stay the same length; only the first two are synchronized.
     */
    private List labels = Collections.synchronizedList(new ArrayList());
    private List images = Collections.synchronizedList(new ArrayList());
    private List labelImages = new ArrayList();
    private List positions = new ArrayList();
    /**
     * -1 means no caption is drawn.
     */
    int selectedIndex = -1;
    private boolean animating = false;
    Timer timer = null;
    float scrollOffset = 0.0f;
    float labelOpacity = 0.0f;
    private int centerIndex = -1;
    int hoverIndex = -1;
    private double targetOffset = 0.0D;
    /**
     * offset and scale feed computeLayout: offset shifts where each item samples the easing curve,
     * and scale multiplies its growth term.
     */
    double offset = 0.0D;
    double scale = 0.0D;
    private double spacing = 0.3D;
    private GaussianKernel easing = new GaussianKernel(0.5D);
    /**
     * Set whenever placements must be rebuilt; paintComponent clears it after recomputing layout.
     */
    boolean needsLayout = true;
    PlacementCandidate[] layout;
    private final MouseListener pressListener;
    private final MouseMotionListener hoverCursorListener;
    private final MouseMotionListener moveListener;
    private final MouseListener enterExitListener;
    private float shadowDx;
    private float shadowDy;
    /**
     * While true, every item is drawn at a uniform 0.9 of its image size, whatever the easing
     * value.
     */
    boolean flat = true;

    @InjectedResource(key = "AlbumSelector3D.textFont") private Font textFont;
    @InjectedResource(key = "AlbumSelector3D.textColor") private Color textColor;
    @InjectedResource(key = "AlbumSelector3D.shadowOpacity") private float shadowOpacity;
    @InjectedResource(key = "AlbumSelector3D.shadowColor") private Color shadowColor;
    @InjectedResource(key = "AlbumSelector3D.shadowDistance") private int shadowDistance;
    @InjectedResource(key = "AlbumSelector3D.shadowDirection") private int shadowDirection;
    @InjectedResource(key = "AlbumSelector3D.showReflection") private boolean showReflection;

    public AlbumSelector3D() {
        // Injection must run first, because the derived sizes and shadow offsets below read
        // injected fields.
        ResourceInjector.get().inject(this);

        this.itemWidth = itemSize;
        // Example: itemSize 150 gives itemHeight 250 and reflectionOffset 62.
        this.itemHeight = (int)(itemSize * 5.0 / 3.0);
        this.reflectionOffset = (int)(itemHeight / 4.0);

        setLayout(new GridBagLayout());

        easing.setSigma(0.08D);

        this.needsLayout = true;
        repaint();

        // Converts the shadow angle in degrees and its distance into x and y offsets; direction 0
        // and distance 4 give dx 4 and dy 0.
        this.shadowDx = (float) Math.cos(Math.toRadians(shadowDirection)) * shadowDistance;
        this.shadowDy = (float) Math.sin(Math.toRadians(shadowDirection)) * shadowDistance;

        addComponentListener(new ResizeAdapter(this));

        this.pressListener = new PanelClickHandler(this);
        this.hoverCursorListener = new CursorMotionAdapter(this);
        this.moveListener = new HoverMotionListener(this);
        this.enterExitListener = new HoverMouseListener(this);

        this.addMouseListener(this.pressListener);
        this.addMouseMotionListener(this.hoverCursorListener);
        this.addMouseMotionListener(this.moveListener);
        this.addMouseListener(this.enterExitListener);
    }

    /**
     * Listeners live in the JComponent listenerList as class and instance pairs.
     */
    public final void addSelectionListener(ActionListener listener) {
        this.listenerList.add(ActionListener.class, listener);
    }

    protected final void fireSelected() {
        ActionEvent selectionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "album_selected");
        Object[] listeners = this.listenerList.getListenerList();

        // Pairs are walked from the end, so the most recently added listener is notified first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener)listeners[(i + 1)]).actionPerformed(selectionEvent);
            }
        }
    }

    /**
     * The key comes from hoverIndex, not selectedIndex, so null is returned whenever no album is
     * under the pointer.
     */
    public final String getSelectedKey() {
        if (this.hoverIndex < 0) {
            return null;
        }
        return (String) this.labels.get(this.hoverIndex);
    }

    /**
     * Returns false when the image cannot be loaded from the URL.
     */
    public final boolean addAlbum(String key, URL url) {
        try {
            return addAlbum(key, GraphicsUtilities.loadCompatibleImage(url));
        } catch (IOException ioe) {
        }
        return false;
    }

    public final boolean addAlbum(String key, BufferedImage image) {
        if (key == null) {
            return false;
        }
        // Images wider than itemWidth are thumbnailed down to that width; narrower ones keep their
        // size.
        if (image.getWidth() > itemWidth) {
            image = GraphicsUtilities.createThumbnail(image, itemWidth);
        }
        if (showReflection) {
            image = ReflectionHelper.withReflection(image);
        }

        // All four lists grow together; the caption slot stays null until the album is first
        // painted as selected.
        this.labels.add(key);
        this.images.add(image);
        this.labelImages.add(null);
        this.positions.add(new Point2D.Double());

        return true;
    }

    public final void startAnimation() {
        // The middle album becomes the centre: 5 albums give 2, 4 give 1. Albums added after this
        // call do not move it.
        this.centerIndex = ((this.images.size() - 1) / 2);
        this.timer = new Timer(33, new AnimationTickListener(this));
        this.timer.start();
        this.animating = true;
        this.needsLayout = true;
        repaint();
    }

    @Override
    public final Dimension getPreferredSize() {
        // Example: itemWidth 150 with widthScale 4 gives a preferred width of 600.
        return new Dimension((int)(itemWidth * widthScale), (int)(itemHeight * heightScale));
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public final boolean isOpaque() {
        return false;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        if (!isVisible()) {
            return;
        }

        // Nothing is painted until startAnimation has created the timer.
        if ((!this.animating) && (this.timer == null)) {
            return;
        }

        Graphics2D g2d = (Graphics2D)g;
        Insets insets = getInsets();

        int x = insets.left;
        // Items are shifted up by reflectionOffset so the reflection fits below them.
        int y = insets.top - this.reflectionOffset;
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;

        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        Composite oldComposite = g2d.getComposite();
        // A cached layout is reused until needsLayout is set again.
        if (this.needsLayout) {
            this.layout = computeLayout(x, y, w, h);
            this.needsLayout = false;
        }

        for (PlacementCandidate candidate : this.layout) {
            // Each item is blended with its own opacity, taken from the candidate.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)candidate.getOpacity()));
            g2d.drawImage((BufferedImage)this.images.get(candidate.getSlot()), (int)candidate.getX(), (int)candidate.getY(), candidate.getWidth(), candidate.getHeight(), null);
        }
        // The caption is drawn only when something is laid out and an album is selected.
        if ((this.layout.length > 0) && (this.selectedIndex != -1)) {
            Composite oldAlphaComposite = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.labelOpacity));
            Point2D position = (Point2D)this.positions.get(this.selectedIndex);
            BufferedImage textImage = (BufferedImage)this.labelImages.get(this.selectedIndex);
            // The label image is rendered once per index and cached in labelImages. The label
            // position is computed only at that moment, so it stays put until the cache slot is
            // cleared.
            if (textImage == null) {
                FontRenderContext context = g2d.getFontRenderContext();
                String sAlbumText = (String) this.labels.get(this.selectedIndex);
                sAlbumText = FileUtil.removeExtension(FileUtil.getFileName(sAlbumText));
                TextLayout layout = new TextLayout(sAlbumText, this.textFont, context);

                Rectangle2D bounds = layout.getBounds();
                // 6 pixels of padding on each side, matching the x of 6 used when drawing the
                // text.
                double width = bounds.getWidth() + 12.0D;
                double height = bounds.getHeight() + layout.getDescent() + 4.0D;

                // Centred horizontally; vertically placed just under the item band, then shifted
                // up by reflectionOffset like the items.
                position.setLocation((getWidth() - width) / 2.0D, (getHeight() + this.itemHeight * 0.95D + bounds.getHeight()) / 2.0D - this.reflectionOffset);

                textImage = new BufferedImage((int)width, (int)height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D grp = textImage.createGraphics();

                Composite oldComposite2 = grp.getComposite();
                grp.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.shadowOpacity));
                grp.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                grp.setColor(this.shadowColor);
                // The shadow is drawn first at partial opacity so the text drawn afterwards sits
                // on top.
                layout.draw(grp, 6.0F + this.shadowDx, layout.getAscent() + this.shadowDy);
                grp.setComposite(oldComposite2);

                grp.setColor(this.textColor);
                layout.draw(grp, 6.0F, layout.getAscent());

                grp.dispose();
                // The cache keeps the reflected version, but textImage still holds the plain one,
                // so the first paint draws it without reflection.
                if (this.showReflection) {
                    this.labelImages.set(this.selectedIndex, ReflectionHelper.withReflection(textImage));
                } else {
                    this.labelImages.set(this.selectedIndex, textImage);
                }
            }
            g2d.drawImage(textImage, (int)position.getX(), (int)position.getY(), null);

            g2d.setComposite(oldAlphaComposite);
        }

        g2d.setComposite(oldComposite);
    }

    private PlacementCandidate[] computeLayout(int x, int y, int w, int h) {
        List placements = new LinkedList();
        // Locking the synchronized list keeps additions from other threads out while it is
        // iterated.
        synchronized (this.images) {
            for (int i = 0; i < this.images.size(); i++) {
                int index = i - this.centerIndex;
                // value places the item horizontally: index 1 with spacing 0.3 gives 0.3.
                double value = index * this.spacing + 0.0D;
                if ((this.centerIndex + index < 0) || (this.centerIndex + index >= this.images.size())) {
                } else {
                    BufferedImage image = (BufferedImage)this.images.get(this.centerIndex + index);
                    int iw = image.getWidth();
                    int ih = image.getHeight();
                    double trueValue = 0;

                    // The easing sample is capped at 1 and drives the size growth.
                    trueValue = this.easing.sampleClamped(this.offset + index * this.spacing);
                    if (trueValue > 1.0D) {
                        trueValue = 1.0D;
                    }
                    if (this.flat) {
                        trueValue = 0.0D;
                    }

                    // Example: with flat set, trueValue is 0, so a 100 by 160 image is drawn at 90
                    // by 144; zero-sized results are skipped.
                    int cw = (int)(iw * (trueValue * 0.7D * this.scale + 0.9D));
                    int ch = (int)(ih * (trueValue * 0.7D * this.scale + 0.9D));
                    if (cw == 0 || ch == 0) {
                        continue;
                    }

                    // Example: x 0, w 600 and cw 90 give ox 255; value 0.3 adds 90, giving 345.
                    double ox = (x + (w - cw) / 2.0D);
                    double oy = (y + (h - ch / 2.0D) / 2.0D);

                    ox += value * (w / 2.0D);
                    // Items entirely off either side of the panel are left out of the layout.
                    if ((ox >= w) || (ox < -cw)) {
                    } else {
                    	placements.add(new PlacementCandidate(this, this.centerIndex + index, ox, oy, cw, ch, value, trueValue));
                    }
                }
            }
        }
        PlacementCandidate[] result = new PlacementCandidate[placements.size()];
        result = (PlacementCandidate[])placements.toArray(result);
        // Sorted by PlacementCandidate's natural order, which fixes the paint order: later entries
        // are drawn over earlier ones.
        Arrays.sort(result);
        return result;
    }

    // Returns the laid-out item whose upper three quarters contain the point, or null
    final PlacementCandidate findCandidateAt(int x, int y) {
        // Candidates are checked in paint order, so where items overlap, the one drawn first is
        // returned.
        for (PlacementCandidate candidate : this.layout) {
            Rectangle bounds = new Rectangle((int)candidate.getX(), (int)candidate.getY(), candidate.getWidth(), (int)(candidate.getHeight() * 3.0D / 4.0D));
            if (bounds.contains(x, y)) {
                return candidate;
            }
        }
        return null;
    }

    // Maps the mouse x position onto the span between the leftmost and rightmost item centers
    final double getScrollPosition(MouseEvent e) {
        if (this.layout == null) {
            return 0.0D;
        }
        double minX = getWidth();
        for (PlacementCandidate candidate : this.layout) {
            if (candidate.getX() < minX) {
                minX = candidate.getX();
            }
        }
        // Centres use the unscaled itemWidth, not each candidate's drawn width.
        double left = minX + this.itemWidth / 2.0D;
        double maxX = 0.0D;
        for (PlacementCandidate candidate : this.layout) {
            if (candidate.getX() > maxX) {
                maxX = candidate.getX();
            }
        }
        double right = maxX + this.itemWidth / 2.0D;
        double span = right - left;
        int mouseX = e.getX();
        if (mouseX < left) {
            mouseX = (int)left;
        } else if (mouseX > right) {
            mouseX = (int)right;
        }
        // Gives 0.5 at the left centre, 0 in the middle and -0.5 at the right. Example: left 100,
        // right 300, mouse 100 gives 0.5. With a single laid-out item the span is 0 and the result
        // is 0.
        if (span == 0.0D) {
            return 0.0D;
        }
        return (span / 2.0D + left - mouseX) / span;
    }
}
