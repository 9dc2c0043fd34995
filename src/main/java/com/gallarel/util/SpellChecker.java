/*
 * Checks spelling as the user types in a JTextComponent through a Wintertree spelling session,
 * keeping a list of TextHighlight markers over words judged wrong. Document and caret events drive
 * it: a single-character insert or removal rechecks only the word around the edit, a longer insert
 * rechecks a whole range, and moving the caret off a word checks the word it left. wordStart
 * extracts the word around a position, and checkWord adds, resizes or removes that word's marker.
 * The updating flag makes nested events return at once while a handler runs. getPopupMenu builds
 * suggestion and add-word entries for the word under a point.
 */
package com.gallarel.util;

import com.wintertree.ssce.EditableLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.PropSpellingSession;
import com.wintertree.ssce.StringWordParser;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.util.UniCharacter;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

/**
 * Spell checker that marks misspelled words in a text component as the
 * text is typed.
**/
public final class SpellChecker implements
	javax.swing.event.CaretListener,
	javax.swing.event.DocumentListener {
    //~ Instance fields ////////////////////////////////////////////////////////
    private java.util.List markers = new java.util.Vector();
    private boolean checking = false;
    protected javax.swing.text.JTextComponent textComponent;
    protected Highlighter.HighlightPainter painter;
    /**
     * Guards caretUpdate, insertUpdate and removeUpdate: each returns immediately while the flag
     * is set, and sets and clears it around its own work.
     */
    private boolean updating;
    protected PropSpellingSession session;
    protected EditableLexicon userLexicon;
    /**
     * Caret offset from the previous caretUpdate; compared with the new dot to find the word the
     * caret just left.
     */
    private int lastDot;

    private SpellChecker(final javax.swing.text.JTextComponent textComponent,
	    final PropSpellingSession session,
	    Highlighter.HighlightPainter painter) {

	super();

	this.textComponent = textComponent;
	this.session = session;
	// Markers are drawn by a red wavy underline painter bound to this checker.
	this.painter = new WavyUnderlinePainter(this, java.awt.Color.red);

	FileTextLexicon[] lexicons = session.getUserLexicons();
	// Only the first user lexicon is kept; while it is null the popup omits the user-lexicon
	// entry.
	userLexicon = (lexicons != null) ? lexicons[0] : null;

	lastDot = textComponent.getCaret().getDot();
	textComponent.getDocument().
		addDocumentListener(this);
	// Listeners are registered last, so no event reaches the checker before its fields are set.
	textComponent.addCaretListener(this);
    }

    //~ Constructors ///////////////////////////////////////////////////////////

    public SpellChecker(javax.swing.text.JTextComponent textComponent,
	    PropSpellingSession session) {

	this(textComponent, session, null);
    }

    //~ Methods ////////////////////////////////////////////////////////////////

    private void markWord(String s, int start)
		   throws BadLocationException {

	TextHighlight h;
	// A word starting inside an existing marker resizes that marker instead of adding a second
	// one; e.g. a marker at 10 of length 4 and a 7-letter word at 12 leave the marker at 10 with
	// length 7.
	for (Iterator i = markers.iterator(); i.hasNext(); ) {
	    h = (TextHighlight)i.next();

	    if ((start >= h.getStart()) &&
		    (start < (h.getStart() + h.getLength()))) {
		h.setLength(s.length());

		return;
	    }
	}

	// Otherwise a new marker covering the word is created and tracked.
	h = new TextHighlight(this, s, start);
	markers.add(h);
    }

    public final void caretUpdate(javax.swing.event.CaretEvent e) {
	if (updating) {
	    return;
	}

	updating = true;

	int dot = e.getDot();

	// An unchanged dot means no word was left, so nothing is checked.
	if (dot == lastDot) {
	    updating = false;

	    return;
	}

	boolean recheck = false;
	StringBuffer buffer = new StringBuffer();
	// Finds the word that held the old caret; buffer receives its text, and start its offset or
	// -1.
	int start = wordStart(lastDot, buffer);

	// Moving outside that word's span means it was left; e.g. a word at 5 of length 4 and a move
	// from 7 to 12 gives 12 > 9, so it is rechecked.
	if ((start >= 0) && ((dot < start) ||
		(dot > (start + buffer.length())))) {
	    recheck = true;
	}

	// A one-step move right, from a word character onto a non-word character, means a word was
	// just finished, e.g. typing the space after 'teh'; the word ending before the old caret is
	// then checked.
	if ((dot == (lastDot + 1))) {
	    String nextTwo = null;

	    try {
		// With lastDot at 0 the offset is -1, the read fails, and nextTwo stays null.
		nextTwo = textComponent.getDocument().
			getText(lastDot - 1, 2);
	    } catch (BadLocationException e2) { }

	    if ((nextTwo != null) &&
		    isWordChar(nextTwo.charAt(0)) &&
		    !isWordChar(nextTwo.charAt(1))) {
		recheck = true;

		start = wordStart(lastDot - 1, buffer);
	    }
	}

	if (recheck) {
	    checkWord(buffer.toString(), start);
	}

	lastDot = dot;
	updating = false;
    }

    /**
     * The document has changed by changing an attribute.
     *
     * @param    e
     */
    public final void changedUpdate(javax.swing.event.DocumentEvent e) {
	/* This happens when an attribute is changed with Actions such as
	 * BOLD, ITALIC and COLOR. So we just ignore it.
	 */
    }

    private boolean checkWord(String word, int offset) {
	boolean isBadWord = false;
	StringBuffer errName = new StringBuffer();
	// Flags 2 or 0x10 get a marker, with bit 1 first folded into 2. A result of exactly 0 clears a
	// marker overlapping the word. Any other result leaves markers unchanged.
	int errCode = session.check(word, errName);

	/* A result flagged with bit 1 is treated as a result flagged with bit 2. */
	if ((errCode & 1) != 0) {
	    errCode = errCode & (~1);
	    errCode = errCode | 2;
	}

	if (((errCode & 2) != 0) ||
		((errCode & 0x10) != 0)) {
	    try {
		markWord(word, offset);
	    } catch (BadLocationException e) {
		System.err.println("Can't happen!" + e);
	    }
	} else if (errCode == 0) {
	    // removeMarker drops the first marker that contains the word's start offset.
	    if (hasMarker(offset, offset + word.length())) {
		removeMarker(offset);
	    }
	}

	return isBadWord;
    }

    public final JPopupMenu getPopupMenu(int x, int y, int maxSuggestions,
	    String addLabel, String userLabel, String noSuggestionsLabel) {

	// Null means there is no word character under the point; a non-null menu can still be empty if
	// addSuggestions finds no word start there.
	if (!isWordAt(x, y)) {
	    return null;
	}

	JPopupMenu popup = new JPopupMenu();
	addSuggestions(popup, x, y, maxSuggestions, addLabel, userLabel, noSuggestionsLabel);

	return popup;
    }

    private boolean addSuggestions(JPopupMenu popup, int x, int y,
	    int maxSuggestions, String addLabel, String userLabel,
	    String noSuggestionsLabel) {

	javax.swing.plaf.TextUI mapper = textComponent.getUI();
	java.awt.Point pt = new java.awt.Point(x, y);
	// Maps the mouse point to a document offset through the text UI.
	int pos = mapper.viewToModel(textComponent, pt);

	int wordStart;
	StringBuffer word = new StringBuffer();

	wordStart = wordStart(pos, word);

	if (wordStart < 0) {
	    return false;
	}

	// Collects at most maxSuggestions candidates, using the session's minimum suggest depth and
	// comparator.
	SuggestionSet set = new SuggestionSet(maxSuggestions);
	session.suggest(word.toString(), session.getMinSuggestDepth(),
		session.getComparator(), set);

	if (set.size() > 0) {
	    for (int i = 0; i < set.size(); i++) {
		// Each suggestion becomes an action that replaces the word's span, from wordStart for the
		// word's original length.
		popup.add(new ReplaceTextAction(this, set.wordAt(i),
			wordStart, word.length()));
	    }

	    popup.addSeparator();
	} else if (noSuggestionsLabel != null) {
	    JMenuItem noWords = new JMenuItem(noSuggestionsLabel);
	    noWords.setEnabled(false);

	    popup.add(noWords);
	    popup.addSeparator();
	}

	// Each optional entry is added only when its label is non-null; the user-lexicon entry also
	// needs a user lexicon.
	if (addLabel != null) {
	    popup.add(new AddWordAction2(this, addLabel, word.toString()));
	}

	if ((userLabel != null) && (userLexicon != null)) {
	    popup.add(new AddWordAction(this, userLabel, word.toString()));
	}

	return true;
    }

    public final void insertUpdate(javax.swing.event.DocumentEvent e) {
	if (updating) {
	    return;
	}

	updating = true;

	int length = e.getLength();
	int insertPosition = e.getOffset();

	// A one-character insert, as in typing, gets a local recheck; anything longer goes to
	// recheckRange.
	if (length == 1) {
	    // prevPosition is the character before the insert; postCh is read at insertPosition, which
	    // now holds the new character itself.
	    int prevPosition = insertPosition - length;
	    StringBuffer word = new StringBuffer();
	    char prevCh = 0;
	    char postCh = 0;

	    try {
		prevCh = (textComponent.getText(prevPosition, 1)).charAt(0);
		postCh = textComponent.getText(insertPosition, 1).charAt(0);
	    } catch (javax.swing.text.BadLocationException e2) { }

	    boolean prevIsWordChar = isWordChar(prevCh);
	    boolean postIsWordChar = isWordChar(postCh);

	    /* Easy cases first: add a single character to an existing marker
	     *	- bad: character added somewhere in word being retyped
	     * 	- bad: character added at end of word being retyped
	     *	- bad: character added at beginning of word being retyped
	     */
	    boolean recheckWord = false;
	    int checkPos = insertPosition;

	    // A typed word character is rechecked when it touches a marker at or just before it. A
	    // marker that starts right after it is moved back to start at the new character.
	    if (postIsWordChar) {
		TextHighlight h;
		if (hasMarker(prevPosition, insertPosition)) {
		    recheckWord = true;
		} else if (hasMarker(insertPosition, insertPosition)) {
		    ;
		} else if ((h = findMarker(insertPosition + 1,
			insertPosition + 1)) != null) {
		    recheckWord = true;

		    try {
			h.setStart(insertPosition);
		    } catch (BadLocationException e3) {
			System.err.println("Can't happen!: " + e3);
		    }
		}
	    } else if (prevIsWordChar) {
		recheckWord = true;

		checkPos = prevPosition;

		char nextCh = 0;

		try {
		    nextCh = textComponent.getText(insertPosition + 1, 1).charAt(0);
		} catch (BadLocationException e2) { }

		if (isWordChar(nextCh)) {
		    int wordStart = wordStart(insertPosition + 1, word);
		    checkWord(word.toString(), wordStart);
		}
	    }

	    if (recheckWord) {

		// Finds and checks the whole word around checkPos.
		int wordStart = wordStart(checkPos, word);
		checkWord(word.toString(), wordStart);
	    }
	} else {
	    recheckRange(insertPosition, length);
	}

	updating = false;
    }

    public final boolean hasMarkerAt(java.awt.Point pt) {
	javax.swing.plaf.TextUI mapper = textComponent.getUI();
	int pos = mapper.viewToModel(textComponent, pt);

	// True when the point maps to an offset inside a marker.
	return hasMarker(pos, pos);
    }

    public final void removeMarker(int start) {
	Iterator i = markers.iterator();
	TextHighlight h;

	while (i.hasNext()) {
	    h = (TextHighlight)i.next();

	    int markStart = h.getStart();
	    int markLength = h.getLength();

	    // Only the first marker containing start is hidden and dropped; breaking right after the
	    // list removal keeps the iterator from being used on the changed list.
	    if ((start >= markStart) && (start < (markStart + markLength))) {
		h.hide();

		markers.remove(h);

		break;
	    }
	}
    }

    /**
     * Gives notification that a portion of the document has been removed.
     *
     * @param    e    the document event
     */
    public final void removeUpdate(javax.swing.event.DocumentEvent e) {
	/**
	 * Easy case:
	 * 1) single character removed:
	 *   -  Removed character was at start of word
	 *   -  Removed character was at end of word (cursor was
	 *      in middle of text when backspace typed)
	 *   -  Removed character was in middle of word
	 */
	if (updating) {
	    return;
	}

	updating = true;

	int length = e.getLength();
	int removePosition = e.getOffset();

	/* If spell-checking a text component, check the word containing
	 * the deleted character.
	 */
	boolean recheckWord = false;
	int checkPos = removePosition;

	/* If the removal was inside a marked word, recheck the word */
	if (hasMarker(removePosition, removePosition)) {
	    recheckWord = true;
	}

	/* If the character immediately before the removal point is marked */
	if (removePosition > 0) {
	    // After a backspace at the end of a marked word, removePosition sits just past it, so the
	    // previous character is tested; when both positions are marked this one wins.
	    if (hasMarker(removePosition - 1, removePosition - 1)) {
		recheckWord = true;
		checkPos = removePosition - 1;
	    }
	}

	if (recheckWord) {
	    StringBuffer newWord = new StringBuffer();

	    int wordStart = wordStart(checkPos, newWord);
	    checkWord(newWord.toString(), wordStart);
	}

	updating = false;
    }

    private TextHighlight findMarker(int mStart, int mEnd) {
	Iterator i = markers.iterator();
	TextHighlight h;

	while (i.hasNext()) {
	    h = (TextHighlight)i.next();

	    int rStart = h.getStart();
	    int rLength = h.getLength();

	    // Together the four tests report any marker whose half-open span start..start+length
	    // overlaps the inclusive range mStart..mEnd; e.g. a marker at 10 of length 3 matches
	    // 12..15 by the first test and 5..10 by the third. The first overlapping marker in list
	    // order is returned, or null.
	    if ((mStart >= rStart) && (mStart < (rStart + rLength))) {
		return h;
	    }

	    if ((mEnd >= rStart) && (mEnd < (rStart + rLength))) {
		return h;
	    }

	    if ((rStart >= mStart) && (rStart <= mEnd)) {
		return h;
	    }

	    if (((rStart + rLength) - 1 >= mStart) &&
		    ((rStart + rLength) - 1 <= mEnd)) {
		return h;
	    }
	}

	return null;
    }

    private int wordStart(int pos, StringBuffer word) {
	/* pos is past the end of the document? */
	if ((pos < 0) || (pos >= textComponent.getDocument().getLength())) {
	    // Returns -1 when pos is outside the document; otherwise the word text goes into word and
	    // its document offset is returned, or -1 when pos is not on a word character.
	    return -1;
	}

	String str;

	// Only a window of up to 200 characters around pos is read, so scanning stops at its edges;
	// e.g. pos 250 in a 1000-character document reads offsets 150 to 349, and strPos is 100.
	int maxContext = 100;
	int fetchStart = Math.max(0, pos - maxContext);
	int fetchLength = Math.min(
		textComponent.getDocument().getLength() - fetchStart,
		maxContext * 2);

	try {
	    str = textComponent.getText(fetchStart, fetchLength);
	} catch (javax.swing.text.BadLocationException e) {
	    System.err.println("Can't happen: " + e);

	    return -1;
	}

	word.setLength(0);

	/* Position of pos within the fetched text */
	int strPos = pos - fetchStart;

	if (!isWordChar(str.charAt(strPos))) {
	    return -1;
	}

	int i;

	/* Scan backwards to first character in Word */
	for (i = strPos; (i >= 0) && isWordChar(str.charAt(i)); i--) { }

	// The backward scan ends one before the word, or at -1 when the word reaches the window start.
	if (i < 0) {
	    i = 0;
	}

	// Steps past the non-word character the scan stopped on and any leading apostrophes or
	// periods, so the word begins with a letter or digit.
	while ((i < str.length()) &&
		(!UniCharacter.isLetterOrDigit(str.charAt(i)))) {
	    i++;
	}

	boolean embeddedDot = false;

	/* We do not allow words to start with a period. */
	int wordStart = i;
	char c = 0;

	/* Copy characters to word */
	for (; (i < str.length()) && isWordChar(str.charAt(i)); i++) {
	    c = str.charAt(i);

	    word.append(c);

	    // A period is embedded when letters or digits sit on both sides, like the first period in
	    // 'e.g.'.
	    if (c == '.') {
		if (((i) > 0) &&
			UniCharacter.isLetterOrDigit(str.charAt(i - 1)) &&
			((i) < (str.length() - 1)) &&
			UniCharacter.isLetterOrDigit(str.charAt(i + 1))) {
		    embeddedDot = true;
		}
	    }
	}

	boolean lastDotAllowed = false;

	// A final period is kept only when every letter run is at most two long; 'e.g.' keeps its last
	// dot, while 'etc.' has no embedded dot and loses it.
	if (embeddedDot) {
	    /* can't have runs of more than two letters or digits */
	    int numLetters = 0;

	    lastDotAllowed = true;

	    for (i = 0; i < word.length(); i++) {
		if (!UniCharacter.isLetterOrDigit(word.charAt(i))) {
		    numLetters = 0;

		    continue;
		}

		numLetters++;

		if (numLetters > 2) {
		    lastDotAllowed = false;

		    break;
		}
	    }
	}

	/* Trim trailing characters of Word */
	boolean trimmed = true;

	// Trailing characters are stripped repeatedly: an apostrophe goes unless it follows s, so
	// 'dogs'' keeps it while 'don'' becomes 'don'.
	while (trimmed && (word.length() > 0)) {
	    char last = word.charAt(word.length() - 1);

	    trimmed = false;

	    /* Don't match apostrophe preceded by s since that is either a
	     * possessive or a contraction.
	     */
	    if (UniCharacter.isApostrophe(last) && (word.length() > 1)) {
		if (Character.toLowerCase(word.charAt(word.length() - 2)) !=
			's') {
		    word.setLength(word.length() - 1);

		    trimmed = true;
		}
	    }

	    if (last == '.') {
		if (!lastDotAllowed) {
		    word.setLength(word.length() - 1);

		    trimmed = true;
		}
	    }
	}

	// Maps the start from window to document offsets; trimming only shortens the word and never
	// moves its start.
	return wordStart + fetchStart;
    }

    private boolean hasMarker(int mStart, int mEnd) {
	if (findMarker(mStart, mEnd) != null) {
	    return true;
	}

	return false;
    }

    private boolean isWordAt(int x, int y) {
	javax.swing.plaf.TextUI mapper = textComponent.getUI();
	java.awt.Point pt = new java.awt.Point(x, y);
	int pos = mapper.viewToModel(textComponent, pt);
	String str = null;

	try {
	    str = textComponent.getText(pos, 1);
	} catch (BadLocationException e) { }

	// Counts letters, digits, apostrophes and periods; a failed read past the end leaves str null.
	if ((str != null) && (str.length() != 0) && isWordChar(str.charAt(0))) {
	    return true;
	}

	return false;
    }

    private static boolean isWordChar(char c) {
	// Apostrophes and periods count as word characters, so "don't" and "e.g." scan as one word.
	if (!(UniCharacter.isLetterOrDigit(c) ||
		UniCharacter.isApostrophe(c) || (c == '.'))) {
	    return false;
	}

	return true;
    }

    private void recheckRange(int start, int length) {
	/* Re-check all words from start of first word before start
	 * to the end of the last word after start+length.
	 */

	StringWordParser parser;
	StringBuffer first = new StringBuffer();
	StringBuffer last = new StringBuffer();
	// The last word is looked up at the final inserted character; e.g. inserting 7 characters at
	// 20 looks up words at 20 and 26.
	int firstStart = wordStart(start, first);
	int lastStart = wordStart(start + length - 1, last);
	int fetchStart = start;
	int fetchEnd = start + length;

	// Each end widens to a whole word only when it lies inside one; otherwise the raw inserted
	// bound stays.
	if (firstStart >= 0) {
	    fetchStart = firstStart;
	}

	if (lastStart >= 0) {
	    fetchEnd = lastStart + last.length();
	}

	// When both ends fall in the same word only that word is checked. Otherwise the session walks
	// the span word by word.
	if ((firstStart >= 0) && (lastStart >= 0) &&
		(firstStart == lastStart)) {
	    checkWord(first.toString(), firstStart);
	} else {
	    String str;

	    try {
		str = textComponent.getText(fetchStart, fetchEnd - fetchStart);
	    } catch (BadLocationException e) {
		System.err.println("Can't happen! " + e);

		return;
	    }

	    boolean allDigitAllowed = !session.getOption(4096);

	    parser = new StringWordParser(str, allDigitAllowed);

	    StringBuffer errorName = new StringBuffer();

	    while (true) {
		int err = session.check(parser, errorName);

		/* 8 marks the end of the parsed text */
		if (err == 8) {
		    break;
		}

		// Each word the session stops on is passed to checkWord at its document offset, fetchStart
		// plus the parser cursor; checkWord asks the session again and updates markers.
		checkWord(parser.getWord(), fetchStart + parser.getCursor());
		parser.nextWord();
	    }
	}
    }

    protected final void recheckText(String word) {
	String str;

	try {
	    str = textComponent.getDocument().
		    getText(0, textComponent.getDocument().getLength());
	} catch (BadLocationException e) {
	    System.err.println("Can't happen: " + e);

	    return;
	}

	StringBuffer wordBuf = new StringBuffer();
	// Finds every occurrence of word in the whole document, including matches inside longer words;
	// each hit is widened by wordStart so the enclosing word is what gets checked.
	int start = str.indexOf(word);

	while (start >= 0) {
	    int wordStart = wordStart(start, wordBuf);
	    checkWord(wordBuf.toString(), wordStart);
	    // The search resumes after the match, so overlapping occurrences are skipped.
	    start = str.indexOf(word, start + word.length());
	}
    }
}
