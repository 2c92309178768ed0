/*
 * Keeps one lazily created shared instance that stores the host activity and the Unity object and
 * method names meant for replies. It opens TwitterGetPinActivity with a URL.
 */
package vn.quanolia.lib.twitterpin;

import android.app.Activity;
import android.content.Intent;

public class UnityController {
	private static UnityController instance;
	private Activity activity;
	private String objectName = "TwitterController";
	private String methodName = "GetTwitterPinCalback";
	
	public static UnityController getInstance(){
		if(instance == null) instance = new UnityController();
		return instance;
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Static, but it reads the shared instance, so getInstance must have run first or this throws
	 * NullPointerException.
	 */
	public static Activity getActivity(){
		return instance.activity;
	}
	
	public void setResponseData(String objectName, String methodName){
		this.objectName = objectName;
		this.methodName = methodName;
	}
	
	public String getObjectName(){
		return this.objectName;
	}
	
	public String getMethodName(){
		return this.methodName;
	}
	
	/**
	 * Needs setActivity first; the URL travels as the "url" extra.
	 */
	public void loadUrl(String url){
		Intent intent = new Intent(activity, TwitterGetPinActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
