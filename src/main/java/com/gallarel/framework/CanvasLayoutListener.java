/*
 * Keeps the page canvas and its two rulers sized to the story and the window. On open or new story
 * events the rulers take the page size; on zoom or ruler-toggle events the canvas is refitted to
 * the visible pane, and every path ends with frame.updateCanvasSize(). Refitting changes the scale
 * only in variable layout mode. There it picks one scale for both axes so the whole page fits,
 * resets the zoom action, and resizes the canvas and rulers to the scaled page.
 */
package com.gallarel.framework;

import com.gallarel.action.ZoomCanvasAction;
import com.gallarel.action.ServiceLocator;
import com.gallarel.canvas.LayoutMode;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.events.StoryEvent;
import com.gallarel.events.StoryEventType;
import com.gallarel.events.StoryListener;
import com.gallarel.framework.ui.Ruler;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.PageSizing;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

/**
 * Arrange the page layout to fit big enough on the screen.
 */
public final class CanvasLayoutListener implements StoryListener {
    
    private MainFrame frame;
    
    public CanvasLayoutListener(MainFrame frame) {
        this.frame = frame;
    }
    
    public final void onStoryEvent(StoryEvent ev) {

        if (ev.getType() == StoryEventType.OPENED) {
            setRulerSizes(frame.canvas.getPageSize());
            frame.updateCanvasSize();
        }
        
        if (ev.getType() == StoryEventType.NEW) {
            setRulerSizes(frame.canvas.getPageSize());
            frame.updateCanvasSize();
        }

        if (ev.getType() == StoryEventType.CANVAS_ZOOM) {
            // The canvas panel may be null, in which case the frame's canvasPanel field is
            // measured instead.
            JComponent c = (JComponent)frame.getCanvasPanel();
            if (c != null) fitCanvasTo(c);
            else fitToDefault();
            frame.updateCanvasSize();
        }
        
        if (ev.getType() == StoryEventType.RULER_TOGGLE) {
            // Ruler toggles are ignored until AppLauncher.mainWindow exists.
            if (AppLauncher.mainWindow == null) {
            } else {
                JComponent jc = (JComponent)frame.getCanvasPanel();
                if (jc != null) {
                    fitCanvasTo(jc);
                } else fitToDefault();
                
                frame.updateCanvasSize();
            }
        }
    }
    
    private void fitToDefault() {
        fitCanvasTo(frame.canvasPanel);
    }
    
    /**
     * This is needed only in case of variable resolution mode.
     * @param c the pane that needs to fit the canvas
     */
    public final void fitCanvasTo(JComponent c) {
        
        if (frame.zoomMode != LayoutMode.VARIABLE) {
            // no change if the mode is 100% or some other fixed combination
            
        } else {
            Dimension d = c.getSize();
            
            // subtract the edges
            d.height = d.height - PageCanvas.shadowSize;
            d.width = d.width - PageCanvas.shadowSize;
            
            // make room for variable ruler size
            boolean showRuler = false;
            String rulerDefined = AppPreferences.getInstance().getValue2("ShowRuler");
            // A missing ShowRuler preference counts as false, and Boolean.valueOf gives true only
            // for "true" in any letter case.
            if (rulerDefined != null) showRuler = Boolean.valueOf(rulerDefined);
            
            if (showRuler) {
                // Ruler 0 runs along the width, so its preferred height comes off the height;
                // ruler 1 runs along the height, so its preferred width comes off the width; each
                // side also loses a 10-pixel margin.
                d.height = d.height - frame.getRuler(0).getPreferredSize().height - 10;
                d.width = d.width - frame.getRuler(1).getPreferredSize().width - 10;
            }
            
            // determine the largest that fits within both sides
            double ratio1 = d.getHeight() / 600.0;
            double ratio2 = d.getWidth() / PageSizing.scaledDpi;
            Point2D.Double newScale = new Point2D.Double();
            // The smaller ratio wins so the page fits both ways; e.g. ratios of 0.9 for height and
            // 1.2 for width give a scale of 0.9 on both axes, keeping the page's proportions.
            newScale.x = newScale.y = Math.min(ratio2, ratio1);
            
            frame.canvas.setScaleXY(newScale.x, newScale.y);
            ServiceLocator.getService(ZoomCanvasAction.class).reset();
            
            // The page size is read back after scaling so the canvas and rulers take the scaled
            // dimensions.
            d = frame.canvas.getPageSize();
            frame.canvas.setSize(d);
            
            setRulerSizes(d);
            frame.canvas.repaint();
        }
    }

    /**
     * Inform the ruler how long to draw itself.
     */
    private void setRulerSizes(Dimension d) {
        
        Ruler r = frame.getRuler(0);
        r.setLength(d.width);
        
        r = frame.getRuler(1);
        r.setLength(d.height);
    }
}
