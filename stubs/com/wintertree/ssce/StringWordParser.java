/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * Word parser over a string. A word starts with a letter or digit and may hold apostrophes and
 * dots between letters or digits; hyphens and other marks separate words.
 */
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

public class StringWordParser implements WordParser {
    protected StringBuffer theString;
    /** Start of the current word. */
    protected int cursor;
    /** Length of the current word; 0 until the word at or after the cursor has been found. */
    protected int subWordLength;
    private final boolean allDigitWordsAllowed;

    /** allDigitWordsAllowed: whether words without any letter (such as 1999) are words. */
    public StringWordParser(String text, boolean allDigitWordsAllowed) {
        this.theString = new StringBuffer(text);
        this.allDigitWordsAllowed = allDigitWordsAllowed;
    }

    /** Finds the word at or after the cursor. */
    private void locate() {
        if (subWordLength > 0) {
            return;
        }
        int n = theString.length();
        int i = Math.min(Math.max(cursor, 0), n);
        while (true) {
            while (i < n && !UniCharacter.isLetterOrDigit(theString.charAt(i))) {
                i++;
            }
            int end = i;
            boolean letter = false;
            while (end < n && (UniCharacter.isLetterOrDigit(theString.charAt(end))
                    || (isJoiner(theString.charAt(end)) && end + 1 < n
                            && UniCharacter.isLetterOrDigit(theString.charAt(end + 1))))) {
                letter |= Character.isLetter(theString.charAt(end));
                end++;
            }
            if (i < n && !letter && !allDigitWordsAllowed) {
                i = end;
                continue;
            }
            cursor = i;
            subWordLength = end - i;
            return;
        }
    }

    private static boolean isJoiner(char c) {
        return c == '.' || UniCharacter.isApostrophe(c);
    }

    /** The word just before the current one when only white space parts them, else null. */
    String precedingWord() {
        locate();
        int i = cursor;
        if (i == 0 || !Character.isWhitespace(theString.charAt(i - 1))) {
            return null;
        }
        while (i > 0 && Character.isWhitespace(theString.charAt(i - 1))) {
            i--;
        }
        int end = i;
        while (i > 0 && (UniCharacter.isLetterOrDigit(theString.charAt(i - 1)) || isJoiner(theString.charAt(i - 1)))) {
            i--;
        }
        return i == end ? null : theString.substring(i, end);
    }

    public boolean hasMoreElements() {
        locate();
        return subWordLength > 0;
    }

    public String getWord() {
        locate();
        return theString.substring(cursor, cursor + subWordLength);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
        this.subWordLength = 0;
    }

    public void nextWord() {
        locate();
        cursor += subWordLength;
        subWordLength = 0;
    }

    public void replaceWord(String newWord) {
        locate();
        theString.replace(cursor, cursor + subWordLength, newWord);
        subWordLength = 0;
    }

    public int deleteWord(StringBuffer deleted) {
        locate();
        int end = cursor + subWordLength;
        int start = cursor;
        while (start > 0 && Character.isWhitespace(theString.charAt(start - 1))) {
            start--;
        }
        deleted.setLength(0);
        deleted.append(theString.substring(start, end));
        setCursor(start);
        deleteText(end - start);
        return start;
    }

    public void deleteText(int length) {
        theString.delete(cursor, cursor + length);
        subWordLength = 0;
    }

    public void insertText(int position, String text) {
        theString.insert(position, text);
        if (position < cursor) {
            cursor += text.length();
        }
        subWordLength = 0;
    }

    /** A plain string has no view to show the word in. */
    public void highlightWord() {
    }
}
