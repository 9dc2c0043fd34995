/*
 * Modal, fixed-size dialog that asks whether to compress a video whose rate is high. The caller
 * sets the rate, shows the dialog and, once it is hidden, reads the public cancelled and compress
 * flags. The compress, don't-compress and cancel buttons hide it; the print and more-info buttons
 * act while it stays open.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import com.gallarel.canvas.DesktopHelper;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

public final class VideoRateDialog extends JDialog implements ActionListener {
    private JEditorPane messageArea;
    private JButton moreInfoButton;
    private String rateMessage;
    private JButton dontCompressButton;
    private JButton compressButton;
    private JButton cancelButton;
    private JButton printButton;
    private JLabel compressLabel;
    private JLabel noCompressLabel;
    /**
     * Set by the cancel and don't-compress buttons; it stays false if the window is closed any
     * other way.
     */
    public boolean cancelled;
    /**
     * Set by the compress and don't-compress buttons.
     */
    public boolean compress;

    /**
     * Builds a dialog with no owner frame and the standard title.
     */
    public VideoRateDialog() {
        this(null, Messages.getString("VideoRateDialogTitle"));
    }

    public VideoRateDialog(Frame frame, String s) {
        super(frame, s, true);
        messageArea = new JEditorPane();
        moreInfoButton = new JButton();
        dontCompressButton = new JButton();
        compressButton = new JButton();
        cancelButton = new JButton();
        printButton = new JButton();
        cancelled = false;
        compress = false;
        try {
            setModal(true);
            setResizable(false);
            setSize(new Dimension(480, 272));
            // With no layout manager, each component below needs explicit bounds to appear.
            getContentPane().setLayout(null);
            // Pressing Enter triggers the compress button.
            getRootPane().setDefaultButton(compressButton);
            Color color = getBackground();
            JLabel titleLabel = new JLabel(Messages
                    .getString("VideoRateDialog.VideoHigh"));
            Font font = titleLabel.getFont();
            // Bold, in the label's own font and size.
            titleLabel.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()));
            titleLabel.setBounds(20, 14, 440, 20);
            // The read-only HTML pane takes the dialog's background so that it looks like plain
            // text.
            messageArea.setBackground(color);
            messageArea.setBounds(20, 34, 440, 100);
            messageArea.setEditable(false);
            messageArea.setContentType("text/html");
            moreInfoButton.setText(Messages.getString("MoreVideoInfo"));
            moreInfoButton.setBounds(10, 205, 100, 26);
            moreInfoButton.addActionListener(this);
            compressButton.setBounds(10, 140, 110, 26);
            compressButton.setText(Messages.getString("Compress"));
            compressButton.addActionListener(this);
            compressButton.setDefaultCapable(true);
            compressLabel = new JLabel();
            compressLabel.setText(Messages.getString("CompressText"));
            compressLabel.setBounds(130, 140, 310, 26);
            dontCompressButton.setBounds(10, 170, 150, 26);
            dontCompressButton
                    .setText(Messages.getString("DontCompress"));
            dontCompressButton.addActionListener(this);
            noCompressLabel = new JLabel();
            noCompressLabel.setText(Messages
                    .getString("NoCompressText"));
            noCompressLabel.setBounds(170, 170, 270, 26);
            printButton.setBounds(120, 205, 80, 26);
            printButton.setText(Messages.getString("Print"));
            printButton.addActionListener(this);
            cancelButton.setBounds(210, 205, 90, 26);
            cancelButton.setText(Messages.getString("Cancel"));
            cancelButton.addActionListener(this);
            getContentPane().add(titleLabel, null);
            getContentPane().add(messageArea, null);
            getContentPane().add(moreInfoButton);
            getContentPane().add(compressButton, null);
            getContentPane().add(compressLabel, null);
            getContentPane().add(dontCompressButton, null);
            getContentPane().add(noCompressLabel, null);
            getContentPane().add(cancelButton, null);
            getContentPane().add(printButton, null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Call this before showing the dialog, since the more-info button shows rateMessage. The rate
     * is multiplied by 8 before formatting, so 1.5 becomes "12.0". The pane itself shows the fixed
     * NewVideoRateMsg text, not the formatted rate.
     */
    public final void setVideoRate(float rate) {
        float scaledRate = 8F * rate;
        rateMessage = UiUtils.formatWithArg(Messages.getString("VideoRateMsg"), String.valueOf(scaledRate));
        messageArea.setText(Messages
                .getString("NewVideoRateMsg"));
    }

    public final void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getSource() == compressButton) {
            compress = true;
            setVisible(false);
        } else if (actionevent.getSource() == cancelButton) {
            cancelled = true;
            setVisible(false);
        } else if (actionevent.getSource() == printButton) {
            String filePath = Messages.getString("DocsDir")
                    + File.separator
                    + Messages.getString("VideoSettingFile");
            File file = new File(filePath);
            if (file.exists()) {
                DesktopHelper.openFile(file.getAbsolutePath());
            }
        } else if (actionevent.getSource() == dontCompressButton) {
            compress = true;
            cancelled = true;
            setVisible(false);
        } else if (actionevent.getSource() == moreInfoButton) {
            JOptionPane.showMessageDialog(this, rateMessage);
        }
    }
}
