/*
 * Lazily created singleton that handles two jobs: file-based caching of response text and running
 * engine requests off the UI thread. getServiceData shows an optional loading dialog, calls the
 * engine in the background, checks the return code and forwards the raw response to the caller's
 * Handler with its success or failure code. The obj argument decides whether the dialog stays open
 * after a successful response, which lets callers chain several requests under one dialog.
 */
package com.zenvania.citysoft.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zenvania.citysoft.engine.BaseEngine;
import com.zenvania.citysoft.util.MyAsyncTask;
import com.zenvania.citysoft.util.PromptManager;
import com.zenvania.citysoft.util.ResultParse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

/**
 * 数据管理类
 */
public class DataManager {

    private static DataManager manager = null;

    private DataManager() {
    }

    public static DataManager getInstance() {
        // The instance is created on first use; later calls return the same object.
        if (manager == null) {
            manager = new DataManager();
        }
        return manager;
    }

    /**
     * (缓存数据) <br>
     * 描述：描述：从根据URL获取到的本地缓存中获取到相应的数据<br>
     * 方法名：getCacheData
     * 
     * @param url
     * @return
     */
    public String getCacheData(String url) {
        // The url argument is used directly as a local file path.
        File file = new File(url);
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String temp;
            // readLine drops line breaks, so multi-line content comes back joined into one line.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (Exception e) {
            // A missing or unreadable file is only printed, and the method returns an empty
            // string.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * (写入缓存) <br>
     * 描述：当App从Server获取JSON数据后，第一时间先写入到缓存中存储起来<br>
     * 方法名：writeCacheData
     * 
     * @param url
     * @param obj
     */
    public void writeCacheData(String url, String obj) {
        // The path needs at least one '/'; otherwise lastIndexOf returns -1, and substring throws
        // outside the try block.
        String pathStr = url.substring(0, url.lastIndexOf("/"));
        File file = new File(pathStr);
        if (!file.exists()) {
            file.mkdirs();
        }
        BufferedWriter bw = null;
        try {
            // An existing file is replaced. Write errors are printed, not thrown, so callers
            // cannot tell whether caching succeeded.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(url), "UTF-8"));
            bw.write(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * (本地或网络数据获取)<br>
     * 描述：根据BaseEngine接口方法体，调用相应的接口获取到所需要的数据(注：这个方法为Ui线程，所以在里面应该尽量少写和UI无关的逻辑在里面)<br>
     * 方法名：getServiceData
     * 
     * @param context
     * @param engine
     * @param handler
     * @param param
     * @param success
     * @param fail
     * @param msg
     * @param obj
     */
    public void getServiceData(final Activity context, final BaseEngine engine, final Handler handler, final Map<String, Object> param, final int success, final int fail, final String msg, final String obj) {

        new MyAsyncTask<Void, String>(context) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A null msg means the request runs without any loading dialog.
                if (msg != null) {
                    PromptManager.showLoadDataDialog(context,msg);
                }
            }

            @Override
            protected String doInBackground(Void... params) {
                // Runs on a background thread; the engine's network or local call must not touch
                // views.
                String result = engine.getServiceData(param);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // With obj null, the dialog closes as soon as the response arrives. A non-null obj
                // keeps it open on success so that the Handler's next request can reuse it.
                if (obj == null){
                    PromptManager.closeLoadDataDialog();
                }
                if (result != null && !"".equals(result)) {
                    // Parse failure closes the dialog, shows a toast and sends no message, so the
                    // Handler is never called.
                    Map<String, String> data = ResultParse.getInstance().parse_rtnCode(result);
                    if(data == null){
                        PromptManager.closeLoadDataDialog();
                        PromptManager.showToastTest(context, "数据解析异常");
                    }else{
                        // The response is parsed a second time to read rtnCode; the map from the
                        // first parse would give the same value.
                        String rtnCode = ResultParse.getInstance().parse_rtnCode(result).get("rtnCode");
                        Message message = new Message();
                        if (rtnCode != null && ResultParse.isSuccess(rtnCode)) {
                            message.what = success;
                        } else {
                        	// The failure path always closes the dialog, whatever obj was.
                        	message.what = fail;
                        	PromptManager.closeLoadDataDialog();
                        }
                        // The raw response text is sent, not the parsed map; the Handler parses it
                        // again.
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                } else {
                    // A null or empty response is only shown as a toast, and no message reaches
                    // the Handler.
                    PromptManager.closeLoadDataDialog();
                    PromptManager.showToastTest(context, "正在努力为您加载中！");
                }
            }
        }.executeProxy();
    }
}
