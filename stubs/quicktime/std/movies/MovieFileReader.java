/*
 * Stand-in for the QuickTime for Java media framework (a host program's runtime, not served by
 * any registry): a plain replacement that lets the program run. It opens a session, reads movies
 * from files (duration, time scale, size and tracks of QuickTime/MPEG-4, AVI, WAV/AIFF/AU and
 * MP3 files), keeps movie time on a clock, fires callbacks, plays sound through
 * javax.sound.sampled where it can, reads images with ImageIO and copies movie files. It decodes
 * no video.
 * Reads what the stand-in knows of a movie file: time scale, duration, size and tracks.
 */
package quicktime.std.movies;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.std.StdQTConstants;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.Media;
import quicktime.std.movies.media.SampleDescription;
import quicktime.util.QTUtils;

/**
 * Builds the movie facts a Movie needs from the file's headers alone, where QuickTime imports the
 * movie and decodes its media. read picks a reader from the first 12 bytes: a RIFF header naming
 * AVI, then a known atom type at offset 4, then anything javax.sound.sampled accepts, then an MPEG
 * pack start code, and last an MP3 frame header. Each reader fills timeScale, duration, width,
 * height and tracks, and a file that none of them accepts throws invalidMovie. Outside the atom
 * path, durations are milliseconds to match the default time scale of 1000, and MPEG gets zero.
 */
final class MovieFileReader {
    int timeScale = 1000;
    int duration;
    int width, height;
    boolean sampledAudio;
    final List<Track> tracks = new ArrayList<Track>();
    private final File file;
    private final String selfUrl;

    private MovieFileReader(File file) {
        this.file = file;
        this.selfUrl = file.toURI().toString();
    }

    static MovieFileReader read(File file) throws QTException {
        MovieFileReader r = new MovieFileReader(file);
        try {
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                byte[] head = new byte[12];
                int n = in.read(head);
                String tag0 = n >= 4 ? new String(head, 0, 4, "ISO-8859-1") : "";
                String tag4 = n >= 8 ? new String(head, 4, 4, "ISO-8859-1") : "";
                String tag8 = n >= 12 ? new String(head, 8, 4, "ISO-8859-1") : "";
                if ("RIFF".equals(tag0) && "AVI ".equals(tag8)) {
                    r.readAvi(in);
                } else if (isAtom(tag4)) {
                    r.readAtoms(in);
                } else if (!r.readSampledAudio()) {
                    if (n >= 4 && head[0] == 0 && head[1] == 0 && head[2] == 1 && (head[3] & 0xFF) == 0xBA) {
                        r.add(StdQTConstants.MPEGMediaType, "MPEG", 0, file.length());
                    } else if (!r.readMp3(in)) {
                        throw new QTException("Not a movie file: " + file, Errors.invalidMovie);
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new QTException("Cannot read " + file + ": " + e.getMessage(), Errors.ioErr);
        }
        return r;
    }

    private static boolean isAtom(String type) {
        return type.equals("ftyp") || type.equals("moov") || type.equals("mdat") || type.equals("wide")
                || type.equals("free") || type.equals("skip") || type.equals("pnot");
    }

    private void add(int mediaType, String format, int trackDuration, long bytes) {
        tracks.add(new Track(Media.forType(mediaType, new DataRef[] { new DataRef(selfUrl) },
                new SampleDescription[] { new SampleDescription(QTUtils.toOSType(format)) }), trackDuration, bytes));
    }

    /** WAV, AIFF and AU files, through javax.sound.sampled. */
    private boolean readSampledAudio() throws IOException {
        try {
            AudioFileFormat f = AudioSystem.getAudioFileFormat(file);
            float rate = f.getFormat().getFrameRate();
            if (f.getFrameLength() > 0 && rate > 0) {
                duration = (int) (f.getFrameLength() * 1000L / rate);
            }
            sampledAudio = true;
            add(StdQTConstants.soundMediaType, "raw ", duration, file.length());
            return true;
        } catch (UnsupportedAudioFileException e) {
            return false;
        }
    }

    /** MP3: the duration is estimated from the first frame's bit rate and the file size. */
    private boolean readMp3(RandomAccessFile in) throws IOException {
        long pos = 0;
        byte[] b = new byte[10];
        in.seek(0);
        if (in.read(b) == 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            pos = 10 + ((b[6] & 0x7F) << 21 | (b[7] & 0x7F) << 14 | (b[8] & 0x7F) << 7 | (b[9] & 0x7F));
        }
        in.seek(pos);
        byte[] h = new byte[4];
        if (in.read(h) != 4 || (h[0] & 0xFF) != 0xFF || (h[1] & 0xE0) != 0xE0) {
            return false;
        }
        int version = (h[1] >> 3) & 3; // 3 = MPEG-1
        int layer = (h[1] >> 1) & 3; // 1 = layer III
        int index = (h[2] >> 4) & 0xF;
        int[] mpeg1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
        int[] mpeg2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };
        int kbps = layer == 1 ? (version == 3 ? mpeg1 : mpeg2)[index] : 0;
        if (kbps == 0) {
            return false;
        }
        duration = (int) ((file.length() - pos) * 8 / kbps);
        add(StdQTConstants.soundMediaType, ".mp3", duration, file.length() - pos);
        return true;
    }

    /** AVI: the main header gives frame time, frame count and size; stream headers the kinds. */
    private void readAvi(RandomAccessFile in) throws IOException {
        byte[] buf = new byte[(int) Math.min(in.length(), 65536)];
        in.seek(0);
        in.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int avih = indexOf(buf, "avih", 0);
        if (avih < 0) {
            throw new IOException("no AVI header");
        }
        long microsPerFrame = bb.getInt(avih + 8) & 0xFFFFFFFFL;
        long frames = bb.getInt(avih + 24) & 0xFFFFFFFFL;
        width = bb.getInt(avih + 40);
        height = bb.getInt(avih + 44);
        duration = (int) (microsPerFrame * frames / 1000);
        for (int at = indexOf(buf, "strh", 0); at >= 0; at = indexOf(buf, "strh", at + 4)) {
            String kind = new String(buf, at + 8, 4, "ISO-8859-1");
            String handler = new String(buf, at + 12, 4, "ISO-8859-1");
            if (kind.equals("vids")) {
                tracks.add(new Track(Media.forType(StdQTConstants.videoMediaType, new DataRef[] { new DataRef(selfUrl) },
                        new SampleDescription[] { new ImageDescription(QTUtils.toOSType(handler), handler.trim(), width, height, 72, 72) }),
                        duration, file.length()));
            } else if (kind.equals("auds")) {
                // Sound streams of an AVI get a data size of zero, so Track.getDataSize reports no
                // bytes for them, while the video track counts the whole file length; QuickTime
                // measures each track's own samples.
                add(StdQTConstants.soundMediaType, "raw ", duration, 0);
            }
        }
    }

    private static int indexOf(byte[] buf, String tag, int from) {
        outer:
        for (int i = from; i + 4 <= buf.length; i++) {
            for (int j = 0; j < 4; j++) {
                if (buf[i + j] != tag.charAt(j)) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** QuickTime and MPEG-4: the movie atom (moov) describes the movie and its tracks. */
    private void readAtoms(RandomAccessFile in) throws IOException {
        long pos = 0, end = in.length();
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xFFFFFFFFL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            // Only the first moov atom at the top level is read, and read returns as soon as it is
            // parsed. Tracks come only from its trak children, and nothing else in the file is
            // looked at.
            if (type == QTUtils.toOSType("moov")) {
                byte[] moov = new byte[(int) (size - header)];
                in.readFully(moov);
                readMoov(ByteBuffer.wrap(moov));
                return;
            }
            pos += size;
        }
        throw new IOException("no movie atom");
    }

    /** Calls back for each child atom of the buffer's remaining bytes: (type, payload). */
    private interface AtomVisitor {
        void atom(int type, ByteBuffer payload);
    }

    private static void children(ByteBuffer b, AtomVisitor v) {
        while (b.remaining() >= 8) {
            int start = b.position();
            long size = b.getInt() & 0xFFFFFFFFL;
            int type = b.getInt();
            if (size == 1 && b.remaining() >= 8) {
                size = b.getLong();
            } else if (size == 0) {
                size = b.limit() - start;
            }
            int headerLen = b.position() - start;
            if (size < headerLen || start + size > b.limit()) {
                return;
            }
            ByteBuffer payload = b.duplicate();
            payload.limit((int) (start + size));
            v.atom(type, payload.slice());
            b.position((int) (start + size));
        }
    }

    private void readMoov(ByteBuffer moov) {
        children(moov, new AtomVisitor() {
            public void atom(int type, ByteBuffer p) {
                if (type == QTUtils.toOSType("mvhd")) {
                    int version = p.get(0);
                    timeScale = p.getInt(version == 1 ? 20 : 12);
                    duration = (int) (version == 1 ? p.getLong(24) : p.getInt(16) & 0xFFFFFFFFL);
                } else if (type == QTUtils.toOSType("trak")) {
                    readTrak(p);
                }
            }
        });
    }

    private void readTrak(ByteBuffer trak) {
        final long[] info = new long[5]; // duration, width, height, media type, data size
        final List<DataRef> refs = new ArrayList<DataRef>();
        final List<SampleDescription> samples = new ArrayList<SampleDescription>();
        children(trak, new AtomVisitor() {
            public void atom(int type, ByteBuffer p) {
                if (type == QTUtils.toOSType("tkhd")) {
                    int v = p.get(0);
                    info[0] = v == 1 ? p.getLong(28) : p.getInt(20) & 0xFFFFFFFFL;
                    info[1] = p.getInt(v == 1 ? 88 : 76) >> 16;
                    info[2] = p.getInt(v == 1 ? 92 : 80) >> 16;
                } else if (type == QTUtils.toOSType("mdia")) {
                    readMdia(p, info, refs, samples, true);
                }
            }
        });
        if (info[3] == StdQTConstants.videoMediaType) {
            width = Math.max(width, (int) info[1]);
            height = Math.max(height, (int) info[2]);
        }
        if (refs.isEmpty()) {
            refs.add(new DataRef(selfUrl));
        }
        tracks.add(new Track(Media.forType((int) info[3], refs.toArray(new DataRef[refs.size()]),
                samples.toArray(new SampleDescription[samples.size()])), (int) info[0], info[4]));
    }

    private void readMdia(ByteBuffer mdia, final long[] info, final List<DataRef> refs, final List<SampleDescription> samples,
            final boolean top) {
        final int vide = StdQTConstants.videoMediaType;
        children(mdia, new AtomVisitor() {
            public void atom(int type, ByteBuffer p) {
                if (type == QTUtils.toOSType("hdlr") && top) {
                    info[3] = p.getInt(8);
                } else if (type == QTUtils.toOSType("minf") || type == QTUtils.toOSType("dinf")
                        || type == QTUtils.toOSType("stbl")) {
                    readMdia(p, info, refs, samples, false);
                } else if (type == QTUtils.toOSType("dref")) {
                    int count = p.getInt(4);
                    p.position(8);
                    for (int i = 0; i < count && p.remaining() >= 12; i++) {
                        int start = p.position();
                        int size = p.getInt();
                        int refType = p.getInt();
                        int flags = p.getInt() & 0xFFFFFF;
                        String url = selfUrl;
                        if ((flags & 1) == 0) {
                            byte[] data = new byte[Math.max(0, Math.min(size - 12, p.remaining()))];
                            p.get(data);
                            url = refType == QTUtils.toOSType("url ") ? new String(data).trim() : QTUtils.fromOSType(refType) + ":";
                        }
                        refs.add(new DataRef(url));
                        p.position(start + Math.max(12, size));
                    }
                } else if (type == QTUtils.toOSType("stsd")) {
                    int count = p.getInt(4);
                    int at = 8;
                    for (int i = 0; i < count && at + 16 <= p.limit(); i++) {
                        int size = p.getInt(at);
                        int format = p.getInt(at + 4);
                        if (info[3] == vide && at + 82 <= p.limit()) {
                            int len = Math.min(31, p.get(at + 50) & 0xFF);
                            byte[] name = new byte[len];
                            for (int k = 0; k < len; k++) {
                                name[k] = p.get(at + 51 + k);
                            }
                            samples.add(new ImageDescription(format, new String(name), p.getShort(at + 32),
                                    p.getShort(at + 34), (p.getInt(at + 36) >> 16), (p.getInt(at + 40) >> 16)));
                        } else {
                            samples.add(new SampleDescription(format));
                        }
                        at += Math.max(16, size);
                    }
                } else if (type == QTUtils.toOSType("stsz")) {
                    long sampleSize = p.getInt(4) & 0xFFFFFFFFL;
                    int count = p.getInt(8);
                    long total = 0;
                    if (sampleSize != 0) {
                        total = sampleSize * count;
                    } else {
                        for (int i = 0; i < count && 12 + i * 4 + 4 <= p.limit(); i++) {
                            total += p.getInt(12 + i * 4) & 0xFFFFFFFFL;
                        }
                    }
                    info[4] = total;
                }
            }
        });
    }
}
