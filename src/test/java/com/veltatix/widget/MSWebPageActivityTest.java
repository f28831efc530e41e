/*
 * Tests for the web page screen, each built with a "webPageUrl" extra. The SDK WebView holds a
 * platform android.webkit.WebView as child 0. That view's shadow gives the last loaded URL, the
 * WebViewClient and the registered JavaScript interface. The tests call the client's callbacks and
 * the bridge by hand in place of a page engine, then read the outcome from views, loaded URLs and
 * started intents. The play-video test and the Weibo test start a local backend for the data their
 * commands fetch.
 */
package com.veltatix.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.soltevio.backend.Backend;
import com.soltevio.backend.FeedRoutes;
import com.soltevio.video360.R;
import com.tencent.smtt.sdk.WebView;
import com.veltatix.baselibrary.core.AppConfig;
import com.veltatix.detail.VideoDetailActivity;
import com.veltatix.share.sina.weibo.AuthorizeActivity;
import com.veltatix.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screen: loads the page it is given, and acts on the page's commands. */
@RunWith(RobolectricTestRunner.class)
public class MSWebPageActivityTest {

    @Test
    public void aPageOfTheAppsServerIsLoadedWithTheLoginStateAndItsCommandsAreFollowed() {
        // loginInfo=1 in the query asks for the login state to be appended to the address before
        // loading.
        String page = AppConfig.getInstance().getString("baseurl") + "/redbag/index.html?loginInfo=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSWebPageActivity.class).putExtra("webPageUrl", page);
        MSWebPageActivity activity = Robolectric.buildActivity(MSWebPageActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        android.webkit.WebView system = (android.webkit.WebView) webView.getChildAt(0);
        String loaded = shadowOf(system).getLastLoadedUrl();
        // The URL is the failure message. No user is signed in here, hence islogin=0, and the
        // userId value between the two checked parts is not checked.
        assertTrue(loaded, loaded.startsWith(page + "&islogin=0&userId="));
        assertTrue(loaded, loaded.endsWith("&appFlag=1"));

        WebViewClient client = shadowOf(system).getWebViewClient();
        // Started shows the progress bar and finished hides it.
        client.onPageStarted(system, loaded, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webProgress).getVisibility());
        client.onPageFinished(system, loaded);
        assertEquals(View.GONE, activity.findViewById(R.id.webProgress).getVisibility());

        // a page that loads shows no error panel and no header buttons it hasn't asked for
        assertFalse(activity.findViewById(R.id.load_error_rl).isShown());
        // h5_more and h5_right start hidden until a command asks for them.
        assertFalse(activity.findViewById(R.id.h5_more).isShown());
        assertFalse(activity.findViewById(R.id.h5_right).isShown());
        // True means the activity handled the command URL instead of navigating. setHeaderOption
        // with option=consult is the one that shows h5_right.
        assertTrue(client.shouldOverrideUrlLoading(system, page + "&command=setHeaderOption&option=consult"));
        assertTrue(activity.findViewById(R.id.h5_right).isShown());

        assertTrue(client.shouldOverrideUrlLoading(system, page + "&command=setTitle&webTitle=Gifts"));
        assertEquals("Gifts", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // openBrowser=1 hands the address to an ACTION_VIEW intent with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(system, "http://example.org/?openBrowser=1"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/?openBrowser=1", browser.getDataString());
        // another site's address that only mentions the app's domain gets no login state
        assertTrue(client.shouldOverrideUrlLoading(system, "http://example.org/videoapp.example/?loginInfo=1&openBrowser=1"));
        // The data string comes back exactly as given, with no islogin or userId added, because
        // the host is example.org even though the path names the app's domain.
        assertEquals("http://example.org/videoapp.example/?loginInfo=1&openBrowser=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // the WeChat account's details reach the page as the script's strings
        activity.wxUserInfo("Tom \"TJ\" Lee", "http://127.0.0.1/head.png", "o1", false);
        // Each string argument is put in double quotes with inner quotes escaped, and the boolean
        // goes in bare. For example, Tom "TJ" Lee becomes "Tom \"TJ\" Lee" inside
        // GET_WXUSERINFO_VELTATIX(...).
        assertEquals("javascript:GET_WXUSERINFO_VELTATIX(\"Tom \\\"TJ\\\" Lee\",\"http://127.0.0.1/head.png\",\"o1\",false)", shadowOf(system).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. A load error on the shown page brings up the
        // error panel.
        client.onReceivedError(system, -2, "net::ERR_NAME_NOT_RESOLVED", loaded);
        assertTrue(activity.findViewById(R.id.load_error_rl).isShown());
    }

    @Test
    public void aPagesShareCommandsShareItsLinkAndImage() {
        UserTestSupport.signInAs("u1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSWebPageActivity.class)
                .putExtra("webPageUrl", AppConfig.getInstance().getString("baseurl") + "/pages/guide.html");
        MSWebPageActivity activity = Robolectric.buildActivity(MSWebPageActivity.class, intent).setup().get();
        android.webkit.WebView system = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getChildAt(0);
        WebViewClient client = shadowOf(system).getWebViewClient();
        client.shouldOverrideUrlLoading(system, "http://127.0.0.1/p?command=initShareInfo&url=http%3A%2F%2F127.0.0.1%2Fe1&imgUrl=http%3A%2F%2F127.0.0.1%2Fc.png&title=Event&desc=Join");
        client.shouldOverrideUrlLoading(system, "http://127.0.0.1/p?command=shareWebHtml&url=http%3A%2F%2F127.0.0.1%2Fe2");

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/e2", share.getStringExtra("shareUrl"));
        assertEquals("http://127.0.0.1/c.png", share.getStringExtra("shareImageUrl"));
        assertEquals("Event", share.getStringExtra("shareTitle"));
        assertEquals("Join", share.getStringExtra("shareContent"));

        // a page opened to share its image shows the share button
        Intent imagePage = new Intent(RuntimeEnvironment.getApplication(), MSWebPageActivity.class)
                .putExtra("webPageUrl", "http://127.0.0.1/p?command=shareImage&imageurl=http%3A%2F%2F127.0.0.1%2Fc.png");
        // A start address that is itself a shareImage command shows the image_hare button. Its
        // imageurl, once decoded, becomes the shareImageUrl of the share that a tap starts.
        MSWebPageActivity image = Robolectric.buildActivity(MSWebPageActivity.class, imagePage).setup().get();
        assertTrue(image.findViewById(R.id.image_hare).isShown());
        image.findViewById(R.id.image_hare).performClick();
        assertEquals("http://127.0.0.1/c.png", shadowOf(image).getNextStartedActivity().getStringExtra("shareImageUrl"));
    }

    @Test
    public void aPagesPlayVideoCommandOpensTheVideoInDetail() {
        Backend.start();
        // Resets the feed so only user u1 and video p1 exist. The detail screen later shows p1's
        // text "海边日落".
        FeedRoutes.reset();
        FeedRoutes.addUser("u1", "小明");
        FeedRoutes.addVideo("p1", "u1", "海边日落", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSWebPageActivity.class)
                .putExtra("webPageUrl", AppConfig.getInstance().getString("baseurl") + "/pages/guide.html");
        MSWebPageActivity activity = Robolectric.buildActivity(MSWebPageActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        android.webkit.WebView system = (android.webkit.WebView) webView.getChildAt(0);
        // The bridge is the object registered under the name "JSInteraction".
        MSWebPageActivity.JSInteraction bridge = (MSWebPageActivity.JSInteraction) shadowOf(system).getJavascriptInterface("JSInteraction");
        // a page of another site, once shown, gets nothing done through the bridge
        shadowOf(system).getWebViewClient().onPageStarted(system, "http://example.org/guide.html", null);
        // value is a JSON string inside the outer JSON, so its quotes are escaped twice in the
        // Java source.
        bridge.setParams("{\"key\":\"PLAYVIDEO\",\"value\":\"{\\\"id\\\":\\\"p1\\\"}\"}");
        // While a page of another site is the current one, the bridge call starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Marking the app's own loaded URL as started again lets the same call through.
        shadowOf(system).getWebViewClient().onPageStarted(system, shadowOf(system).getLastLoadedUrl(), null);
        bridge.setParams("{\"key\":\"PLAYVIDEO\",\"value\":\"{\\\"id\\\":\\\"p1\\\"}\"}");

        // The intent the bridge started drives a real VideoDetailActivity. Waiting for the
        // description to match the text set in FeedRoutes shows the intent carried the right video
        // id.
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, UserTestSupport.asAPhonePassesIt(shadowOf(activity).getNextStartedActivity())).setup().get();
        TextView description = detail.findViewById(R.id.video_des);
        UserTestSupport.await(() -> "海边日落".contentEquals(description.getText()));
    }

    @Test
    public void aPagesWeiboShareAsksWeibosSignIn() {
        Backend.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MSWebPageActivity.class)
                .putExtra("webPageUrl", AppConfig.getInstance().getString("baseurl") + "/pages/guide.html");
        MSWebPageActivity activity = Robolectric.buildActivity(MSWebPageActivity.class, intent).setup().get();
        android.webkit.WebView system = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.web_view)).getChildAt(0);
        shadowOf(system).getWebViewClient().onPageStarted(system, shadowOf(system).getLastLoadedUrl(), null);
        MSWebPageActivity.JSInteraction bridge = (MSWebPageActivity.JSInteraction) shadowOf(system).getJavascriptInterface("JSInteraction");
        // Type 5 share parameters nested as a JSON string, with the cover image served by the
        // local backend on Backend.PORT.
        String share = "{\\\"type\\\":5,\\\"title\\\":\\\"t\\\",\\\"linkUrl\\\":\\\"http://127.0.0.1/v\\\",\\\"imgUrl\\\":\\\"http://127.0.0.1:" + Backend.PORT + "/media/cover.png\\\"}";
        bridge.setParams("{\"key\":\"shareForCuttingCloud\",\"value\":\"" + share + "\"}");

        // The start comes later, not during setParams, so it is awaited rather than checked at
        // once.
        UserTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AuthorizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
