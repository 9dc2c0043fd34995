/*
 * Keeps a JTextArea and the StringWordParser's copy of its text in step. Each delete, insert and
 * word replacement is made at the parser's cursor in both the area and the superclass string.
 * highlightWord selects the current word in the area. reset reloads the area's text and rewinds
 * the parser.
 */
package com.gallarel.framework.ui;

import com.wintertree.ssce.StringWordParser;

import javax.swing.JTextArea;

public final class TextAreaWordParser extends StringWordParser {
	
	private JTextArea textArea;
	
	public TextAreaWordParser(JTextArea textArea, boolean fuzzy, boolean fuzzyFirst) {
		super(textArea.getText(), fuzzy);
		this.textArea = textArea;
	}
	
	@Override
	public final void deleteText(int length) {
		// Start, end and start again set the selection to exactly cursor..cursor+length whatever
		// the old selection was, because each setter can move the other end.
		this.textArea.setSelectionStart(this.cursor);
		this.textArea.setSelectionEnd(this.cursor + length);
		this.textArea.setSelectionStart(this.cursor);
		this.textArea.replaceSelection("");
		// The text area is edited first, then the parser's own string through super.
		super.deleteText(length);
	}
	
	public final void highlightWord() {
		if (this.hasMoreElements()) {
			final String ss = this.getWord();
			this.textArea.requestFocus();
			this.textArea.setSelectionStart(this.cursor);
			this.textArea.setSelectionEnd(this.cursor + ss.length());
			this.textArea.setSelectionStart(this.cursor);
		}
	}
	
	@Override
	public final void insertText(int pos, String word) {
		super.insertText(pos, word);
		// Here the parser's string changes first, then the area gets the word at the same
		// position.
		this.textArea.insert(word, pos);
	}
	
	@Override
	public final void replaceWord(String newWord) {
		final String ss = this.getWord();
		this.textArea.setSelectionStart(this.cursor);
		this.textArea.setSelectionEnd(this.cursor + ss.length());
		this.textArea.setSelectionStart(this.cursor);
		this.textArea.replaceSelection(newWord);
		super.replaceWord(newWord);
	}
	
	public final void reset() {
		// Call this after the area is edited outside the parser. It rebuilds the string from the
		// area and starts parsing again at position 0.
		this.theString.setLength(0);
		this.theString.append(this.textArea.getText());
		this.cursor = 0;
		this.subWordLength = 0;
	}
}
