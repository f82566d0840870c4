/*
 * Abstract fragment that shows either an embedded question or news list or a page of service views
 * laid out from a remote group list. findView binds the views and title bar, restores the service
 * views from two parallel JSON caches of view-type codes and view data, and then asks ServiceProxy
 * for a fresh layout when the network is up. Replies come back through a Handler: message 1 passes
 * the group list to ServiceViewManager, while 2 and 3 stop the pull-to-refresh and hide the
 * loading dialog. onDestroyView writes the current views back into both caches for the next
 * findView.
 */
package com.zalneno.smw.template;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalneno.dc_information.ui.view.NewsListView;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.question.view.HomeQuestionListView;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.ServiceViewStyle;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshScrollView;
import com.zalneno.dfh_sdk.template.base.fragment.AbsFragment;
import com.zalneno.dfh_sdk.template.model.QueryServiceGroupResponse;
import com.zalneno.dfh_sdk.utils.CacheHelper;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.ScannerUtil;
import com.zalneno.smw.util.UserUtil;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.SettingFragment;
import com.zalneno.smw.ui.esteward.fragement.MessageFragment;
import com.zalneno.smw.ui.main.fragment.Tab01Fragment;
import com.zalneno.smw.ui.main.fragment.Tab02Fragment;
import com.zalneno.smw.ui.search.fragment.SearchFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zenvania.citysoft.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsServiceFragment extends AbsFragment{

	/**
	 * Gson type token for List<String>; both caches hold JSON arrays in this shape, one element
	 * per service view.
	 */
	public static final Type LIST_STRING_TYPE = new TypeToken<List<String>>(){}.getType();

	
	
	View contentView;

    /**
     * onResume uses STATE_INITIAL and STATE_RESUMED: the first resume moves state from 0 to 1, and
     * every later resume takes the refresh branch.
     */
    private static int STATE_INITIAL = 0;
    private static int STATE_RESUMED = 1;
    private static int STATE_DONE = 2;

    boolean viewsReady;
    
    static final boolean DEBUG = false;

  
    protected LinearLayout contentLayout;
    protected LinearLayout webContent;
    /**
     * Height of the 50dp title bar in pixels, used by the scroll listener as the fade threshold.
     */
    private int titleHeight ;

    
    /**
     * autoRefresh starts true; onResume copies a pending needRefresh into it and then clears
     * needRefresh.
     */
    protected boolean autoRefresh = true;

    protected boolean needRefresh;

    private HomeQuestionListView  questionListView;

    private NewsListView  newsListView;

    /**
     * Entry i of the layout cache is view i's style code and entry i of the data cache is that
     * view's JSON; findView treats a length mismatch as bad data.
     */
    private CacheHelper layoutCache;
    private CacheHelper dataCache;

    private ExecutorService executor = Executors.newCachedThreadPool();

    private int state = 0;
    
    /**
     * Shared by cache serialization, cache restore and service-response parsing.
     */
    protected final Gson gson = new Gson();
    
 
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragmentLifecycle", "onCreateView");
        // At 3x density, for example, 50dp gives 150px, the scroll offset past which the title
        // counts as fully faded.
        titleHeight = UIUtil.dip2px(mContext,50.0F);

        contentView = inflater.inflate(ResUtil.getResofR(mContext).getLayout("fragment_abs_mainpager_main"), container, false);
        return contentView;
    }

    /**
     * Reads getView(), so it runs after onCreateView; the order below matters because initTitleBar
     * uses mRefreshScrollView, and the caches must exist before the restore here and before
     * onDestroyView writes them.
     */
    @Override
    public final void findView() {
        View rootView = getView();
        ResUtil res = ResUtil.getResofR(mContext);
        mRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(res.getId("pull_refresh_question_list"));
        contentLayout = (LinearLayout) rootView.findViewById(res.getId("ll_content"));
        webContent = (LinearLayout) rootView.findViewById(res.getId("web_content"));
        // Created before initTitleBar, whose final refreshNoticeUnreadCount call forwards to this
        // manager.
        serviewManager = new ServiceViewManager(this, contentLayout, getFrom());
        no_more_data_panel = rootView.findViewById(res.getId("no_more_data_panel"));
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        // Dismissed later by handler messages 2 and 3, by a null list in message 1, or by
        // showQuestionList and showNewsList.
        showLoadingDialog();


        initTitleBar();


        if(mRefreshScrollView != null){
        	mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // A pull only requests a new layout when the network is up and the manager's
                    // previous requests are done; otherwise the spinner is stopped at once so it
                    // does not hang.
                    if(isNetwrokAvaiable() && serviewManager.isRequestDone()) {
                        requestServiceLayout();
                    }else{
                        mRefreshScrollView.onRefreshComplete();
                    }
                }
            });
        }
        
        // Tab code 1 starts with a fully opaque title bar (alpha 0) and fades it as the page
        // scrolls.
        if(information != null && information.tabCode == 1){
            updateTitleAlpha(0);
            mRefreshScrollView.setOnScrollListener(new PullToRefreshScrollView.OnScrollListener() {
                @Override
                public void onScroll(int l, int t, int oldl, int yPosition, int oldt, int scrollHeight, int w, int resy, boolean clamp) {
                    // Traced with titleHeight 150: yPosition 100 gives (150*100)/(2*150) = 50, a
                    // bar about 80% opaque; any yPosition above 150 jumps to 255; 0 or less resets
                    // to 0.
                    if(yPosition > 0)
                    	//alpha 取值范围 0-255
                        if(yPosition > titleHeight )
                            updateTitleAlpha(255);
                        else
                            updateTitleAlpha( ( titleHeight * yPosition)/(2 * titleHeight) );
                    else
                        updateTitleAlpha(0);
                }
            });
        }

        layoutCache = new CacheHelper(mContext, getGroupLayoutKey());
        dataCache = new CacheHelper(mContext, getGroupDataKey());

        viewsReady = true;
        
        // Types 3 and 4 show an embedded question or news list in webContent instead of service
        // views, so these paths skip the cache restore and the layout request.
        if((information != null && 3 == information.type)){
        	showQuestionList();
			mRefreshScrollView.setVisibility(View.GONE);
			webContent.setVisibility(View.VISIBLE);
        }else if(information != null && 4 == information.type){
        	showNewsList();
			mRefreshScrollView.setVisibility(View.GONE);
			webContent.setVisibility(View.VISIBLE);
        }else{
			boolean isNetworkAvaiable = isNetwrokAvaiable();
			String layoutCacheJson = layoutCache.getValue();
			
			// No cached layout: state 2 when online (a request follows below), 3 when offline.
			if(layoutCacheJson.length() == 0){
				if(isNetworkAvaiable) {
					setState(2);
				}
				else {
					setState(3);
				}
			} else {
				String dataCacheJson = dataCache.getValue();

				// A null result from either parse is treated as bad data by the check below.
				List<String> viewTypes = gson.fromJson(layoutCacheJson, LIST_STRING_TYPE);
				List<String> dataJsons = gson.fromJson(dataCacheJson, LIST_STRING_TYPE);
				Log.d(getClass().getSimpleName(), "Layout Caches: " + layoutCacheJson);
				Log.d(getClass().getSimpleName(), "Data Caches: " + dataCacheJson);

			//创建界面前先判断数据是否有效
				List<ServiceViewStyle> dataList = new ArrayList<>();
				// The lists must pair up by index; e.g. 3 type codes with 2 data strings cannot be
				// matched, so the cache is ignored and the state falls back as in the empty case.
				if(viewTypes == null || dataJsons == null || viewTypes.size() != dataJsons.size()) {
					Log.e(getClass().getSimpleName(), "Bad cache data!");
					if(isNetworkAvaiable) {
						setState(2);
					}
					else {
						setState(3);
					}
				} else {
					// An entry is rebuilt only if its code maps to a known view class and its JSON
					// parses to non-null data; others are skipped, so dataList can be shorter than
					// viewTypes. A non-numeric code makes parseInt throw NumberFormatException,
					// which this loop does not catch.
					for(int i = 0 ; i < viewTypes.size() ; i ++) {
						int type = Integer.parseInt(viewTypes.get(i));
						Class clazz = ServiceViewManager.getViewTypeClasses(type);
						if(clazz != null) {
							ServiceViewStyle data = null;
							try {
								data = (ServiceViewStyle) gson.fromJson(dataJsons.get(i), clazz);
							} catch (JsonSyntaxException e) {

							}
							if(data != null) {
								dataList.add(data);
							}
						}
					}
				}

				// Also reached after the bad-cache branch, with an empty list, so every non-empty
				// cache ends with state 1.
				serviewManager.createViewByCache(dataList);
				setState(1);
			}

			// Cached views appear first; when online a fresh layout is requested anyway, and its
			// answer arrives through the handler.
			if(isNetworkAvaiable) {
				requestServiceLayout();
			}



        }

  
    }
    /**
     * 更新标题渐变透明度
     * @param alpha
     */
	 public void updateTitleAlpha(int alpha) {
		 if (titleView != null){
			 // Alpha maps inversely to opacity: 0 gives 1.0, 255 gives 0.0, and 50 gives 205/255,
			 // about 0.80.
			 titleView.getTitlebar().setAlpha((255 - alpha) / 255.0f);
			 // From 240 up the bar is also set INVISIBLE; every lower value leaves it VISIBLE.
			 if (alpha >= 240) {
				 titleView.setTitlebarVisible(View.INVISIBLE);
			 } else if (alpha <= 5) {
				 titleView.setTitlebarVisible(View.VISIBLE);
			 } else {
				 titleView.setTitlebarVisible(View.VISIBLE);
			 }
	     }
	 }
    
    /**
     * Navigation visibility from information also decides whether pull-to-refresh is enabled, and
     * the subclass type picks the right-hand button; in Tab01Fragment the back button set from
     * information is replaced by a message button.
     */
    private void initTitleBar(){
    	titleView = new TitleView(getView());
    	if(information != null){
    		boolean showNavigation = information.showNavigation;

    		titleView.setVisibility(showNavigation ? View.VISIBLE : View.GONE);
    		// Hidden navigation disables pulling, so the refresh listener set in findView cannot
    		// fire.
    		if(showNavigation)
    			mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    		else
    			mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

    		titleView.setTitleText(information.tabTitle);

    		if(information.showLeftButton){
	    		titleView.getLeftButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_back_selector"));
	    		titleView.getLeftButton().setVisibility(View.VISIBLE);
	    		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popBack();
					}

				});
    		}else{
	    		titleView.getLeftButton().setVisibility(View.GONE);
    		}
    	}
    	
    	// Tab02Fragment gets a settings button, Tab01Fragment a 50dp-wide scanner button plus the
    	// message button, and any other subclass has the right button hidden.
    	if(titleView!=null&&this instanceof Tab02Fragment){
    		titleView.getRightButton().setVisibility(View.VISIBLE);
    		titleView.getRightButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_setting_selector"));
    		titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openSettings();
				}
			});
    	}else if(titleView!=null&&this instanceof Tab01Fragment){
    		titleView.getRightButton().setVisibility(View.VISIBLE);
    		titleView.getRightButton().setBackgroundResource(ResUtil.getResofR(mContext).getDrawable("btn_scanner_selector"));
    		LinearLayout.LayoutParams layoutParames = (LinearLayout.LayoutParams)titleView.getRightButton().getLayoutParams();
    		layoutParames.width = UIUtil.dip2px(getContext(), 50.0F);
    		titleView.getRightButton().setLayoutParams(layoutParames);
    		titleView.getRightButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ScannerUtil.startScanner(mContext);
				}
			});
    		
    		titleView.setRightButtonEnabled(true);
    		titleView.getLeftButton().setVisibility(View.VISIBLE);
    		AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(getContext());
            int unreadCount = adapter.getThreadUnreadCount();
            // The red dot needs both a logged-in user and at least one unread thread.
            if (UserUtil.isLogin() && unreadCount > 0)
            	titleView.getLeftButton().setShowRedBall(true);
            else
            	titleView.getLeftButton().setShowRedBall(false);
            titleView.getLeftButton().setRedBallMagin(10.0F, 0.0F);
    		titleView.getLeftButton().setBackgroundResource(R.drawable.btn_message_selector);
    		titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged-out taps open LoginActivity; logged-in taps clear the dot before
					// opening the message list.
					if (UserUtil.isLogin()){
						titleView.getLeftButton().setShowRedBall(false);
						openMessages();
					}else{
						openLogin();
					}
					
				}
			});
    		
    	}else{
    		titleView.getRightButton().setVisibility(View.GONE);
    	}
    	
    	// serviewManager already exists here because findView creates it before calling
    	// initTitleBar.
    	refreshNoticeUnreadCount();
    }

    @Override
    public void update(ChannelInformation info) {
        // Before an activity is attached the info is stored directly; afterwards it is posted as
        // message 0 so the title is changed on the handler's thread.
        if(getActivity() != null){
        	handler.obtainMessage(0,info).sendToTarget();
        }else{
        	this.information = info;
        }
    }

    /**
     * Message codes: 0 carries new ChannelInformation, 1 a group list from a successful request
     * (null means nothing to lay out), 2 a failed request, 3 the manager's requests finishing; 2
     * and 3 both only stop the spinner and hide the loading dialog.
     */
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	case 0:
               information = (ChannelInformation)msg.obj;
               if(titleView != null){
                   titleView.setTitleText(information.tabTitle); 
               }else{
            	   AbsServiceFragment.this.information = information;
               }
        		break;
        	case 1:
        		// A type change delivered through message 0 takes effect here, showing the
        		// question or news list instead of the service layout.
        		if((information != null && 3 == information.type)){
        			showQuestionList();
        			mRefreshScrollView.setVisibility(View.GONE);
        			webContent.setVisibility(View.VISIBLE);
        		}else if(information != null && 4 == information.type){
                    showNewsList();
                    mRefreshScrollView.setVisibility(View.GONE);
                    webContent.setVisibility(View.VISIBLE);
        		}else {
        			Object groupResponseObj = msg.obj;
    				List<QueryServiceGroupResponse.GroupResponse> groupResponse = (List<QueryServiceGroupResponse.GroupResponse>) groupResponseObj;
				if(groupResponse == null){
					mRefreshScrollView.onRefreshComplete();
					webContent.setVisibility(View.INVISIBLE);
					dismissLoadingDialog();
				}else{
					webContent.setVisibility(View.INVISIBLE);
					// Any non-null list, even an empty one, goes to the manager, and the loading
					// dialog stays up on this path until message 2 or 3 arrives.
					serviewManager.makeAllRequestByLayout(groupResponse);
				}

        		}
        		break;

        		//请求结束后回调
        	case 2:
	        	mRefreshScrollView.onRefreshComplete();
	        	dismissLoadingDialog();
        		break;
        	case 3:
	        	mRefreshScrollView.onRefreshComplete();
	        	dismissLoadingDialog();
        		break;
        	}
            
        }
    };

	/**
	 * Only btn_topright3, btn_topright4 and start_search_panel act; the evaluation page needs a
	 * non-empty evaluationUrl, and with no active account the login screen opens instead.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == ResUtil.getResofR(mContext).getId("btn_topright2")){
		}else if(id == ResUtil.getResofR(mContext).getId("btn_topright3")){
			if(information != null ){
				if(information.evaluationUrl!=null&&!information.evaluationUrl.isEmpty()){

					// 跳转单点登录
					if(AccountsDbAdapter.getInstance(mContext).getActiveAccount() == null){
						openLogin();
					}else{
						openWebView(information.evaluationUrl);
					}
				}
			}
		}else if(id == ResUtil.getResofR(mContext).getId("btn_topright4")) {
			toSearchFragment();
		}else if(id == ResUtil.getResofR(mContext).getId("start_search_panel")) {
			toSearchFragment();
		}
			
	}
	
	/**
	 * Replaces fragment_container and adds the step to the back stack so Back returns here;
	 * commitAllowingStateLoss avoids the exception a plain commit throws after the activity state
	 * is saved.
	 */
	@Override
	public void toSearchFragment() {
		SearchFragment searchFragment = new SearchFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("SearchFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), searchFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Same container swap and back-stack step as toSearchFragment; SettingFragment is handed this
	 * fragment.
	 */
	private void openSettings(){
		SettingFragment searchFragment = new SettingFragment(this);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("SettingFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), searchFragment);
		ft.commitAllowingStateLoss();
	}
	
	private void openMessages(){
		MessageFragment messageFragment = MessageFragment.newInstance(this.getClass().getSimpleName());
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.addToBackStack("MessageFragment");
		ft.replace(ResUtil.getResofR(mContext).getId("fragment_container"), messageFragment);
		ft.commitAllowingStateLoss();
	}
	
    /**
     * Does nothing when mContext is null; the URL travels in the "url" extra.
     */
    private void openWebView(String url){
    	if(mContext == null)
    		return;
    	Intent intent = new Intent(mContext, WebViewActivity.class);
    	intent.putExtra("url", url);
    	mContext.startActivity(intent);
    }
	
	private void openLogin(){
	    Intent intent = new Intent(mContext, LoginActivity.class);
	    mContext.startActivity(intent);
    }

    /**
     * Writes the current views back in the format findView reads; e.g. views with styles 5 and 7
     * give the layout cache ["5","7"] and the data cache their two JSON strings in the same order,
     * so the next findView can rebuild the page before any network reply.
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	List<ServiceViewStyle> views = serviewManager.getViewData();
    	List<String> vt = new ArrayList<>(views.size()), vs = new ArrayList<>(views.size());
    	for(ServiceViewStyle ss : views) {
    		vt.add(Integer.toString(ss.getServiceViewStyle()));
    		vs.add(gson.toJson(ss));
    	}
    	layoutCache.setValue(gson.toJson(vt));
    	layoutCache.save();
    	dataCache.setValue(gson.toJson(vs));
    	dataCache.save();
        if(state == STATE_DONE) {
        }
    }

    /**
     * Only resumes after the first reach the refresh branch: they request focus on the window's
     * decor view, and a pending needRefresh is moved into autoRefresh and cleared; with
     * needRefresh true, autoRefresh becomes true and needRefresh false, and with needRefresh false
     * nothing changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(state == STATE_INITIAL) {
            state = STATE_RESUMED;
        }else {
            getActivity().getWindow().getDecorView().requestFocus();
            if (!autoRefresh || needRefresh) {
                if (needRefresh) {
                    autoRefresh = needRefresh;
                    needRefresh = false;
                }
            }
        }
    }
    
    @Override
    public void refreshNoticeUnreadCount(){
    	if(serviewManager != null){
			serviewManager.refreshNoticeUnreadCount();
    	}
    }
    
    @Override
    public void refreshUnreadCount(){
    	// Unlike initTitleBar, this shows the red dot for any unread thread without checking
    	// login.
    	super.refreshUnreadCount();
    	if(titleView != null){
			AccountsDbAdapter adapter = AccountsDbAdapter.getInstance(getContext());
            int unreadCount = adapter.getThreadUnreadCount();
            if ( unreadCount > 0)
            	titleView.getLeftButton().setShowRedBall(true);
            else
            	titleView.getLeftButton().setShowRedBall(false);
    	}
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void sendRequestDone() {
        // Message 3 stops the refresh spinner and hides the loading dialog on the handler's
        // thread.
        handler.sendEmptyMessage(3);
    }
    
    /**
     * Supplies the terraceOrganId that requestServiceLayout sends.
     */
    public abstract String getServiceKey();

    /**
     * Never returns null: a null response or body yields an empty list, which
     * handleServiceResponse relies on when it calls size().
     */
    private List<QueryServiceGroupResponse.GroupResponse> parseGroupResponse(final String responseString){
        QueryServiceGroupResponse response = gson.fromJson(responseString, QueryServiceGroupResponse.class);

		if (response != null) {
			if (response.body != null) {
				return response.body;
			}
		}
		return Collections.emptyList();
		
	}

	protected final void sendLayoutMessage(final List<QueryServiceGroupResponse.GroupResponse> response, final boolean isRemote) {
		// isRemote true maps to message 1 (lay out the list) and false to message 2 (only stop the
		// spinner); onFailed is the only caller here that passes false.
		handler.obtainMessage(isRemote ? 1 : 2, response).sendToTarget();
	}

  

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event){
        return false;
    }

    @Override
    public void onDestroy() {
        // shutdown stops the pool from accepting new tasks while letting already submitted ones
        // finish.
        if(executor != null)
            executor.shutdown();
        super.onDestroy();
    }

	@Override
	protected void setListener() {
		
	}
	/**
	 * 展示问题列表
	 */
	private void showQuestionList() {
		// Built and added to webContent once; later calls only dismiss the loading dialog.
		if (questionListView == null) {
			questionListView = new HomeQuestionListView(getActivity(), information);
			webContent.addView(questionListView.getView());
		}
		dismissLoadingDialog();
	}
    /**
     * 展示新闻列表
     */
    private void showNewsList() {
        // Same one-time creation as showQuestionList; NewsListView is also handed this fragment.
        if (newsListView == null) {
        	newsListView = new NewsListView(getActivity(),this, information);
            webContent.addView(newsListView.getView());
        }
        dismissLoadingDialog();
    }
    
	@Override
	public void requestServiceLayout() {
		// Combines the subclass key, the selected city code and access ticket from shared
		// preferences, and the device id; every callback outcome ends in a handler message.
		String terraceOrganId = getServiceKey();
		String areaCode = SpUtils.getStringToSp(getActivity(), CachConstants.SELECTED_CITY_CODE);
		String deviceToken = CommonUtil.getDeviceID(getActivity());
		String accessTicket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
		
		ServiceProxy.getInstance(getActivity()).getServiceList(accessTicket, terraceOrganId, areaCode, deviceToken, new ServiceProxy.ServiceCallback() {

			@Override
			public void onSuccess(String response) {
				
				// A null reply still posts message 1 with an empty list rather than null, so the
				// handler takes the manager path instead of stopping the spinner directly.
				if(response != null){
					handleServiceResponse(response, true);
				}else{
					List<QueryServiceGroupResponse.GroupResponse> groupResponse = Collections.emptyList();
					sendLayoutMessage(groupResponse, true);
				}
			}

			@Override
			public void onFailed(int errorCode) {
				// Failure posts null with isRemote false, i.e. message 2, which stops the spinner
				// and hides the dialog.
				sendLayoutMessage(null, false);
			}

		});
		
	}

	/**
	 * Both outcomes post message 1; only a non-empty remote reply replaces layoutCache's in-memory
	 * value with the raw response, and nothing here calls save.
	 */
	private void handleServiceResponse(String response, boolean isRemote){
		final List<QueryServiceGroupResponse.GroupResponse> groupResponse = parseGroupResponse(response);
		if(groupResponse.size() > 0){
			if(isRemote) {
				layoutCache.setValue(response);
			}
			sendLayoutMessage(groupResponse, true);
		}else{
			sendLayoutMessage(Collections.<QueryServiceGroupResponse.GroupResponse>emptyList(), true);
		}

	}
}
