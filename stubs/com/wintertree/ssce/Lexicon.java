/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A lexicon: words, each with an action. In text form one entry is one line: the word alone (a
 * correct word), or the word, a tab, the action letter and, for changes, a tab and the
 * replacement. Actions: i (105) correct, A (65) change automatically, C (67) suggest the change,
 * e (101) mark as misspelled. Lines starting with # are comments.
 */
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Lexicon {
    public static final int IGNORE_ACTION = 'i';
    public static final int AUTO_CHANGE_ACTION = 'A';
    public static final int CONDITIONAL_CHANGE_ACTION = 'C';
    public static final int EXCLUDE_ACTION = 'e';

    /** Word to action letter and replacement ("" when none). */
    final Map<String, String[]> entries = new LinkedHashMap<String, String[]>();
    /** Lower-case word to the words stored in other cases. */
    private final Map<String, List<String>> folded = new HashMap<String, List<String>>();

    /**
     * Returns the action of the word, or 0 when it is not in the lexicon, and puts the replacement
     * (if any) into other. Without case sensitivity a word stored in another case matches too.
     */
    public int findWord(String word, boolean caseSensitive, StringBuffer other) {
        String[] entry = entries.get(word);
        if (entry == null && !caseSensitive) {
            List<String> forms = folded.get(word.toLowerCase());
            if (forms != null) {
                entry = entries.get(forms.get(0));
            }
        }
        if (entry == null) {
            return 0;
        }
        other.setLength(0);
        other.append(entry[1]);
        return entry[0].charAt(0);
    }

    /** The words stored in other cases than the given one (the same word in lower case). */
    List<String> casings(String word) {
        List<String> forms = folded.get(word.toLowerCase());
        return forms == null ? new ArrayList<String>() : forms;
    }

    void put(String word, int action, String other) {
        if (entries.put(word, new String[] { String.valueOf((char) action), other == null ? "" : other }) == null) {
            String key = word.toLowerCase();
            List<String> forms = folded.get(key);
            if (forms == null) {
                folded.put(key, forms = new ArrayList<String>(1));
            }
            forms.add(word);
        }
    }

    boolean remove(String word) {
        if (entries.remove(word) == null) {
            return false;
        }
        List<String> forms = folded.get(word.toLowerCase());
        forms.remove(word);
        if (forms.isEmpty()) {
            folded.remove(word.toLowerCase());
        }
        return true;
    }

    /** Reads one line of the text form. */
    void parseLine(String line) {
        if (line.length() == 0 || line.startsWith("#")) {
            return;
        }
        String[] parts = line.split("\t", 3);
        int action = parts.length > 1 && parts[1].length() > 0 ? parts[1].charAt(0) : IGNORE_ACTION;
        put(parts[0].trim(), action, parts.length > 2 ? parts[2] : null);
    }

    static String format(String word, int action, String other) {
        if (action == IGNORE_ACTION && (other == null || other.length() == 0)) {
            return word;
        }
        return word + "\t" + (char) action + (other == null ? "" : "\t" + other);
    }
}
