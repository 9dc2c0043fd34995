/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Sees a movie controller's actions: 8 (play, with the new rate) whenever the movie's rate
 * changes, and 86 (idle) on each clock tick while the movie runs. Returning true marks the
 * action as handled.
 */
package quicktime.std.movies;

public class ActionFilter {
    MovieController controller;

    public ActionFilter() {
    }

    public boolean execute(MovieController mc, int action) {
        return false;
    }

    public boolean execute(MovieController mc, int action, float param) {
        return false;
    }

    public void removeActionFilter() {
        if (controller != null) {
            controller.setActionFilter(null);
        }
    }
}
