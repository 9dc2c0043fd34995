package com.gallarel.imaging.metadata;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the keywords of a JPEG file: the rdf:li entries of the XMP packet stored in an APP1
 * segment. Reading stops at the start of the image data.
 */
public class MetadataReader {

    private static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/";

    private final List keywords = new ArrayList();

    public MetadataReader(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        if (in.readUnsignedShort() != 0xFFD8) {
            throw new IOException("JPEG signature not found");
        }
        try {
            while (true) {
                int marker = in.readUnsignedShort();
                // start of scan or end of image: no metadata after this point
                if (marker == 0xFFDA || marker == 0xFFD9 || (marker & 0xFF00) != 0xFF00) {
                    break;
                }
                int length = in.readUnsignedShort() - 2;
                byte[] data = new byte[Math.max(length, 0)];
                in.readFully(data);
                if (marker == 0xFFE1) {
                    String text = new String(data, "UTF-8");
                    if (text.startsWith(XMP_HEADER)) {
                        readKeywords(text);
                    }
                }
            }
        } catch (EOFException e) {
            // a truncated file keeps the keywords read so far
        }
    }

    private void readKeywords(String xmp) {
        String begin = "<rdf:li>";
        String end = "</rdf:li>";
        int from = xmp.indexOf(begin);
        while (from >= 0) {
            int to = xmp.indexOf(end, from);
            if (to < 0) {
                break;
            }
            keywords.add(xmp.substring(from + begin.length(), to).trim().toLowerCase());
            from = xmp.indexOf(begin, to);
        }
    }

    /**
     * True when a keyword contains one of the terms; terms are expected in lower case.
     */
    public boolean matchesSearchTerms(String[] terms) {
        for (int i = 0; i < keywords.size(); i++) {
            String keyword = (String) keywords.get(i);
            for (int j = 0; j < terms.length; j++) {
                if (keyword.contains(terms[j])) {
                    return true;
                }
            }
        }
        return false;
    }
}
