/*
 * Keeps one lazily created shared instance that holds the host activity and the Unity object and
 * method that receive results. Sharing runs either here, by building a Facebook photo post from
 * Base64 image data and a caption and showing a ShareDialog, or by starting UFBActivity with those
 * values as extras. Results return to Unity as one "success=...;message=..." string.
 */
package vn.quanolia.libs.unityfb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

public class UnityController {
	private static UnityController instance;
	private static String TAG = "UnityController";
	private Activity activity;
	/**
	 * Static, so setImageData writes one value shared across the class.
	 */
	public static String imageData = "";
	private String objectName = "";
	private String methodName = "";
	
	public static UnityController getInstance(){
		if(instance == null){
			instance = new UnityController();
		}
		return instance;
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	public Activity getActivity(){
		return this.activity;
	}
	
	public void setResponseData(String objectName, String methodName){
		this.objectName = objectName;
		this.methodName = methodName;
	}
	
	public void setImageData(String imageData){
		this.imageData = imageData;
	}
	
	public void startShare(String imageData64, String caption){
		Intent intent = new Intent(activity, UFBActivity.class);
		intent.putExtra("image", imageData64);
		intent.putExtra("caption", caption);
		activity.startActivity(intent);
	}
	
	/**
	 * Needs setActivity first, because the dialog is built on the stored activity.
	 */
	public void share(String imageData64, String caption){
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.show(photoContent(imageData64, caption));
	}
	
	/**
	 * The photo content that share and UFBActivity show.
	 */
	static SharePhotoContent photoContent(String imageData64, String caption){
		// Malformed input throws, and bytes that are not an image give a null bitmap.
		byte[] decodedByte = Base64.decode(imageData64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(bitmap)
				.setCaption(caption)
				.build();
		return new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
	}
	
	/**
	 * Starts UFBActivity with no extras, unlike the two-argument overload.
	 */
	public void startShare(){
		Intent intent = new Intent(activity, UFBActivity.class);
		activity.startActivity(intent);
	}
	
	public void sendToUnity(boolean success, String message){
		// For example, true and "ok" become "success=true;message=ok". Object and method names
		// stay empty until setResponseData runs.
		UnityPlayer.UnitySendMessage(objectName, this.methodName, "success=" + success + ";message=" + message);
	}
	
	public void showMessage(String msg){
		// Uses the activity's base context, so setActivity must have run first.
		Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
