/*
 * A modal message dialog with OK, Cancel and a don't-show-again check box that can be suppressed
 * by a stored preference. Each constructor first reads the preference under its key; any stored
 * value other than "false" skips building the dialog and sets confirmed to true. Otherwise it
 * builds the layout, packs, centres over its owner and shows it; because the dialog is modal,
 * setVisible blocks, so the caller can read confirmed once the constructor returns.
 */
package com.gallarel.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.jdesktop.swingx.JXLabel;

public final class MessageDialog extends JDialog
{
    private JLabel messageLabel = new JLabel();
    JCheckBox dontShowCheck = new JCheckBox();
    /**
     * Starts false; the constructors set it only on the suppressed path, and the caller reads it
     * after construction.
     */
    public boolean confirmed = false;
    /**
     * Decides whether jbInit places the icon in column 0; the word-wrap constructor clears it
     * before jbInit runs.
     */
    private boolean showIcon = true;
    String preferenceKey;

    public MessageDialog(Frame frame, String message, String prefKey)
    {
        super(frame);
        preferenceKey = prefKey;
        boolean show = true;
        String prefValue = AppPreferences.getInstance().getValue2(preferenceKey);
        // Worked cases: no value or "false" shows the dialog, while "true" skips it; the
        // comparison is case-sensitive, so "FALSE" also skips it.
        if (prefValue != null && !prefValue.equals(Boolean.FALSE.toString()))
        {
            show = false;
            confirmed = true;
        }
        if (show)
        {
            // A failure while building is reported, but the dialog is still positioned and shown.
            try
            {
                jbInit();
                messageLabel.setText(message);
                pack();
            }
            catch (Exception e)
            {
                ErrorReporter.showException(e);
            }
            this.setLocationRelativeTo(frame);
            // Blocks here until the modal dialog closes.
            setVisible(true);
        }
    }

    /**
     * Same steps as the frame constructor, owned by a dialog instead.
     */
    public MessageDialog(Dialog dialog, String message, String prefKey)
    {
        super(dialog);
        preferenceKey = prefKey;
        boolean show = true;
        String prefValue = AppPreferences.getInstance().getValue2(preferenceKey);
        if (prefValue != null && !prefValue.equals(Boolean.FALSE.toString()))
        {
            show = false;
            confirmed = true;
        }
        if (show)
        {
            try
            {
                jbInit();
                messageLabel.setText(message);
                pack();
            }
            catch (Exception e)
            {
                ErrorReporter.showException(e);
            }
            this.setLocationRelativeTo(dialog);
            setVisible(true);
        }
    }

    //The wordwrap ones
    public MessageDialog(Dialog dialog, String message, String title, String prefKey, boolean wordwrap, int width)
    {
        super(dialog);
        preferenceKey = prefKey;
        showIcon = false;
        boolean show = true;
        if (title != null)
            setTitle(title);
        String prefValue = AppPreferences.getInstance().getValue2(preferenceKey);
        if (prefValue != null && !prefValue.equals(Boolean.FALSE.toString()))
        {
            show = false;
            confirmed = true;
        }
        if (show)
        {
            try
            {
                // The message goes into the JXLabel directly, so no setText follows.
                JXLabel label = new JXLabel(message);
                label.setLineWrap(true);
                // Wrapped lines are limited to the given width in pixels.
                label.setMaxLineSpan(width);
                label.setForegroundPainter(null);
                // Must happen before jbInit, which adds whatever messageLabel holds to the layout;
                // swapping afterwards would leave the empty plain label on screen.
                messageLabel = label;
                jbInit();
                pack();
            }
            catch (Exception e)
            {
                ErrorReporter.showException(e);
            }
            this.setLocationRelativeTo(dialog);
            setVisible(true);
        }
    }

    private void jbInit()
    {
        JButton okButton = new JButton();
        JButton cancelButton = new JButton();
        this.setModal(true);
        this.setResizable(false);
        // Enter in the dialog presses OK.
        this.getRootPane().setDefaultButton(okButton);
        JLabel messageIcon = new JLabel(
                new ImageIcon(getClass().getResource("/images/messageicon.png")));

        dontShowCheck.setText(Messages.getString("MsgDontShow"));
        
        // With the check box and Cancel not focusable, OK is the focusable button.
        dontShowCheck.setFocusable(false);
        okButton.setText(Messages.getString("OK"));
        okButton.addActionListener(new OkButtonListener(this));
        
        cancelButton.setText(Messages.getString("Cancel"));
        cancelButton.setFocusable(false);
        cancelButton.addActionListener(new CloseButtonListener(this));
        
        UiUtils.equalizePreferredSize(new JButton[] { okButton, cancelButton });
        new DialogCloseAction(this);

        // Row 0 holds the icon in column 0 when shown and the message spanning columns 1 to 3; row
        // 1 holds the check box in column 1, which takes all spare width through its weight of
        // 1.0, then Cancel and OK in columns 2 and 3. Without the icon, column 0 is empty and
        // takes no space.
        getContentPane().setLayout(new GridBagLayout());
        if (showIcon)
            getContentPane().add(messageIcon, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 15, 10, 10), 0, 0));
        // Internal padding of 20 pixels each way is added to the label's size.
        getContentPane().add(messageLabel, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 20, 20));
        getContentPane().add(dontShowCheck, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 20, 0));
        getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        getContentPane().add(okButton, new GridBagConstraints(3, 1, 1, 1, 0.0
                , 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    } // end jbInit

}
