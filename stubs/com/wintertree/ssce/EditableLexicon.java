/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A lexicon whose words can be added and removed.
 */
package com.wintertree.ssce;

import java.io.IOException;

public interface EditableLexicon {
    /** Adds a correct word. */
    void addWord(String word) throws IOException;

    /** Adds a word with an action letter (see Lexicon) and its replacement, or null. */
    void addWord(String word, int action, String other) throws IOException;

    void deleteWord(String word) throws IOException;
}
