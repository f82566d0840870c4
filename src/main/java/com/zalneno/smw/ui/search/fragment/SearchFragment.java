/*
 * A search screen that shows one of three panels: recommended keywords with search history, search
 * results, or an empty panel. findView reads the search history from shared preferences and the
 * recommended keywords from a per-city cache or from ServiceProxy, then may run a search passed in
 * the activity's intent. ServiceProxy callbacks post messages to the handler, which calls
 * showKeywordList, showGroup or refreshResults on the handler's thread. search stores the keyword
 * and result lists in fields that refreshResults later reads. findView uses rootView and the
 * adapters created in onCreateView, so it must run after it, and showGroup needs the groups array
 * that findView fills.
 */
package com.zalneno.smw.ui.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.manager.proxy.ServiceProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.utils.UIUtil;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.search.adapter.KeywordAdapter;
import com.zalneno.smw.ui.search.adapter.HistoryAdapter;
import com.zalneno.smw.ui.search.activity.VoiceSearchActivity;
import com.zalneno.smw.ui.search.model.KeyWordListResponse;
import com.zalneno.smw.ui.search.model.SearchResultListResponse;
import com.zalneno.smw.ui.search.widget.SearchResultView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment  implements View.OnClickListener,AdapterView.OnItemClickListener {

	View rootView;

	
	ImageView leftButton;
	ImageView searchButton;

	ImageView refreshButton;
	ImageView clearHistoryButton;
	View contentPanel;
	EditText searchInput;

	protected LinearLayout contentLayout;
	GridView keywordGrid;
	View historyPanel;
	GridView historyGrid;
	View group3Panel;
	/**
	 * Index of the visible panel, set only by showGroup: 0 keywords and history, 1 results, 2
	 * empty. The loadRecommend callbacks read it to decide whether to switch between 0 and 2.
	 */
	int currentGroup;
	/**
	 * Last searched keyword, set by search. If it is non-empty when findView runs, the results are
	 * redrawn instead of the keyword panel being shown.
	 */
	String keyword;
	
	KeywordAdapter keywordAdapter;
	HistoryAdapter historyAdapter;
	Dialog confirmDialog;

	private ImageView voiceButton;
	private DisplayMetrics	displayMetrics;
	private boolean firstLoad=true;

	/**
	 * Panels by index: keyword panel, results panel, empty panel. showGroup makes exactly one of
	 * them visible.
	 */
	View[] groups = new View[3];

	Gson gson = new Gson();

	Dialog dialog = null;
	/**
	 * Search history, newest first. findView replaces it with the list parsed from shared
	 * preferences.
	 */
	List<String> historyKeywords =new ArrayList<String>();
	List<ServiceInfo> serviceList = null;
	List<ServiceInfo> ugcList = null;
	
	/**
	 * Called to create the content view for this Fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		rootView = inflater.inflate(
				ResUtil.getResofR(mContext).getLayout("search_fragment"),
				container, false);

		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) rootView.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		contentLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("ll_content"));

		voiceButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("voice_bt"));

		voiceButton.setOnClickListener(this);

		keywordAdapter = new KeywordAdapter(mContext);
		historyAdapter = new HistoryAdapter(mContext,false);

		return rootView;
	}

	private void showKeywordList(String json) {

		// Wraps the raw payload under a body key so that Gson can map it onto
		// KeyWordListResponse's body field.
		json = "{\"body\":"+json+"}";
		Log.e(Constants.PICKER,json);
		KeyWordListResponse keywordResult  = gson.fromJson(json, KeyWordListResponse.class);

		List<KeyWordListResponse.KeyWordInfo> keywordList = keywordResult.getBody() ;
		// remove(null) returns true while a null entry is still found, so the empty loop strips
		// every null before the adapter sees the list.
		if (keywordList != null) {
			while (keywordList.remove(null));
		}
		try{
			keywordAdapter.setData(keywordList);

			keywordAdapter.notifyDataSetChanged();
			keywordGrid.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));
		}catch (Exception e){

		}

	}

	/**
	 * Rebuilds the results panel from serviceList and ugcList. If both are null or empty it shows
	 * panel 2. Otherwise it adds one SearchResultView per non-empty list, type 1 for services and
	 * type 2 for the other list, then shows panel 1.
	 */
	private void refreshResults(){
		if(contentLayout!=null){
			contentLayout.removeAllViews();
		}


		if( (serviceList==null || serviceList.size()<=0 )  && (ugcList==null  || ugcList.size()<=0) ){
			showGroup(2);
		}else{
			SearchResultView view ;
			if(serviceList!=null && serviceList.size()>0){
				view = new SearchResultView(getActivity(),"",1,keyword);
				view.setData(serviceList);
				contentLayout.addView(view.getView());
			}
			if(ugcList!=null && ugcList.size()>0){
				view = new SearchResultView(getActivity(),"",2,keyword);
				view.setData(ugcList);
				contentLayout.addView(view.getView());
			}

			showGroup(1);

		}

		// Re-syncs the history panel, because a successful search may have just added its keyword
		// to the history.
		historyAdapter.notifyDataSetChanged();
		if (historyKeywords != null && historyKeywords.size() > 0) {
			historyPanel.setVisibility(View.VISIBLE);
		} else {
			historyPanel.setVisibility(View.GONE);
		}


	}

	/**
	 * Find the Views in the layout, then load the search history and the
	 * recommended keywords.
	 */
	@Override
	protected void findView() {

		ResUtil res =ResUtil.getResofR(mContext);
		leftButton = (ImageView) rootView.findViewById(res.getId("iv_left_button"));
		searchButton = (ImageView) rootView.findViewById(res.getId("iv_search"));
		searchInput = (EditText) rootView.findViewById(res.getId("et_search_input"));
		
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		keywordGrid = (GridView) rootView.findViewById(res.getId("listview_group1"));
		historyGrid = (GridView) rootView.findViewById(res.getId("listview_group4"));
		group3Panel = rootView.findViewById(res.getId("listview_group3"));
		historyPanel = rootView.findViewById(res.getId("history_panel"));
		
		refreshButton = (ImageView) rootView.findViewById(res.getId("search_refresh_btn"));
		contentPanel = rootView.findViewById(res.getId("ll_content_panel"));
		
		clearHistoryButton = (ImageView) rootView.findViewById(res.getId("clear_history_bt"));

		// Opens the soft keyboard only after the search box has finished sliding in.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				UIUtil.showSoftInputFromWindow(getActivity(), searchInput);
			}
		};
		Animation searchAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
		searchAnim.setAnimationListener(animationListener);
		searchInput.setAnimation(searchAnim);

		// This order must match the indices passed to showGroup by the click handlers, the key
		// handler and the loadRecommend callbacks.
		groups[0] = rootView.findViewById(res.getId("ll_group1"));
		groups[1] = contentPanel;
		groups[2] = group3Panel;

		// Only logs a missing panel. showGroup would still throw a NullPointerException on that
		// entry.
		for (int i = 0; i < groups.length; i++) {

			if (groups[i] == null) {
				Log.d("Picker", "groups[" + i + "] is null");
			}

		}
		
		keywordGrid.setAdapter(keywordAdapter);
		historyGrid.setAdapter(historyAdapter);
		
		// History is stored as a JSON string array. After clearing it holds an empty string, so
		// the parse is skipped and the current list is kept.
		String history = SpUtils.getStringToSp(mContext, "history_json");

		if(history!=null && !history.isEmpty()) {
			historyKeywords = gson.fromJson(history, new TypeToken<List<String>>() {}.getType());
		}
		historyAdapter.setData(historyKeywords);
		historyAdapter.notifyDataSetChanged();
		historyGrid.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in));

		if (historyKeywords != null && historyKeywords.size() > 0) {
			historyPanel.setVisibility(View.VISIBLE);
		} else {
			historyPanel.setVisibility(View.GONE);
		}


		keywordGrid.setCacheColorHint(0);
		historyGrid.setCacheColorHint(0);

		if(keyword!=null && !keyword.isEmpty()){
			handler.obtainMessage(REFRESH_RESULTS_MSG).sendToTarget();
		}else{
			showGroup(0);
		}
		
		boolean reload = true;
		
		String CityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		// Each city has its own keys. For city code C the data is under
		// "C_recommand_service_cache" and its timestamp under "time_C_recommand_service_cache".
		String cache_key = CityId + "_recommand_service_cache";
		String time_cache_key = "time_" + cache_key;
		String cachedata = SpUtils.getStringToSp(mContext, cache_key);
		String times = SpUtils.getStringToSp(mContext, time_cache_key);
		
		// Cached keywords are shown at once, and a fresh load happens only when the cache is empty
		// or stale.
		if (cachedata.length() > 0 ) {
			showGroup(0);
			showKeywordList(cachedata);
			
			// A missing timestamp parses as 0, so the age is far above the 43,200,000 ms (12
			// hours) limit and reload stays true.
			long data_time = Long.parseLong((times.length() > 0 ? times : "0")) ;

			// cached recommendations stay valid for 12 hours
			if (System.currentTimeMillis() - data_time <= 1000 * 60 * 60 * 12) {
				reload = false;
			}
			
		}
		
		if (reload) {
			loadRecommend();
		}
		// A SEARCH_CONTENT extra fills the search box and runs the search on its trimmed text.
		if(getActivity()!=null){
			String searchContent = getActivity().getIntent().getStringExtra("SEARCH_CONTENT");
			if(searchContent!=null && !searchContent.isEmpty()){
				searchInput.setText(searchContent);
				search(searchContent.trim());
			}
		}
	}

	/**
	 * Requests recommendations for the selected city. On a non-empty success it posts the keyword
	 * list and leaves the empty panel if that panel was showing. On failure it shows the empty
	 * panel only if the keyword panel is current, so results already on screen stay visible.
	 */
	public void loadRecommend() {
		String CityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		ServiceProxy.getInstance(mContext).getRecommond(CityId, "9",
				new ServiceProxy.ServiceCallback() {
					
					@Override
					public void onSuccess(String json) {
						// UI changes here are posted to the handler rather than made directly. An
						// empty payload is ignored.
						if (json.length() > 0) {
							handler.obtainMessage(REFRESH_RECOMMEND_MSG, json)
									.sendToTarget();
							if (currentGroup == 2) {
								Log.d("Picker", "show group 0.");
								handler.obtainMessage(SHOW_GROUP_MSG, 0)
										.sendToTarget();
							}
						}
					}
					
					@Override
					public void onFailed(int error) {
						Log.d("Picker", "show group 2: " + error);
						
						if (currentGroup == 0) {
							handler.obtainMessage(SHOW_GROUP_MSG, 2)
							.sendToTarget();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		// The left button first clears any typed text and returns to the keyword panel. Only when
		// the box is already empty does it leave the screen.
		if (view==leftButton) {
			UIUtil.hideSoftInput(mContext, searchInput);
			if (searchInput.getText().length() > 0) {
				searchInput.setText("");
				showGroup(0);
			} else {
				popBack();
			}
		} else if(view==searchButton){
			search(searchInput.getText().toString().trim());
		} else if(view==voiceButton){
			startVoiceSearch();
		} else if(view==refreshButton) {
			loadRecommend();
		} else if (view == clearHistoryButton) {
			// After confirmation it clears the stored history and the in-memory list, then hides
			// the history panel.
			confirmDialog = DialogUtil.confirm(mContext, "", "确认删除全部历史记录?", "取消", "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SpUtils.putValueToSp(mContext, "history_json", "");
					historyKeywords.clear();
					historyAdapter.notifyDataSetChanged();
					if (historyKeywords != null && historyKeywords.size() > 0) {
						historyPanel.setVisibility(View.VISIBLE);
					} else {
						historyPanel.setVisibility(View.GONE);
					}
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
				}
			});
		} 
	}
	
	/**
	 * Stores the keyword before the request so that refreshResults can label the results with it.
	 * The request sends the saved access ticket, the keyword, the city code and "1". An empty
	 * payload or a failure leaves the screen unchanged.
	 */
	private void search(final String keyword) {
		final String CityId = SpUtils.getStringToSp(mContext, CachConstants.SELECTED_CITY_CODE);
		this.keyword = keyword;
		String cachedtoken = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
		ServiceProxy.getInstance(mContext).newSearchService(cachedtoken,keyword, CityId,"1", new ServiceProxy.ServiceCallback() {
			
			@Override
			public void onSuccess(String json) {
				
				if (json.length() > 0) {
					SearchResultListResponse resultListResponse = gson.fromJson(json, SearchResultListResponse.class);

					serviceList = resultListResponse.serviceList ;
					ugcList = resultListResponse.ugcList ;

					// Only a search that returns results is recorded in the history.
					if (((serviceList != null && serviceList.size() > 0)||(ugcList != null && ugcList.size() > 0))
							&& historyKeywords != null) {
						// Removing before inserting keeps each keyword once. For example,
						// searching b with history [a, b, c] gives [b, a, c].
						historyKeywords.remove(keyword);
						historyKeywords.add(0,keyword);

						
						SpUtils.putValueToSp(mContext, "history_json", gson.toJson(historyKeywords, new TypeToken<List<String>>() {}.getType()));
					}
					
					// Posted even when both lists are empty, so refreshResults then shows the
					// empty panel.
					handler.obtainMessage(REFRESH_RESULTS_MSG).sendToTarget();
				}
			}
			
			@Override
			public void onFailed(int error) {
				
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		ResUtil res =ResUtil.getResofR(mContext);
		// Removes the title's click listener each time the fragment resumes.
		rootView.findViewById(res.getId("tv_title")).setOnClickListener(null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Shows panel i and hides the other two. The index is also recorded in currentGroup for the
	 * loadRecommend callbacks.
	 */
	public void showGroup(int i) {
		for (int j = 0; j < groups.length; j++) {
			groups[j].setVisibility(j == i ? View.VISIBLE : View.GONE);
		}
		currentGroup = i;
	}

	@Override
	protected void setListener() {
		leftButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		
		keywordGrid.setOnItemClickListener(this);
		historyGrid.setOnItemClickListener(this);
	}
	
	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		UIUtil.hideSoftInput(mContext, searchInput);
		if (searchInput.getText().length() > 0) {
			searchInput.setText("");
			showGroup(0);
			return true;
		} else {
			if (getActivity() instanceof LoginActivity) {
				getActivity().finish();
				return true;
			}
			return false;
		}
	}



	public void startVoiceSearch() {
		Intent i = new Intent(getActivity(), VoiceSearchActivity.class);
        getActivity().startActivity(i);
	}

	@Override
	protected String statisticalPageName(){
		return "搜索页面";
	}
	
	@Override
	protected String statisticalPageCode() {

		return null;
	}

	/**
	 * Message codes dispatched by handler. For SHOW_GROUP_MSG, obj carries the panel index as an
	 * Integer.
	 */
	private final static int SHOW_GROUP_MSG = 2;
	private final static int REFRESH_RESULTS_MSG = 3;
	private final static int REFRESH_RECOMMEND_MSG = 1;
	/**
	 * A Handler built with no Looper argument is bound to the Looper of the thread that creates
	 * the fragment, and the posted UI work runs there.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_RECOMMEND_MSG:
				String json = (String) msg.obj;
				showKeywordList(json);
				break;
			case SHOW_GROUP_MSG:
				showGroup((Integer) msg.obj);
				break;
			case REFRESH_RESULTS_MSG:
				refreshResults();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Tapping a keyword or a history entry fills the search box and searches that word.
		// Keyword items are KeyWordInfo objects, while history items are plain strings.
		if (parent == keywordGrid) {

			searchInput.setText(((KeyWordListResponse.KeyWordInfo) keywordAdapter.getData().get(position)).word);
			search(((KeyWordListResponse.KeyWordInfo) keywordAdapter.getData().get(position)).word);
		} else if (parent == historyGrid) {

			searchInput.setText((String) historyAdapter.getData().get(position));
			search((String) historyAdapter.getData().get(position));
		}
		
	}
}
