package com.gallarel.preview;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.model.VideoObject;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.PageSizing;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.List;
import java.util.Vector;

import quicktime.QTException;
import quicktime.app.time.TaskAllMovies;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;

/**
 * Contains movie players for a book view.
 */
public class MediaManager
  {
  // movie objects within pages
  List movies;
  
  // standard movie for a page
  private MoviePlayer2 primaryTrack;
  
  // transition movie
  private MoviePlayer2 secondaryTrack;
  
  // global movie
  private MoviePlayer2 tertiaryTrack;
  
  // surface that page movies attach to
  TransitionView graphicsContext;
  
  BookViewPanel owner;
  
  // base path for opening movies
  String basePath;
  
  // set while the page is active; the primary track is kept stopped
  public boolean active;
  
  // volume for page movies, used for transitions also
  float volume = 0.8f;
  
  /**
   * Reset to 0 by resetMovies.
   */
  int slideIndex = 0;

  /**
   * Constructs a new manager.
   */
  public MediaManager(BookViewPanel parent)
    {
    // Tracks stay null when QuickTime is not ready; each track use below checks for null.
    movies = new Vector();
    owner = parent;
    if (UiUtils.isQuickTimeReady())
      {
      primaryTrack = new MoviePlayer2(this);
      secondaryTrack = new MoviePlayer2(this);
      tertiaryTrack = new MoviePlayer2(this);
      }
    }

  public final MoviePlayer2 getPrimaryTrack()
    {
    return primaryTrack;
    }

  public final MoviePlayer2 getSecondaryTrack()
    {
    return secondaryTrack;
    }

  public final MoviePlayer2 getTertiaryTrack()
    {
    return tertiaryTrack;
    }

  /**
   * Dispose player resources related to any movies.
   */
  public final void clearMovies()
    {
    for (int i=0;i<movies.size();i++)
      {
      MediaTrack player;
      // Null entries are skipped.
      if ((player = (MediaTrack)(movies.get(i)))!=null)
        {
        if (player.player != null)
          {
          // The component is taken off its container before its movie is released.
          player.container.remove(player.player.asComponent());
          }
        // release movie-loading objects
        try
          {
          // A QTException is ignored so the remaining cleanup and TaskAllMovies.removeMovie()
          // still run for every entry.
          player.actionFilter.removeActionFilter();
          // contains player, release it too
          if (player.player != null &&
              player.player.getMovieController() != null)
            {
            (player.player.getMovieController()).removeMovie();
            }
          }
        catch(QTException e)
          {
          }
        TaskAllMovies.removeMovie();
        // release references
        player.path = null;
        player.ready = false;
        player.visible = false;
        }
      }
    // The list is emptied only after every entry is released.
    movies.clear();
    }

  /**
   * Do housekeeping when the page goes into active mode.
   */
  public final void setActive (boolean flag)
    {
    // Activating mutes the primary track only if it is playing; deactivating unmutes it only if a
    // movie is ready.
    if (flag)
      {
      // stop the primary track until the page goes idle
      if (primaryTrack != null && primaryTrack.playing)
        primaryTrack.mute();
      active = true;
      }
    else
      {
      // un-stop the primary track
      active = false;
      if (primaryTrack != null && primaryTrack.ready)
        primaryTrack.unmute();
      }
    }

  /**
   * Sets volume for all movies.
   */
  public final void setVolume (float flLevel)
    {
    // Only playing tracks change now; the stored level is applied to tracks loaded later by
    // playMovie, loadSecondary and loadTertiary.
    if (tertiaryTrack!=null && tertiaryTrack.playing)
      tertiaryTrack.setVolume(flLevel);
    if (primaryTrack!=null && primaryTrack.playing)
      primaryTrack.setVolume(flLevel);
    if (secondaryTrack!=null && secondaryTrack.playing)
      secondaryTrack.setVolume(flLevel);
    volume = flLevel;
    }

  /**
   * Stops all playing video tracks.
   */
  public final void stopAll()
    {
    // stop all movies
    if (primaryTrack != null && primaryTrack.playing)
      {
      // The primary track is halted with mute() throughout this class, while the other two use
      // stop().
      primaryTrack.mute();
      primaryTrack.reset();
      }
    if (secondaryTrack != null && secondaryTrack.playing)
      {
      secondaryTrack.stop();
      secondaryTrack.reset();
      }
    if (tertiaryTrack != null && tertiaryTrack.playing)
      {
      tertiaryTrack.stop();
      tertiaryTrack.reset();
      }
    }

  /**
   * Stops and rewinds the transition track, then resumes the page movie.
   */
  public final void stopSecondary ()
    {
    if (secondaryTrack!=null && secondaryTrack.playing)
      {
   		secondaryTrack.stop();
      secondaryTrack.reset();

      // resume page movie after transition track completes
      if (primaryTrack != null && primaryTrack.ready && !active && !(owner.pageView.running))
        {
        // The page movie resumes at full volume (1.0f), and only if it is loaded, the page is not
        // active and no transition is running.
        primaryTrack.setVolume(1.0f);
        primaryTrack.unmute();
        }
      }
    }

  /**
   * Plays a media file.
   * @param path path of the media
   * @param name the element name, which identifies this activation
   * @param active whether the movie loops
   */
  public final void playMovie (String path, String name, boolean active)
    {
    // special case of no movie
    if (primaryTrack != null)
      {
      // The active parameter sets looping only; the page state is this.active. An empty or null
      // path stops the movie and clears its name, so the next call reloads whatever name it gets.
      // name must be non-null, since it is compared with equals.
      if (path == null || path.length() == 0)
        {
        // stop the currently playing movie
        if (primaryTrack.playing)
          primaryTrack.mute();
        primaryTrack.reset();
        primaryTrack.name = null;
        return;
        }

      // complete the path
      path = basePath + File.separatorChar + path;

      // if movie is already loaded, then don't change it
      if (!name.equals(primaryTrack.name))
        {
        // stop any previously playing movie
        if (primaryTrack.playing)
          primaryTrack.mute();
        primaryTrack.reset();
        // load movie from disk
        primaryTrack.openMovie(path);
        // The name is recorded even if the open fails, so a repeat call with it resumes instead of
        // reopening.
        primaryTrack.name = name;
        // apply the looping flag
        primaryTrack.active = active;
        // Looping is set only when the open left the track ready with a controller.
        if (primaryTrack.ready && primaryTrack.controller != null)
          {
          try
            {
            primaryTrack.controller.setLooping(active);
            }
          catch(QTException e)
            {
            ErrorReporter.showError(e.toString());
            }
          }
        // only play if page is static and not in transition
        if (!this.active && !(owner.pageView.running))
          primaryTrack.unmute();
        // set page movie volume level
        primaryTrack.setVolume(volume);
        }
      else if (!this.active && !primaryTrack.playing && !(owner.pageView.running))
        {
        // continue playing the previous movie
        primaryTrack.unmute();
        }
      }
    }

  /**
   * Plays a transition track.
   * @param path path of the movie
   */
  public final void loadSecondary(String path)
    {
    // fade out any behind movie
    if (
      primaryTrack != null && primaryTrack.playing &&
      secondaryTrack != null )
      {
      // primary movie is still running, fade
      primaryTrack.fadeTo(secondaryTrack.getFadeLevel());
      }
    // Any playing page movie has been faded to this track's fade level first. The path is joined
    // to basePath, so "fade.mov" under "book" opens book/fade.mov where the separator is '/'.
    // Volume is set after play().
    if (secondaryTrack!=null)
      {
      secondaryTrack.openMovie(basePath+File.separatorChar+path);
      secondaryTrack.play();
      secondaryTrack.setVolume(volume);
      }
    }

  /**
   * Plays the global track.
   * @param path path of the movie
   */
  public final void loadTertiary (String path)
    {
    // fade out any behind movie
    if (
      primaryTrack != null && primaryTrack.playing &&
      tertiaryTrack != null )
      {
      // primary movie is still running, fade
      primaryTrack.fadeTo(tertiaryTrack.getFadeLevel());
      }
    // Same order as loadSecondary, using the global track.
    if (tertiaryTrack!=null)
      {
      tertiaryTrack.openMovie(basePath+File.separatorChar+path);
      tertiaryTrack.play();
      tertiaryTrack.setVolume(volume);
      }
    }

  /**
   * Stops and rewinds the global track, then resumes the page movie.
   */
  public final void stopTertiary ()
    {
    if (tertiaryTrack!=null && tertiaryTrack.playing)
      {
   		tertiaryTrack.stop();
      tertiaryTrack.reset();

      // resume page movie after the global track completes
      if (primaryTrack != null && primaryTrack.ready && !active && !(owner.pageView.running))
        {
        // As in stopSecondary, the page movie resumes at full volume only when loaded, the page
        // is idle and no transition runs.
        primaryTrack.setVolume(1.0f);
        primaryTrack.unmute();
        }
      }
    }

  /**
   * Releases all player resources.
   */
  public final void releaseAll ()
    {
    // release the active part of any movie players
    if (primaryTrack!=null)
      primaryTrack.mute();
    if (secondaryTrack!=null)
      secondaryTrack.stop();
    if (tertiaryTrack!=null)
      tertiaryTrack.stop();
    // The tracks are never recreated, so later calls that use them do nothing.
    primaryTrack = null;
    secondaryTrack = null;
    tertiaryTrack = null;
    owner = null;
    graphicsContext = null;
    }

  /**
   * Load playable media for a page side from their descriptions.
   * @param moviesList objects that describe the movies loaded from the XML
   */
  public final void loadMovies (List moviesList)
    {
    String name;
    String path;
    VideoObject mDesc;
    for (int i=0;i<moviesList.size();i++)
      {
      mDesc = (VideoObject)moviesList.get(i);
      // Each file is the fileName property under basePath; graphicsContext must be set first,
      // since every track attaches to it.
      path = basePath + File.separatorChar + mDesc.getProperty("fileName");
      Rectangle bounds = mDesc.getBounds2();
      MediaTrack track = new MediaTrack(this,path,bounds);
      track.attach(graphicsContext,track.x,track.y);
      // immediately update display
      try
        {
        // A failed first draw is ignored so the remaining movies still load; the track is added
        // regardless.
        track.player.asComponent().setVisible(true);
        track.player.getMovieController().draw();
        }
      catch(Exception e)
        {
        }
      movies.add(track);
      }
    }

  /**
   * Disable motion of all movies and unload so they are fresh the next time the page opens.
   */
  public final void resetMovies ()
    {
    MediaTrack player;
    for (int i=0;i<movies.size();i++)
      {
      player = (MediaTrack)movies.get(i);
      // Tracks stay in the list after reset; only clearMovies removes them.
      player.reset();
      }
    slideIndex = 0;
    }

  /**
   * Leaves movies, owner and the tracks null; clearMovies, loadMovies and resetMovies need the
   * list from the other constructor.
   */
  public MediaManager()
    {
    }

  /**
   * Test whether a file can be played as a movie, based on type and content.
   * @param path path of the file to test
   * @return true if the file can be played
   */
  public static boolean isPlayableMedia (String path)
    {
    // The suffix is tested without a dot, ignoring case; other files go to the QuickTime graphics
    // check. A null path throws.
    if (path.toLowerCase().endsWith("png") ||
        path.toLowerCase().endsWith("gif"))
      return isValidImage(path);
    else
      return canImportGraphics(path);
    }
   
  /**
   * Test that an image file can be loaded.
   */
  public static boolean isValidImage (String path)
    {
    boolean result;
    // The assignment makes the condition always true, so the load always runs.
    if ((result = true))
      {
      try
        {
        Thumbnails.loadImageScaled(path,2,false);
        }
      catch (Throwable t) // failed, not found or error
        {
        // Throwable also catches errors such as OutOfMemoryError; each gives false.
        result = false;
        }
      }
    return result;
    }
  
  /**
   * Test that a graphics file can be opened by quicktime.
   * @param path path of the file to test
   * @return true if the file can be opened
   */
  public static boolean canImportGraphics (String path)
    {
    boolean result;
    if ((result = true))
      {
      try
        {
        // Without QuickTime the check is skipped and the file counts as importable.
        if (UiUtils.isQuickTimeReady())
          {
          QTFile qtf = new QTFile(path);
          GraphicsImporter gi = new GraphicsImporter(qtf);
          QDRect rect = gi.getSourceRect();
          Dimension dim = new Dimension(rect.getWidth(),rect.getHeight());
          GraphicsImporterDrawer gid = new GraphicsImporterDrawer(gi);
          QTImageProducer qtip = new QTImageProducer(gid,dim);
          (Toolkit.getDefaultToolkit()).createImage(qtip);
          gi.disposeQTObject();
          }
        }
      catch (Exception e)
        {
        result = false;
        }
      }
    return result;
    }

  /**
   * Test that a movie file can be opened by quicktime.
   * @param path path of the file to test
   * @return true if the file can be opened
   */
  public static boolean canOpenMovie (String path)
    {
    boolean result;
    if ((result = true))
      {
      try
        {
        // True without QuickTime; any failure to open the movie gives false.
        if (UiUtils.isQuickTimeReady())
          {
          OpenMovieFile omf = OpenMovieFile.asRead(new QTFile(path));
          try
            {
            Movie m = Movie.fromFile(omf);
            m.disposeQTObject();
            }
          finally
            {
            omf.close();
            }
          }
        }
      catch (Exception e)
        {
        result = false;
        }
      }
    return result;
    }
  
  /**
   * Test that a quicktime movie file can be opened.
   * @param path path of the file to test
   * @return true if the file can be opened
   */
  public static boolean canOpenQuickTimeMovie (String path)
    {
    // Same test as canOpenMovie.
    return canOpenMovie(path);
    }

  /**
    * Test whether a file exists.
    */
  public static boolean fileExists (String path)
    {
    return (new File(path)).exists();
    }

  /**
    * Test whether a rectangle lies entirely outside the media area.
    */
  public static boolean isOutside(Rectangle rect)
    {
    boolean outside = false;
    // The area is inset one pixel from a media-width by 600 page; with a width of 500 it is
    // (1,1,498,598). A rectangle touching only the border, or an empty one, counts as outside.
    Rectangle media = new Rectangle(1,1,PageSizing.scaledDpi-2,598);
    if (!media.intersects(rect))
      {
      outside = true;
      }
    return outside;
    }
  }
