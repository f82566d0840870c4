/*
 * Shows a selectable list of cities, loaded through a CursorLoader into a CityListAdapter, with an
 * alphabet bar that jumps to letter sections. Outside the SCHOOL configuration, the list gets two
 * headers: the device's located city and a grid of recommended cities whose level is above zero.
 * Tapping a list row, the located city or a recommended city stores the city's code and name in
 * shared preferences and refreshes CityListCache. In SCHOOL mode the new site id is then sent to
 * the server; otherwise a callback handler is notified and the back stack is popped. A Handler
 * drives the loading dialog and a two-second location wait.
 */
package com.zalneno.dfh_sdk.common.ui.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.dfh_sdk.StringLookup;
import com.zalneno.dfh_sdk.base.app.BaseContext;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.main.activity.SplashBaseActivity;
import com.zalneno.dfh_sdk.common.ui.main.adapter.CityListAdapter;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.CityListDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.CityListModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.ChangeUserInfoRequest;
import com.zalneno.dfh_sdk.utils.CityListCache;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.AlphabetScrollBar;
import com.zalneno.dfh_sdk.widget.GridViewWrapper;
import com.zalneno.smw.ui.widget.NumButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener, OnClickListener,
        AdapterView.OnItemClickListener, AlphabetScrollBar.OnAlphabetTouchedListener {

    /**
     * Only assigned when the header is built outside SCHOOL mode; the location-end handling also
     * runs only outside SCHOOL mode, so it always finds this view set.
     */
    public TextView location_name;
    /**
     * Set in onAttach, which runs before onCreateView, so every ResUtil lookup in view creation
     * gets a non-null context.
     */
    private Context context;
    private ListView listView;
    private View recommendHeaderView;
    /**
     * Shared by every confirm dialog in this class; each dismiss listener reads this field when
     * clicked, so it closes whichever dialog was stored last.
     */
    private Dialog dialog;
    private AlphabetScrollBar alphabetScrollBar;
    private CityListAdapter listAdapter;
    public TextView tvTitle;
    private RelativeLayout topLayout;
    private LinearLayout bottomLayout;
    public NumButton btn_topleft, btn_topright;
    public boolean searching = false;
    private Handler callbackHandler;
    private View rootView;
    private CityListDbAdapter cityDbAdapter;
    /**
     * Kept in ascending level order by setRecommendCitys; cleared and rebuilt on each load.
     */
    private List<CityListModel> recommendCities = new ArrayList<>();
    private AccountsDbAdapter accountsDbAdapter;
    private UserModel userModel;

    /**
     * This handler receives message 28 after a city is picked outside SCHOOL mode; it may stay
     * null, and every send checks for that.
     */
    public void setHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    private boolean hasLoaded = false;

    private ProgressDialog progressDialog;

    /**
     * Reuses one dialog across calls; the custom layout is set after show(), replacing the default
     * progress content.
     */
    private void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setContentView(ResUtil.getResofR(context).getLayout(StringLookup.decode("")));
    }

    private void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public static final int UPLOADING = 0;
    public static final int NO_CONTACTS_LOCAL = 1;
    public static final int NO_CONTACTS_SERVER = 2;
    public static final int FOUND_CONTACTS = 3;
    public static final int FOUND_CONTACT_ERROR = 4;
    public static final int HAVE_FRIEND = 6;

    public static final int UPDATE_UNREAD_FRIEND = 7;

    public static final int DISPLAY_CONTACTS = 8;

    public static final int NO_CONTACTS = 9;

    /**
     * 上传成功
     */
    public static final int MSG_SEND_REQUEST_SUCCESS = 10;
    /**
     * 上传失败
     */
    public static final int MSG_SEND_REQUEST_FAIL = 11;

    public static final int MSG_START_LOCATION = 12;

    public static final int MSG_END_LOCATION = 13;

    public static final int TO_ROLE = 14;

    /**
     * Main-thread message loop for loading and location states; MSG_START_LOCATION schedules
     * MSG_END_LOCATION, so the two always arrive as a pair unless onDestroy clears the queue.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOADING:
                    showLoading();
                    break;

                // Local and server "no contacts" cases share one branch: hide loading and show the
                // same toast.
                case NO_CONTACTS_LOCAL:
                case NO_CONTACTS_SERVER: {
                    dismissLoading();
                    DialogUtil.toast(getActivity(), StringLookup.decode(""));
                }
                break;
                case FOUND_CONTACTS: {
                    dismissLoading();
                }
                break;
                case FOUND_CONTACT_ERROR: {
                    dismissLoading();
                    DialogUtil.toast(getActivity(), StringLookup.decode(""));
                }
                break;

                case HAVE_FRIEND: {
                    dismissLoading();
                }
                break;
                case MSG_START_LOCATION:
                    CityListFragment.this.showLoading();
                    // The end message is delayed 2000 ms so the location service has time to fill
                    // BaseContext.locationCity before it is read again.
                    messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_END_LOCATION), 2000);
                    break;

                case MSG_END_LOCATION: {
                    CityListFragment.this.dismissLoading();
                    if (CityConfig.getCurrentCity() != CityConfig.CITYLIST.SCHOOL) {// 此时要判断当前定位是否开通，要是没有开通的话，等于无定位结果，要作无定位特殊处理
                        // Re-read here rather than reused from header creation, because the
                        // located city may have arrived during the two-second wait.
                        String city = ((BaseContext) getActivity().getApplicationContext()).locationCity;
                        if (city != null && !city.isEmpty()) {
                            // The last character is dropped before display and lookup, e.g. a
                            // four-character name becomes three characters; the same trim is used
                            // everywhere a located name is matched against the database.
                            location_name.setText(city.substring(0, city.length() - 1));

                            if (city != null && !city.isEmpty()) {
                                CityListDbAdapter adapter = CityListDbAdapter.getInstance(getActivity());
                                CityListModel cityModel = adapter.searchSingleCity(city.substring(0, city.length() - 1));

                                // Reduces to: a row exists and its open state differs from the
                                // looked-up "not open" value; only then is the header clickable.
                                if (cityModel != null && !(null == cityModel || StringLookup.decode("").equals(cityModel.getOpenState()))) {
                                    location_name.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CityListDbAdapter adapter = CityListDbAdapter.getInstance(getActivity());
                                            // The city is looked up again at click time rather
                                            // than captured, so the click uses the database row as
                                            // it is then.
                                            CityListModel cityModel = adapter.searchSingleCity(city.substring(0, city.length() - 1));
                                            String siteID = cityModel.getCityCode();
                                            String cName = cityModel.getCityName();

                                            SpUtils.putValueToSp(context, StringLookup.decode(""), siteID);
                                            SpUtils.putValueToSp(context, StringLookup.decode(""), cName);
                                            CityListCache.getCityList(siteID, null);
                                            DialogUtil.toast(getActivity(), StringLookup.decode("") + cName);

                                            // Same selection flow as list rows: SCHOOL mode
                                            // updates the server-side site id, other modes notify
                                            // the callback and leave the screen.
                                            if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
                                                updateSiteId(siteID);
                                            } else {
                                                if (callbackHandler != null) {
                                                    callbackHandler.obtainMessage(28).sendToTarget();
                                                }
                                                getActivity().getSupportFragmentManager().popBackStack();
                                            }
                                        }
                                    });
                                } else {
                                    // For a missing or unopened city, the header click is cleared,
                                    // a notice dialog names the full located city, and the text
                                    // gets a distinct color.
                                    location_name.setOnClickListener(null);
                                    dialog = DialogUtil.singleConfirm(getActivity(), "",
                                            StringLookup.decode("") + city + StringLookup.decode(""), new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (null != dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                    location_name.setTextColor(getResources().getColor(
                                            ResUtil.getResofR(context).getColor(StringLookup.decode(""))));
                                }
                            }
                        } else {
                            // Reached when the located city is still null or empty after the wait.
                            DialogUtil.toast(getActivity(), StringLookup.decode(""));
                        }
                    }
                }

                break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The active account is cached so updateSiteId can write the new site id back to it after
        // a successful server call.
        accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        userModel = accountsDbAdapter.getActiveAccount();

        cityDbAdapter = CityListDbAdapter.getInstance(getActivity());

        rootView = inflater.inflate(ResUtil.getResofR(context).getLayout(StringLookup.decode("")),
                container, false);

        alphabetScrollBar = (AlphabetScrollBar) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        if (null != alphabetScrollBar) {
            alphabetScrollBar.setListener(this);
        }

        listAdapter = createListAdapter();

        listView = (ListView) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        // The list view is required; a layout without it fails at once rather than later with a
        // null pointer.
        if (null == listView) {
            throw new RuntimeException(StringLookup.decode(""));
        }
        listView.setOnItemClickListener(this);

        // Headers are added before setAdapter, since older ListView versions reject addHeaderView
        // after an adapter is set; in SCHOOL mode no headers exist, which onItemClick relies on.
        if (CityConfig.getCurrentCity() != CityConfig.CITYLIST.SCHOOL) {
            addListviewHeaderOrFooter(inflater, listView);
        }

        listView.setAdapter(listAdapter);

        // Loader id 0 with no arguments; onCreateLoader builds the query and onLoadFinished fills
        // the adapter.
        getLoaderManager().initLoader(0, null, this);
        // Only when no value is saved under this preference key and not in SCHOOL mode: if a
        // located city has no database row at all, the user is told with a dialog.
        if (SpUtils.getStringToSp(getActivity(), StringLookup.decode("")).isEmpty() && CityConfig.getCurrentCity() != CityConfig.CITYLIST.SCHOOL) {
            String city = ((BaseContext) getActivity().getApplicationContext()).locationCity;
            if (null != city && !city.isEmpty()) {
                CityListDbAdapter adapter = CityListDbAdapter.getInstance(getActivity());
                CityListModel cityModel = adapter.searchSingleCity(city.substring(0, city.length() - 1));
                if (cityModel == null) {// 此时要判断当前定位是否开通，要是没有开通的话，要作提示操作
                    dialog = DialogUtil.singleConfirm(getActivity(), "", StringLookup.decode("") + city + StringLookup.decode(""), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (null != dialog) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

        return rootView;
    }

    /**
     * Title must be non-null; an empty title leaves the dialog without a title bar.
     */
    protected void displayDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        if (!title.isEmpty()) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(StringLookup.decode(""), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true when either of the two named location providers is enabled; the header uses it
     * to decide between a warning dialog and starting location.
     */
    public static final boolean isOpenLocation(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(StringLookup.decode(""));
        boolean firstEnabled = lm.isProviderEnabled(StringLookup.decode(""));
        boolean secondEnabled = lm.isProviderEnabled(StringLookup.decode(""));
        return firstEnabled || secondEnabled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 定位结束消息延时两秒，离开页面后不再处理
        messageHandler.removeCallbacksAndMessages(null);
        // Any exception while detaching the adapter, including listView being null when no view
        // was created, is swallowed so onDestroy finishes.
        try {
            listView.setAdapter(null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
    }

    /**
     * Builds two headers in order: the located-city row at list position 0 and the
     * recommended-cities row at position 1; onItemClick's position check depends on this order.
     */
    protected void addListviewHeaderOrFooter(LayoutInflater inflater, ListView listView) {

        View header = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getResofR(context).getLayout(StringLookup.decode("")),
                listView, false);
        listView.addHeaderView(header, null, true);
        location_name = (TextView) header.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));

        String city = ((BaseContext) getActivity().getApplicationContext()).locationCity;
        // With no located city yet, the header shows a prompt; tapping it warns if location is
        // off, otherwise starts the timed location wait.
        if (null == city) {
            location_name.setText(StringLookup.decode(""));
            location_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean flag = isOpenLocation(getActivity());
                    if (!flag) {
                        dialog = DialogUtil.singleConfirm(getActivity(), StringLookup.decode(""), StringLookup.decode(""), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != dialog) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } else {
                        messageHandler.obtainMessage(MSG_START_LOCATION).sendToTarget();
                    }
                }
            });
        } else {
            // An empty located string leaves the header text unchanged and without a click
            // listener.
            if (!city.isEmpty()) {
                location_name.setText(city.substring(0, city.length() - 1));
                CityListDbAdapter adapter = CityListDbAdapter.getInstance(getActivity());
                // Captured once at header creation, unlike the handler path, which looks the city
                // up again on click.
                final CityListModel cityModel = adapter.searchSingleCity(city.substring(0, city.length() - 1));
                // Missing or unopened cities get the distinct text color but keep a listener,
                // which then only shows a toast.
                if (null == cityModel || null != cityModel && StringLookup.decode("").equals(cityModel.getOpenState())) {
                    location_name.setTextColor(getResources().getColor(
                            ResUtil.getResofR(context).getColor(StringLookup.decode(""))));
                }

                location_name.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != cityModel && !(null == cityModel || StringLookup.decode("").equals(cityModel.getOpenState()))) {
                            String siteID = cityModel.getCityCode();
                            String cName = cityModel.getCityName();

                            SpUtils.putValueToSp(context, StringLookup.decode(""), siteID);

                            SpUtils.putValueToSp(context, StringLookup.decode(""), cName);
                            CityListCache.getCityList(siteID, null);
                            DialogUtil.toast(getActivity(), StringLookup.decode("") + cName);

                            if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
                                updateSiteId(siteID);
                            } else {
                                if (null != callbackHandler) {
                                    callbackHandler.obtainMessage(28).sendToTarget();
                                }
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            DialogUtil.toast(getActivity(), StringLookup.decode(""));
                        }
                    }
                });
            }
        }


        // Starts visible; showRecommendCities hides it when the load yields no city with a level
        // above zero.
        recommendHeaderView = LayoutInflater.from(getActivity()).inflate(
                ResUtil.getResofR(context).getLayout(StringLookup.decode("")),
                listView, false);
        listView.addHeaderView(recommendHeaderView, null, true);
    }

    /**
     * Shows the header and adds a new grid of recommended cities to its container, or hides the
     * header when the list is empty.
     */
    private void showRecommendCities() {
        if (recommendCities.size() > 0 && recommendHeaderView != null) {
            recommendHeaderView.setVisibility(View.VISIBLE);
        } else {
            if (null != recommendHeaderView) {
                recommendHeaderView.setVisibility(View.GONE);
            }

            return;
        }
        LinearLayout l = (LinearLayout) recommendHeaderView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        // The grid wraps the live recommendCities list; picking an item runs the same store,
        // refresh and leave flow as the other selections.
        GridViewWrapper wrapper = new GridViewWrapper(getActivity(), recommendCities);
        View contentView = wrapper.getView();
        wrapper.setSelectListener(new GridViewWrapper.SelectListener() {
            @Override
            public void onSelectListener(CityListModel model) {
                SpUtils.putValueToSp(context, StringLookup.decode(""), model.getCityCode());
                SpUtils.putValueToSp(context, StringLookup.decode(""), model.getCityName());
                DialogUtil.toast(getActivity(), StringLookup.decode("") + model.getCityName());
                CityListCache.getCityList(model.getCityCode(), null);

                if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
                    updateSiteId(model.getCityCode());
                } else {
                    if (null != callbackHandler) {
                        callbackHandler.obtainMessage(28).sendToTarget();
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });

        l.addView(contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Outside SCHOOL mode, positions 0 and 1 are the two headers and are ignored; in SCHOOL
        // mode no headers exist, so every row passes. Example: position 5 with 2 headers maps to
        // adapter item 3.
        if (position > 1 || CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
            position = position - listView.getHeaderViewsCount();
            CityListModel cityModel = listAdapter.getCityListModel(position);
            final String siteID = cityModel.getCityCode();
            final String cName = cityModel.getCityName();

            // Cities whose open state matches the looked-up value are rejected with a toast and
            // nothing is stored.
            if (StringLookup.decode("").equals(cityModel.getOpenState())) {
                DialogUtil.toast(getActivity(), StringLookup.decode(""));
                return;
            }
            SpUtils.putValueToSp(context, StringLookup.decode(""), siteID);

            SpUtils.putValueToSp(context, StringLookup.decode(""), cName);
            CityListCache.getCityList(siteID, null);
            DialogUtil.toast(getActivity(), StringLookup.decode("") + cName);

            if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
                updateSiteId(siteID);
            } else {
                if (null != callbackHandler) {
                    callbackHandler.obtainMessage(28).sendToTarget();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Sends a change-user-info request with the new site id. On success it updates the cached
     * account in the database, stores the id in preferences, then either sends TO_ROLE when the
     * account role is empty or equals a looked-up value, or pops the back stack. On failure it
     * just pops the back stack.
     */
    private void updateSiteId(final String siteID) {
        ChangeUserInfoRequest request = new ChangeUserInfoRequest();
        request.setSiteid(siteID);
        SpUtils.getStringToSp(context, StringLookup.decode(""));
        UserProxy.getInstance(getActivity()).changeUserInfo(request, new UserProxy.UserOperationCallback() {

            @Override
            public void onSuccess() {
                // A null account skips the database write but the preference is still updated.
                if (userModel != null) {
                    userModel.setmSiteId(siteID);
                    accountsDbAdapter.insertOrUpdateProfile(getActivity().getApplicationContext(), userModel);
                }
                SpUtils.putValueToSp(getActivity(), StringLookup.decode(""), siteID);
                if (userModel != null && (TextUtils.isEmpty(userModel.getRole()) || (!TextUtils.isEmpty(userModel.getRole()) && StringLookup.decode("").equals(userModel.getRole())))) {
                    messageHandler.obtainMessage(TO_ROLE).sendToTarget();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Subclasses can supply their own adapter; the adapter starts without a cursor until the
     * loader delivers one.
     */
    protected CityListAdapter createListAdapter() {
        return new CityListAdapter(getActivity(), null);
    }

    @Override
    public void onClick(View v) {
        // Only the view with the looked-up id closes the screen; other clicks are ignored.
        if (v.getId() == ResUtil.getResofR(context).getId(StringLookup.decode(""))) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * State 1 is ViewPager's dragging state, so the alphabet bar is reset as soon as the user
     * starts dragging a page.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (arg0 == 1) {
            alphabetScrollBar.reset();
        }
    }

    /**
     * Reads views from rootView, so it must run after onCreateView has inflated it. The left
     * button is hidden when hosted by SplashBaseActivity or in SCHOOL mode; the right button and
     * the bottom layout are always hidden.
     */
    @Override
    protected void findView() {
        topLayout = (RelativeLayout) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        bottomLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        bottomLayout.setVisibility(View.GONE);
        tvTitle = (TextView) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        tvTitle.setText(StringLookup.decode(""));

        btn_topleft = (NumButton) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        if (getActivity() instanceof SplashBaseActivity) {
            btn_topleft.setText("");
            btn_topleft.setVisibility(View.GONE);
        } else {
            btn_topleft.setText("");
            btn_topleft.setBackgroundResource(ResUtil.getResofR(context).getDrawable(StringLookup.decode("")));
            btn_topleft.setVisibility(View.VISIBLE);
        }

        if (CityConfig.getCurrentCity() == CityConfig.CITYLIST.SCHOOL) {
            btn_topleft.setVisibility(View.GONE);
        }

        btn_topright = (NumButton) rootView.findViewById(ResUtil.getResofR(context).getId(StringLookup.decode("")));
        btn_topright.setVisibility(View.GONE);
    }

    @Override
    public void onAlphabetTouched(String letter) {
        // Binary search requires the adapter's sections to be sorted; a letter that is not found
        // gives a negative index and the list does not move.
        int pos = Arrays.binarySearch(listAdapter.getSections(), letter);

        if (pos >= 0) {
            // The section's first adapter row is shifted by the header count, e.g. section start
            // 10 with 2 headers selects list row 12.
            pos = listAdapter.getPositionForSection(pos) + listView.getHeaderViewsCount();
            listView.setSelection(pos);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected String statisticalPageName() {
        return StringLookup.decode("");
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    /**
     * 初始化数据加载器
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Created with no URI or query; the adapter's configureLoader supplies them, and if the
        // adapter is still null the loader is returned as is.
        CursorLoader cursorLoader = new CursorLoader(context, null, null, null, null, null);
        if (listAdapter != null) {
            listAdapter.configureLoader(cursorLoader);
        }
        return cursorLoader;
    }

    /**
     * 加载完毕
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Recommended cities are rebuilt from the same cursor before it is handed to the adapter;
        // the replaced cursor is closed if still open.
        if (listAdapter != null) {
            if (recommendCities != null) {
                recommendCities.clear();
            }
            setRecommendCitys(cursor);
            Cursor rcusor = listAdapter.swapCursor(cursor);
            if (rcusor != null && (!rcusor.isClosed())) {
                rcusor.close();
            }
        }
    }

    /**
     * 重启，不使用的数据要清理
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Detaches the cursor from the adapter so it no longer reads a cursor the loader is
        // releasing, closing the old one if still open.
        if (listAdapter != null) {
            Cursor cursor = listAdapter.swapCursor(null);
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }

    /**
     * Scans every row and collects those with level above zero; a null or empty cursor leaves the
     * list unchanged and the header state untouched.
     */
    protected void setRecommendCitys(Cursor cursor) {
        if (null != cursor && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String cityCode = cursor.getString(cursor.getColumnIndex(StringLookup.decode("")));
                String cityName = cursor.getString(cursor.getColumnIndex(StringLookup.decode("")));
                int level = cursor.getInt(cursor.getColumnIndex(StringLookup.decode("")));
                if (level > 0) {
                    CityListModel model = new CityListModel();
                    model.setCityCode(cityCode);
                    model.setCityName(cityName);
                    model.setLevel(level);
                    // Finds the insertion point after all entries with level less than or equal to
                    // the new one, keeping ascending order with ties in arrival order: levels
                    // 1,2,2,3 plus a new 2 insert at index 3.
                    int index = 0;
                    for (CityListModel cityListModel : recommendCities) {
                        if (cityListModel.getLevel() <= level) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    recommendCities.add(index, model);
                }
                cursor.moveToNext();
            }
            // Called once after the scan, so the grid is built from the complete ordered list.
            showRecommendCities();
        }
    }
}
