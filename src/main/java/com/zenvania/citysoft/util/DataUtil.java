package com.zenvania.citysoft.util;

import org.apache.commons.codec.binary.Base64;

public class DataUtil {
	
	/**
	 * 签名交易请求事务
	 * 
	 * @param appid appid
	 * @param requestData 请求数据
	 * @param key 密钥
	 * @return
	 * @throws Exception
	 */
	public static String signRequest(String appid, String requestData, String key)  throws Exception{
		//appid拼接请求数据
		String str = appid+requestData;
		//对上述字符串做base64编码
		String base64Str = new String(Base64.encodeBase64(str.getBytes("utf-8"), false));
		//对上述字符串做MD5加密
		String dataMingStr = Md5Util.md5(base64Str);
		AlgorithmData data = new AlgorithmData();
		data.setDataMing(dataMingStr);
		data.setKey(key);
		//对上述字符串做3DES加密
		Algorithm3DES.encryptMode(data);
		return data.getDataMi();
	}

}
