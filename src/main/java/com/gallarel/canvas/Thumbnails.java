/*
 * Loads, scales, rotates and saves images for the canvas, and keeps a disk cache of thumbnails.
 * Reading goes through the first ImageIO reader for the file's suffix, with a trailing ".thumb"
 * suffix stripped first. When that read fails on a PNG it is retried with the PngImage decoder,
 * and when ImageIO yields nothing QuickTime is used if it is ready. Cached thumbnails are PNG
 * files named by the upper-case hex MD5 of the source's URI, kept in the "normal" or "large"
 * folder of the cache directory. Each carries the source URI and modification time as text
 * entries, so a later load can tell whether it is still current.
 */
package com.gallarel.canvas;

import com.sixlegs.png.PngConfig;
import com.sixlegs.png.PngImage;
import com.gallarel.framework.AppLauncher;
import com.gallarel.printing.PrinterBridge;
import com.gallarel.util.AppPreferences;
import com.gallarel.util.ErrorReporter;
import com.gallarel.util.FileUtil;
import com.gallarel.util.Messages;
import com.gallarel.util.UiUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.util.GraphicsUtilities;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;
import quicktime.std.image.GraphicsImporter;

public class Thumbnails {
    private static Logger log = Logger.getLogger(Thumbnails.class);
    /**
     * Null until getCacheDir first resolves it; setCacheDir replaces it and creates its
     * subfolders.
     */
    private static File cacheDir;
    /**
     * Shared by both cache loaders: each call feeds one key with update and then calls digest,
     * which also resets it for the next key.
     */
    private static MessageDigest md5Digest = null;

    static {
        // Creates one BlankComponent when the class is loaded; the instance is not kept.
        new BlankComponent();
        cacheDir = null;

        try {
            // If MD5 is not available, the error is shown to the user and md5Digest stays null.
            md5Digest = MessageDigest.getInstance("MD5");
        }

        catch (Exception e) {
            ErrorReporter.showException(e);
        }
    }

    /**
     * Delegates to loadImageScaled with TYPE_INT_ARGB and no scaling, so the image keeps its full
     * size.
     */
    public static synchronized BufferedImage
        loadImage(String filename, int transparent) {
        return Thumbnails.loadImageScaled(filename, BufferedImage.TYPE_INT_ARGB,
                                           false);
    }

    /**
     * Reads the file through ImageIO; a null result, from a missing reader or from a logged
     * IOException, falls through to QuickTime at the end. With scaleLarge set, computeScale caps
     * the longest side at 900 pixels: a 3000x2000 photo gets scale 0.3 and becomes 900x600, while
     * an 800x600 one is returned unchanged.
     */
    public static synchronized BufferedImage
        loadImageScaled(String filename, int transparency,
                        boolean scaleLarge) {
        File f = new File(filename);
        BufferedImage temp = null;

        //Fractional Scaling
        float scale = 1.0f;

        try {
            // An IOException is only logged; temp stays null and the QuickTime path below runs
            // instead.
            temp = Thumbnails.loadImageFile(f);
        }

        catch (IOException e) {
            ErrorReporter.logStackTrace(e);
        }

        BufferedImage res;

        if (temp != null) {
            if (temp.getType() == BufferedImage.TYPE_CUSTOM) {
                //Redraw custom-type images into the requested type
                BufferedImage oldImage = temp;
                BufferedImage newImage =
                    new BufferedImage(oldImage.getWidth(), oldImage.getHeight(),
                                      transparency);
                Graphics2D g =
                    newImage.createGraphics();

                g.drawImage(oldImage, 0, 0, oldImage.getWidth(),
                            oldImage.getHeight(), null);
                g.dispose();
                temp = newImage;
            }

            else {
                // For a standard-type image the requested type is replaced by the image's own
                // type, so a scaled copy made below keeps the source's pixel layout.
                transparency = temp.getType();
            }

            if (scaleLarge) {
                //get the scale
                Dimension size = new Dimension(temp.getWidth(), temp.getHeight());

                scale = Thumbnails.computeScale(size.width, size.height);

                // The scale is below 1 only when a side exceeds 900 pixels; smaller images skip
                // this block and are returned as loaded.
                if (scale < 1) {
                    //Fractional Scaling
                    size.width = (int) (size.width * scale);
                    size.height = (int) (size.height * scale);

                    // createThumbnail shrinks the image, and the result is then redrawn with
                    // antialiasing into a buffer of the chosen type.
                    BufferedImage b =
                        GraphicsUtilities.createThumbnail(temp, size.width,
                                                          size.height);

                    Graphics2D g;
                    BufferedImage result =
                        new BufferedImage(size.width, size.height,
                                          transparency);
                    g = result.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                       RenderingHints.VALUE_ANTIALIAS_ON);
                    g.drawImage(b, 0, 0, null);
                    g.dispose();

                    temp = result;
                }

                res = temp;
            }

            else {
                res = temp;
            }
        }

        else {
            // QuickTime gets the same scaleLarge flag, so its result is capped in the same way; it
            // returns null when QuickTime is not ready.
            res = Thumbnails.loadQuickTimeImage(f, transparency, scaleLarge);
        }

        return res;
    }

    /**
     * Reads the URL through readImageUrl and never scales it; a TYPE_CUSTOM result is redrawn into
     * TYPE_INT_ARGB. When ImageIO gives nothing, QuickTime is tried on the file the URL names, at
     * full size and in TYPE_INT_ARGB.
     */
    public static synchronized BufferedImage
        loadImageFromUrl(URL url, int transparency, boolean scale)
                  throws URISyntaxException {
        BufferedImage temp = null;

        try {
            temp = Thumbnails.readImageUrl(url);
        }

        catch (IOException e) {
            ErrorReporter.logStackTrace(e);
        }

        BufferedImage res;

        if (temp != null) {
            if (temp.getType() == BufferedImage.TYPE_CUSTOM) {
                //Redraw custom-type images into ARGB
                BufferedImage oldImage = temp;
                BufferedImage newImage =
                    new BufferedImage(oldImage.getWidth(), oldImage.getHeight(),
                                      BufferedImage.TYPE_INT_ARGB);
                Graphics2D g =
                    newImage.createGraphics();

                g.drawImage(oldImage, 0, 0, oldImage.getWidth(),
                            oldImage.getHeight(), null);
                g.dispose();
                temp = newImage;
            }

            else {
                temp.getType();
            }

            res = temp;
        }

        else {
            // new File(URI) accepts only absolute file: URIs, so other URLs give no image.
            try {
                // new URI throws URISyntaxException, which this method declares, when the URL's
                // string form is not a valid URI.
                res =
                    Thumbnails.loadQuickTimeImage(new File(new URI(url.toString())),
                                                   BufferedImage.TYPE_INT_ARGB,
                                                   false);
            }

            catch (IllegalArgumentException e) {
                res = null;
            }
        }

        return res;
    }

    /**
     * Turns the file into a file: URL, so the same suffix-based choice of reader and the same PNG
     * retry apply to files and URLs.
     */
    public static BufferedImage loadImageFile(File url)
                                        throws IOException {
        return Thumbnails.readImageUrl(url.toURI().toURL());
    }

    /**
     * The suffix is taken from the whole URL string, and a ".thumb" suffix is dropped first:
     * "photo.jpg.thumb" is read with a jpg reader. With no reader for the suffix, null is returned
     * without opening the URL.
     */
    public static BufferedImage readImageUrl(URL url) throws IOException {
        BufferedImage img = null;
        String filename = url.toString();

        String filetype = FileUtil.getExtension(filename);

        if (filetype.equals("thumb")) { //strip the .thumb suffix to find the real extension
            filename = FileUtil.removeExtension(url.toString());
            filetype = FileUtil.getExtension(filename);
        }

        // Only the first reader registered for the suffix is tried.
        Iterator readers = ImageIO.getImageReadersBySuffix(filetype);

        if (readers.hasNext()) {
            if (log.isDebugEnabled()) {
                log.debug("Using image io to load image " + url.toExternalForm());
            }

            ImageReader reader = (ImageReader) readers.next();
            InputStream in = url.openStream();
            ImageInputStream iis = ImageIO.createImageInputStream(in);
            // Seek-forward-only input lets the stream drop data it has passed; only image index 0
            // is read below.
            reader.setInput(iis, true); //Use seek forward only

            try {
                img = reader.read(0);
                iis.flush();
                iis.close();
            }

            catch (IOException imageio) {
                // The PNG retry opens a fresh stream, since the first one has been consumed and
                // closed.
                if (filetype.equalsIgnoreCase("png")) {
                    iis.flush();
                    iis.close();

                    PngImage png = new PngImage();
                    img = png.read(url.openStream(), true);
                }

                else {
                    iis.close();
                    in.close();
                    // For any other type the IOException reaches the caller after both streams are
                    // closed.
                    throw imageio;
                }
            }
        }

        return img;
    }

    /**
     * Flattens to TYPE_INT_RGB before writing a JPEG at ImageIO's default quality. A new RGB
     * buffer starts all black, so fully transparent pixels come out black. An IOException is shown
     * to the user and not thrown.
     */
    public static synchronized void save(BufferedImage img, String filename) {
        try {
            //Flatten the image to RGB
            BufferedImage oldImage = img;
            BufferedImage newImage =
                new BufferedImage(oldImage.getWidth(), oldImage.getHeight(),
                                  BufferedImage.TYPE_INT_RGB);
            Graphics2D g = (Graphics2D) newImage.getGraphics();

            g.drawImage(oldImage, 0, 0, oldImage.getWidth(), oldImage.getHeight(),
                        null);
            g.dispose();
            ImageIO.write(newImage, "jpg", new File(filename));
        }

        catch (IOException e) {
            ErrorReporter.showException(e);
        }
    }

    /**
     * Quality 1.0 is the highest JPEG quality, with the least compression.
     */
    public static synchronized void saveJpeg(BufferedImage img, String filename) {
        Thumbnails.saveJpegWithQuality(img, filename, 1.0f);
    }
/**
 * Flattens to RGB in the same way as save, then writes with explicit compression at the given
 * quality, which ImageWriteParam accepts only from 0 to 1 and otherwise rejects with an
 * IllegalArgumentException.
 */
public static synchronized void saveJpegWithQuality(BufferedImage img, String filename, float quality) {
        
            //Flatten the image to RGB
            BufferedImage oldImage = img;
            BufferedImage newImage =
                        new BufferedImage(oldImage.getWidth(), oldImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = (Graphics2D)newImage.getGraphics();

            g.drawImage(oldImage, 0, 0, oldImage.getWidth(), oldImage.getHeight(), null);
            g.dispose();

            try { 
                Iterator iter = ImageIO.getImageWritersBySuffix("jpg");
                if (!iter.hasNext()) {
                    // This unchecked exception is not caught here, unlike the IOException below.
                    throw new IllegalStateException("No writers for jpg");
                }
                ImageWriter writer   = (ImageWriter)iter.next();
                ImageWriteParam iwp  = writer.getDefaultWriteParam();
                iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                iwp.setCompressionQuality(quality);   
                // The image is written with no thumbnails and no metadata.
                IIOImage ii = new IIOImage(newImage, null, null);     
                
                ImageOutputStream ios = ImageIO.createImageOutputStream(new File( filename ));
                try {
                    writer.setOutput(ios);
                    writer.write(null,ii, iwp);
                } finally {
                    writer.dispose();
                    ios.close();
                }

          } catch (IOException ioe) {
               ErrorReporter.showException(ioe);
          }
    }

    /**
     * Copies an image file to the target path. An existing different file there is not
     * overwritten: the copy gets a new unique name in the target folder instead.
     *
     * @return the name of the copied file, or null when the source cannot be read
     */
    public static String copyImage(String source, String target) {
        File from = new File(source);
        File to = new File(target);

        if (!from.canRead()) {
            return null;
        }

        // Equal absolute paths mean the source is its own target: nothing is copied, and that
        // file's name is returned.
        if (to.exists() && !to.getAbsoluteFile().equals(from.getAbsoluteFile())) {
            // The copy gets a name from FileUtil.createUniqueFileName in the target's folder,
            // keeping the target's extension.
            to = new File(FileUtil.createUniqueFileName(to.getParent(),
                    FileUtil.getExtensionWithDot(target)));
        }

        // Copies only when the chosen file does not exist yet.
        if (!to.exists()) {
            FileUtil.copyFile(from, to);
        }

        // Null here means that no file ended up at the chosen path.
        return to.exists() ? to.getName() : null;
    }

    /**
     * Flattens to TYPE_INT_RGB as save does, so alpha is lost and transparent areas turn black,
     * then writes a PNG.
     */
    public static synchronized void savePng(BufferedImage img, String filename) {
        //Flatten the image to RGB
        BufferedImage oldImage = img;
        BufferedImage newImage =
            new BufferedImage(oldImage.getWidth(), oldImage.getHeight(),
                              BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) newImage.getGraphics();

        g.drawImage(oldImage, 0, 0, oldImage.getWidth(), oldImage.getHeight(),
                    null);
        g.dispose();
        Thumbnails.writePng(newImage, filename);
    }

    /**
     * Writes the image as it is, alpha included; any exception is shown to the user rather than
     * thrown.
     */
    public static synchronized void writePng(BufferedImage bi, String filename) {
        try {
            ImageIO.write(bi, "png", new File(filename));
        }

        catch (Exception e) {
            ErrorReporter.showException(e);
        }
    }

    /**
     * Returns null unless QuickTime is ready. The importer's display bounds give the native size,
     * which the same 900-pixel cap as computeScale shrinks when scale is set. The image produced
     * at that size is drawn into a buffer of the given type, and the importer is disposed.
     */
    private static BufferedImage loadQuickTimeImage(File f, int type, boolean scale) {
        BufferedImage result = null;

        //Check for QuickTime
        if (UiUtils.isQuickTimeReady()) {
            QTFile qtfile = new QTFile(f);

            GraphicsImporter grimporter = new GraphicsImporter(qtfile);
            GraphicsImporterDrawer grdrawer = new GraphicsImporterDrawer(grimporter);
            QDRect bounds = grdrawer.getDisplayBounds();
            Dimension size = new Dimension(bounds.getWidth(), bounds.getHeight());

            //Get the scaled image size
            if (scale) {
                float scaleTo = Thumbnails.computeScale(size.width, size.height);

                if (scaleTo < 1.0f) {
                    size.width = (int) (size.width * scaleTo);
                    size.height = (int) (size.height * scaleTo);
                }
            }

            QTImageProducer ip = new QTImageProducer(grdrawer, size);
            Image QTimage = Toolkit.getDefaultToolkit().createImage(ip);

            if (QTimage != null) {
                Graphics2D g;

                result =
                        new BufferedImage(QTimage.getWidth(null),
                                          QTimage.getHeight(null), type);

                g = result.createGraphics();
                g.drawImage(QTimage, 0, 0, size.width, size.height, null);
                g.dispose();
            }

            // Releases the QuickTime importer once the image has been drawn into the buffer.
            grimporter.disposeQTObject();
        }

        return result;
    }

    /**
     * Like loadQuickTimeImage, but it takes the factor directly and applies it only below 1, so
     * 0.25 turns 1024x768 into 256x192 while 2.0 keeps the native size. The buffer is always
     * TYPE_INT_RGB.
     */
    private static BufferedImage loadQuickTimeScaled(File f, int type, float scale) {
        BufferedImage result = null;

        //Check for QuickTime
        if (UiUtils.isQuickTimeReady()) {
            QTFile qtfile = new QTFile(f);

            GraphicsImporter grimporter = new GraphicsImporter(qtfile);
            GraphicsImporterDrawer grdrawer = new GraphicsImporterDrawer(grimporter);
            QDRect bounds = grdrawer.getDisplayBounds();
            Dimension size = new Dimension(bounds.getWidth(), bounds.getHeight());

            //Get the scaled image size
            if (scale < 1.0f) {
                size.width = (int) (size.width * scale);
                size.height = (int) (size.height * scale);
            }

            QTImageProducer ip = new QTImageProducer(grdrawer, size);
            Image QTimage = Toolkit.getDefaultToolkit().createImage(ip);

            if (QTimage != null) {
                Graphics2D g;

                result =
                        new BufferedImage(QTimage.getWidth(null),
                                          QTimage.getHeight(null),
                                          BufferedImage.TYPE_INT_RGB);

                g = result.createGraphics();
                g.drawImage(QTimage, 0, 0, size.width, size.height, null);
                g.dispose();
            }

            grimporter.disposeQTObject();
        }

        return result;
    }

    /**
     * Each side above 900 pixels gets the factor 900/side, and the smaller of the two factors is
     * used, never above 1. For 1200x800 the factors are 0.75 and 1, so the result is 0.75; for
     * 800x600 it is 1.
     */
    private static float computeScale(int imageWidth, int imageHeight) {
        float xscale = 1.0f;
        float yscale = 1.0f;
        int MaxLargeDim = 900;

        if (imageWidth > MaxLargeDim) {
            xscale = (float) (MaxLargeDim) / (float) imageWidth;
        }

        if (imageHeight > MaxLargeDim) {
            yscale = (float) (MaxLargeDim) / (float) imageHeight;
        }

        float scale = Math.min(1.0f, Math.min(xscale, yscale));

        return scale;
    }

    /**
     * Loads the source as TYPE_INT_ARGB_PRE with the 900-pixel cap before writing it as the
     * thumbnail PNG.
     */
    public static String writeThumbnail(String orignFile, String thumbName) {
        BufferedImage img = null;
        String orignFileFinal = thumbName;
        String origFile = orignFile;
        // The image is capped to 900 pixels and written as PNG under thumbName, in its folder, with
        // the file name's extension replaced. Only the bare file name is returned, or null if the
        // source could not be loaded.
        img = Thumbnails.loadImageScaled(origFile, BufferedImage.TYPE_INT_ARGB_PRE, true);

        if (img == null) {
            return null;
        }

        // The path is thumbName's folder plus its name without the extension. When thumbName has
        // no folder, getParentFile is null and the path is just the bare name, relative to the
        // working directory.
        orignFileFinal = new File(new File(orignFileFinal).getParentFile(),
                FileUtil.removeExtension(new File(orignFileFinal).getName())).getPath();

        orignFileFinal = orignFileFinal + ".png";
        // writePng shows write errors but does not throw them, so the name is returned even when
        // nothing was written.
        Thumbnails.writePng(img, orignFileFinal);
        // Releases the image's resources once it has been written.
        img.flush();

        File f = new File(orignFileFinal);

        return f.getName();
    }

    /**
     * Loads the image, capped at 900 pixels only when AllowRotate is set, and turns it with
     * PrinterBridge.rotateImage using code 20 or 21. The choice depends on rotate modulo 4 and on
     * orientation being 20 or 21. The result is written under thumbName as a PNG, as in
     * writeThumbnail.
     */
    public static String writeRotatedThumbnail(String orignFile, String thumbName,
                                               int orientation, int rotate,
                                               boolean AllowRotate) {
        BufferedImage img = null;
        String orignFileFinal = thumbName;
        String origFile = orignFile;

        img = Thumbnails.loadImageScaled(origFile, BufferedImage.TYPE_INT_ARGB, AllowRotate);

        if (img == null) {
            return null;
        }

        // rotate 5 gives 1 here. A negative rotate gives a negative remainder, as does any
        // orientation other than 20 or 21 with a remainder of 1 or 3; such cases, like 0, match no
        // branch and leave the image unturned.
        int maskedRotate = rotate % 4;

        BufferedImage rot;

        if (((maskedRotate == 1) && (orientation == 20)) ||
                ((maskedRotate == 3) && (orientation == 21))) {
            rot = PrinterBridge.rotateImage(img, 20);
            img.flush();
            img = rot;
        }

        else if (maskedRotate == 2) {
            //rotate twice
            rot = PrinterBridge.rotateImage(img, 20);
            img.flush();
            // Remainder 2 applies code 20 twice, the second time to the first result, whatever the
            // orientation; the intermediate image is then released.
            img = PrinterBridge.rotateImage(rot, 20);
            rot.flush();
        }

        else if (((maskedRotate == 3) && (orientation == 20)) ||
                ((maskedRotate == 1) && (orientation == 21))) {
            rot = PrinterBridge.rotateImage(img, 21);
            img.flush();
            img = rot;
        }

        // Builds the output name exactly as writeThumbnail does: thumbName's folder and base name
        // with ".png".
        orignFileFinal = new File(new File(orignFileFinal).getParentFile(),
                FileUtil.removeExtension(new File(orignFileFinal).getName())).getPath();

        orignFileFinal = orignFileFinal + ".png";
        Thumbnails.writePng(img, orignFileFinal);
        img.flush();

        File f = new File(orignFileFinal);

        return f.getName();
    }

    /**
     * Passes AllowRotate as true, so the image is capped at 900 pixels before it is turned.
     */
    public static String writeThumbnailAutoRotate(String orignFile, String thumbName,
                                                  int orientation, int rotate) {
        return Thumbnails.writeRotatedThumbnail(orignFile, thumbName,
                                                 orientation, rotate, true);
    }

    /**
     * Asks the suffix's first ImageIO reader for the width and height of image 0. A size with a
     * zero or negative side counts as missing, and an IOException is only logged. In both cases
     * QuickTime's display bounds are used when it is ready; otherwise null is returned.
     */
    public static Dimension readImageSize(String filename) {
        Dimension res = null;
        String fType = FileUtil.getExtension(filename);

        if (fType.equals("thumb")) { //strip the .thumb suffix to find the real extension
            fType = FileUtil.getExtension(FileUtil.removeExtension(filename));
        }

        Iterator readers = ImageIO.getImageReadersBySuffix(fType);

        if (readers.hasNext()) {
            ImageReader reader = (ImageReader) readers.next();

            try {
                ImageInputStream iis =
                    ImageIO.createImageInputStream(new File(filename));
                reader.setInput(iis);

                int width = reader.getWidth(0); // index of image to query
                int height = reader.getHeight(0);

                if ((width > 0) && (height > 0)) {
                    res = new Dimension(width, height);
                }

                iis.flush();
                iis.close();
            }

            catch (IOException e) {
                log.error("ImageIO failed, try QuickTime", e);
            }
        }

        //Check for QuickTime
        if (res == null && UiUtils.isQuickTimeReady()) {
            // QuickTime gives its display bounds as the size, with no check for zero sides.
            QTFile qtfile = new QTFile(filename);

            GraphicsImporter grimporter = new GraphicsImporter(qtfile);
            GraphicsImporterDrawer grdrawer = new GraphicsImporterDrawer(grimporter);
            QDRect bounds = grdrawer.getDisplayBounds();
            res = new Dimension(bounds.getWidth(), bounds.getHeight());
            grimporter.disposeQTObject();
        }

        return res;
    }

    /**
     * With AllowRotate set, a box no larger than 128x128 uses the 128-pixel "normal" cache, and
     * any larger box, such as 200x100, uses the 256-pixel "large" one. The cached image is shrunk
     * further when it still exceeds the box. Without AllowRotate the file is read directly at the
     * box size and the cache is bypassed. The result is null when nothing could be loaded.
     */
    public static ImageIcon loadIcon(String filename, int width, int height,
                                     boolean AllowRotate) throws IOException {
        ImageIcon res = null;
        BufferedImage buf;

        if (AllowRotate) {
            if ((width <= 128) && (height <= 128)) {
                buf = loadCachedThumbnail(filename, 128);
            } else {
                buf = loadCachedThumbnail(filename, 256);
            }
            
            if ((buf != null) && ((buf.getWidth() > width) ||
                    (buf.getHeight() > height))) {
                buf = Thumbnails.scaleImage(buf, width, height, true);
            }
        }

        else {
            buf = Thumbnails.loadImageSized(filename, width, height);
        }

        if (buf != null) {
            res = new ImageIcon(buf);
        }

        return res;
    }

    /**
     * A cache hit, which requires the cache to be enabled and the entry to be current, reads the
     * cached PNG. Otherwise the source is read to fit a size x size box, and with the cache
     * enabled the result is stored with its metadata. Any size other than 256 uses the "normal"
     * folder.
     */
    public static BufferedImage loadCachedThumbnail(String fileName, int size)
                                             throws IOException {
        File inputFile = new File(fileName);
        File outputDir;

        if (size == 256) {
            outputDir = new File(Thumbnails.getCacheDir(), "large");
        } else {
            outputDir = new File(Thumbnails.getCacheDir(), "normal");
        }

        // The key is the source file's URI string, turned into bytes with the platform's default
        // charset.
        md5Digest.update(inputFile.toURI().toString().getBytes());

        byte[] md5 = md5Digest.digest();
        String outputFileName = toHex(md5) + ".png";
        File outputFile = new File(outputDir, outputFileName);
        BufferedImage res = null;

        if (AppLauncher.mainWindow.isThumbnailCacheEnabled()) {
            try {
                if (Thumbnails.isThumbCurrent(inputFile, outputFile)) {
                    // Switching inputFile to the cache file is how a hit is marked; the tests at
                    // 1100 and 1106 compare the two files.
                    inputFile = outputFile;
                }
            }

            catch (Exception e) {
                // An error while checking the cache entry is logged, and the entry is then treated
                // as stale.
                ErrorReporter.logStackTrace(e);
            }
        }

        if (!inputFile.equals(outputFile)) { //this is a new thumb file, please create it        	
            res = Thumbnails.loadImageSized(inputFile.getAbsolutePath(), size, size);
        } else {
            // An unreadable cache file throws its IOException out of this method, which is not
            // caught.
            res = ImageIO.read(inputFile); //the cache file exists, use it
        }

        if (AppLauncher.mainWindow.isThumbnailCacheEnabled() && !inputFile.equals(outputFile) &&
                (res != null)) { //write the thumb with its meta data

            try {
                // Records the source's modification time and URI, which isThumbCurrent compares on
                // the next load.
                Thumbnails.writeThumbMetadata(res, outputFile,
                                               inputFile.lastModified(),
                                               inputFile.toURI().toString());
            }

            catch (Exception e) {
                ErrorReporter.logStackTrace(e);
            }
        }

        return res;
    }

    /**
     * Keyed by the URL string, always in the "normal" folder, with the modification time supplied
     * by the caller rather than read from the URL. On a miss the whole image is read and then
     * shrunk to fit 116x116: a 400x300 image becomes 116x87. It is stored when the cache is
     * enabled.
     */
    public static BufferedImage loadCachedUrlThumbnail(URL url, int size,
                                                       long lastModified)
                                                throws IOException {
        File outputDir;

        outputDir = new File(Thumbnails.getCacheDir(), "normal");

        md5Digest.update(url.toString().getBytes());

        byte[] md5 = md5Digest.digest();
        String outputFileName = toHex(md5) + ".png";
        File outputFile = new File(outputDir, outputFileName);
        boolean isThumbCurrent = false;
        BufferedImage res = null;

        if (AppLauncher.mainWindow.isThumbnailCacheEnabled()) {
            try {
                if (Thumbnails.isUrlThumbCurrent(url, outputFile, lastModified)) {
                    isThumbCurrent = true;
                }
            }

            catch (Exception e) {
                // A failed check is logged and treated as a miss, so the image is read again from
                // the URL.
                ErrorReporter.logStackTrace(e);
            }
        }

        if (!isThumbCurrent) { //this is a new thumb file, please create it
            res = Thumbnails.readImageUrl(url);

            int NORMAL_SIZE = 116;

            if ((res != null) &&
                    ((res.getWidth() > NORMAL_SIZE) || (res.getHeight() > NORMAL_SIZE))) {
                // Images up to 116 pixels on both sides are cached at their own size.
                res = scaleImage(res, NORMAL_SIZE, NORMAL_SIZE, true);
            }
        }

        else { //the cache file exists, use it
            res = ImageIO.read(outputFile);
        }

        if (AppLauncher.mainWindow.isThumbnailCacheEnabled() && !isThumbCurrent &&
                (res != null)) { //write the thumb with its meta data

            try {
                // The caller's lastModified is stored, which isUrlThumbCurrent compares on the
                // next call.
                Thumbnails.writeThumbMetadata(res, outputFile, lastModified,
                                               url.toString());
            }

            catch (Exception e) {
                ErrorReporter.logStackTrace(e);
            }
        }

        return res;
    }

    /**
     * With keepApectRatio the image is fitted inside the box: the height is derived from the
     * width, or the width from the height when that height is too tall. Each derived side is at
     * least 5 pixels. 1000x500 into 116x116 gives 116x58, and 100x1000 gives 11x116. Without it
     * the image is stretched to exactly dWidth x dHeight.
     */
    public static BufferedImage scaleImage(BufferedImage img, int dWidth,
                                           int dHeight, boolean keepApectRatio) {
        BufferedImage res = null;
        int srcHeight = img.getHeight();
        int srcWidth = img.getWidth();

        if (log.isDebugEnabled()) {
            log.debug("Image size: " + srcWidth + "x" + srcHeight +
                      ", requested size: " + dWidth + "x" + dHeight);
        }

        //Change the source dimension to fit in the destination bounds
        int newDWidth = dWidth;
        int newDHeight = dHeight;

        //Maintain the aspect ratio
        if (keepApectRatio) {
            double aspectRatio = (double) srcHeight / (double) srcWidth;

            // The derived height is truncated toward zero, not rounded.
            newDHeight = (int) (dWidth * aspectRatio);

            if (newDHeight < 5) {
                newDHeight = 5;
            }

            if (newDHeight > dHeight) {
                newDWidth = (int) (dHeight / aspectRatio);

                if (newDWidth < 5) {
                    newDWidth = 5;
                }

                newDHeight = dHeight;
            }
        }

        // Only a shrink on both axes goes through createThumbnail. Any other case, such as an
        // enlargement or a shrink along one axis only, is drawn directly at the new size with the
        // speed hint.
        if ((newDWidth < srcWidth) && (newDHeight < srcHeight)) {
            res =
                    GraphicsUtilities.createThumbnail(img, newDWidth, newDHeight);
        }

        else {
            if (img.getType() != BufferedImage.TYPE_CUSTOM) {
                res = new BufferedImage(newDWidth, newDHeight, img.getType());
            }

            else {
                // A TYPE_CUSTOM source cannot be copied as a type, so its scaled copy uses
                // TYPE_INT_ARGB_PRE.
                res = new BufferedImage(newDWidth, newDHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            }

            Graphics2D g = null;

            g = res.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_RENDERING,
                               RenderingHints.VALUE_RENDER_SPEED);
            g.drawImage(img, 0, 0, newDWidth, newDHeight, null);
            g.dispose();
        }

        return res;
    }

    //dHeight - desired image height
    //dWidth -  desired image width

    public static BufferedImage loadImageSized(String filename, int dWidth,
                                               int dHeight) {
        // Passes a null region, so the whole image is read to fit the box.
        return Thumbnails.loadSubImage(filename, dWidth, dHeight, null);
    }

    /**
     * Reads the region sub, or the whole image when sub is null, and subsamples it by integer
     * steps so the reader decodes fewer pixels. A 4000x3000 image for a 256x256 box aims at
     * 256x192, so both steps are round(15.625) = 16. The read gives 250x188, which already fits.
     * Anything still larger than the box is passed through scaleImage at the end.
     */
    public static BufferedImage loadSubImage(String filename, int dWidth,
                                             int dHeight, Rectangle sub) {
        BufferedImage result = null;
        File img = new File(filename);
        ImageInputStream iis = null;

        try {
            String fType = FileUtil.getExtension(img.getName());

            if (fType.equals("thumb")) { //Inorder to load a thumbnail you need to strip off the first .
                fType = FileUtil.getExtension(FileUtil.removeExtension(img.getName()));
            }

            Iterator readers = ImageIO.getImageReadersBySuffix(fType);

            if (readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                iis = ImageIO.createImageInputStream(img);
                reader.setInput(iis, true); //Use seek forward only

                int srcWidth = (sub == null) ? reader.getWidth(0) : sub.width;
                int srcHeight = (sub == null) ? reader.getHeight(0) : sub.height;
                int newDWidth;
                int newDHeight;
                int xStep;
                int yStep;
                ImageReadParam param;

                //Fit the source into the requested bounds, keeping the aspect ratio
                if ((srcHeight - dHeight <= 0) && (srcWidth - dWidth <= 0)) {
                    newDWidth = srcWidth;
                    newDHeight = srcHeight;
                } else {
                    double aspectRatio = (double) srcHeight / srcWidth;

                    newDHeight = Math.max((int) (dWidth * aspectRatio), 1);
                    newDWidth = dWidth;

                    if (newDHeight > dHeight) {
                        newDWidth = Math.max((int) (dHeight / aspectRatio), 1);
                        newDHeight = dHeight;
                    }
                }

                xStep = Math.round((float) srcWidth / newDWidth);
                yStep = Math.round((float) srcHeight / newDHeight);

                // A step equal to the whole side would read a single row or column: a 2000x3 image
                // fitted to 100 pixels wide has a target height of 1, so yStep is 3. Dividing by 8
                // for rows, or by 4 for columns, with a floor of 1, reads more of them.
                if (yStep == srcHeight) {
                    yStep = Math.max(yStep / 8, 1);
                }

                if (xStep == srcWidth) {
                    xStep = Math.max(xStep / 4, 1);
                }

                if (log.isDebugEnabled()) {
                    log.debug("Image: " + reader.getWidth(0) + "x" +
                              reader.getHeight(0) + ", Requested: " + dWidth +
                              "x" + dHeight);
                    log.debug("Sub region: " + sub + ", dW: " + newDWidth +
                              " dH: " + newDHeight + ", wScale: " + xStep +
                              " hScale: " + yStep);
                }

                param = new ImageReadParam();

                param.setSourceSubsampling(xStep, yStep, 0, 0);
                // A null region makes the reader use the whole image.
                param.setSourceRegion(sub);

                try {
                    result = reader.read(0, param);
                    iis.flush();
                    iis.close();
                }

                catch (Exception imageio) {
                    // PNG is retried with the same subsampling and region through PngImage. Other
                    // exceptions go to the outer catch, where result stays null.
                    if (fType.equalsIgnoreCase("png")) {
                        iis.flush();
                        iis.close();

                        PngConfig.Builder conf = new PngConfig.Builder();
                        conf.sourceSubsampling(xStep, yStep, 0, 0);
                        conf.sourceRegion(sub);

                        PngImage png = new PngImage(conf.build());
                        result = png.read(img);
                    }

                    else {
                        throw imageio;
                    }
                }

                // Subsampled reads can come back as TYPE_CUSTOM; they are redrawn into
                // TYPE_INT_ARGB_PRE.
                if (result.getType() == BufferedImage.TYPE_CUSTOM) {
                    //redraw the image out in another buffer
                    BufferedImage origImage = result;

                    result =
                            new BufferedImage(origImage.getWidth(),
                                              origImage.getHeight(),
                                              BufferedImage.TYPE_INT_ARGB_PRE);

                    Graphics2D g = result.createGraphics();

                    g.setRenderingHint(RenderingHints.KEY_RENDERING,
                                       RenderingHints.VALUE_RENDER_SPEED);
                    g.drawImage(origImage, 0, 0, origImage.getWidth(),
                                origImage.getHeight(), null);
                    g.dispose();
                }
            }
        }

        catch (Exception e) {
            // Any exception from the reader, the PNG retry or the redraw is logged here, and the
            // stream is closed. result then stays null, which lets QuickTime be tried below.
            ErrorReporter.logStackTrace(e);

            if (iis != null) {
                try {
                    iis.close();
                }

                catch (IOException closeError) {
                    //already closed
                }
            }
        }

        if ((result == null) && UiUtils.isQuickTimeReady()) {
            File f = new File(filename);
            Dimension size = Thumbnails.readImageSize(filename);
            // The factor is the box's longer side over the image's longer side: 256 for a 1024x768
            // image gives 0.25. A factor of 1 or more keeps the native size, since
            // loadQuickTimeScaled only shrinks.
            float scaleTo = (float) Math.max(dHeight, dWidth) / (float) Math.max(size.height, size.width);

            log.debug("Getting thumbnail with QT: " + f.getName() + ", at: " +
                      scaleTo);
            result = Thumbnails.loadQuickTimeScaled(f, BufferedImage.TYPE_INT_RGB, scaleTo);
        }

        // Makes sure the result never exceeds the box, whichever path produced it.
        if ((result != null) &&
                ((result.getWidth() > dWidth) || (result.getHeight() > dHeight))) {
            result = Thumbnails.scaleImage(result, dWidth, dHeight, true);
        }

        return result;
    }

    /**
     * Differs from loadSubImage in its steps. One step serves both axes, taken from the longer
     * target side and truncated, not rounded, so the read keeps the source's proportions. Only
     * IOException is caught; other exceptions reach the caller.
     */
    public static BufferedImage loadSubImageStrict(String filename, int dWidth,
                                                   int dHeight, Rectangle sub) {
        BufferedImage result = null;
        File img = new File(filename);

        try {
            String fType = FileUtil.getExtension(img.getName());

            if (fType.equals("thumb")) { //Inorder to load a thumbnail you need to strip off the first .
                fType = FileUtil.getExtension(FileUtil.removeExtension(img.getName()));
            }

            Iterator readers = ImageIO.getImageReadersBySuffix(fType);

            if (readers.hasNext()) {
                ImageReader reader = (ImageReader) readers.next();
                ImageInputStream iis = ImageIO.createImageInputStream(img);
                reader.setInput(iis, true); //Use seek forward only

                int srcWidth = (sub == null) ? reader.getWidth(0) : sub.width;
                int srcHeight = (sub == null) ? reader.getHeight(0) : sub.height;
                int newDWidth;
                int newDHeight;
                int xStep;
                int yStep;
                ImageReadParam param;

                //Fit the source into the requested bounds, keeping the aspect ratio
                if ((srcHeight - dHeight <= 0) && (srcWidth - dWidth <= 0)) {
                    newDWidth = srcWidth;
                    newDHeight = srcHeight;
                } else {
                    double aspectRatio = (double) srcHeight / srcWidth;

                    newDHeight = Math.max((int) (dWidth * aspectRatio), 1);
                    newDWidth = dWidth;

                    if (newDHeight > dHeight) {
                        newDWidth = Math.max((int) (dHeight / aspectRatio), 1);
                        newDHeight = dHeight;
                    }
                }

                //Use the same step in both directions
                if (newDHeight >= newDWidth) {
                    // 4000x3000 into 256x256 aims at 256x192, so both steps are (int) 15.625 = 15.
                    // The read is 267x200, which scaleImage at the end brings to 256x191.
                    xStep = yStep = (int) ((float) srcHeight / newDHeight);
                } else {
                    xStep = yStep = (int) ((float) srcWidth / newDWidth);
                }

                if (yStep == srcHeight) {
                    yStep = yStep / 8;
                }

                if (xStep == srcWidth) {
                    xStep = xStep / 4;
                }

                // The /8 and /4 adjustments above can bring a step to 0, so both steps are raised
                // to at least 1.
                if (xStep <= 0) {
                    xStep = 1;
                }

                if (yStep <= 0) {
                    yStep = 1;
                }

                if (log.isDebugEnabled()) {
                    log.debug("Image: " + reader.getWidth(0) + "x" +
                              reader.getHeight(0) + ", Requested: " + dWidth +
                              "x" + dHeight);
                    log.debug("Sub region: " + sub + ", dW: " + newDWidth +
                              " dH: " + newDHeight + ", wScale: " + xStep +
                              " hScale: " + yStep);
                }

                param = new ImageReadParam();

                param.setSourceSubsampling(xStep, yStep, 0, 0);
                param.setSourceRegion(sub);

                try {
                    result = reader.read(0, param);
                    iis.flush();
                    iis.close();
                }

                catch (IOException imageio) {
                    // The PNG retry applies only to an IOException here, with the same steps and
                    // region as the failed read.
                    if (fType.equalsIgnoreCase("png")) {
                        iis.flush();
                        iis.close();

                        PngConfig.Builder conf = new PngConfig.Builder();
                        conf.sourceSubsampling(xStep, yStep, 0, 0);
                        conf.sourceRegion(sub);

                        PngImage png = new PngImage(conf.build());
                        result = png.read(img);
                    }

                    else {
                        throw imageio;
                    }
                }

                if (result.getType() == BufferedImage.TYPE_CUSTOM) {
                    //redraw the image out in another buffer
                    BufferedImage origImage = result;

                    result =
                            new BufferedImage(origImage.getWidth(),
                                              origImage.getHeight(),
                                              BufferedImage.TYPE_INT_ARGB_PRE);

                    Graphics2D g = result.createGraphics();

                    g.setRenderingHint(RenderingHints.KEY_RENDERING,
                                       RenderingHints.VALUE_RENDER_SPEED);
                    g.drawImage(origImage, 0, 0, origImage.getWidth(),
                                origImage.getHeight(), null);
                    g.dispose();
                }
            }
        }

        catch (IOException e) {
            // Only an IOException is logged here; result stays null, and the QuickTime fallback
            // below then runs if it is ready.
            ErrorReporter.logStackTrace(e);
        }

        if ((result == null) && UiUtils.isQuickTimeReady()) {
            File f = new File(filename);
            Dimension size = Thumbnails.readImageSize(filename);
            float scaleTo =
                (float) Math.max(dHeight, dWidth) / (float) Math.max(size.height,
                                                                     size.width);
            log.debug("Getting thumbnail with QT: " + f.getName() + ", at: " +
                      scaleTo);
            result = Thumbnails.loadQuickTimeScaled(f, BufferedImage.TYPE_INT_RGB, scaleTo);
        }

        if ((result != null) &&
                ((result.getWidth() > dWidth) || (result.getHeight() > dHeight))) {
            result = Thumbnails.scaleImage(result, dWidth, dHeight, true);
        }

        return result;
    }

    /**
     * The file written always ends in ".thumb": "a.png" is written to "a.png.thumb", while
     * "a.jpg.thumb" is written as given. The format comes from the extension before ".thumb": jpg
     * or jpeg, png, or gif. For any other extension nothing is written.
     */
    public static void saveThumbFile(String fileName, BufferedImage img)
                              throws IOException {
        String outputName;
        File outputFile;

        if (fileName.endsWith(".thumb")) {
            outputName = fileName.substring(0, fileName.lastIndexOf('.'));
            outputName = FileUtil.getExtension(FileUtil.getFileName(outputName));
            outputFile = new File(fileName);
        } else {
            outputName = FileUtil.getExtension(FileUtil.getFileName(fileName));
            outputFile = new File(fileName + ".thumb");
        }

        if ((outputName.compareToIgnoreCase("jpg") == 0) ||
                (outputName.compareToIgnoreCase("jpeg") == 0)) {
            ImageIO.write(img, "jpg", outputFile);
        }

        else if (outputName.compareToIgnoreCase("png") == 0) {
            ImageIO.write(img, "png", outputFile);
        }

        else if (outputName.compareToIgnoreCase("gif") == 0) {
            ImageIO.write(img, "gif", outputFile);
        }
    }

    /**
     * Each byte becomes two hex digits, with a leading 0 below 0x10, and the whole string is
     * upper-cased: 0x0A gives "0A", so an MD5 digest of 16 bytes gives 32 characters.
     */
    private static String toHex(byte[] b) {
        StringBuffer hexValue = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            if ((b[i] & 0xFF) < 0x10) {
                hexValue.append("0");
            }

            hexValue.append(Integer.toString(b[i] & 0xFF, 0x10));
        }

        return hexValue.toString().toUpperCase();
    }

    /**
     * Reads only the cached PNG's metadata, not its pixels. The entry is current only when both
     * the Thumb::MTime and Thumb::URI entries are present and equal the source's decimal
     * lastModified and its URI string. Touching or moving the source makes it stale. A missing
     * cache file returns false; read errors are thrown to the caller.
     */
    private static boolean isThumbCurrent(File inputFile, File outputFile)
                                   throws IOException {
        if (!outputFile.exists()) {
            return false;
        }

        //load just the metadata
        ImageInputStream iis = ImageIO.createImageInputStream(outputFile);

        ImageReader reader;
        Iterator readers = ImageIO.getImageReadersBySuffix("png");

        // Uses the first PNG reader ImageIO lists.
        reader = (ImageReader) readers.next();
        reader.setInput(iis, true);

        IIOMetadata im;

        try {
            im = reader.getImageMetadata(0);
        } finally {
            iis.close();
        }
        IIOMetadataNode node =
            (IIOMetadataNode) im.getAsTree(im.getNativeMetadataFormatName());
        String mtime = null;
        String uri = null;

        //Check to see if metadata is up to date
        NodeList ts = node.getElementsByTagName("tEXtEntry");

        for (int i = 0; i < ts.getLength(); i++) {
            IIOMetadataNode nd = (IIOMetadataNode) ts.item(i);

            if (nd.getAttribute("keyword").equals("Thumb::MTime")) {
                mtime = nd.getAttribute("value");
            }

            if (nd.getAttribute("keyword").equals("Thumb::URI")) {
                uri = nd.getAttribute("value");
            }
        }

        // A cache file without these entries is never current, and is rewritten on the next load.
        if ((mtime == null) || (uri == null)) {
            return false;
        }
        else {
            String modifiedTime = Long.toString(inputFile.lastModified());
            if (uri.equals(inputFile.toURI().toString()) && mtime.equals(modifiedTime)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same check as isThumbCurrent, against the URL string and the caller's lastModified.
     */
    private static boolean isUrlThumbCurrent(URL inputUrl, File outputFile,
                                             long lastModified)
                                      throws IOException {
        if (!outputFile.exists()) {
            return false;
        }

        //load just the metadata
        ImageInputStream iis = ImageIO.createImageInputStream(outputFile);

        ImageReader reader;
        Iterator readers = ImageIO.getImageReadersBySuffix("png");

        reader = (ImageReader) readers.next();
        reader.setInput(iis, true);

        IIOMetadata im = reader.getImageMetadata(0);
        IIOMetadataNode node =
            (IIOMetadataNode) im.getAsTree(im.getNativeMetadataFormatName());
        String mtime = null;
        String uri = null;

        //Check to see if metadata is up to date
        NodeList ts = node.getElementsByTagName("tEXtEntry");

        for (int i = 0; i < ts.getLength(); i++) {
            IIOMetadataNode nd = (IIOMetadataNode) ts.item(i);

            if (nd.getAttribute("keyword").equals("Thumb::MTime")) {
                mtime = nd.getAttribute("value");
            }

            if (nd.getAttribute("keyword").equals("Thumb::URI")) {
                uri = nd.getAttribute("value");
            }
        }

        // Closed only after the metadata has been scanned.
        iis.close();

        if ((mtime == null) || (uri == null)) {
            return false;
        }
        else {
            String modifiedTime = Long.toString(lastModified);

            if (uri.equals(inputUrl.toString()) && mtime.equals(modifiedTime)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Adds a tEXt block to the default PNG metadata with three entries: Software set to the
     * application name, Thumb::MTime and Thumb::URI. The last two are what the currency checks
     * read. The image is written to a temporary file in the cache folder and then renamed over
     * outputFile.
     */
    private static void writeThumbMetadata(BufferedImage image, File outputFile,
                                           long modTime, String uri)
                                    throws IOException {
        Iterator writers = ImageIO.getImageWritersByFormatName("png");
        ImageWriter writer = null;

        writer = (ImageWriter) writers.next();

        ImageTypeSpecifier type = ImageTypeSpecifier.createFromRenderedImage(image);
        IIOMetadata meta = writer.getDefaultImageMetadata(type, null);
        Node root = meta.getAsTree(meta.getNativeMetadataFormatName());

        IIOMetadataNode text;
        IIOMetadataNode record;
        text = new IIOMetadataNode("tEXt");
        root.appendChild(text);

        record = new IIOMetadataNode("tEXtEntry");
        record.setAttribute("keyword", "Software");
        record.setAttribute("value", Messages.getString("AppName"));
        text.appendChild(record);

        record = new IIOMetadataNode("tEXtEntry");
        record.setAttribute("keyword", "Thumb::MTime");
        record.setAttribute("value", Long.toString(modTime));
        text.appendChild(record);

        record = new IIOMetadataNode("tEXtEntry");
        record.setAttribute("keyword", "Thumb::URI");
        record.setAttribute("value", uri);
        text.appendChild(record);

        // Merges the extended tree back, so the three text entries are written with the image.
        meta.mergeTree(meta.getNativeMetadataFormatName(), root);

        File are = outputFile.getParentFile();
        // The temporary name comes from the Runtime object's identity hash code, which stays the
        // same for one run of the JVM.
        File tempFile = new File(are, "temp" + Runtime.getRuntime().hashCode() + ".png");
        ImageOutputStream ios = ImageIO.createImageOutputStream(tempFile);

        writer.setOutput(ios);
        writer.write(null, new IIOImage(image, null, meta), null);

        //flush and close the tempfile
        ios.close();

        // The stream is closed first, so the temporary file is complete before it is renamed.
        writer.dispose();

        //attempt raname
        if (!tempFile.renameTo(outputFile)) {
            //delete the old file and retry
            outputFile.delete();
            // The second rename's result is not checked, so a failed rename leaves no cache entry
            // and raises no error.
            tempFile.renameTo(outputFile);
        }
    }

    /**
     * On the first call the path comes from the "CacheDir" preference when AppPreferences.save()
     * is available, and otherwise from ".thumbnails" in the user's home. The directory is created
     * through setCacheDir; later calls return the stored File.
     */
    public static File getCacheDir() {
        if (Thumbnails.cacheDir == null) {
            String path = null;

            if (AppPreferences.save() != null) {
                path = AppPreferences.save().getValue2("CacheDir");
            }

            if (path == null) {
                //Get the cache directory
                path = System.getProperty("user.home") + File.separator +
                        ".thumbnails";
            }

            Thumbnails.setCacheDir(path);
        }

        return Thumbnails.cacheDir;
    }

    /**
     * Creates the folder when it is missing. mkdir creates only the last level of the path, so
     * when the parent is missing the user's ".thumbnails" folder is used instead. The absolute
     * path is stored in the preferences, and the "normal" and "large" subfolders are created.
     */
    public static void setCacheDir(String path) {
        Thumbnails.cacheDir = new File(path);

        if (!Thumbnails.cacheDir.exists()) {
            // A failed mkdir switches to the default folder and does not retry the requested path.
            if (!Thumbnails.cacheDir.mkdir()) {
                //create the a new pointer using the default settings
                Thumbnails.cacheDir =
                        new File(System.getProperty("user.home"), ".thumbnails");

                if (!Thumbnails.cacheDir.exists()) {
                    Thumbnails.cacheDir.mkdir();
                }
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("Cache directory: " +
                      Thumbnails.cacheDir.getAbsolutePath());
        }

        if (AppPreferences.save() != null) {
            // Recording the path lets getCacheDir find the same folder through the preferences in
            // a later session.
            AppPreferences.save().setValue("CacheDir",
                                     Thumbnails.cacheDir.getAbsolutePath());
        }

        // These two subfolders hold the two cache sizes that loadCachedThumbnail and
        // loadCachedUrlThumbnail write into.
        File dir = new File(Thumbnails.cacheDir, "normal");

        if (!dir.exists()) {
            dir.mkdir();
        }

        dir = new File(Thumbnails.cacheDir, "large");

        if (!dir.exists()) {
            dir.mkdir();
        }
    }
}
