/*
 * Feeds hand-built 200 replies directly to a JsonDealLitener and idles the main looper so that the
 * Result callback runs. It checks gzip unpacking, that a body that isn't JSON or is empty fails
 * with errNo 1, and how failure texts come from the reply's message or userDisabledExpireTime
 * fields depending on errNo.
 */
package com.veltatix.baselibrary.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltatix.baselibrary.core.http.MSHttpClientTest.Result;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** How a reply body becomes the Resp class or a failure. */
@RunWith(RobolectricTestRunner.class)
public class JsonDealLitenerTest {

    /**
     * Builds a 200 reply with the given headers and body and hands it to onSuccess with type 3. It
     * then idles the main looper, because the callback is posted there; the returned Result holds
     * what arrived.
     */
    private static Result<PublicDataResp> deliver(byte[] body, Map<String, List<String>> headers) {
        Result<PublicDataResp> result = new Result<>();
        MSResponse response = new MSResponse();
        response.setCode(200);
        response.setHeaders(headers);
        response.setContent(new ByteArrayInputStream(body));
        new JsonDealLitener<Object, PublicDataResp>(PublicDataResp.class, result, 3).onSuccess(response);
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void aGzipBodyIsUnpackedAndParsed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are complete before they are
        // read.
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write("{\"errNo\":0,\"message\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
        }
        Result<PublicDataResp> result = deliver(bytes.toByteArray(),
                Collections.singletonMap("Content-Encoding", Collections.singletonList("gzip")));
        assertFalse(result.failed);
        assertEquals("hi", result.reply.message);
    }

    @Test
    public void badOrEmptyBodiesFailWithErrNoOne() {
        // Both a body that isn't JSON and an empty body fail with errNo 1.
        Result<PublicDataResp> bad = deliver("<html>".getBytes(StandardCharsets.UTF_8), null);
        assertTrue(bad.failed);
        assertEquals(1, bad.errNo);

        Result<PublicDataResp> empty = deliver(new byte[0], null);
        assertTrue(empty.failed);
        assertEquals(1, empty.errNo);
    }

    @Test
    public void failureTextsComeFromTheReply() {
        // For errNo 5 the failure text is the reply's message field.
        Result<PublicDataResp> message = deliver("{\"errNo\":5,\"message\":\"no user\"}".getBytes(StandardCharsets.UTF_8), null);
        assertEquals(5, message.errNo);
        assertEquals("no user", message.error);

        // For errNo 16 the expiry value is built into a longer sentence, and the errNo is kept.
        Result<PublicDataResp> banned = deliver("{\"errNo\":16,\"userDisabledExpireTime\":\"永久封号\"}".getBytes(StandardCharsets.UTF_8), null);
        assertEquals(16, banned.errNo);
        assertTrue(banned.error, banned.error.contains("将永久封号"));

        // A date-time expiry comes out with its month and day padded to two digits, and only the
        // date is kept.
        Result<PublicDataResp> until = deliver("{\"errNo\":16,\"userDisabledExpireTime\":\"2030-5-1 10:00:00\"}".getBytes(StandardCharsets.UTF_8), null);
        assertTrue(until.error, until.error.contains("将于2030-05-01解封"));

        // For errNo 17 the userDisabledExpireTime value is the failure text as it stands.
        Result<PublicDataResp> reason = deliver("{\"errNo\":17,\"userDisabledExpireTime\":\"spam\"}".getBytes(StandardCharsets.UTF_8), null);
        assertEquals("spam", reason.error);
    }
}
