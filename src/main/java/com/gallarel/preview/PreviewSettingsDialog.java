/*
 * Modal dialog for the auto-play settings: seconds between transitions (2 to 10, default 5) and
 * whether page narration and movies play automatically. The caller passes millisecond values to
 * setSettings and calls showDialog, which blocks because the dialog is modal. It then reads the
 * choices through the getters, which convert seconds back to milliseconds. releaseComponents drops
 * the controls, so no setter or getter may be called after it.
 */
package com.gallarel.preview;

import com.gallarel.util.DialogCloseAction;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

/**
 This dialog allows the user to choose the duration of each
 auto-play transition.
*/
public final class PreviewSettingsDialog
    extends JDialog
{
    private JButton okButton = new JButton();
    private JSpinner intervalSpinner;
    private JCheckBox autoPlayPagesBox = new JCheckBox();
    private JCheckBox autoPlayMoviesBox = new JCheckBox();
    
    /**
     * Reset to false by each showDialog; nothing in this class sets it to true.
     */
    public boolean accepted = false;

    private PreviewSettingsDialog(Frame owner, String title, boolean modal)
    {
        // The modal parameter is not passed on; jbInit makes the dialog modal itself.
        super(owner, title, false);
        try
        {
            // A failure while building is reported, and the dialog is left with whatever controls
            // were built.
            jbInit();
        }
        catch (Exception ex1)
        {
            ErrorReporter.showException(ex1);
        }
    }

    public PreviewSettingsDialog(Frame owner)
    {
        this(owner, "", false);
    }

    /**
     * Places every control with absolute bounds in a fixed 482 by 276 window.
     */
    private void jbInit()
        throws Exception
    {
        getContentPane().setBackground(Color.black);
        setForeground(Color.white);
        // Being modal, setVisible in showDialog does not return until the dialog is hidden.
        this.setModal(true);
        this.setResizable(false);
        this.setSize(new Dimension(482, 276));
        this.getContentPane().setLayout(null);

        new DialogCloseAction(this, okButton);

        JPanel panel = new JPanel();
        JLabel titleLabel = new JLabel();

        CompoundBorder border = BorderFactory.createCompoundBorder(
            new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(165, 163, 151)),
            BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setBackground(Color.black);
        panel.setBorder(border);
        panel.setBounds(new Rectangle(20, 50, 437, 125));
        panel.setLayout(null);
        titleLabel.setBackground(Color.black);
        titleLabel.setFont(new java.awt.Font("SansSerif", Font.BOLD, 16));
        titleLabel.setForeground(Color.white);
        titleLabel.setText(Messages.getString("PreviewSettingsTitle"));
        titleLabel.setBounds(new Rectangle(20, 20, 165, 24));
        okButton.setText(Messages.getString("OK"));
        okButton.setFocusable(false);
        okButton.setBounds(new Rectangle(389, 193, 80, 28));
        
        // OK closes the dialog through DismissListener.
        okButton.addActionListener(new DismissListener(this));

        JLabel intervalLabel = new JLabel();
        intervalLabel.setBackground(Color.white);
        intervalLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        intervalLabel.setForeground(Color.white);
        intervalLabel.setText(Messages.getString("SelectInterval"));
        intervalLabel.setBounds(new Rectangle(54, 14, 150, 22));
        // The values are whole seconds, from 2 to 10 in steps of 1, starting at 5.
        intervalSpinner = new JSpinner(new SpinnerNumberModel(5, 2, 10, 1));
        intervalSpinner.setBounds(new Rectangle(225, 15, 49, 24));
        
        autoPlayPagesBox.setBackground(Color.black);
        autoPlayPagesBox.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        autoPlayPagesBox.setForeground(Color.white);
        autoPlayPagesBox.setText(Messages.getString("SettingsDialog.AutoPlayPageNarration"));
        autoPlayPagesBox.setBounds(new Rectangle(54, 52, 300, 22));
        // Both options start checked unless setSettings changes them.
        autoPlayPagesBox.setSelected(true);
        autoPlayPagesBox.setFocusable(false);
        
        autoPlayMoviesBox.setBackground(Color.black);
        autoPlayMoviesBox.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
        autoPlayMoviesBox.setForeground(Color.white);
        autoPlayMoviesBox.setText(Messages.getString("SettingsDialog.AutoPlayMovies"));
        autoPlayMoviesBox.setBounds(new Rectangle(54, 84, 300, 22));
        autoPlayMoviesBox.setSelected(true);
        autoPlayMoviesBox.setFocusable(false);

        panel.add(intervalSpinner, null);
        panel.add(intervalLabel, null);
        panel.add(autoPlayPagesBox, null);
        panel.add(autoPlayMoviesBox, null);

        getContentPane().add(okButton, null);
        getContentPane().add(titleLabel, null);
        getContentPane().add(panel, null);

        // pack sizes the window to getPreferredSize, which is overridden below to return the
        // current size, so the 482 by 276 set above is kept.
        pack();
    }


    /**
     * Returns the current size so that pack does not shrink the null-layout window.
     */
    @Override
    public final Dimension getPreferredSize()
    {
        return getSize();
    }


    public final void showDialog()
    {
        accepted = false;
        super.setVisible(true);
    }
    
    
    public final void setSettings(
        int interval, boolean autoPages, boolean autoMovies)
    {
        // Integer division drops any fraction of a second: 2500 ms shows as 2.
        intervalSpinner.setValue(new Integer(interval / 1000));
        autoPlayPagesBox.setSelected(autoPages);
        autoPlayMoviesBox.setSelected(autoMovies);
    }

    
    /**
     * After this, setSettings and every getter throw NullPointerException.
     */
    public final void releaseComponents()
    {
        autoPlayPagesBox = null;
        autoPlayMoviesBox = null;
        intervalSpinner = null;
    }


    public final boolean isAutoPlayPages()
    {
        return autoPlayPagesBox.isSelected();
    }
    
    
    public final boolean isAutoPlayMovies()
    {
        return autoPlayMoviesBox.isSelected();
    }


    /**
     * For example, a spinner value of 5 returns 5000.
     */
    public final int getIntervalMillis()
    {
        Integer I = (Integer) intervalSpinner.getValue();
        return I.intValue() * 1000;
    }
}
