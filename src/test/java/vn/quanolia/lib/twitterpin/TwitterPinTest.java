/*
 * setUp does Unity's part: it sets the reply target to Twitter.OnPin and calls loadUrl. It then
 * builds TwitterGetPinActivity from the intent that loadUrl started and keeps its WebView.
 * Robolectric's WebView loads nothing, so the tests call the page's WebViewClient and its HTMLOUT
 * interface directly. The tests cover a PIN page, a page without a PIN, and a failed load.
 */
package vn.quanolia.lib.twitterpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import vn.quanolia.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class TwitterPinTest {
    private static final String URL = "https://api.example.com/oauth/authorize?oauth_token=t";
    private TwitterGetPinActivity page;
    private WebView webView;

    @Before
    public void loadUrl() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityController unity = UnityController.getInstance();
        unity.setActivity(game);
        unity.setResponseData("Twitter", "OnPin");
        unity.loadUrl(URL);
        // Robolectric records the started intent rather than launching it, so the page activity is
        // built from that intent.
        page = Robolectric.buildActivity(TwitterGetPinActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pinPageSendsThePinAndCloses() {
        ShadowWebView web = shadowOf(webView);
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // Robolectric never finishes a load, so onPageFinished is called directly. The client
        // responds by loading the javascript URL that passes the HTML to HTMLOUT.
        web.getWebViewClient().onPageFinished(webView, URL);
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

        ((TwitterGetPinActivity) web.getJavascriptInterface("HTMLOUT"))
                .processHTML("<html><body><div id=\"oauth_pin\"><p><code>1234567</code></p></div></body></html>");
        // No idle is needed because the test runs on the main thread, where runOnUiThread runs at
        // once.
        assertEquals("[Twitter.OnPin(success=true;message=1234567)]", UnityMessages.take().toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void signInPageIsLeftToTheUser() {
        // There is no code element here, so nothing matches: no message is sent and the page stays
        // open.
        page.processHTML("<html><body><form><input name=\"session[password]\"></form></body></html>");
        assertEquals("[]", UnityMessages.take().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void failedLoadReportsFailure() {
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        // The error description is passed through unchanged as the message.
        assertEquals("[Twitter.OnPin(success=false;message=net::ERR_NAME_NOT_RESOLVED)]", UnityMessages.take().toString());
        assertTrue(page.isFinishing());
    }
}
