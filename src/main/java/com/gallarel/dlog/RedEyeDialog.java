/*
 * Builds a dialog that shows a RedEyePanel for one image, with a header and instructions above it
 * and a right-aligned Cancel/OK row below. Clicks are matched by action command against the
 * localized Cancel and OK strings. Cancel resets the panel's image and disposes the dialog. OK
 * records success in result and only hides the dialog, so getImage and getPath can still read from
 * the panel afterwards. setVisible shrinks the packed size to fit the usable screen area before
 * showing it.
 */
package com.gallarel.dlog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import com.gallarel.framework.ui.OverlayDialog;
import com.gallarel.model.ImageObject;
import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

public class RedEyeDialog extends OverlayDialog implements ActionListener {

    @SuppressWarnings("unused")
    private final static Logger log = Logger.getLogger(RedEyeDialog.class);
    private String title;
    private RedEyePanel redEyePanel;
    /**
     * Stays 2 unless the OK branch of actionPerformed runs, which sets it to 0; the Cancel branch
     * leaves it unchanged.
     */
    public int result = 2; // DEFAULT Cancel

    /**
     * Red Eye Dialog
     */
    public RedEyeDialog(Frame f, String string, ImageObject imageObject) {
        super(f, Messages.getString("AppName"), true);
        // Any Throwable from building the panel is reported through ErrorReporter instead of being
        // thrown out of the constructor.
        try {
            redEyePanel = new RedEyePanel(imageObject);
        } catch (Throwable e) {
            ErrorReporter.showException(e);
        }
        // The caller's string goes into the header panel; the window title is the application name
        // passed to super.
        title = string;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new CloseHandler(this));
        try {
            HeaderPanel tp = new HeaderPanel(title, Messages.getString("RedEyeDialog.Instructions"), new ImageIcon(
                    this.getClass().getResource("/images/dlg/redeyes.png")));
            getContentPane().add(tp, BorderLayout.NORTH);
            getContentPane().add(redEyePanel);
            // set up the cancel and okay buttons
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
            JButton cancelButton = new JButton(Messages.getString("Cancel"));
            // Action commands are the same localized strings that actionPerformed compares
            // against, so the labels and the checks must use the same Messages keys.
            cancelButton.setActionCommand(Messages.getString("Cancel"));
            cancelButton.addActionListener(this);
            JButton btnOK = new JButton(Messages.getString("OK"));
            // Gives OK the Cancel button's preferred size so the two buttons match in width.
            btnOK.setPreferredSize(cancelButton.getPreferredSize());
            btnOK.setActionCommand(Messages.getString("OK"));
            btnOK.addActionListener(this);
            buttonPanel.add(cancelButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(btnOK);
            // Constructed for its effect on this dialog and the OK button; the instance itself is
            // not kept.
            new DialogCloseAction(this, btnOK);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            pack();
            // Runs after pack() so the computed size is known when the dialog is centred on its
            // owner; setVisible later sets the size and location again.
            setLocationRelativeTo(getOwner());
        } catch (Exception e) {
            ErrorReporter.showException(e);
        }
    }

    /**
     * Delegates to the panel; this still works after OK because OK hides the dialog without
     * disposing it.
     */
    public final BufferedImage getImage() {
        return redEyePanel.getImage();
    }

    /**
     * Returns the panel's previousHiresFileName field as it stands.
     */
    public final String getPath() {
        return redEyePanel.previousHiresFileName;
    }

    public void actionPerformed(ActionEvent actionevent) {
        String s = actionevent.getActionCommand();
        // Cancel undoes the panel's edits before disposing; result keeps its default of 2.
        if (s.equals(Messages.getString("Cancel"))) {
            // restore the original image before we got here to re-do the red eye
            redEyePanel.resetImage();
            dispose();
        } else if (s.equals(Messages.getString("OK"))) {
            result = 0;
            // Goes through the overridden setVisible below, which does no resizing when hiding.
            setVisible(false);
        }
    }

    @Override
    public void setVisible(boolean show) {
        // Sizing runs only when showing. Example with a 1920x1080 screen and a 40 px bottom inset:
        // the usable area is 1920x1040, and a packed size of 800x1200 becomes 800x995.
        if (show) {
            Dimension screenSize = getToolkit().getScreenSize();
            Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
            screenSize.height -= insets.top + insets.bottom;
            screenSize.width -= insets.left + insets.right;
            Rectangle bounds = getBounds();
            int vertScrollWidth = 0;
            // A dialog wider than the usable area is cut to 20 px less than the screen width.
            if (bounds.width > screenSize.width) {
                bounds.width = screenSize.width - 20;
            }
            if (bounds.height > screenSize.height) {
                // A dialog taller than the screen is cut to 45 px less than the screen height. The
                // panel then needs a vertical scrollbar, so its width is added back when it still
                // fits. Example: 800 + 15 = 815 < 1920, so the width becomes 815.
                bounds.height = screenSize.height - 45;
                // add width of vertical scroller
                vertScrollWidth = redEyePanel.scrollPane.getVerticalScrollBar().getPreferredSize().width;
                if ((bounds.width + vertScrollWidth) < screenSize.width) {
                    bounds.width += vertScrollWidth;
                }
            }
            setSize(bounds.width, bounds.height);
            // Moves the dialog up by a sixth of the spare height. With 1040 - 995 = 45, adj is 7,
            // which is under 10 and so dropped. The dialog then lands at ((1920-815)/2, 45/2) =
            // (552, 22).
            int adj = (screenSize.height - bounds.height) / 6; // Move it up more
            if (adj < 10) {
                adj = 0;
            }
            setLocation((screenSize.width - bounds.width) / 2, (screenSize.height - bounds.height) / 2 - adj);
        }
        // Called for both show and hide, after any resizing.
        super.setVisible(show);
    }
}
