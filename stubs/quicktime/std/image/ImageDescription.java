/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * The format of an image or video sample: codec type, name, size and resolution.
 */
package quicktime.std.image;

import quicktime.std.movies.media.SampleDescription;

public class ImageDescription extends SampleDescription {
    private final String name;
    private final int width, height;
    private final double hRes, vRes;

    public ImageDescription(int cType, String name, int width, int height, double hRes, double vRes) {
        super(cType);
        this.name = name;
        this.width = width;
        this.height = height;
        this.hRes = hRes;
        this.vRes = vRes;
    }

    public int getCType() {
        return getDataFormat();
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getHRes() {
        return hRes;
    }

    public double getVRes() {
        return vRes;
    }
}
