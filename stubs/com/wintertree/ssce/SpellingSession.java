/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A spelling session: checks words against its lexicons under its options and suggests
 * replacements. Check results are bit sets of the *_RSLT constants.
 */
package com.wintertree.ssce;

import java.util.ArrayList;
import java.util.List;

public class SpellingSession {
    public static final int OK_RSLT = 0;
    public static final int AUTO_CHANGE_WORD_RSLT = 0x1;
    public static final int CONDITIONALLY_CHANGE_WORD_RSLT = 0x2;
    public static final int DOUBLED_WORD_RSLT = 0x4;
    public static final int END_OF_TEXT_RSLT = 0x8;
    public static final int MISSPELLED_WORD_RSLT = 0x10;
    public static final int MIXED_CASE_WORD_RSLT = 0x20;
    public static final int MIXED_DIGITS_WORD_RSLT = 0x40;
    public static final int UNCAPPED_WORD_RSLT = 0x80;

    public static final int CASE_SENSITIVE_OPT = 0x1;
    public static final int IGNORE_ALL_CAPS_WORD_OPT = 0x2;
    public static final int IGNORE_CAPPED_WORD_OPT = 0x4;
    public static final int IGNORE_MIXED_CASE_OPT = 0x8;
    public static final int IGNORE_MIXED_DIGITS_OPT = 0x10;
    public static final int REPORT_DOUBLED_WORD_OPT = 0x20;
    public static final int REPORT_MIXED_CASE_OPT = 0x40;
    public static final int REPORT_MIXED_DIGITS_OPT = 0x80;
    public static final int REPORT_UNCAPPED_OPT = 0x100;
    public static final int SUGGEST_SPLIT_WORDS_OPT = 0x200;
    public static final int IGNORE_NON_ALPHA_WORD_OPT = 0x1000;
    public static final int STRIP_POSSESSIVES_OPT = 0x4000;

    /** Search depth (0 to 100) that each step of suggestion edit distance takes. */
    private static final int DEPTH_PER_EDIT = 35;

    protected int options;
    /** Searched in order; the first lexicon holding a word decides its action. */
    protected Lexicon[] lexicons = new Lexicon[0];

    public Lexicon[] getLexicons() {
        return lexicons;
    }

    public boolean getOption(int option) {
        return (options & option) != 0;
    }

    public void setOption(int option, boolean on) {
        options = on ? options | option : options & ~option;
    }

    /** "dog's" and "dogs'" become "dog" and "dogs". */
    public static String stripPossessives(String word) {
        int n = word.length();
        if (n > 2 && (word.charAt(n - 1) == 's' || word.charAt(n - 1) == 'S') && isApostrophe(word.charAt(n - 2))) {
            return word.substring(0, n - 2);
        }
        if (n > 1 && isApostrophe(word.charAt(n - 1))) {
            return word.substring(0, n - 1);
        }
        return word;
    }

    private static boolean isApostrophe(char c) {
        return com.wintertree.util.UniCharacter.isApostrophe(c);
    }

    /** Checks one word; the replacement of a change result is put into other. */
    public int check(String word, StringBuffer other) {
        other.setLength(0);
        int letters = 0, digits = 0, uppers = 0;
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (Character.isLetter(c)) {
                letters++;
                if (Character.isUpperCase(c)) {
                    uppers++;
                }
            } else if (Character.isDigit(c)) {
                digits++;
            }
        }
        if (letters == 0) {
            return getOption(IGNORE_NON_ALPHA_WORD_OPT) || word.length() == 0 ? OK_RSLT : MISSPELLED_WORD_RSLT;
        }
        if (digits > 0) {
            if (getOption(IGNORE_MIXED_DIGITS_OPT)) {
                return OK_RSLT;
            }
            if (getOption(REPORT_MIXED_DIGITS_OPT)) {
                return MIXED_DIGITS_WORD_RSLT;
            }
        }
        boolean allCaps = uppers == letters && letters > 1;
        boolean capped = Character.isUpperCase(word.charAt(0));
        if (allCaps && getOption(IGNORE_ALL_CAPS_WORD_OPT) || capped && getOption(IGNORE_CAPPED_WORD_OPT)) {
            return OK_RSLT;
        }
        boolean mixed = !allCaps && uppers > (capped ? 1 : 0);
        if (mixed && getOption(IGNORE_MIXED_CASE_OPT)) {
            return OK_RSLT;
        }
        if (mixed && getOption(REPORT_MIXED_CASE_OPT)) {
            return MIXED_CASE_WORD_RSLT;
        }
        if (getOption(STRIP_POSSESSIVES_OPT)) {
            word = stripPossessives(word);
        }
        int action = find(word, other);
        // A capitalised or all-capitals word is right when its lower-case form is.
        if (action == 0 && (capped || allCaps)) {
            action = find(allCaps ? word.toLowerCase() : Character.toLowerCase(word.charAt(0)) + word.substring(1), other);
        }
        if (action == 0 && !getOption(CASE_SENSITIVE_OPT)) {
            action = findAnyCase(word, other);
        }
        if (action == 0) {
            // Stored only with capitals (a name, say) but written without them.
            for (Lexicon lexicon : lexicons) {
                for (String form : lexicon.casings(word)) {
                    if (!capped && Character.isUpperCase(form.charAt(0))) {
                        other.setLength(0);
                        other.append(form);
                        return getOption(REPORT_UNCAPPED_OPT) ? UNCAPPED_WORD_RSLT : MISSPELLED_WORD_RSLT;
                    }
                }
            }
            return MISSPELLED_WORD_RSLT;
        }
        switch (action) {
        case Lexicon.AUTO_CHANGE_ACTION:
            return AUTO_CHANGE_WORD_RSLT;
        case Lexicon.CONDITIONAL_CHANGE_ACTION:
            return CONDITIONALLY_CHANGE_WORD_RSLT;
        case Lexicon.EXCLUDE_ACTION:
            return MISSPELLED_WORD_RSLT;
        default:
            return OK_RSLT;
        }
    }

    private int find(String word, StringBuffer other) {
        for (Lexicon lexicon : lexicons) {
            int action = lexicon.findWord(word, true, other);
            if (action != 0) {
                return action;
            }
        }
        return 0;
    }

    private int findAnyCase(String word, StringBuffer other) {
        for (Lexicon lexicon : lexicons) {
            int action = lexicon.findWord(word, false, other);
            if (action != 0) {
                return action;
            }
        }
        return 0;
    }

    /**
     * Checks the parser's words from the current one on, and stops at the first that is not
     * right (the parser's current word), or returns END_OF_TEXT_RSLT when none is left.
     */
    public int check(WordParser parser, StringBuffer other) {
        while (parser.hasMoreElements()) {
            String word = parser.getWord();
            if (getOption(REPORT_DOUBLED_WORD_OPT) && parser instanceof StringWordParser) {
                String before = ((StringWordParser) parser).precedingWord();
                if (before != null && before.equalsIgnoreCase(word)) {
                    other.setLength(0);
                    return DOUBLED_WORD_RSLT;
                }
            }
            int result = check(word, other);
            if (result != OK_RSLT) {
                return result;
            }
            parser.nextWord();
        }
        return END_OF_TEXT_RSLT;
    }

    /**
     * Puts into the set the correct words closest to the word by the comparator. The depth (0 to
     * 100) sets how far to look: one edit up to depth 34, two up to 69, three above. With
     * SUGGEST_SPLIT_WORDS_OPT a word that is two correct words run together is offered split.
     */
    public void suggest(String word, int depth, WordComparator comparator, SuggestionSet set) {
        int maxDistance = 1 + Math.max(0, Math.min(100, depth)) / DEPTH_PER_EDIT;
        boolean capped = word.length() > 0 && Character.isUpperCase(word.charAt(0));
        StringBuffer other = new StringBuffer();
        List<String> seen = new ArrayList<String>();
        for (Lexicon lexicon : lexicons) {
            for (java.util.Map.Entry<String, String[]> e : lexicon.entries.entrySet()) {
                String candidate = e.getKey();
                char action = e.getValue()[0].charAt(0);
                if (action == Lexicon.EXCLUDE_ACTION || Math.abs(candidate.length() - word.length()) > maxDistance) {
                    continue;
                }
                if (action == Lexicon.AUTO_CHANGE_ACTION || action == Lexicon.CONDITIONAL_CHANGE_ACTION) {
                    if (candidate.equalsIgnoreCase(word) && e.getValue()[1].length() > 0) {
                        set.add(e.getValue()[1], 0);
                    }
                    continue;
                }
                int score = comparator.compare(word, candidate);
                if (score <= maxDistance && !seen.contains(candidate)) {
                    seen.add(candidate);
                    set.add(capped && Character.isLowerCase(candidate.charAt(0))
                            ? Character.toUpperCase(candidate.charAt(0)) + candidate.substring(1) : candidate, score);
                }
            }
        }
        if (getOption(SUGGEST_SPLIT_WORDS_OPT)) {
            for (int i = 1; i < word.length(); i++) {
                String left = word.substring(0, i);
                String right = word.substring(i);
                if (check(left, other) == OK_RSLT && check(right, other) == OK_RSLT) {
                    set.add(left + " " + right, 1);
                }
            }
        }
    }
}
