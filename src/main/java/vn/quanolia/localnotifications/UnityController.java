/*
 * Schedules and cancels local notification alarms through AlarmManager for a shared, lazily
 * created instance. Each schedule builds a broadcast to NotificationsReceiver carrying title,
 * message, id, delay and the stored class name. That broadcast is wrapped in a PendingIntent keyed
 * by the request id. setActivity must run before any scheduling or cancelling, because the
 * activity is the context for the intents and the system service.
 */
package vn.quanolia.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class UnityController {
	private static final String TAG = "Unity Controller";
	private static UnityController instance;
	private static Activity mActivity;
	private String mClassName = "";
	
	
	public static UnityController getInstance(){
		if(instance == null){
			instance = new UnityController();
		}
		return instance;
	}
	
	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public void setClassName(String className) {
		mClassName = className;
	}
	
	public void setNotification(int requestId, int delay, String title, String message){
		Calendar cal = Calendar.getInstance();
		// Fire time is now plus delay seconds, so a delay of 60 fires one minute after the call.
		cal.add(Calendar.SECOND, delay);
		Intent intent = new Intent(mActivity, NotificationsReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("id", requestId);
		intent.putExtra("delay", delay);
		intent.putExtra("activity", mClassName);
		// The request id is the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces the
		// extras. Reusing an id therefore reschedules that alarm with the new text instead of
		// adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	public void setRepeatingNotification(int requestId, int delay, int repeating, String title, String message){
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delay);
		Intent intent = new Intent(mActivity, NotificationsReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		intent.putExtra("id", requestId);
		intent.putExtra("delay", delay);
		intent.putExtra("activity", mClassName);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	    // Uses the same PendingIntent as set() above, so this schedule replaces it. repeating is
	    // seconds, so 3600 becomes 3600000 ms, computed as a long.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), repeating * 1000L, pendingIntent);
	}
	public void cancelNotification(int requestCode){
		  AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		  Intent intent = new Intent(mActivity, NotificationsReceiver.class);
		  // The request code and receiver class match what the setters used, so this finds the
		  // same PendingIntent; extras don't count in that match.
		  PendingIntent pi = PendingIntent.getBroadcast(mActivity, requestCode, intent, 0);
		  alarmManager.cancel(pi);
	}
}
