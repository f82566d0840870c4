/*
 * Builds paged requests for the user's posts and parses the JSON reply. getMyNotice keeps a page
 * index across calls, resetting it for a refresh and advancing it for load-more. It then passes
 * the parameters to DataManager, which reports back through the given handler with the given
 * message codes, and getNotics turns the returned JSON into beans.
 */
package com.zenvania.citysoft.util;

import android.app.Activity;
import android.os.Handler;

import com.zenvania.citysoft.adapter.MyNoticeAdapter;
import com.zenvania.citysoft.bean.NoticeBean;
import com.zenvania.citysoft.engine.MyNoticeEngine;
import com.zenvania.citysoft.engine.impl.MyNoticeEngineImpl;
import com.zenvania.citysoft.manager.DataManager;
import com.zenvania.citysoft.util.net.GloableParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的帖子
 */
public class MyNoticeUtils {
	/**适配器**/
	private MyNoticeAdapter adapter;
	/**pageSize,数据条数**/
	private int pageCount = GloableParams.PAGESIZE;
	/**加载更多时的position**/
	private int index = 0;
	/** 是否请求数据成功 **/
	public boolean isSucessed = true;
	
	private MyNoticeEngine engine;
	
	private Map<String,Object> reqParam = new HashMap<String, Object>();
	
	public MyNoticeUtils(){
		engine = new MyNoticeEngineImpl();
	}
	
	public void setAdapter(MyNoticeAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 获取我的帖子
	 * @param activity
	 * @param successMessage
	 * @param failureMessage
	 * @param iscountsize:1-更新数据；2-加载更多
	 * @param myHandler
	 */
	public void getMyNotice(Activity activity, int successMessage,
			int failureMessage, int iscountsize, Handler myHandler) {
		// 定义一个提示信息，在数据加载中显示
		String loadHint = "正在加载数据...";
		// 根据不同的请求条件，来更改相应的index、和是否应该提示信息
		switch (iscountsize) {
		case 1: // 更新数据
			// A refresh starts again at page 0 and clears the adapter's load-more flag when an
			// adapter is set.
			index = 0;
			if (adapter != null)
				adapter.setLoadMoreing(false);
			break;
		case 2: // 加载更多
			// Load-more sends no loading text.
			loadHint = null;
			// With isSucessed true, a refresh sends 0 and two load-mores send 1 then 2; while it
			// is false the same index is sent again.
			if (isSucessed) { // 如果请求成功，更新index的值
				index++;
			}
			break;
		default:
			break;
		}
		// The map is reused, so it is cleared first to drop keys from the previous request.
		reqParam.clear();
		reqParam.put("url", GloableParams.GET_NOTICE_LIST);
		if(index < 0)
			index = 1;
		reqParam.put("pageIndex", index + "");
		reqParam.put("pageCount", pageCount + "");
		engine.setAccessTicket(GloableParams.ACCESSTICKET);
		DataManager.getInstance().getServiceData(activity, engine, myHandler, reqParam, successMessage, failureMessage, loadHint, null);
	}
	/**
	 * json解析帖子
	 * @param rtnJson
	 * @return
	 */
	public ArrayList<NoticeBean> getNotics(String rtnJson) {
		ArrayList<NoticeBean> notices = null;
		try {
			notices = engine.getNotics(rtnJson);
		} catch (Exception e) {
			// On a parse error the stack trace is printed and null is returned, so callers must
			// handle null.
			e.printStackTrace();
		}
		return notices;
	}
}
