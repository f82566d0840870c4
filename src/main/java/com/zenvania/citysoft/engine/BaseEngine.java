package com.zenvania.citysoft.engine;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * These calls are shared by every engine: posting a request, storing the access ticket and parsing
 * the remote version reply.
 */
public interface BaseEngine {
	
	/**
	 * 根据参数获取rtn_json数据的方法
	 * @param reqParam
	 * @return
	 */
	public String getServiceData(Map<String, Object>reqParam);
	
	/**
	 * 根据接口地址和http协议头参数获取rtn_json数据的方法
	 * @param url
	 * @param headParam
	 * @return
	 */
	public String getServiceData(String url,String headParam);
	
	/**
	 * The implementation hands the ticket to the shared DatagramFactory instance, so later
	 * requests from any engine use it.
	 */
	public void setAccessTicket(String accessTicket);
	
	/**
	 * 获取远程服务器版本
	 * upVersionName --版本名称
		upVersionCode --版本代码
		upDownload --下载地址
	 * @param rtn_json
	 * @return
	 * @throws JSONException 
	 */
	public HashMap<String, String> getRemoteVersion(String rtn_json) throws JSONException;

}
