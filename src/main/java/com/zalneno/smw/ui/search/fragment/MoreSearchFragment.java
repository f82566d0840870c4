/*
 * Displays a list of service search results that is handed in when the fragment is built, and
 * opens a service when the user taps it. The constructor stores the results both in fields and in
 * the fragment arguments. onCreateView reads them back from the arguments when the fields are
 * empty, then inflates the layout and creates the two adapters. findView binds the views to those
 * adapters, so it must run after onCreateView. Three view groups share one slot and are switched
 * by visibility. A tap checks the service's access level against the active account. The result is
 * the service's web page, the login screen, or a dialog that offers real-name verification.
 */
package com.zalneno.smw.ui.search.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.Constants;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.DcStatisticalUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.model.ServiceInfo;
import com.zalneno.smw.model.ServiceListResponse;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.template.T1000.fragment.RealNameFragment;
import com.zalneno.smw.ui.search.adapter.SearchResultAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MoreSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	ListView resultList;
	GridView resultGrid;
	TextView titleText;
	View thirdGroupView;
	ImageView backButton;
	TextView searchHintText;
	/**
	 * Slot 0 holds the grid container, slot 1 the result list and slot 2 the third group.
	 * showGroup makes exactly one of them visible.
	 */
	View[] groups = new View[3];
	View rootView;
	SearchResultAdapter listAdapter;
	SearchResultAdapter gridAdapter;
	Gson gson = new Gson();
	Dialog dialog = null;
	List<ServiceInfo> services;
	String title;
	String keyword;
	int displayMode;
	/**
	 * Records the index that showGroup last made visible.
	 */
	int selectedIndex;

	public MoreSearchFragment() {
	}
	
	public MoreSearchFragment(List<ServiceInfo> services, String title, String keyword, int displayMode) {
		this.services = services;
		this.title = title;
		this.keyword = keyword;
		this.displayMode = displayMode;
		// Kept in the arguments too, so that a fragment the system recreates shows the same results.
		Bundle arguments = new Bundle();
		arguments.putString("services", gson.toJson(services));
		arguments.putString("title", title);
		arguments.putString("keyword", keyword);
		arguments.putInt("displayMode", displayMode);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// A fragment that the system recreates through the no-argument constructor has null
		// fields. The values are then rebuilt from the arguments. The TypeToken gives Gson the
		// generic list type, which erasure would otherwise lose.
		if (services == null && getArguments() != null) {
			services = gson.fromJson(getArguments().getString("services"), new TypeToken<List<ServiceInfo>>() {}.getType());
			title = getArguments().getString("title");
			keyword = getArguments().getString("keyword");
			displayMode = getArguments().getInt("displayMode");
		}
		rootView  = inflater.inflate(ResUtil.getResofR(mContext).getLayout("more_search_result_fragment"), container, false);
		// The two adapters differ only in the boolean passed as their second argument.
		gridAdapter = new SearchResultAdapter(mContext, true, displayMode);
		listAdapter = new SearchResultAdapter(mContext, false, displayMode);
		return rootView;
	}
	
	private void showSearchResults(String result) {
		// Wraps the raw result so Gson can map it onto the response's body. For example, [{...}]
		// becomes {"body":[{...}]}.
		result = "{\"body\":" + result + "}";
		Log.e(Constants.PICKER, result);
		ServiceListResponse lr = gson.fromJson(result, ServiceListResponse.class);
		List<ServiceInfo> services = lr.getBody();
		
		// remove(null) deletes one null and returns true while any remain. The loop therefore
		// strips every null: [a,null,b,null] needs two successful calls, and the third returns
		// false.
		if(services != null) {
			while(services.remove(null));
		}
		gridAdapter.setServiceList(services);
		gridAdapter.notifyDataSetChanged();
	}

	private void refreshServiceList() {
		listAdapter.setServiceList(services);
		listAdapter.notifyDataSetChanged();
		
		// An empty list shows group 2; otherwise the list group 1 is shown. Group 0 is never
		// chosen here.
		if(listAdapter.getCount() == 0) {
			showGroup(2);
		} else {
			showGroup(1);
		}
	}

	@Override
	protected String statisticalPageName() {
		return null;
	}

	@Override
	protected String statisticalPageCode() {
		return null;
	}

	@Override
	protected void findView() {
		ResUtil ru = ResUtil.getResofR(mContext);
		backButton = (ImageView) rootView.findViewById(ru.getId("iv_left_button"));
		titleText = (TextView) rootView.findViewById(ru.getId("tv_toptitle"));
		resultGrid = (GridView) rootView.findViewById(ru.getId("listview_group1"));
		resultList = (ListView) rootView.findViewById(ru.getId("listview_group2"));
		thirdGroupView = rootView.findViewById(ru.getId("listview_group3"));
		searchHintText = (TextView) rootView.findViewById(ru.getId("search_text_hint"));
		// A null keyword is concatenated as the text "null".
		searchHintText.setText("搜索关键字：" + keyword);
		
		groups[0] = rootView.findViewById(ru.getId("ll_group1"));
		groups[1] = resultList;
		groups[2] = thirdGroupView;
		// Only logs the layout ids that were not found. Nothing is skipped because of them.
		for(int i = 0; i < 3; i ++) {
			if(groups[i] == null) {
				Log.d("Picker", "groups[" + i + "] is null");
			}
		}
		
		resultGrid.setAdapter(gridAdapter);
		resultList.setAdapter(listAdapter);

		// 缓存颜色设为透明，避免滚动时背景变色
		resultGrid.setCacheColorHint(0);
		resultList.setCacheColorHint(0);
		// Group 0 is shown first, but refreshServiceList right after replaces it with group 1 or
		// 2. The adapters must already be attached, because that method reads listAdapter's count.
		showGroup(0);
		refreshServiceList();
		titleText.setText(title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ResUtil ru = ResUtil.getResofR(mContext);
		View titleTextView=rootView.findViewById(ru.getId("tv_title"));
		// Clears any click listener on the tv_title view each time the fragment resumes.
		titleTextView.setOnClickListener(null);
	
	}

	/**
	 * An index outside 0–2 hides all three groups while still being recorded.
	 */
	public void showGroup(int index) {
		for(int i = 0; i < 3; i++) {
			groups[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		
		selectedIndex = index;
	}

	
	@Override
	protected void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popBack();
			}
		});
		resultGrid.setOnItemClickListener(this);
		resultList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ServiceInfo info = null;
		// The position indexes the list of whichever adapter belongs to the view that was tapped.
		if(parent == resultGrid) {
			info = (ServiceInfo) gridAdapter.getServiceList().get(position);
		} else {
			info = (ServiceInfo) listAdapter.getServiceList().get(position);
		}
		handleServiceClick(info);
	}
	
   void handleServiceClick(final ServiceInfo info) {
        //访问权限：1免登录 2需登录 3、4需实名认证
       final Context context=mContext;
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(context);
        final UserModel userModel = accountsDbAdapter.getActiveAccount();
        // parseInt throws NumberFormatException for a non-numeric value. Numbers other than 1–4
        // fall to the default case and do nothing.
        int service_type = Integer.parseInt(info.accessAuthority);
        switch (service_type){
            case 1:
                openServiceWebView(info,userModel);
                break;
            case 2:
                if (userModel==null){
                    openLoginActivity();
                }else{
                    openServiceWebView(info,userModel);
                }
                break;
            case 3:
            case 4:
                if (userModel==null){
                    openLoginActivity();
                }else if (!userModel.getmLevel().equalsIgnoreCase("0201")&&!userModel.getmLevel().equalsIgnoreCase("02")&&!userModel.getmLevel().equalsIgnoreCase("0203")&&
                		!userModel.getmLevel().equalsIgnoreCase("0204")&&!userModel.getmLevel().equalsIgnoreCase("0205")&&!userModel.getmLevel().equalsIgnoreCase("03")) {
                    // The dialog is kept in a field so both listeners can dismiss it. The first
                    // listener opens the real-name screen, and the second records a refusal event.
                    dialog = DialogUtil.confirm(context,
                            "",
                            "只有通过实名制认证的用户才能访问此服务，现在就去实名认证吗？",
                            "放弃",
                            "立即去",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	openRealNameFragment();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                }
                            },
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DcStatisticalUtil.OnEvent(context, "m051001",
                                            "拒绝实名制认证", "clk_other");
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                }
                            }
                    );
                }else {
                	openServiceWebView(info,userModel);
                }
                break;

            default:
                break;

        }

    }
   
   private void openRealNameFragment() {
       Context context = mContext;
       // mContext is cast to FragmentActivity to reach the support fragment manager. The new
       // fragment replaces fragment_container's content and is added to the back stack, so
       // pressing back returns here. commitAllowingStateLoss lets the commit go through even after
       // the activity's state has been saved.
       FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
       FragmentTransaction ft = fm.beginTransaction();
       String tag = "settingfragment";
       ft.addToBackStack(tag);
       ft.replace(ResUtil.getResofR(context).getId("fragment_container"), new RealNameFragment());
       ft.commitAllowingStateLoss();
   }
   
   private void openLoginActivity(){
    	Context context=mContext;
    	 // Starts the login activity from the fragment's context.
    	 Intent i = new Intent(context, LoginActivity.class);
    	 context.startActivity(i);	
    }

    private void openServiceWebView(ServiceInfo info,UserModel userModel) {
        Log.i("Adapter", "Enter the toPluginActivity method!");
        Context context = mContext;
        String userid;
        if (userModel != null) {
            userid = userModel.getmUserid();
        }
        // Passes the service's URL, name and id to the web view, with is_micro_topic fixed to
        // false.
        Intent intent = new Intent(context,
                WebViewActivity.class);
        intent.putExtra("url", info.serviceUrl);
        intent.putExtra("title", info.serviceName);
        intent.putExtra("is_micro_topic", false);
        intent.putExtra("serviceid", info.serviceId);
        context.startActivity(intent);
        Log.i("Adapter", "toPluginActivity done!");
    }
    
    /**
     * Dispatches on msg.what: 1 carries a raw result string for showSearchResults, 2 carries an
     * Integer group index for showGroup, and 3 refreshes the list. Any other value is ignored.
     */
    private final Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				String result = (String)msg.obj;
				showSearchResults(result);
				break;
			case 2:
				int index = (Integer) msg.obj;
				showGroup(index);
				break;
			case 3:
				refreshServiceList();
				break;
			}
		}
    	
    };

	@Override
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		// Returns false, so the key event is not consumed here.
		return false;
	}
}
