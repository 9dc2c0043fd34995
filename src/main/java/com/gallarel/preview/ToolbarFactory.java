/*
 * One method builds a NavigationPanel for the given BookViewPanel viewer.
 */
package com.gallarel.preview;

public interface ToolbarFactory
{

	public NavigationPanel createToolbar( BookViewPanel viewer );
}
