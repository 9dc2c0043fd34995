/*
 * Checks whether a PNG stream's XMP text contains any given keyword, and helps enable or disable a
 * group of buttons and load a page image region as an icon. The keyword check verifies the
 * signature, lets readChunk scan to the first iTXt chunk, then searches the rdf:li items of its
 * first rdf:Bag. readChunk relies on readChunkData to read a body of known length. The button
 * helpers share the primary button and optional extras set by the constructors.
 */
package com.gallarel.imagemeta;

import com.gallarel.canvas.Thumbnails;
import com.gallarel.canvas.PageCanvas;
import com.gallarel.framework.AppLauncher;
import com.gallarel.model.Page;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

public class PageImageButtons {
    // Buttons to disable
    private AbstractButton button = null;
    /**
     * Null when the single-button constructor is used.
     */
    private AbstractButton[] buttons = null;

    public PageImageButtons() {

    }

    /**
     * Returns false on any read failure, a missing iTXt chunk, an empty words array, or no
     * matching item.
     */
    public static boolean containsXmpKeyword(InputStream input, String[] words) {
        boolean flag = false;
        DataInputStream dataInputStream = new DataInputStream(input);
        ChunkList chunkList = null;

        long statusCode = 0L;
        try {
            // The first eight bytes, read as one big-endian long, must equal the PNG signature
            // constant.
            statusCode = dataInputStream.readLong() ;
            if (statusCode != -8552249625308161526L) {
                throw new IOException("PNG signature not found!");
            }

            chunkList = readChunk(dataInputStream, "iTXt");

        } catch (IOException e) {
        }
        // An IOException above leaves chunkList null, so the result stays false.
        if (words.length > 0 &&
                chunkList != null) {
            PngChunk pngChunk = chunkList.findChunk("iTXt");
            byte chunkData[] = null;
            String text = null;
            if (pngChunk != null) {
                chunkData = pngChunk.getData();
                // iTXt data begins with its keyword, so the startsWith test below selects the
                // chunk keyed for XMP.
                text = new String(chunkData);
            }

            if (text != null && text.startsWith("XML:com.adobe.xmp")) {
                String beginTag = "<rdf:Bag>";
                String endTag = "</rdf:Bag>";
                int bst = text.indexOf(beginTag);
                int est = text.indexOf(endTag);
                // Only text between the first begin tag and first end tag is searched; if either
                // is absent or out of order the text is empty.
                String xmlText = (bst >= 0 && est >= bst + beginTag.length())
                        ? text.substring(bst + beginTag.length(), est) : "";
                if (xmlText.length() > 0) { // got an xml
                    int bt = 0;
                    String tagBegin = "<rdf:li>";
                    String tagEnd = "</rdf:li>";
                    while (bt >= 0) {
                        bst = xmlText.indexOf(tagBegin, bt);
                        est = xmlText.indexOf(tagEnd, bt);
                        if (bst < 0 || est < bst + tagBegin.length()) {
                            break;
                        }
                        // Items are lowercased while the words are used as passed, e.g. item
                        // Sunset matches "sun" but not "Sun".
                        String content = xmlText.substring(bst + tagBegin.length(), est).toLowerCase();
                        // Jumps to the next item start after this item's end; -1 ends the loop.
                        bt = xmlText.indexOf(tagBegin, est);
                        for (String word : words) {
                            if (content.contains(word)) {
                                flag = true;
                                break;
                            }
                        }

                    }
                }
            }
        }
        return flag;

    }
    /**
     * Scans chunks of length, type, data and CRC until the first whose type equals chunkType,
     * returning a list holding it, or an empty list if the stream ends first, even mid-chunk.
     */
    private static ChunkList readChunk(DataInputStream dataInputStream, String chunkType)
            throws IOException {
        ChunkList chunkList = new ChunkList();
        boolean encounteredIend;
        for (encounteredIend = true; encounteredIend; ) {
            try {
                int dataLength = dataInputStream.readInt();
                if (dataLength < 0) {
                    throw new IOException(
                            "Sorry, that file is too long.");
                }

                byte chunkType2[] = new byte[4];
                dataInputStream.readFully(chunkType2);
                if (chunkType.contentEquals(new String(chunkType2))) {
                    byte data[] = readChunkData(dataInputStream, dataLength);
                    long crc = ((long) dataInputStream.readInt()) &
                            0xffffffffL;
                    byte chunkData[] = data;
                    CRC32 crc32 = new CRC32();
                    crc32.update(chunkType2);
                    crc32.update(chunkData);
                    long calcCrc = crc32.getValue();
                    // The CRC covers the type bytes and data but not the length, as PNG defines
                    // it.
                    boolean chunkOk = calcCrc == crc;
                    if (!chunkOk) {
                        throw new IOException(
                                "That file appears to be corrupted.");
                    }

                    PngChunk chunk = new PngChunk(chunkType2, data);
                    chunkList.add(chunk);
                    encounteredIend = false;
                } else {
                    // Non-matching chunks are skipped and their CRC read and discarded unchecked.
                    dataInputStream.skipBytes(dataLength);
                    dataInputStream.readInt();
                }
            } catch (EOFException endOfFile) {
                encounteredIend = false;
            }
        }

        return chunkList;
    }

    /**
     * Reads exactly length bytes in pieces of at most 8192, e.g. 20000 as 8192, 8192 and 3616 when
     * each read fills; an early end raises EOFException, which readChunk treats as end of scan.
     */
    private static byte[] readChunkData(DataInputStream in, int length) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Reports only the primary button's state.
     */
    public boolean isEnabled() {
        return button.isEnabled();
    }
    public void setButtonsEnabled(boolean enabled) {
        button.setEnabled(enabled);
        if (buttons != null) {
            for (AbstractButton button : buttons) {
                button.setEnabled(enabled);
            }
        }
    }

    /**
     * Page is 1-based; returns null without a main window or view, or when the loader returns no
     * image.
     */
    public ImageIcon loadPageIcon(int page, int width, int height, Rectangle rect, boolean bStrict) {
        PageCanvas pcanvas = null;
        ImageIcon icon = null;
        if (AppLauncher.mainWindow != null) {
            pcanvas = AppLauncher.mainWindow.getPrimaryView();
        }
        if (pcanvas != null) {
            Page currPage = pcanvas.getPageAt(page - 1);
            String imgStr = currPage.getAttribute("pageimage");
            // The page's pageimage attribute names a file relative to the project's objects
            // directory.
            String archDir = AppLauncher.mainWindow.getProjectManager().getProject().folders.getObjectsDir();
            File imgFile = new File(archDir,imgStr);

            BufferedImage image = null;
            if (bStrict) {
                image = Thumbnails.loadSubImageStrict(imgFile.getAbsolutePath(), width, height, rect);
            } else {
                image = Thumbnails.loadSubImage(imgFile.getAbsolutePath(), width, height, rect);
            }
            if (image != null) {
                icon = new ImageIcon(image);
            }
        }

        return icon;
    }

    public PageImageButtons(AbstractButton nb) {
        // Passing null makes buttons itself null, which setButtonsEnabled checks for.
        this(nb, null);
    }
    public PageImageButtons(AbstractButton nb, AbstractButton... nbs) {
        button = nb;
        buttons = nbs;
    }
}
