// Stand-in for the afinal library's AjaxCallBack (net.tsz.afinal.http): the callback of a FinalHttp request, called
// on the main looper: onLoading(total bytes, bytes so far) while the body comes in, then onSuccess(result) or
// onFailure(error, message). The app overrides these and calls super, so the base ones do nothing.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Progress: count is the whole length in bytes (as far as known), current what has arrived. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
