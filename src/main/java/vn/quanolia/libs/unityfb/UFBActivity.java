/*
 * onCreate registers a callback on a new CallbackManager, then shows the share dialog at once. The
 * dialog's outcome arrives through that callback, and onActivityResult forwards each activity
 * result to the same manager so the outcome can reach it. Success, cancel and error all end in
 * report, which sends the outcome to Unity and finishes the activity.
 */
package vn.quanolia.libs.unityfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares the Base64 image of the "image" extra, or UnityController.imageData when there is none,
 * with the "caption" extra, and reports the outcome to Unity before it finishes.
 */
public class UFBActivity extends Activity {
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String image = getIntent().getStringExtra("image");
		if (image == null) {
			image = UnityController.imageData;
		}
		// The manager is created before registerCallback because the callback is bound to it, and
		// onActivityResult calls it without a null check.
		callbackManager = CallbackManager.Factory.create();
		ShareDialog shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				report(true, "ok");
			}

			@Override
			public void onCancel() {
				report(false, "cancel");
			}

			@Override
			public void onError(FacebookException error) {
				// An error is shown to the user and also reported. Success and cancel are only
				// reported.
				UnityController.getInstance().showMessage(error.getMessage());
				report(false, error.getMessage());
			}
		});
		shareDialog.show(UnityController.photoContent(image, getIntent().getStringExtra("caption")));
	}

	/**
	 * Both ends happen together, so Unity is told and the activity closes in the same step,
	 * whichever callback fired.
	 */
	private void report(boolean success, String message) {
		UnityController.getInstance().sendToUnity(success, message);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
