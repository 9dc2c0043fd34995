/*
 * Stand-in for the Wintertree spelling engine (not served by any registry): a small working
 * replacement with text lexicons, a word parser, checking and suggestions ranked by edit distance.
 * A spelling session set up from properties: MainLexiconN / UserLexiconN ("path,file"),
 * Comparator ("Typographical"), MinSuggestDepth, and the options by name ("CASE_SENSITIVE_OPT"
 * = "true" ...). A session-only lexicon (the temporary lexicon) comes first, then the user
 * lexicons, then the main ones. Main lexicon files that are missing or unreadable are left out.
 */
package com.wintertree.ssce;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PropSpellingSession extends SpellingSession {
    private static final int MAX_LEXICONS = 99;
    private final MemTextLexicon tempLexicon = new MemTextLexicon();
    private final FileTextLexicon[] userLexicons;
    private WordComparator comparator;
    private final int minSuggestDepth;

    public PropSpellingSession(Properties props) {
        List<Lexicon> all = new ArrayList<Lexicon>();
        all.add(tempLexicon);
        List<FileTextLexicon> users = new ArrayList<FileTextLexicon>();
        for (int i = 1; i <= MAX_LEXICONS; i++) {
            FileTextLexicon lexicon = open(props.getProperty("UserLexicon" + i));
            if (lexicon != null) {
                users.add(lexicon);
            }
        }
        all.addAll(users);
        for (int i = 1; i <= MAX_LEXICONS; i++) {
            FileTextLexicon lexicon = open(props.getProperty("MainLexicon" + i));
            if (lexicon != null) {
                all.add(lexicon);
            }
        }
        lexicons = all.toArray(new Lexicon[all.size()]);
        userLexicons = users.isEmpty() ? null : users.toArray(new FileTextLexicon[users.size()]);
        if ("Typographical".equals(props.getProperty("Comparator"))) {
            comparator = new TypographicalComparator();
        }
        minSuggestDepth = Integer.parseInt(props.getProperty("MinSuggestDepth", "0").trim());
        for (java.lang.reflect.Field f : SpellingSession.class.getFields()) {
            String value = props.getProperty(f.getName());
            if (f.getName().endsWith("_OPT") && value != null) {
                try {
                    setOption(f.getInt(null), Boolean.valueOf(value.trim()).booleanValue());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static FileTextLexicon open(String spec) {
        if (spec == null) {
            return null;
        }
        String path = spec.split(",")[0].trim();
        try {
            return new FileTextLexicon(path);
        } catch (IOException e) {
            return null;
        }
    }

    public FileTextLexicon[] getUserLexicons() {
        return userLexicons;
    }

    public MemTextLexicon getTempLexicon() {
        return tempLexicon;
    }

    public WordComparator getComparator() {
        return comparator;
    }

    public void setComparator(WordComparator comparator) {
        this.comparator = comparator;
    }

    public int getMinSuggestDepth() {
        return minSuggestDepth;
    }
}
