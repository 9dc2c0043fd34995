/*
 * Adds the word picked from a menu to the spell checker's user lexicon, then rechecks the text for
 * that word.
 */
package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that adds a word to the user lexicon and rechecks the text.
 */
final class AddWordAction extends AbstractAction {
    private String word;
    private SpellChecker spellChecker;

    public AddWordAction(SpellChecker spellChecker, String command, String w) {
        super(command);
        this.spellChecker = spellChecker;
        this.word = w;
    }

    public final void actionPerformed(ActionEvent e) {
        if (spellChecker.userLexicon == null) {
            return;
        }
        try {
                spellChecker.userLexicon.addWord
                        (word, 105, null);
        } catch (Exception x) {
            System.err.println("Can't add " + word + ": " + x);
        }

        // Runs even when addWord failed, because that exception is only printed; with no user
        // lexicon the method has already returned.
        spellChecker.recheckText(word);
    }  // actionPerformed()
}
