/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * Walks the words of a text, one current word at a time, and edits the text.
 */
package com.wintertree.ssce;

public interface WordParser {
    /** True while there is a current word. */
    boolean hasMoreElements();

    String getWord();

    /** Offset of the current word in the text. */
    int getCursor();

    void setCursor(int cursor);

    void nextWord();

    void replaceWord(String newWord);

    /** Deletes the current word with the white space before it; returns where the deletion began. */
    int deleteWord(StringBuffer deleted);

    void deleteText(int length);

    void insertText(int position, String text);

    /** Shows the current word to the user, where the text has a view. */
    void highlightWord();
}
