// Stand-in for Umeng share's QueuedWork: whether its work runs on a thread pool.
package com.umeng.socialize.common;

public class QueuedWork {
	public static boolean isUseThreadPool = true;
}
