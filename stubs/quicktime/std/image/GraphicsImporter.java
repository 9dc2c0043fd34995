/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * An image file read with ImageIO: its size, description (format and resolution) and pixels.
 */
package quicktime.std.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.StdQTException;
import quicktime.util.QTUtils;

public class GraphicsImporter {
    private static final double DEFAULT_DPI = 72;
    private final QTFile file;
    private final ImageDescription description;
    private QDRect destRect;
    private BufferedImage image;

    public GraphicsImporter(QTFile file) throws QTException {
        this.file = file;
        ImageInputStream in = null;
        try {
            in = ImageIO.createImageInputStream(file);
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                throw new StdQTException("No image importer for " + file, Errors.cantFindHandler);
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                int w = reader.getWidth(0), h = reader.getHeight(0);
                double[] dpi = resolution(reader);
                String format = reader.getFormatName();
                description = new ImageDescription(QTUtils.toOSType(format.toLowerCase()), format, w, h, dpi[0], dpi[1]);
                destRect = new QDRect(w, h);
            } finally {
                reader.dispose();
            }
        } catch (IOException e) {
            throw new StdQTException("Cannot read " + file + ": " + e.getMessage(), Errors.ioErr);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more is read
                }
            }
        }
    }

    /** Dots per inch across and down, from the standard metadata (72 when it has none). */
    private static double[] resolution(ImageReader reader) {
        double[] dpi = { DEFAULT_DPI, DEFAULT_DPI };
        try {
            IIOMetadata meta = reader.getImageMetadata(0);
            if (meta == null || !meta.isStandardMetadataFormatSupported()) {
                return dpi;
            }
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_1.0");
            String[] names = { "HorizontalPixelSize", "VerticalPixelSize" };
            for (int i = 0; i < 2; i++) {
                org.w3c.dom.NodeList nodes = root.getElementsByTagName(names[i]);
                if (nodes.getLength() > 0) {
                    double mmPerPixel = Double.parseDouble(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
                    if (mmPerPixel > 0) {
                        dpi[i] = 25.4 / mmPerPixel;
                    }
                }
            }
        } catch (IOException e) {
            // no metadata: the default resolution stands
        } catch (RuntimeException e) {
            // unreadable metadata: the default resolution stands
        }
        return dpi;
    }

    public QDRect getSourceRect() throws StdQTException {
        return new QDRect(description.getWidth(), description.getHeight());
    }

    public ImageDescription getImageDescription() throws StdQTException {
        return description;
    }

    public QDRect getDestRect() {
        return destRect;
    }

    public void setDestRect(QDRect rect) throws StdQTException {
        this.destRect = rect;
    }

    /** The decoded image (read on first use). */
    public synchronized BufferedImage getImage() throws QTException {
        if (image == null) {
            try {
                image = ImageIO.read(file);
            } catch (IOException e) {
                throw new StdQTException("Cannot read " + file + ": " + e.getMessage(), Errors.ioErr);
            }
            if (image == null) {
                throw new StdQTException("No image importer for " + file, Errors.cantFindHandler);
            }
        }
        return image;
    }

    public synchronized void disposeQTObject() {
        image = null;
    }
}
