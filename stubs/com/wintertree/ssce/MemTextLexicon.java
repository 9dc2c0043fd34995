/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A lexicon kept in memory only, for the words of one session.
 */
package com.wintertree.ssce;

public class MemTextLexicon extends Lexicon implements EditableLexicon {

    public void addWord(String word) {
        put(word, IGNORE_ACTION, null);
    }

    public void addWord(String word, int action, String other) {
        put(word, action, other);
    }

    public void deleteWord(String word) {
        remove(word);
    }
}
