/*
 * Stand-in for the portal SDK's listener (the portal can't be had here).
 */
package gsn.zingplay;

public interface IZingPlayListener {

	void onResponseSession(String sessionKey);

	void onResponseFail(int code);
}
