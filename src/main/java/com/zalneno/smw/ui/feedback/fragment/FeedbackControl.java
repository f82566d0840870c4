/*
 * Activity that shows the user's feedback thread as a chat-style list and lets them post new
 * feedback. Every load starts by renewing the stored access ticket, re-logging in with saved
 * credentials or sending the user to login when renewal fails with a particular code. Then it
 * fetches a page of pageSize items through UserProxy and merges it into feedbacks. Results are
 * turned into handler messages, and the handler builds or refreshes the adapter and sets the
 * scroll position. Posting goes from InputTextMsgDialog to onTextSend to sendFeedback, and a
 * successful post reloads from page one. feedbacks, pageNo, hasMore and scrollPosition are shared
 * between the network callbacks and the handler.
 */
package com.zalneno.smw.ui.feedback.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DateUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.InputTextMsgDialog;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.feedback.model.FeedbackItem;
import com.zalneno.smw.ui.feedback.model.FeedbackResponse;
import com.zalneno.smw.ui.feedback.view.FeedbackViewHelper;
import com.google.gson.Gson;
import com.zenvania.citysoft.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeedbackControl extends BaseActivity implements View.OnClickListener, InputTextMsgDialog.OnTextSendListener
{
    private ImageButton switchButton;
    public Button sendButton;
    public EditText inputEdit;
    public LinearLayout noMoreDataPanel;

    private FeedbackListAdapter adapter;
    private Dialog progressDialog;
    private PullToRefreshListView listView;
    private InputTextMsgDialog inputDialog;

    /**
     * Also the adapter's backing list: the adapter keeps this same reference, so inserts here show
     * after notifyDataSetChanged.
     */
    private List<FeedbackItem> feedbacks = new ArrayList<>();
    private boolean firstLoad = true;
    private Gson gson = new Gson();

    /**
     * Next page to request, starting at 1. Reset to 1 by a refresh and advanced after each parsed
     * response.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    /**
     * Cleared once a page returns fewer than pageSize items; while false, non-refresh loads stop
     * before any request.
     */
    private boolean hasMore = true;
    private int loadedCount = 0;
    /**
     * Set to the list size after a refresh; the handler uses it to choose which row to select.
     */
    private int scrollPosition = 0;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏背景透明
        setContentView(R.layout.feedback_list_layout);

        initViews();

        // Stores 0 under the "FEEDBACK" preference key each time this screen is created.
        SpUtils.putValueToSp(this, "FEEDBACK", 0);
    }

    private void initViews()
    {
        inputDialog = new InputTextMsgDialog(this);
        inputDialog.setmOnTextSendListener(this);

        inputEdit = (EditText)findViewById(ResUtil.getResofR(this).getId("chat_edit_input"));
        inputEdit.setOnClickListener(this);
        // With focus disabled, a tap on the field fires onClick, which opens the input dialog
        // instead of editing in place.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);

        sendButton = (Button)findViewById(ResUtil.getResofR(this).getId("chat_btn_send"));
        sendButton.setOnClickListener(this);
        switchButton = (ImageButton)findViewById(ResUtil.getResofR(this).getId("chat_btn_switch"));
        switchButton.setVisibility(View.GONE);
        noMoreDataPanel = (LinearLayout)findViewById(ResUtil.getResofR(this).getId("no_more_data_panel"));

        listView = (PullToRefreshListView)findViewById(ResUtil.getResofR(this).getId("pull_refresh_question_list"));
        // Only pull-down is enabled. It loads with refresh=false, meaning the next page is added
        // rather than the list restarting, and pull-up has an empty handler anyway.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshTicketThenLoad(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
            }
        });

        initTitleBar();
        // The first load uses refresh=true, so it starts at page 1 and clears any previous items.
        refreshTicketThenLoad(true);
    }

    /**
     * Nothing is loaded when no ticket is stored. Otherwise the ticket is renewed first and the
     * list loads only after renewal or a fresh login succeeds. loadFeedbackList reads the ticket
     * from preferences again rather than taking the value passed to onSuccess.
     */
    private void refreshTicketThenLoad(final boolean refresh)
    {
        String accessTicket = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.CURRENT_ACCESS_TICKET);
        if (accessTicket.isEmpty())
        {
            return;
        }
        AccessTicketProxy.getInstance(FeedbackControl.this).reGetaccessTicket(accessTicket, new AccessTicketProxy.reGetaccessTicketCallback()
        {
            @Override
            public void onSuccess(String accessTicket)
            {
                loadIfNetworkAvailable(refresh);
            }

            @Override
            public void onFailed(int resultCode)
            {

            }

            @Override
            public void onFailed(String error_code)
            {
                // Only error code "900902" is handled; any other code, and the int failure
                // overload, end without loading.
                if (error_code.equalsIgnoreCase("900902"))
                {
                    // When the USER_INFO03 flag is 1, logs in again with the values stored under
                    // USER_INFO01 and USER_INFO02 and loads on success. Otherwise it drops the
                    // session and opens the login screen.
                    if (SpUtils.getIntToSp(FeedbackControl.this, CachConstants.USER_INFO03) == 1)
                    {
                        String mobile = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.USER_INFO01);
                        String password = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.USER_INFO02);

                        UserProxy.getInstance(FeedbackControl.this).vertifyUserLoginInfo(mobile, password, "", new UserProxy.VertifyLoginCallback()
                        {
                            @Override
                            public void onSuccess(String userInfoList)
                            {
                                loadIfNetworkAvailable(refresh);
                            }

                            @Override
                            public void onFailed(String resultCode)
                            {

                            }
                        });
                    }
                    else
                    {
                        UserModel model = AccountsDbAdapter.getInstance(FeedbackControl.this).getActiveAccount();
                        if (model != null)
                        {
                            mAccount = model.getmUserid();
                            // Marks the active account inactive and removes the stored ticket
                            // before sending the user to LoginActivity with the "only_close" extra
                            // set.
                            AccountsDbAdapter.getInstance(FeedbackControl.this).setUserActiveStatus(mAccount, false);
                        }
                        SpUtils.remove(getApplicationContext(), CachConstants.CURRENT_ACCESS_TICKET);
                        Intent lt_intent = new Intent(FeedbackControl.this, LoginActivity.class);
                        lt_intent.putExtra("only_close", true);
                        startActivity(lt_intent);
                    }
                }
            }
        });
    }

    private void loadIfNetworkAvailable(boolean refresh)
    {
        // Without network, as reported by AppContext, the load is skipped silently: no request and
        // no handler message.
        if(((AppContext)getApplicationContext()).getNetworkAvailable())
        {
            loadFeedbackList(refresh);
        }
    }

    private void loadFeedbackList(final boolean refresh)
    {
        // A refresh restarts paging at page 1 and re-enables loading. The list itself is only
        // cleared once a valid response arrives, so a failed refresh keeps what is shown.
        if (refresh && feedbacks != null)
        {
            pageNo = 1;
            hasMore = true;
        }

        if (hasMore)
        {
            String city_id = CityConfig.getCityCode();
            String accessTicket = SpUtils.getStringToSp(FeedbackControl.this, CachConstants.CURRENT_ACCESS_TICKET);

            UserProxy.getInstance(FeedbackControl.this).getFeedbackList(city_id, String.valueOf(pageNo), String.valueOf(pageSize), accessTicket, new UserProxy.VertifyLoginCallback()
            {
                @Override
                public void onSuccess(String userInfoList)
                {
                    // A null body, an unparsable one or a missing mapList returns without posting
                    // any handler message and without advancing pageNo.
                    if (userInfoList == null)
                    {
                        return;
                    }

                    FeedbackResponse response = gson.fromJson(userInfoList, FeedbackResponse.class);
                    if (response == null)
                    {
                        return;
                    }

                    if (response.mapList == null)
                    {
                        return;
                    }

                    if (refresh)
                    {
                        feedbacks.clear();
                    }
                    for (FeedbackItem item : response.mapList)
                    {
                        // Each incoming item is placed by comparing its creation time, in
                        // milliseconds, against the leading run of items with the same
                        // complain_id.
                        long origTime = DateUtil.getMillisTime(item.createtime);
                        int addPosition = 0;
                        // 跳过开头同一条反馈中时间不晚于当前项的记录
                        for (FeedbackItem listItem : feedbacks)
                        {
                            // Example: the list is [A 10:00, A 10:05, B 09:00] and the item is A
                            // 10:03. A 10:00 is skipped (10:03 is not earlier), the scan stops at
                            // A 10:05, and the item goes in at index 1. An item whose complain_id
                            // differs from the first entry goes in at index 0.
                            if (listItem.complain_id == null || !listItem.complain_id.equals(item.complain_id)
                                    || origTime < DateUtil.getMillisTime(listItem.createtime))
                            {
                                break;
                            }
                            addPosition++;
                        }
                        feedbacks.add(addPosition, item);
                    }

                    // Advances after any parsed response, even an empty one, so the next
                    // non-refresh load asks for the following page.
                    pageNo++;

                    if (response.mapList.size() < pageSize)
                    {
                        hasMore = false;
                    }

                    // A short page also adds a fixed notice item at the top, typed "2", with the
                    // current time. hasMore is already false at this point, so later non-refresh
                    // loads stop before requesting and can't add another notice until a refresh
                    // clears the list.
                    if (response.mapList.size() < pageSize)
                    {
                        //添加一条提示消息
                        FeedbackItem item = new FeedbackItem();
                        item.complain_id = "111111111111111";
                        item.createtime = DateUtil.now_yyyy_MM_dd_HH_mm_ss();
                        item.type = "2";
                        item.user_id = "";
                        item.content = "您好，欢迎您给我们提出宝贵意见，我们将会在2~3个工作日内给您回复";
                        feedbacks.add(0, item);

                        if (refresh)
                        {
                            // After a refresh the stored position equals the list size, notice
                            // included; e.g. 4 feedback items plus the notice give 5.
                            scrollPosition = feedbacks.size();
                        }
                        handler.obtainMessage(HANDLER_LOAD_SUCCESS).sendToTarget();
                    }
                    else if (response.mapList.size() > 0)
                    {
                        // Full page: no notice is added, and only a refresh resets the remembered
                        // scroll position.
                        if (refresh)
                        {
                            scrollPosition = feedbacks.size();
                        }
                        handler.obtainMessage(HANDLER_LOAD_SUCCESS).sendToTarget();
                    }
                    else if (refresh)
                    {
                        handler.obtainMessage(HANDLER_LOAD_SUCCESS).sendToTarget();
                    }
                    else
                    {
                        handler.obtainMessage(HANDLER_REACH_BOTTOM).sendToTarget();
                    }
                }

                @Override
                public void onFailed(String error_code)
                {
                    // A failed refresh still posts LOAD_SUCCESS, redrawing the current list
                    // without an error toast; a failed next-page load shows the network toast.
                    if (refresh)
                    {
                        handler.obtainMessage(HANDLER_LOAD_SUCCESS).sendToTarget();
                    }
                    else
                    {
                        handler.obtainMessage(HANDLER_LOAD_FAIL).sendToTarget();
                    }
                }
            });
        }
        else
        {
            // With no more pages no request is made; the user gets the "no more" toast and the
            // refresh indicator is closed.
            handler.obtainMessage(HANDLER_REACH_BOTTOM).sendToTarget();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Back finishes the activity. The send button and the input field both just open the input
        // dialog; the actual submit starts from onTextSend.
        if(v.getId() == titleView.getBtnBack().getId())
        {
            finish();
        }
        else if (v.getId() == ResUtil.getResofR(this).getId("right_imageButton"))
        {
            onRightButtonClick();
        }
        else if (v.getId() == ResUtil.getResofR(this).getId("btn_topright"))
        {
        }
        else if (v.getId() == ResUtil.getResofR(this).getId("chat_btn_send"))
        {
            inputDialog.showInputMsgDialog();
        }
        else if (v.getId() == ResUtil.getResofR(this).getId("chat_edit_input"))
        {
            inputDialog.showInputMsgDialog();
        }
    }

    void sendFeedback()
    {
        // The text comes from the input dialog's own view, not from inputEdit.
        String content = inputDialog.getMessageTextView().getText().toString().trim();
        String trimContent = CommonUtil.filterEmoji(content).trim();
        // Emoji are stripped before the emptiness check, so the message depends on the cause. An
        // input of only emoji, e.g. one smiley, has non-zero raw length and gets the second toast;
        // a blank input gets the first.
        if (trimContent.length() == 0)
        {
            if (content.length() == 0)
            {
                DialogUtil.toast(this, "反馈内容不能为空");
            }
            else
            {
                // 过滤emoji后结果为空
                DialogUtil.toast(this, "输入内容不能为空");
            }
            return;
        }

        // The 200 limit is checked on the trimmed text before emoji filtering, counted in UTF-16
        // chars, while the filtered text is what gets posted.
        if (content.length() > 200)
        {
            DialogUtil.toast(this, "评论内容超过200字，请重新编辑。");
            return;
        }

        // Dismissed by the handler on both submit success and submit failure.
        progressDialog = DialogUtil.showProgress(this, "提交中");
        final String contentToPost = trimContent;

        final String city_id = CityConfig.getCityCode();
        final String accessTicket = SpUtils.getStringToSp(this, CachConstants.CURRENT_ACCESS_TICKET);

        UserProxy.getInstance(this).publishFeedback(contentToPost, "", city_id, accessTicket, new UserProxy.VertifyLoginCallback()
        {
            @Override
            public void onSuccess(String userInfoList)
            {
                handler.obtainMessage(HANDLER_SUBMIT_SUCCESS).sendToTarget();
            }

            @Override
            public void onFailed(String error_code)
            {
                handler.obtainMessage(HANDLER_SUBMIT_FAIL).sendToTarget();
            }
        });
    }

    /**
     * Message codes used to hand network results to the handler, which performs all list and
     * dialog updates.
     */
    private final int HANDLER_LOAD_SUCCESS = 1001;
    private final int HANDLER_LOAD_FAIL = 1002;
    private final int HANDLER_REACH_BOTTOM = 1003;
    private final int HANDLER_SUBMIT_SUCCESS = 1004;
    private final int HANDLER_SUBMIT_FAIL = 1005;
    /**
     * Created during field initialisation on the thread that constructs the activity, the main
     * thread, so handleMessage runs there.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case HANDLER_LOAD_FAIL:
                listView.onRefreshComplete();
                DialogUtil.toast(getApplicationContext(), "网络不给力，请稍后再试");
                break;

            case HANDLER_LOAD_SUCCESS:
                // The adapter is created on the first successful load and wraps the shared
                // feedbacks list; later loads only notify it.
                if (adapter == null)
                {
                    adapter = new FeedbackListAdapter(feedbacks);
                    listView.setAdapter(adapter);
                    feedbacks.size();
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();

                // Up to pageSize items: select scrollPosition, which after a refresh is the list
                // size, i.e. the end. Larger lists select size minus scrollPosition. E.g. a
                // refresh giving 10 items sets scrollPosition 10; the next page grows the list to
                // 20, so row 10 is selected. When scrollPosition exceeds the size, row 0 is
                // selected.
                if (feedbacks.size() <= pageSize)
                {
                    listView.getRefreshableView().setSelection(scrollPosition);
                }
                else
                {
                    if (feedbacks.size() - scrollPosition < 0)
                    {
                        listView.getRefreshableView().setSelection(0);
                    }
                    else
                    {
                        listView.getRefreshableView().setSelection(feedbacks.size() - scrollPosition);
                    }
                }
                break;

            case HANDLER_REACH_BOTTOM:
                listView.onRefreshComplete();
                DialogUtil.toast(getApplicationContext(), "没有更多了");
                break;

            // A successful post clears the input field and reloads from page one, calling
            // loadFeedbackList directly, without renewing the ticket or checking the network
            // first.
            case HANDLER_SUBMIT_SUCCESS:
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                inputEdit.setText("");
                loadFeedbackList(true);
                break;

            case HANDLER_SUBMIT_FAIL:
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                DialogUtil.toast(FeedbackControl.this, "提交失败，请稍后重新提交");
                break;

            default:
                break;
            }
        }
    };

    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected String statisticalPageCode()
    {
        return null;
    }

    @Override
    protected String statisticalPageName()
    {
        return "意见反馈页";
    }

    /**
     * Renders feedbacks as chat rows. Each getView call builds a fresh row through
     * FeedbackViewHelper rather than reusing convertView.
     */
    public class FeedbackListAdapter extends BaseAdapter
    {
        private List<FeedbackItem> items = null;
        private HashMap<String, SoftReference<Drawable>> drawableCache;
        private Set<String> loadedIds;

        public FeedbackListAdapter(List<FeedbackItem> items)
        {
            this.items = items;
            drawableCache = new HashMap<>();
            loadedIds = new HashSet<>();
        }

        @Override
        public int getCount()
        {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // One view type per FeedbackViewHelper.ViewType constant.
            return FeedbackViewHelper.ViewType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FeedbackItem item = items.get(position);

            FeedbackViewHelper helper = new FeedbackViewHelper(FeedbackControl.this);
            // The layout is chosen by type: "1" gets one layout, every other type, including the
            // notice's "2", gets the other.
            convertView = helper.createView(FeedbackControl.this, "1".equals(item.type));
            convertView.setTag(helper);

            // bindView receives the previous row's item alongside the current one; for the first
            // row it is null.
            FeedbackItem lastfeedbackItem = null;
            if (position > 0 && position - 1 <= items.size())
                lastfeedbackItem = items.get(position -1);

            helper.bindView(FeedbackControl.this, lastfeedbackItem, item);

            // Rows are disabled, unfocusable and unclickable, so tapping a message does nothing.
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            convertView.setClickable(false);
            return convertView;
        }
    }

    /**
     * The dialog's text argument is ignored because sendFeedback reads the dialog's text view
     * itself.
     */
    @Override
    public void onTextSend(String msg)
    {
        //发送消息 更新列表
        sendFeedback();
    }

    /**
     * Sets the inherited titleView field. It runs inside initViews before any click can arrive,
     * since onClick compares against its back button.
     */
    private void initTitleBar()
    {
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("意见反馈");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    private void onRightButtonClick()
    {

    }
}
