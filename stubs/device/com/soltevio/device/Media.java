/*
 * Phone stand-in's media part, not part of the app. A phone's media framework reads a file's
 * duration and picture size from the file itself; Robolectric's MediaPlayer and
 * MediaMetadataRetriever know only what was set up for them beforehand. These two shadows read
 * any file, file:// or http(s) address that the app opens (camera takes, compiled videos,
 * downloads, the backend stand-in's addresses) when it is opened, from its container: MP4 family
 * (movie header, track header), MP3/AAC at a constant bit rate, WAV, and pictures. The phone
 * (Phone) and the tests both use them.
 */
package com.soltevio.device;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioSystem;

public final class Media {

    private Media() {
    }

    private static final Map<String, String> MIME = new HashMap<>();

    static {
        for (String pair : ("jpg=image/jpeg jpeg=image/jpeg png=image/png gif=image/gif bmp=image/bmp webp=image/webp"
                + " mp4=video/mp4 m4v=video/mp4 3gp=video/3gpp mov=video/quicktime"
                + " mp3=audio/mpeg m4a=audio/mp4 aac=audio/aac wav=audio/x-wav").split(" ")) {
            MIME.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
    }

    /** The MIME type that a file name's extension stands for, or null for no picture, video or sound. */
    public static String mime(String name) {
        String path = name.contains("?") ? name.substring(0, name.indexOf('?')) : name;
        return MIME.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** A source's {duration in ms, width, height} (0 for what it lacks), or null when it can't be read. */
    public static long[] read(String source) {
        byte[] bytes;
        try {
            bytes = bytes(source);
        } catch (IOException e) {
            return null;
        }
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            // The JDK's ImageIO reads no WebP, so a WebP picture falls through to timed() and
            // reads as {0, 0, 0}, while a phone reads its size.
            java.awt.image.BufferedImage image = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image != null) {
                return new long[]{0, image.getWidth(), image.getHeight()};
            }
        } catch (IOException e) {
            // no picture: a timed container then
        }
        return timed(bytes);
    }

    /** The bytes of a file path, a file:// address or an http(s) address. */
    private static byte[] bytes(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        }
        File file = new File(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    /** A video's or sound's {duration in ms, width, height}, read from its container. */
    private static long[] timed(byte[] bytes) {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        long[] out = new long[3];
        if (bytes.length > 12 && bytes[0] == 'R' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == 'F') {
            try {
                javax.sound.sampled.AudioFileFormat format = AudioSystem.getAudioFileFormat(new java.io.ByteArrayInputStream(bytes));
                out[0] = (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            } catch (javax.sound.sampled.UnsupportedAudioFileException | IOException e) {
                return out;
            }
        } else if (bytes.length > 8 && bytes[4] == 'f' && bytes[5] == 't' && bytes[6] == 'y' && bytes[7] == 'p') {
            // MP4 family: the movie header's duration, the first track header with a picture size
            for (int i = 4; i + 90 < bytes.length; i++) {
                if (bytes[i] == 'm' && bytes[i + 1] == 'v' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd' && out[0] == 0) {
                    boolean v1 = bytes[i + 4] == 1;
                    long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
                    long length = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
                    out[0] = scale == 0 ? 0 : length * 1000 / scale;
                }
                if (bytes[i] == 't' && bytes[i + 1] == 'k' && bytes[i + 2] == 'h' && bytes[i + 3] == 'd' && out[1] == 0) {
                    int size = b.getInt(i - 4);
                    if (size > 16 && i - 4 + size <= bytes.length) {
                        out[1] = b.getInt(i - 4 + size - 8) >>> 16;
                        out[2] = b.getInt(i - 4 + size - 4) >>> 16;
                    }
                }
            }
        } else {
            // MP3 or AAC at a constant bit rate: the first frame's rate over the file's length
            int start = bytes.length > 10 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3'
                    ? 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f) : 0;
            int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
            for (int i = start; i + 2 < bytes.length; i++) {
                if ((bytes[i] & 0xff) == 0xff && (bytes[i + 1] & 0xe0) == 0xe0 && kbps[(bytes[i + 2] & 0xf0) >> 4] > 0) {
                    out[0] = (bytes.length - i) * 8L / kbps[(bytes[i + 2] & 0xf0) >> 4];
                    break;
                }
            }
        }
        return out;
    }

    /** What a data source names: a path or an address. */
    private static String source(DataSource dataSource) {
        return ReflectionHelpers.getField(dataSource, "dataSource");
    }

    /**
     * The platform player: a source is read each time it is set (a file may have been written
     * anew), unless media info was set up for it beforehand.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        /** The sources whose media info this player read, rather than a test set up. */
        private static final java.util.Set<DataSource> READ = new java.util.HashSet<>();

        @Resetter
        public static void reset() {
            resetStaticState();
            READ.clear();
        }

        @Override
        public void doSetDataSource(DataSource dataSource) {
            // A device's MediaPlayer opens the source here but learns its duration and size only
            // when prepared; this reads all of it at once, downloading an http(s) source whole.
            long[] media = getMediaInfo(dataSource) == null || READ.contains(dataSource) ? read(source(dataSource)) : null;
            if (media != null && media[0] > 0) {
                addMediaInfo(dataSource, new MediaInfo((int) media[0], 0));
                READ.add(dataSource);
            }
            super.doSetDataSource(dataSource);
            if (media != null) {
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoWidth", (int) media[1]);
                ReflectionHelpers.setField(ShadowMediaPlayer.class, this, "videoHeight", (int) media[2]);
            }
        }
    }

    /** The platform's metadata reader: a source is read each time it is set. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource dataSource) {
            String source = source(dataSource);
            long[] media = read(source);
            if (media != null) {
                // The MIME type comes from the name's extension, not from the content as on a
                // device, so an address without a known extension gets none.
                String mime = mime(source);
                if (mime != null) {
                    addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mime);
                }
                if (media[0] > 0) {
                    addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(media[0]));
                }
                if (media[1] > 0) {
                    addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, Long.toString(media[1]));
                    addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, Long.toString(media[2]));
                    // Rotation is always 0 here, whereas a device takes it from the video track.
                    addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
                }
            }
            super.setDataSource(dataSource);
        }
    }
}
