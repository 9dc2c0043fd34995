/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * Shows a message in a dialog.
 */
package com.wintertree.util;

import javax.swing.JOptionPane;

public final class MessageBox {

    private MessageBox() {
    }

    public static void createMessageBox(String title, String message) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
