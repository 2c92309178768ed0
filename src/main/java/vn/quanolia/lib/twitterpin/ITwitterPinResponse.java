/*
 * Declares one callback that reports a success flag and a message.
 */
package vn.quanolia.lib.twitterpin;

public interface ITwitterPinResponse {
	public void onGetPinResponse(boolean success, String message);
}
