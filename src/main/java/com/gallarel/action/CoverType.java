/*
 * Three cover kinds: chosen by the user, photo, or non-photo.
 */
package com.gallarel.action;

public enum CoverType
{
	USERCHOOSE, PHOTOCOVER, NONPHOTOCOVER;
}
