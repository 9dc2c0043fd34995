package com.gallarel.util;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Represents a highlight in a Swing text component.
 */
final class TextHighlight {
	private SpellChecker	owner;
	/**
	 * The length of the highlight.
	 */
	private int length;

	/**
	 * The starting position of the highlight.
	 */
	private Position start;

	/**
	 * The highlight itself.
	 */
	private final Object hilite;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            The highlighter holding the text component and painter.
	 * @param text
	 *            The text to highlight.
	 * @param pos
	 *            The position to start the highlight.
	 * @throws BadLocationException
	 *             If unable to create the highlight.
	 */
	public TextHighlight(SpellChecker owner, String text, int pos)
			throws BadLocationException {
		this.owner = owner;
		// The start is a document Position so it moves with edits before it; the length is a plain
		// int that does not.
		start = owner.textComponent.getDocument().createPosition(pos);
		hilite = owner.textComponent.getHighlighter().addHighlight(pos,
				pos + text.length(), owner.painter);
		length = text.length();
	}

	/**
	 * Returns the length of this highlight.
	 * 
	 * @return The length of the highlight in characters.
	 */
	public final int getLength() {
		return length;
	}

	/**
	 * Returns the start position of this highlight.
	 * 
	 * @return The starting offset of the highlight.
	 */
	public final int getStart() {
		return start.getOffset();
	}

	/**
	 * Hides this highlight.
	 */
	public final void hide() {
		owner.textComponent.getHighlighter().removeHighlight(hilite);
		// After hiding, getLength reports 0.
		length = 0;
	}

	/**
	 * Sets the length of (the highlighted text represented by) this highlight.
	 * 
	 * @param newLength
	 *            The new length of the highlight in characters.
	 * @throws BadLocationException
	 *             If the highlight could not be repainted.
	 */
	public final void setLength(int newLength) throws BadLocationException {
		length = newLength;
		// The end is recomputed from the current start offset, e.g. start 10 with new length 5
		// covers 10 to 15.
		int begin = getStart();
		owner.textComponent.getHighlighter().changeHighlight(hilite, begin,
				begin + newLength);
	}

	/**
	 * Sets the starting offset of (the highlighted text represented by) this
	 * highlight.
	 * 
	 * @param newStart
	 *            The new starting offset of the highlight.
	 * @throws BadLocationException
	 *             If the highlight's position could not be changed.
	 */
	public final void setStart(int newStart) throws BadLocationException {
		// Only the stored position moves; the painted highlight keeps its old range until
		// setLength is called.
		start = owner.textComponent.getDocument().createPosition(newStart);
	}

}
