package vn.quanolia.lib.twitterpin;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the authorisation page of the "url" extra. Each loaded page's HTML comes back through
 * processHTML, and the page that shows the PIN in its code element ends the activity.
 */
public class TwitterGetPinActivity extends Activity implements ITwitterPinResponse {
	private static final Pattern PIN = Pattern.compile("<code[^>]*>\\s*(\\d+)\\s*</code>");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "HTMLOUT");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:window.HTMLOUT.processHTML(document.documentElement.outerHTML);");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				onGetPinResponse(false, description);
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Called by the page's script, off the main thread; a page without a PIN is left to the user.
	 */
	@JavascriptInterface
	public void processHTML(String html) {
		final Matcher matcher = PIN.matcher(html);
		if (matcher.find()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onGetPinResponse(true, matcher.group(1));
				}
			});
		}
	}

	@Override
	public void onGetPinResponse(boolean success, String message) {
		UnityController controller = UnityController.getInstance();
		UnityPlayer.UnitySendMessage(controller.getObjectName(), controller.getMethodName(),
				"success=" + success + ";message=" + message);
		finish();
	}
}
