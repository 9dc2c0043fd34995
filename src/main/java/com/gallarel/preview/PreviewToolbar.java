/*
 * Lays out the preview's navigation strip with absolute positions in an area PageSizing.scaledDpi
 * wide and 60 high, reusing the NavigationPanel's buttons and icons. build adds up the widths of
 * the chosen icons, splits the leftover width into sixths to use as gaps, and chains each button's
 * x from the button placed before it. Only homeButton, forwardButton, playButton and historyButton
 * get tooltips and rollover icons, and only these four are added to the panel; autoRunButton also
 * gets a listener.
 */
package com.gallarel.preview;

import com.gallarel.util.Messages;
import com.gallarel.util.PageSizing;

public class PreviewToolbar extends NavigationPanel
{

	public PreviewToolbar( BookViewPanel viewer )
	{
		super( viewer );
	}

	@Override
	protected final void build()
	{
		this.setSize( PageSizing.scaledDpi, 60 );
		this.setLayout( null );
		setOpaque( false );

		// histBack1Icon is counted twice: once for backButton and once for the gap left beside
		// exitButton when hotspotButton is placed.
		int totalWidth = menu1Icon.getIconWidth() +
		                  help1Icon.getIconWidth() +
		                  hotspot1Icon.getIconWidth() +
		                  histBack1Icon.getIconWidth() +
		                  back1Icon.getIconWidth() +
		                  play1Icon.getIconWidth() +
		                  fwd1Icon.getIconWidth() +
		                  histFwd1Icon.getIconWidth() +
		                  music1Icon.getIconWidth() +
		                  settings1Icon.getIconWidth() +
		                  volUp1Icon.getIconWidth() +
		                  exit1Icon.getIconWidth() +
		                  histBack1Icon.getIconWidth();

		int freeWidth = PageSizing.scaledDpi - totalWidth;
		// Spacing between groups: with scaledDpi 1000 and icons totalling 700, freeWidth is 300
		// and offset is 50.
		int offset = freeWidth / 6;

		homeButton.setIcon( menu1Icon );
		homeButton.setRolloverIcon( menu2Icon );
		homeButton.setToolTipText( Messages.getString( "TT_ContentsTable" ) );
		homeButton.addActionListener( this );
		homeButton.setPressedIcon( menu3Icon );
		homeButton.setBorder( null );
		homeButton.setOpaque( false );
		homeButton.setContentAreaFilled( false );
		homeButton.setBorderPainted( false );
		homeButton.setFocusPainted( false );
		homeButton.setFocusable( false );
		// The first button sits at the left edge.
		homeButton.setBounds( 0, 0, menu1Icon.getIconWidth(), menu1Icon.getIconHeight() );

		exitButton.setIcon( help1Icon );
		exitButton.setBounds( menu1Icon.getIconWidth() + offset, 0, help1Icon.getIconWidth(), help1Icon.getIconHeight() );

		hotspotButton.setIcon( hotspot1Icon );
		// Skips the help icon's width, plus a gap as wide as the history-back icon, plus one
		// offset.
		hotspotButton.setBounds( exitButton.getX() + help1Icon.getIconWidth() + histBack1Icon.getIconWidth() + offset, 0, hotspot1Icon.getIconWidth(), hotspot1Icon.getIconHeight() );

		backButton.setIcon( histBack1Icon );
		backButton.setBounds( hotspotButton.getX() + hotspot1Icon.getIconWidth() + offset, 0, histBack1Icon.getIconWidth(), histBack1Icon.getIconHeight() );

		forwardButton.setIcon( back1Icon );
		forwardButton.setRolloverIcon( back2Icon );
		forwardButton.setToolTipText( Messages.getString( "TT_BackPage" ) );
		forwardButton.addActionListener( this );
		forwardButton.setPressedIcon( back3Icon );
		forwardButton.setBorder( null );
		forwardButton.setOpaque( false );
		forwardButton.setContentAreaFilled( false );
		forwardButton.setBorderPainted( false );
		forwardButton.setFocusPainted( false );
		forwardButton.setFocusable( false );
		// From here through settingsButton each button sits flush against the one before it, with
		// no offset.
		forwardButton.setBounds( backButton.getX() + histBack1Icon.getIconWidth(), 0, back1Icon.getIconWidth(), back1Icon.getIconHeight() );

		autoRunButton.setIcon( play1Icon );
		// toggleAutoRun (the viewer's auto-run answer) and the preview's auto-play click this button
		autoRunButton.addActionListener( this );
		autoRunButton.setBounds( forwardButton.getX() + back1Icon.getIconWidth(), 0, play1Icon.getIconWidth(), play1Icon.getIconHeight() );

		playButton.setIcon( fwd1Icon );
		playButton.setRolloverIcon( fwd2Icon );
		playButton.setToolTipText( Messages.getString( "TT_NextPage" ) );
		playButton.addActionListener( this );
		playButton.setPressedIcon( fwd3Icon );
		playButton.setBorder( null );
		playButton.setOpaque( false );
		playButton.setContentAreaFilled( false );
		playButton.setBorderPainted( false );
		playButton.setFocusPainted( false );
		playButton.setFocusable( false );
		playButton.setBounds( autoRunButton.getX() + play1Icon.getIconWidth(), 0, fwd1Icon.getIconWidth(), fwd1Icon.getIconHeight() );

		helpButton.setIcon( histFwd1Icon );
		helpButton.setBounds( playButton.getX() + fwd1Icon.getIconWidth(), 0, histFwd1Icon.getIconWidth(), histFwd1Icon.getIconHeight() );

		musicButton.setIcon( music1Icon );
		musicButton.setBounds( helpButton.getX() + histFwd1Icon.getIconWidth(), 0, music1Icon.getIconWidth(), music1Icon.getIconHeight() );

		settingsButton.setIcon( volUp1Icon );
		settingsButton.setBounds( musicButton.getX() + music1Icon.getIconWidth(), 0, volUp1Icon.getIconWidth(), volUp1Icon.getIconHeight() );

		volumeDownButton.setIcon( volDown1Icon );
		// Stacked right under settingsButton at the same x, starting at the height of the
		// volume-up icon.
		volumeDownButton.setBounds( settingsButton.getX(), volUp1Icon.getIconHeight(), volDown1Icon.getIconWidth(), volDown1Icon.getIconHeight() );

		menuButton.setIcon( settings1Icon );
		// Steps past the volume column by the volume-up icon's width plus one offset.
		menuButton.setBounds( volumeDownButton.getX() + volUp1Icon.getIconWidth() + offset, 0, settings1Icon.getIconWidth(), settings1Icon.getIconHeight() );

		historyButton.setIcon( exit1Icon );
		historyButton.setRolloverIcon( exit2Icon );
		historyButton.setToolTipText( Messages.getString( "TT_ExitPrev" ) );
		historyButton.addActionListener( this );
		historyButton.setPressedIcon( exit3Icon );
		historyButton.setBorder( null );
		historyButton.setOpaque( false );
		historyButton.setContentAreaFilled( false );
		historyButton.setBorderPainted( false );
		historyButton.setFocusPainted( false );
		// Unlike the other three, this button stays focusable; only a mouse click on it does not
		// request focus.
		historyButton.setRequestFocusEnabled( false );
		// Right-aligned at the end of the strip, independent of the chain of x positions.
		historyButton.setBounds( PageSizing.scaledDpi - exit1Icon.getIconWidth(), 0, exit1Icon.getIconWidth(), exit1Icon.getIconHeight() );

		// The remaining buttons get bounds but are not added to this panel.
		this.add( homeButton );
		this.add( forwardButton );
		this.add( playButton );
		this.add( historyButton );
	}
}
