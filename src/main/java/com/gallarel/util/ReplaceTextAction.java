/*
 * A spelling-suggestion action that replaces a marked span of the spell checker's text with its
 * own label, keeping the character style of the first replaced character when the document is
 * styled.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

final class ReplaceTextAction extends AbstractAction {
    private int removeLength;
    private int offset;
    private SpellChecker editor;
    
    public ReplaceTextAction(SpellChecker editor, String replacement, int offset, int length) {
        // When fired from a button or menu item with no command set, the event's action command is
        // this label, which actionPerformed inserts.
        super(replacement);
        this.editor = editor;
        this.offset = offset;
        this.removeLength = length;
    }

    public final void actionPerformed(ActionEvent e) {
        editor.removeMarker(offset);
        AttributeSet attrs = null;
        if (editor.textComponent.getDocument() instanceof StyledDocument) {
            StyledDocument doc = ((StyledDocument)editor.textComponent.getDocument());
            // Read before the remove, which would drop the element at this offset.
            attrs = doc.getCharacterElement(offset).getAttributes();
        }
        try {
            // Remove then insert at the same offset: replacing "recieve" at offset 10 with length
            // 7 leaves "receive" starting at offset 10.
            editor.textComponent.getDocument().remove(offset, removeLength);
            editor.textComponent.getDocument().insertString(offset, e.getActionCommand(), attrs);
        } catch (BadLocationException ex) {
        }
    }

}
