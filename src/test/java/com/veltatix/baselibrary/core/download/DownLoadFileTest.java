/*
 * Runs a small HTTP file server on a free local port and downloads from it through the
 * DownLoadFile singleton. Listener records the success or failure that reaches the download
 * callbacks. The tests check that the file on disk holds the served bytes, that it is found again
 * by its address until it is deleted, that a body streamed without a length still arrives by the
 * plain and background paths, and that a missing file fails.
 */
package com.veltatix.baselibrary.core.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.veltatix.user.UserTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Material downloads: the file lands on disk and is found again by its address. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFileTest {
    /**
     * 40000 bytes, filled in setUp, serve as the body of every file the server returns.
     */
    private final byte[] content = new byte[40000];
    private HttpServer files;
    private String base;

    /** What reaches the download listener. */
    static class Listener implements DownLoadFile.IDownLoadListener {
        /**
         * Set only on success, and failure only on fail, so each test waits until either one is
         * non-null.
         */
        FileInfo done;
        String failure;

        public void start(int type) {
        }

        public void progress(long currentLength, long allLength, int type) {
        }

        public void stop(int type) {
        }

        public void success(FileInfo fileInfo, int type) {
            done = fileInfo;
        }

        public void fail(String msg, int type) {
            failure = msg;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The fixed seed 7 makes the bytes the same in every run.
        new Random(7).nextBytes(content);
        // a file server on this machine stands in for the material storage
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            // Only the path /clip.mp4 exists. Any other path gets a 404, and the length -1 means
            // no body is sent.
            boolean found = ex.getRequestURI().getPath().equals("/clip.mp4");
            ex.sendResponseHeaders(found ? 200 : 404, found ? content.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                if (found) {
                    os.write(content);
                }
            }
        });
        files.start();
        base = "http://127.0.0.1:" + files.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace period for open exchanges.
        files.stop(0);
    }

    static void await(BooleanSupplier condition) {
        // A timed-out wait fails the test with the message "timed out".
        assertTrue("timed out", UserTestSupport.waitFor(condition));
    }

    @Test
    public void aDownloadedFileIsKeptAndFoundByItsAddress() throws Exception {
        String url = base + "/clip.mp4";
        Listener listener = new Listener();
        DownLoadFile.getInstance().downLoadFile(url, listener);
        // Waits for either outcome, so a failure ends the wait instead of running into the
        // timeout.
        await(() -> listener.done != null || listener.failure != null);

        assertNull(listener.failure);
        File file = new File(listener.done.getDownFilePath());
        // The saved name keeps the address's .mp4 extension.
        assertTrue(file.getName().endsWith(".mp4"));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The file is found again by its address alone.
        assertTrue(DownLoadFile.getInstance().isHaveFile(url));
        assertEquals(file, new File(DownLoadFile.getInstance().getFileDownPath(url)));

        // a file deleted by the user is no longer offered
        assertTrue(file.delete());
        assertFalse(DownLoadFile.getInstance().isHaveFile(url));
        assertNull(DownLoadFile.getInstance().getFileDownPath(url));
    }

    @Test
    public void aFileSentWithoutItsLengthIsStillDownloaded() throws Exception {
        // a server that streams the file with no Content-Length
        files.createContext("/stream/", ex -> {
            // A length of 0 makes the server stream the body chunked, with no Content-Length
            // header. The /stream/ context is more specific than the root one, so it takes these
            // paths.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(content);
            }
        });
        Listener listener = new Listener();
        DownLoadFile.getInstance().downLoadFile(base + "/stream/clip.mp4", listener);
        await(() -> listener.done != null || listener.failure != null);
        assertArrayEquals(content, Files.readAllBytes(new File(listener.done.getDownFilePath()).toPath()));

        // the same in the background download that music and materials use
        BgListener bg = new BgListener();
        // The background path reports through IDownLoadListenerBg, so BgListener is used here.
        DownLoadFile.getInstance().downLoadFileBg(base + "/stream/song.mp3", bg, null, 0);
        await(() -> bg.done != null || bg.failure != null);
        assertArrayEquals(content, Files.readAllBytes(new File(bg.done.getDownFilePath()).toPath()));
    }

    /**
     * Adds the background interface's fail overload and records its message in the same field, so
     * the same wait works for both listeners.
     */
    static class BgListener extends Listener implements DownLoadFile.IDownLoadListenerBg {
        public void fail(FileInfo fileInfo, String msg, int type) {
            failure = msg;
        }
    }

    @Test
    public void aMissingFileFails() throws Exception {
        Listener listener = new Listener();
        DownLoadFile.getInstance().downLoadFile(base + "/none.mp4", listener);
        await(() -> listener.done != null || listener.failure != null);
        // A 404 ends in failure, and no file is remembered for the address.
        assertNull(listener.done);
        assertFalse(DownLoadFile.getInstance().isHaveFile(base + "/none.mp4"));
    }
}
