/*
 * Builds the welcome page of the book wizard: HTML description text over a faint background
 * picture, followed by buttons for large and small photo albums. Links in the text open through
 * UrlLauncher when activated. Either button queues a menu selection on the event thread and then
 * reports the wizard as cancelled to the ShareBookActionBase service, passing the current wizard
 * data.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.canvas.UrlLauncher;
import com.gallarel.action.ShareBookActionBase;
import com.gallarel.action.ServiceLocator;
import com.gallarel.util.UiUtils;
import com.gallarel.util.ErrorReporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

public class WelcomePage3 extends TransparentWizardPage implements ActionListener, HyperlinkListener
{
    public WelcomePage3() {
        // Any failure while building, errors included, is reported through ErrorReporter instead
        // of propagating, which can leave the page partly built.
        try {
            this.setPageBackground(Color.WHITE);
            this.buildLayout();
        }
        catch (Throwable t) {
            ErrorReporter.showException(t);
        }
    }

    protected void buildLayout() {
        this.setLayout(new GridBagLayout());
        final JXPanel panel = new JXPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        final ImagePainter imagePainter = new ImagePainter(UiUtils.loadImage("DLG_bookwelcome"));
        imagePainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.RIGHT);
        imagePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.BOTTOM);
        final AlphaPainter alphaPainter = new AlphaPainter();
        // The picture is painted at 20% opacity and anchored to the panel's bottom-right corner,
        // behind the text and buttons.
        alphaPainter.setAlpha(0.2f);
        alphaPainter.setPainters(new Painter[] { imagePainter });
        panel.setBackgroundPainter(alphaPainter);
        panel.setPreferredSize(new Dimension(570, 455));
        // The HTML text is produced by formatting the description key with the URL info key as its
        // single argument.
        final JEditorPane editorPane = new JEditorPane(new HTMLEditorKit().getContentType(), UiUtils.formatKeys("dialog.share.option.book.description", new String[] { "dialog.share.option.book.url.info" }));
        editorPane.setOpaque(false);
        // Read-only is required for links to work, since a JEditorPane fires hyperlink events only
        // while it is not editable.
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(this);
        editorPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        exemptFromTransparency(panel);
        final JScrollPane scrollPane = createScrollPane();
        scrollPane.setViewportView(editorPane);
        // Default grid positions put the scroll pane in the first cell. Its weighty of 1 gives it
        // all spare height, so the button rows below keep their natural height.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        panel.add(scrollPane, gridBagConstraints);
        final JButton largeAlbumButton = new JButton("Large Photo Album");
        largeAlbumButton.setOpaque(false);
        largeAlbumButton.addActionListener(this);
        // These action commands are what actionPerformed compares against.
        largeAlbumButton.setActionCommand("large");
        final JLabel largeAlbumNote = new JLabel("Enable the Trim Area guides for a Large Photo Album.");
        largeAlbumNote.setFont(Font.decode("Arial-PLAIN-14"));
        final Box largeAlbumRow = Box.createHorizontalBox();
        largeAlbumRow.add(largeAlbumButton);
        largeAlbumRow.add(Box.createHorizontalStrut(10));
        largeAlbumRow.add(largeAlbumNote);
        largeAlbumRow.add(Box.createHorizontalGlue());
        final JButton smallAlbumButton = new JButton("Small Photo Album");
        smallAlbumButton.setOpaque(false);
        smallAlbumButton.setActionCommand("small");
        smallAlbumButton.addActionListener(this);
        final JLabel smallAlbumNote = new JLabel("Enable the Trim Area guides for a Small Photo Album.");
        smallAlbumNote.setFont(Font.decode("Arial-PLAIN-14"));
        final Box smallAlbumRow = Box.createHorizontalBox();
        smallAlbumRow.add(smallAlbumButton);
        smallAlbumRow.add(Box.createHorizontalStrut(10));
        smallAlbumRow.add(smallAlbumNote);
        smallAlbumRow.add(Box.createHorizontalGlue());
        UiUtils.equalizePreferredSize(new JButton[] { largeAlbumButton, smallAlbumButton });
        final Box verticalBox = Box.createVerticalBox();
        // The empty border indents the button rows 20 px from the left and keeps 25 px clear at
        // the bottom.
        verticalBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 25, 0));
        verticalBox.add(largeAlbumRow);
        verticalBox.add(Box.createVerticalStrut(10));
        verticalBox.add(smallAlbumRow);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        // The buttons row stretches only in width.
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        panel.add(verticalBox, gridBagConstraints2);
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        // The inner panel fills the whole page in both directions.
        this.add(panel, gridBagConstraints3);
    }

    public static JScrollPane createScrollPane() {
        // Returns a borderless scroll pane that shows the vertical bar only when needed and never
        // shows a horizontal bar. Both the pane and its viewport are non-opaque, so whatever lies
        // behind them shows through.
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        return scrollPane;
    }

    public static String getDescription() {
        return "Welcome";
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent hyperlinkEvent) {
        // Only ACTIVATED events open a link; entered and exited events are ignored.
        if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            UrlLauncher.openUrl(hyperlinkEvent.getURL().toString());
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        // Any command other than large, which here means small, queues the second menu item.
        // Because invokeLater defers the runnable until after this handler returns, the cancelled
        // call below always runs first.
        if (actionEvent.getActionCommand().contentEquals("large")) {
            SwingUtilities.invokeLater(new SelectFirstMenuItem(this));
        }
        else {
            SwingUtilities.invokeLater(new SelectSecondMenuItem(this));
        }
        ((ShareBookActionBase)ServiceLocator.getService(ShareBookActionBase.class)).cancelled(this.getWizardDataMap());
    }
}
