/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Media types (four-character codes) and flags.
 */
package quicktime.std;

public interface StdQTConstants {
    int videoMediaType = 0x76696465; // 'vide'
    int soundMediaType = 0x736F756E; // 'soun'
    int MPEGMediaType = 0x4D504547; // 'MPEG'
    int kQTFileTypeMovie = 0x4D6F6F56; // 'MooV'
    int nextTimeMediaSample = 1;
    int nextTimeEdgeOK = 0x2000;
    int triggerAtStart = 1;
    int triggerAtStop = 2;
    int triggerRateChange = 4;
}
