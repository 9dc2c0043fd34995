package com.gallarel.canvas;

/**
 * Unchecked, so callers need not declare or catch it.
 */
public final class ViewException extends RuntimeException
{

	/**
	 * Constructs a <code>ViewException</code> with the specified detail
	 * message.
	 * 
	 * @param message
	 *            the detail message
	 */
	public ViewException(final String message)
	{
		super(message);
	}
}
