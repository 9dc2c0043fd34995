/*
 * A Windows-look slider UI that draws tick marks as plain lines starting at the top or left edge
 * of the tick area, black when enabled and grey when not, with minor ticks shorter than major
 * ones. It paints the focus rectangle only when the CustomSlider reports isCustomUi.
 */
package com.gallarel.framework.slider;

import com.gallarel.framework.ui.CustomSlider;
import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;

/**
 *         Suppresses the rendering of the focus rectangle when used for the slider tool
 */
public final class TickSliderUI extends WindowsSliderUI
    {

    /**
     * Private; Swing obtains instances through the static createUI factory.
     */
    private TickSliderUI(JSlider b)
        {
        super(b);
        }

    public static ComponentUI createUI(JComponent b)
        {
        // The cast means this UI can only be installed on a JSlider.
        return new TickSliderUI((JSlider) b);
        }

    /**
     * we limit the ticks to one side
     */
    protected final void paintMinorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x)
        {
        g.setColor(slider.isEnabled() ? Color.black : Color.GRAY);
        // Minor ticks end at half the tick area's height minus one pixel, and major ticks at its
        // height minus two; a 12-pixel-high area gives 5 and 10.
        g.drawLine(x, 0, x, tickBounds.height / 2 - 1);
        }

    protected final void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x)
        {
        g.setColor(slider.isEnabled() ? Color.black : Color.GRAY);
        g.drawLine(x, 0, x, tickBounds.height - 2);
        }

    protected final void paintMinorTickForVertSlider(Graphics g, Rectangle tickBounds, int x)
        {
        g.setColor(slider.isEnabled() ? Color.black : Color.GRAY);
        // For vertical sliders x is the vertical position, and tick lengths run along the tick
        // area's width.
        g.drawLine(0, x, tickBounds.width / 2 - 1, x);
        }

    protected final void paintMajorTickForVertSlider(Graphics g, Rectangle tickBounds, int x)
        {
        g.setColor(slider.isEnabled() ? Color.black : Color.gray);
        g.drawLine(0, x, tickBounds.width - 2, x);
        }

    public final void paintFocus(Graphics g)
        {
        // The slider must be a CustomSlider for this cast.
        if (((CustomSlider) slider).isCustomUi())
            super.paintFocus(g);
        }
    }
