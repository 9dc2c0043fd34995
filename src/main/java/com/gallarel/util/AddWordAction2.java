package com.gallarel.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* An action that adds a word to the spell checker's
* temporary lexicon and rechecks the text.
*/

final class AddWordAction2 extends AbstractAction {
    /**
     * description is the action's label; newWord is added to the lexicon exactly as given.
     */
    public AddWordAction2(SpellChecker checker, String description, String newWord) {
        super(description);
        m_Checker = checker;
        m_Word = newWord;
    }

    /**
     * A failed add is only printed to standard error, and the recheck runs anyway.
     */
    public final void actionPerformed(ActionEvent e) {
        // Add the word to a temporary run-time lexicon.

        try {
            m_Checker.session.getTempLexicon().addWord(m_Word);
        } catch (Exception ex) {
            System.err.println("Can't add " + m_Word + ": " + ex);
        }

        // Run the spelling again to reflect the new lexicon.

        m_Checker.recheckText(m_Word);
    }

    private SpellChecker m_Checker;
    private String m_Word;
}
