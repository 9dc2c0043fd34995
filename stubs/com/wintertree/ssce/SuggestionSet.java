/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * The best suggestions found, at most a given number, closest first.
 */
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSet {
    private final int capacity;
    private final List<String> words = new ArrayList<String>();
    private final List<Integer> scores = new ArrayList<Integer>();

    public SuggestionSet(int capacity) {
        this.capacity = capacity;
    }

    /** Adds the word in score order (ties keep their arrival order); drops the worst past capacity. */
    void add(String word, int score) {
        int i = words.indexOf(word);
        if (i >= 0) {
            if (scores.get(i) <= score) {
                return;
            }
            words.remove(i);
            scores.remove(i);
        }
        int pos = 0;
        while (pos < scores.size() && scores.get(pos) <= score) {
            pos++;
        }
        if (pos >= capacity) {
            return;
        }
        words.add(pos, word);
        scores.add(pos, score);
        if (words.size() > capacity) {
            words.remove(capacity);
            scores.remove(capacity);
        }
    }

    public int size() {
        return words.size();
    }

    public String wordAt(int index) {
        return words.get(index);
    }
}
