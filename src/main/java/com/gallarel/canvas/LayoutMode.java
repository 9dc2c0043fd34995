package com.gallarel.canvas;

// Class declaration
public enum LayoutMode
{
	// Enum values
	FIXED,
	/**
	 * Only two modes exist; code switching on it handles FIXED and VARIABLE.
	 */
	VARIABLE;
}
