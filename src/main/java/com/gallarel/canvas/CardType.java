/*
 * Export targets; CardExportTask sends a constant's ordinal to the server, so declaration order
 * matters.
 */
package com.gallarel.canvas;

public enum CardType {
	JPEG,
	MOVIE,
	PHOTOBOOK,
	CALENDAR,
	PRINTSERVICE,
	TRADINGCARD,
	GREETINGCARD,
	POSTCARD,
	TRIFOLDCARD,
	ISO,
	DVD,
	INTERACTIVE,
	INTERACTIVE_ISO,
	JOURNAL,
	RIVETBOUND;

	public static CardType[] valuesCopy() {
		return values().clone();
	}
}
