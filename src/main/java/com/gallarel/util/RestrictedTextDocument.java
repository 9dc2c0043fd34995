/*
 * Plain text document that beeps at and rejects any single typed character outside a fixed set of
 * letters, digits, space and punctuation. It stops taking insertions once it holds 100 characters.
 */
package com.gallarel.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class RestrictedTextDocument extends PlainDocument {

    private int maxLength = 100;
    
    
    public RestrictedTextDocument() {
    }
    
    @Override
    public final void insertString(int offset, String str, AttributeSet attSet)  throws BadLocationException {

        final String allowedChars = 
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ 1234567890-_!@^&()+='<>[]{}.";
        
        // Only single-character inserts are screened, so pasted strings skip the character check.
        if ((str.length() == 1) && (allowedChars.indexOf(str) == -1)) {
            Toolkit.getDefaultToolkit().beep();
        }
        else {
            // The limit is checked against the length before inserting, so the whole string goes
            // in whenever the document holds fewer than 100 characters.
            if (super.getLength() < maxLength)
                super.insertString(offset,str,attSet);
        }
    }
}
