/*
 * Welcome step that builds a white panel with a faint book image in its lower right corner. On it
 * sit a scrolling HTML text with hyperlinks and a button row offering the photo album trim guides.
 * Hyperlink and button events go to the page itself, through the listener roles inherited from
 * WelcomePage3. The panel is exempted from transparency, so its own white background and image
 * survive TransparentWizardPage's rendering.
 */
package com.gallarel.dlog.wizard;

import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.HorizontalAlignment;
import org.jdesktop.swingx.painter.AbstractLayoutPainter.VerticalAlignment;
import org.jdesktop.swingx.painter.AlphaPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.Painter;

public final class WelcomePage extends WelcomePage3 {
  /**
   * Returns the description of this wizard page
   * 
   * @return a wizard page description
   */
  public static String getDescription() {
    return "Welcome";
  }
  
  @Override
  protected final void buildLayout() {
    // layout the interface
    setLayout(new GridBagLayout());

    JXPanel panel = new JXPanel(new GridBagLayout());

    ImagePainter imagePainter = new ImagePainter(UiUtils.loadImage("DLG_bookwelcome"));

    imagePainter.setHorizontalAlignment(HorizontalAlignment.RIGHT);
    imagePainter.setVerticalAlignment(VerticalAlignment.BOTTOM);

    AlphaPainter painter = new AlphaPainter();
    // Alpha 0.2 draws the image at one fifth opacity behind the text.
    painter.setAlpha(0.2f);
    painter.setPainters(new Painter[]{imagePainter});
    panel.setBackground(Color.WHITE);
    panel.setBackgroundPainter(painter);
    panel.setBorder(UIManager.getBorder("ScrollPane.border"));
    // The preferred size of 570 by 455 stays fixed whatever the text length; longer text scrolls
    // instead.
    panel.setPreferredSize(new Dimension(570, 455));

    // The description resource is used as a MessageFormat pattern, with the URL info string as its
    // first argument.
    JEditorPane editor = new JEditorPane("text/html", MessageFormat.format(Messages.getString("dialog.share.option.book.description"), Messages.getString("dialog.share.option.book.url.info")));
    // Non-opaque so the faded image behind it shows through the text.
    editor.setOpaque(false);
    editor.setEditable(false);
    editor.addHyperlinkListener(this);
    editor.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    
    // Exemption keeps only the panel itself opaque when the page renders; its children are still
    // made transparent.
    TransparentWizardPage.exemptFromTransparency(panel);

    JScrollPane scrollPane = createScrollPane();
    scrollPane.setViewportView(editor);
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.weightx = 1;
    panel.add(scrollPane, gridBagConstraints);
    
    JButton viewButton = new JButton("Photo Album Guide");
    viewButton.setOpaque(false);
    viewButton.addActionListener(this);
    // The command string lets the inherited action handler tell this button's events apart.
    viewButton.setActionCommand("large");
    
    JLabel label = new JLabel("Enable the Trim Area guides for a Photo Album.");
    label.setFont(Font.decode("Arial-PLAIN-14"));
    
    Box buttonBox = Box.createHorizontalBox();
    buttonBox.add(viewButton);
    buttonBox.add(Box.createHorizontalStrut(10));
    buttonBox.add(label);
    buttonBox.add(Box.createHorizontalGlue());

    Box buttonBox2 = Box.createVerticalBox();
    buttonBox2.setBorder(BorderFactory.createEmptyBorder(0, 20, 25, 0));
    buttonBox2.add(buttonBox);

    // Row 1, under the text; with no vertical weight, extra height goes to the scroll pane above.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1;
    panel.add(buttonBox2, gridBagConstraints);

    // The panel fills the page in both directions.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    add(panel, gridBagConstraints);
  }
}
