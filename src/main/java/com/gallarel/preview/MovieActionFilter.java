package com.gallarel.preview;

import com.gallarel.util.ErrorReporter;

import quicktime.QTException;
import quicktime.std.movies.ActionFilter;
import quicktime.std.movies.MovieController;

/**
 * Action filter that coordinates the guide movie and narration playback.
 */
final class MovieActionFilter extends ActionFilter
{
	/**
	 * Keeps the track whose playing and stopRequested flags this filter updates.
	 */
	MovieActionFilter(MediaTrack audioMovie)
	{
		super();
		movieOwner = audioMovie;
	}
	
	public final boolean execute(MovieController mc,int action,float params)
	{
		// params carries the new rate: 0 ends playback, 1 starts it; other rates fall through
		// unhandled.
		if (action == MovieController.mcActionPlay) //play rate change
		{
			//if playing and rate set to 0
			if (movieOwner.playing && (params == 0))
			{
				// Decremented only for a track marked playing, pairing with the increment made
				// when it started.
				movieOwner.navigator.slideIndex--;				
				if(movieOwner.stopRequested)
				{				
					//both tracks have now stopped
					//we started both so we have to stop both
					movieOwner.playing = false;
					movieOwner.stopRequested = false;
					//let the navigator finish off its playing business
					movieOwner.finishPlayback();
					//reset the sound track
					movieOwner.navigator.getSecondaryTrack().reset();

					// True reports the action as handled here.
					return (true); //end of navigation, stopped(with auto-play)
				}

				//not a page stop, players will exit normally[when complete]
				// -take over an active player episode
				MoviePlayer2 mt = movieOwner.navigator.getTertiaryTrack();				
				//don't play narration over a sound link clip
				if(mt != null && (mt.ready) && 
					movieOwner.navigator.slideIndex <= 0 &&
					!movieOwner.navigator.active &&
					!movieOwner.navigator.getSecondaryTrack().playing)
				{
					// Narration starts only once no other player is still active.
					mt.play(); //start this up					
				}
				
				//this end of this movie-turn the flag off
				movieOwner.playing = false;
			}
			else if (params == 1) //new play request
			{
				//stop any sound link clip
				movieOwner.navigator.stopSecondary();
				//stop the current narration movie
				MoviePlayer2 mt = movieOwner.navigator.getTertiaryTrack();				
				if(mt != null && (mt.ready))
				{
					MoviePlayer3 mp = mt;
					//stop this at once
					if(mt.ready && mp.movie != null)
					{
						try
						{
							// A zero rate halts narration at once so it does not overlap the newly
							// started track.
							mp.movie.setRate(0);						
							mp.playing = false;
						}
						catch(QTException x)
						{
							ErrorReporter.showError(x.toString());
						}
					}
				}
				movieOwner.playing = true;
				movieOwner.navigator.slideIndex++;
			}
		}
		//off by default
		return (false);
	}

	public final boolean execute(MovieController mc,int action)
	{
		//	when a stop was requested, handle this action by forcing a zero play rate
		if( action == 86 &&
		    movieOwner.stopRequested)
		{
			// Re-enters as a zero-rate change so a requested stop runs the same cleanup path.
			return(execute(mc,8,0));
		}
		return (false);
	}

	//members
	private MediaTrack movieOwner;
}
