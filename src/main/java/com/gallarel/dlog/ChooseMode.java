/*
 * Two selection modes, photo or album, as an enum.
 */
package com.gallarel.dlog;

public enum ChooseMode {
	CHOOSEPHOTO,
	CHOOSEALBUM
}
