/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * Scores how far apart two words are; lower is closer.
 */
package com.wintertree.ssce;

public interface WordComparator {
    int compare(String word1, String word2);
}
