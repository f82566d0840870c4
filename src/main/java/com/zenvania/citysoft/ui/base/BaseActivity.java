/*
 * Base screen that fixes the setup order for each subclass and handles back navigation and
 * teardown. onCreate fills the location and config fields first, then calls setContentView, init,
 * setListener and fillData in that order. Subclasses can therefore use both fields in any step and
 * rely on views existing before listeners and data are applied.
 */
package com.zenvania.citysoft.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.location.MyLocation;
import com.zenvania.citysoft.util.PromptManager;

/**
 * ActivityToModel:处理UI控件，和加载数据
 */
public abstract class BaseActivity extends Activity implements
		View.OnClickListener {
	/** 定义一个配置文件保存SharedPreferences对象 */
	protected SharedPreferences configSp;
	/** 定位 */
	protected MyLocation location = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 需要注意的是,这里必须要用getAppliation()
		location = (MyLocation) getApplication();
		configSp = getSharedPreferences("config", Context.MODE_PRIVATE);
		setContentView();
		init();
		setListener();
		fillData();
	}

	/**
	 * 设置布局
	 */
	protected abstract void setContentView();

	/**
	 * 初始化
	 */
	protected abstract void init();

	/**
	 * 添加listener
	 */
	protected abstract void setListener();

	/**
	 * listener
	 */
	public abstract void onClick(View v);

	/**
	 * 填充数据
	 */
	protected abstract void fillData();

	/**
	 * 按返回键时销毁自身，并播放退出动画。
	 * 
	 * @see finish();
	 * @see overridePendingTransition(int enter, int exit)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// The custom transition is set after finish so it replaces the default exit animation;
			// the key event still goes on to super.
			overridePendingTransition(R.anim.zjg_slider_out_2, R.anim.zjg_slider_in_2);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 当销毁时，隐藏进度条对话框。
	 */
	@Override
	protected void onDestroy() {
		// Closes the shared loading dialog so a request still running cannot leave it showing over
		// a destroyed screen.
		PromptManager.closeLoadDataDialog();
		super.onDestroy();
	}

}
