/*
 * List that, while the dialog's messageList has no entries, paints two centered gray lines of
 * localized placeholder text. The text is drawn after the normal list painting, so it sits on top
 * of the empty list.
 */
package com.gallarel.dlog;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;

import com.gallarel.util.Messages;

final class MessageCheckList extends JList {

    private PreferencesDialog model;
    
    /**
     * Create a new message list
     */
    MessageCheckList(PreferencesDialog document) {
        super();
        model = document;
    }


    /* (non-Javadoc)
     * @see javax.swing.JList#paintComponent(java.awt.Graphics)
     */
    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if(model.messageList.getModel().getSize() > 0) {
            // With entries present, the normal list painting is left as is.
            return;
        }
        
        g.setColor(Color.GRAY);
        g.setFont(new Font("SansSerif",Font.PLAIN,16));
        FontMetrics fm = g.getFontMetrics();
        // Centers horizontally, e.g. width 300 and string width 120 give x = 90.
        int x = (this.getWidth() - fm.stringWidth(Messages.getString("MsgResetNone1")))/2;
        // This baseline sits one ascent above the second line's, which is 15 px above the vertical
        // middle, so both lines stack just above center.
        g.drawString(Messages.getString("MsgResetNone1"), x, ((getHeight()/2)-15)-fm.getAscent());
        
        x = (this.getWidth() - fm.stringWidth(Messages.getString("MsgResetNone2")))/2;
        g.drawString(Messages.getString("MsgResetNone2"),x, (getHeight()/2)-15);

    }

}
