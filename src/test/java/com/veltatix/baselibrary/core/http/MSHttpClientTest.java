/*
 * Robolectric tests of the HTTP client's request paths against a local backend started before each
 * test. Each test issues a request through MSHttpClient's static helpers, a JsonDealLitener or
 * MSOKHttpClient. It then polls a Result callback or the backend's log list until the outcome
 * lands. setUp also clears the stored token and reopens the token gate through
 * MSHttpClient.handler, so state from one test doesn't reach the next. The cases are base-name
 * URLs, error numbers, offline cached GETs, renewal after a 401, error-log reports, multipart
 * upload, and the thirty-second gate after a failed token fetch.
 */
package com.veltatix.baselibrary.core.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSONObject;
import com.soltevio.backend.Backend;
import com.soltevio.backend.BaseRoutes;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.baselibrary.core.http.domain.MSResponse;
import com.veltatix.baselibrary.core.http.interfaces.IUICallBack;
import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;
import com.veltatix.baselibrary.core.httpmodel.PublicResp;
import com.veltatix.baselibrary.core.httpmodel.PublicTokenBaseReq;
import com.veltatix.uploadlog.UploadLogUtils;
import com.veltatix.util.AccessTokenUtils;
import com.veltatix.util.GetAccessToken;
import com.veltatix.user.UserTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The request path every job rides on, through real requests to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MSHttpClientTest {

    /** Records what reaches the UI callback. */
    static class Result<M> implements IUICallBack<M> {
        /**
         * Last success payload; it stays null when only the failure callback ran.
         */
        M reply;
        boolean failed;
        /**
         * The failure text and number. In these tests errNo is the server's own number for a
         * refused reply, 1 for an HTTP error, and 401 for a rejected token.
         */
        String error;
        int errNo;
        /**
         * Counts both callbacks together, so a test can wait on calls > 0 without knowing which
         * callback will fire.
         */
        int calls;

        @Override
        public void onSuccessUIThread(M result, int type) {
            reply = result;
            calls++;
        }

        @Override
        public void onFailUIThread(String error, int type, int errNo) {
            failed = true;
            this.error = error;
            this.errNo = errNo;
            calls++;
        }
    }

    /**
     * Turns a poll into an assertion: the test fails with "timed out" when UserTestSupport.waitFor
     * returns false.
     */
    static void await(BooleanSupplier condition) {
        assertTrue("timed out", UserTestSupport.waitFor(condition));
    }

    /**
     * Builds the client_id and secret params that /accessToken checks; a null secret gives params
     * the client cannot send, which the third case of failuresReachTheFailureCallback relies on.
     */
    private static Map<String, String> credentials(String secret) {
        Map<String, String> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("secret", secret);
        return map;
    }

    @Before
    public void setUp() {
        Backend.start();
        // Each test starts with an empty stored token.
        AccessTokenUtils.getInstance().setAccessToken("");
        // a gate an earlier test closed opens again (its delayed message went with that test)
        MSHttpClient.handler.sendEmptyMessage(0);
        // Runs that message now, so the gate is open before the test body begins.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aGetReachesTheServerOfItsBaseNameAndTheParsedReplyReachesTheUi() throws Exception {
        // The base name BASEURLNEW maps to the local backend, so the base-name call below lands
        // there.
        assertEquals("http://127.0.0.1:8080", AppConfig.getInstance().getString(AppConfig.BASEURLNEW));
        Result<GetAccessToken> result = new Result<>();
        MSHttpClient.getHttpNew(AppConfig.BASEURLNEW, "/accessToken", credentials("YOUR_CLIENT_SECRET"), GetAccessToken.class, result);
        // Requests complete asynchronously, so the test polls the callback count instead of
        // asserting straight away.
        await(() -> result.calls > 0);

        assertFalse(result.failed);
        assertEquals(0, result.reply.errNo);
        // 7200 is the expiry the backend grants; the token is checked by the backend's own
        // validator rather than by its value.
        assertEquals(7200, result.reply.getExpires());
        assertTrue(BaseRoutes.isValidToken(result.reply.getAccess_token()));
    }

    @Test
    public void failuresReachTheFailureCallback() throws Exception {
        // errNo != 0 in a well-formed reply (a path on the default server): the server's number and text
        Result<GetAccessToken> refused = new Result<>();
        // getHttp takes only a path, and the reply carries no parsed object when the server
        // refuses it.
        MSHttpClient.getHttp("/accessToken", credentials("wrong"), GetAccessToken.class, refused);
        await(() -> refused.calls > 0);
        assertTrue(refused.failed);
        assertEquals(2, refused.errNo);
        assertEquals("invalid client", refused.error);
        assertNull(refused.reply);

        // an HTTP error (no such path) on a full address: errNo 1
        Result<PublicResp> missing = new Result<>();
        // This overload with trailing 0, 0 is the one the offline test uses to send a request that
        // bypasses the cache.
        MSHttpClient.getHttp("http://127.0.0.1:" + Backend.PORT + "/no/such/path", credentials("x"), PublicResp.class, missing, 0, 0);
        await(() -> missing.calls > 0);
        assertTrue(missing.failed);
        assertEquals(1, missing.errNo);

        // params that can't be sent (a null value)
        Result<GetAccessToken> unsent = new Result<>();
        MSHttpClient.getHttpNew(AppConfig.BASEURLNEW, "/accessToken", credentials(null), GetAccessToken.class, unsent);
        await(() -> unsent.calls > 0);
        assertTrue(unsent.failed);
    }

    @Test
    public void offlineACachedGetAnswersNoNetworkWhileAnUncachedOneIsSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppConfig.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the client see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        Result<GetAccessToken> cached = new Result<>();
        MSHttpClient.getHttpNew(AppConfig.BASEURLNEW, "/accessToken", credentials("YOUR_CLIENT_SECRET"), GetAccessToken.class, cached);
        await(() -> cached.calls > 0);
        assertFalse(cached.failed);
        // Offline, the cached path answers through the success callback, not the failure one, with
        // errNo -1 and no token.
        assertEquals(-1, cached.reply.errNo);
        assertNull(cached.reply.getAccess_token());

        Result<GetAccessToken> direct = new Result<>();
        // The same request with trailing 0, 0 skips that offline answer and still reaches the
        // local backend, because the shadowed connectivity state does not block real sockets.
        MSHttpClient.getHttpNew(AppConfig.BASEURLNEW, "/accessToken", credentials("YOUR_CLIENT_SECRET"), GetAccessToken.class, direct, 0, 0);
        await(() -> direct.calls > 0);
        assertEquals(0, direct.reply.errNo);
        assertNotNull(direct.reply.getAccess_token());
    }

    @Test
    public void tokenRequestsCarryAFreshTokenAndAStaleOneIsRenewed() throws Exception {
        AccessTokenUtils tokens = AccessTokenUtils.getInstance();
        // A stale token whose expiry is stamped now looks current to the client, so the client
        // sends it and the server refuses it.
        tokens.setAccessToken("stale");
        tokens.setExpiresTime(7200);
        tokens.setTime(System.currentTimeMillis());

        Result<PublicDataResp> refused = new Result<>();
        MSHttpClient.postHttpWithToken(AppConfig.BASEURLNEW, "/v1/log", new PublicTokenBaseReq(), PublicDataResp.class, refused);
        // The test waits for both the failure and the token's replacement, because the renewal can
        // land after the callback.
        await(() -> refused.calls > 0 && !"stale".equals(tokens.getAccessToken()));
        assertTrue(refused.failed);
        assertEquals(401, refused.errNo);
        assertTrue(BaseRoutes.isValidToken(tokens.getAccessToken()));

        int before = BaseRoutes.logs().size();
        // Reports a failure straight through UploadLogUtils; the record stores err_no as the
        // string "4" next to api_url and api_param.
        UploadLogUtils.uploadLog("/v1/x", "a=1", "boom", 4, 200);
        await(() -> BaseRoutes.logs().size() > before);
        // Index before is the first record added after the count was taken.
        JSONObject record = BaseRoutes.logs().get(before);
        assertEquals("/v1/x", record.getString("api_url"));
        assertEquals("a=1", record.getString("api_param"));
        assertEquals("4", record.getString("err_no"));
    }

    @Test
    public void aFailureOfAWatchedAddressIsReportedToTheErrorLog() throws Exception {
        String url = AppConfig.getInstance().getString(AppConfig.BASEURLNEW) + "/v1/sms/send";
        MSResponse response = new MSResponse();
        response.setCode(200);
        // A hand-built 200 response carrying errNo 5 is fed to the listener directly, with no
        // network request.
        response.setContent(new ByteArrayInputStream("{\"errNo\":5,\"errString\":\"busy\"}".getBytes(StandardCharsets.UTF_8)));
        JsonDealLitener<Object, PublicResp> listener = new JsonDealLitener<>(PublicResp.class, new Result<PublicResp>(), 0);
        // The url is one of the addresses whose failures get reported; it and the request data
        // come back as api_url and api_param.
        listener.setUrl(url);
        listener.setRequestData("phone=13812345678");

        int before = BaseRoutes.logs().size();
        // onSuccess parses the body, finds errNo 5, and sends an error-log record carrying the
        // message "busy" and err_no "5".
        listener.onSuccess(response);
        await(() -> BaseRoutes.logs().size() > before);
        JSONObject record = BaseRoutes.logs().get(before);
        assertEquals(url, record.getString("api_url"));
        assertEquals("phone=13812345678", record.getString("api_param"));
        assertEquals("busy", record.getString("message"));
        assertEquals("5", record.getString("err_no"));
    }

    @Test
    public void aFileUploadedAsMultipartReachesTheServerAsTheFormsFilePart() throws Exception {
        Map<String, byte[]> received = new HashMap<>();
        // A route added for this test only captures the multipart file parts by form field name.
        Backend.start().route("/test/upload", request -> {
            received.putAll(request.files);
            return Backend.ok();
        });
        java.io.File file = java.io.File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(file.toPath(), "frames".getBytes(StandardCharsets.UTF_8));
        MSOKHttpClient client = new MSOKHttpClient();
        client.setHeader(null, 2);

        assertEquals(200, client.uploadFile("http://127.0.0.1:" + Backend.PORT + "/test/upload", file.getPath()).getCode());
        // The file part arrives under the form field "file" with exactly the bytes written.
        assertArrayEquals("frames".getBytes(StandardCharsets.UTF_8), received.get("file"));
    }

    @Test
    public void aFailedTokenFetchClosesTheGateForThirtySeconds() throws Exception {
        // A null secret makes the next token fetch fail, which closes the gate; the finally
        // restores the secret so later fetches in this test and in others can succeed.
        BaseRoutes.setClient("YOUR_CLIENT_ID", null);
        try {
            Result<PublicDataResp> first = new Result<>();
            MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/log", new PublicTokenBaseReq(), PublicDataResp.class, first);
            await(() -> first.calls > 0);
            assertTrue(first.failed);
        } finally {
            BaseRoutes.setClient("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
        }

        // the client is valid again, but the gate fails the request at once
        Result<PublicDataResp> blocked = new Result<>();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/log", new PublicTokenBaseReq(), PublicDataResp.class, blocked);
        // Only the main looper needs to run here, because the closed gate fails the request
        // without contacting the server and stores no token.
        ShadowLooper.idleMainLooper();
        assertTrue(blocked.failed);
        assertEquals("", AccessTokenUtils.getInstance().getAccessToken());

        // Advancing the main looper's clock thirty seconds runs the gate's delayed reopen message.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Result<PublicDataResp> after = new Result<>();
        MSHttpClient.getHttpWithToken(AppConfig.BASEURLNEW, "/v1/log", new PublicTokenBaseReq(), PublicDataResp.class, after);
        await(() -> after.calls > 0);
        // Once the gate reopens, the token fetch succeeds, a non-empty token is stored, and the
        // request gets a reply.
        assertFalse(after.failed);
        assertNotNull(after.reply);
        assertNotEquals("", AccessTokenUtils.getInstance().getAccessToken());
    }
}
