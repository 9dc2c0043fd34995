/*
 * Plain document that accepts no inserts once it holds 70 characters; the owner argument is not
 * stored.
 */
package com.gallarel.dlog.wizard;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class LengthLimitedDocument extends PlainDocument {
    LengthLimitedDocument(SpineOptionsPage owner) {
    }

    @Override
    public final void insertString(int i, String text, AttributeSet atts) throws BadLocationException {
        int length = super.getLength();
        // Only the length before the insert is checked, so one long insert made while under 70 is
        // accepted whole.
        if (length < 70) {
            super.insertString(i, text, atts);
        }
    }
}
