/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Plays a sampled sound file (WAV, AIFF, AU) through javax.sound.sampled.
 */
package quicktime.std.movies;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class SoundOutput {
    private final Clip clip;

    private SoundOutput(Clip clip) {
        this.clip = clip;
    }

    /** Null when the file cannot be played here (no sound device, unknown format ...). */
    static SoundOutput open(File file) {
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(file);
            try {
                Clip clip = AudioSystem.getClip();
                clip.open(in);
                return new SoundOutput(clip);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }

    void play(long microseconds) {
        clip.setMicrosecondPosition(microseconds);
        clip.start();
    }

    void stop() {
        clip.stop();
    }

    void setVolume(float volume) {
        if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
            float db = volume <= 0 ? gain.getMinimum() : (float) (20 * Math.log10(volume));
            gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
        }
    }

    void close() {
        clip.close();
    }
}
