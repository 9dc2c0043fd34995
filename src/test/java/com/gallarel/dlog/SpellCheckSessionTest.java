/*
 * Builds a spelling session from the dialog's own properties. The main word list is replaced by a
 * seven-word file, and the user list points at a file under the temp folder. A word parser then
 * walks the text. Each check call returns a status and moves the parser's cursor, and the tests
 * read the word it stopped on, ask for suggestions and add a word to the user list.
 */
package com.gallarel.dlog;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;

/**
 * The spelling session the spell-check dialog sets up (its properties, with the word lists
 * pointed at small files): walking the text, suggestions, and the user's own words.
 */
public class SpellCheckSessionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Properties properties() throws Exception {
        File main = tmp.newFile("main.tlx");
        Files.write(main.toPath(), Arrays.asList("the", "quick", "brown", "fox", "dog", "crown", "Paris"), StandardCharsets.UTF_8);
        Properties p = SpellCheckDialog.createSessionProperties();
        // Main lexicons 2 to 5 are dropped so only the small list in slot 1 is used; each value is
        // a path followed by ",file".
        for (int i = 2; i <= 5; i++) {
            p.remove("MainLexicon" + i);
        }
        p.setProperty("MainLexicon1", main.getPath() + ",file");
        p.setProperty("UserLexicon1", new File(tmp.getRoot(), "lex/userdic.tlx").getPath() + ",file");
        return p;
    }

    @Test
    public void stopsAtMisspellingsSuggestsAndKeepsTheUsersWords() throws Exception {
        Properties p = properties();
        PropSpellingSession session = new PropSpellingSession(p);
        StringWordParser parser = new StringWordParser("The quick brwon dog's tail.", !session.getOption(4096));
        StringBuffer other = new StringBuffer();

        // Stops at "brwon" with 0x10, its cursor at offset 10: "The quick " is ten characters
        // long.
        assertEquals(0x10, session.check(parser, other));
        assertEquals("brwon", parser.getWord());
        assertEquals(10, parser.getCursor());
        SuggestionSet set = new SuggestionSet(16);
        session.suggest(parser.getWord(), session.getMinSuggestDepth(), session.getComparator(), set);
        assertEquals("brown", set.wordAt(0));

        // "dog's" passes as "dog"; "tail" is unknown until the user adds it.
        parser.nextWord();
        assertEquals(0x10, session.check(parser, other));
        assertEquals("tail", parser.getWord());
        session.getUserLexicons()[0].addWord("tail");
        // Rechecking after the word is added no longer returns 0x10.
        assertEquals(8, session.check(parser, other));

        // A new session built from the same properties accepts "tail", so the added word is kept
        // where the user lexicon setting points.
        assertEquals(0, new PropSpellingSession(p).check("tail", other));
    }

    @Test
    public void reportsDoubledWordsAndNamesWrittenSmall() throws Exception {
        PropSpellingSession session = new PropSpellingSession(properties());
        StringBuffer other = new StringBuffer();

        StringWordParser parser = new StringWordParser("The fox the the dog", true);
        // The doubled "the" is reported with 4, with the cursor at 12, where the second "the"
        // starts.
        assertEquals(4, session.check(parser, other));
        assertEquals(12, parser.getCursor());

        // Lower-case "paris" gets 0x10, and the list's "Paris" comes back in other; all-capital
        // "FOX" passes with 0.
        assertEquals(0x10, session.check("paris", other));
        assertEquals("Paris", other.toString());
        assertEquals(0, session.check("FOX", other));
    }
}
