/*
 * Shows a welcome wizard step: HTML text in a read-only editor pane inside a scroll pane, on a
 * white panel that may carry a faded background image. The page is its own HyperlinkListener,
 * registered on the editor pane, and opens activated links through UrlLauncher.
 */
package com.gallarel.dlog.wizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

public final class WelcomePage2 extends TransparentWizardPage implements HyperlinkListener
{



    public WelcomePage2(BufferedImage bg, String html)
    {
        setPageBackground(Color.WHITE);
        this.setLayout(new GridBagLayout());


        JXPanel panel = new JXPanel(new GridBagLayout());
        // With no image the panel is plain white; otherwise the image is anchored bottom-right and
        // painted at 20% opacity.
        if (bg != null)
        {
            ImagePainter imagePainter = new ImagePainter(bg);
            imagePainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
            imagePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
            AlphaPainter alphaPainter = new AlphaPainter();
            alphaPainter.setAlpha(0.2f);
            alphaPainter.setPainters(new Painter[]
                    {imagePainter});
            panel.setBackgroundPainter(alphaPainter);
        }
        panel.setBackground(Color.WHITE);
        Border b = UIManager.getBorder("ScrollPane.border");
        panel.setBorder(b);
        panel.setPreferredSize(new Dimension(570, 455));
        TransparentWizardPage.exemptFromTransparency(panel);


        JEditorPane editorPane = new JEditorPane("text/html", html);
        // Not opaque, so the panel's painted background shows through behind the text.
        editorPane.setOpaque(false);
        // A JEditorPane fires hyperlink events only when it is not editable.
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        editorPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));


        JScrollPane scrollPane = WelcomePage3.createScrollPane();
        scrollPane.setViewportView(editorPane);


        GridBagConstraints s = new GridBagConstraints();
        s.anchor = GridBagConstraints.NORTHWEST;
        // Fill BOTH with weights of 1 lets the scroll pane take the whole panel; the same
        // constraints below let the panel take the whole page.
        s.fill = GridBagConstraints.BOTH;
        s.weighty = 1.0;
        s.weightx = 1.0;
        panel.add(scrollPane, s);


        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        this.add(panel, constraints);

    }

    /**
     * Reacts only to ACTIVATED events, so hovering over a link does nothing.
     */
    public final void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            com.gallarel.canvas.UrlLauncher.openUrl(e.getURL().toString());
        }
    }

    /**
     * Fixed title for this step.
     */
    public static String getDescription()
    {
        return "Welcome";
    }
}
