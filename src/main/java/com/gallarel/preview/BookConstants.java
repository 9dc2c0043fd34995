/*
 * Story attribute keys, looked up from the message resources once when the class loads.
 */
package com.gallarel.preview;

import com.gallarel.util.Messages;

public final class BookConstants
{
	//can't have any
	private BookConstants(){}
	
	//story keys
	public static final String typeKey = Messages.getString("BookDefines.TYPE"); //$NON-NLS-1$
	public static final String linkKey = Messages.getString("BookDefines.LINK");

	static
	{
		// The result is discarded; only the lookup itself runs.
		Messages.getString("BookDefines.FILENAME");
	}
}
