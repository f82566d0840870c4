/*
 * Shows one peer's messages from the local account database in a list that loads more on pull-up.
 * The opener's arguments supply the peer, push type and unread count. findView starts the first
 * query, and every result returns through onQueryComplete, which drops rows whose push id is
 * already listed, advances offset and rebinds the adapter. When the thread has unread messages,
 * the first query fetches only those, marks the thread read and appends a "reply_button" row.
 * Later queries page by offset in steps of 20, and tapping a row may open a web view.
 */
package com.zalneno.smw.ui.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.ui.webview.activity.WebViewActivity;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    private static final String TAG = "MessageListFragment";
    String userId = "";
    private PullToRefreshListView listView;
    private LinearLayout noMoreDataPanel;
    private ImageView noMoreDataImage;
    private TextView noMoreDataText;
    public TextView titleTextView;
    public ImageView backButton;
    private AccountsDbAdapter dbAdapter;
    private String peer;
    private String pushType;
    private List<MessageModel> messages = new ArrayList<MessageModel>();

    private LayoutInflater layoutInflater;
    private LinearLayout rootView;
    private int startIndex = 0;
    private int pageNumber = 0;
    /**
     * Number of rows received so far, counted before de-duplication; it is the start of the next
     * paged query.
     */
    private int offset = 0;
    private final int pageSize = 20;
    private MessageAdapter adapter;
    private int previousSize;
    private int unreadCount;

    public MessageListFragment() {
    }

    /**
     * Picks the unread query while unreadCount is positive. onQueryComplete sets it to 0 after the
     * first result, so every later call pages; for example, offset 20 asks for (20, 40).
     */
    private void loadMessages(){
        if (unreadCount > 0) {
            dbAdapter.getUnreadMessageList(peer, this);
        } else {
            dbAdapter.getMessageList(peer, offset, offset + pageSize, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TAG1", "NewMessageListFragment");

        //当前登陆用户信息
        UserModel activeUser = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
        if (activeUser != null) {
            userId = activeUser.getmUserid();
        }

        layoutInflater = inflater;
        rootView = (LinearLayout) inflater.inflate(ResUtil.getResofR(mContext).getLayout("message_broadcast_list_layout"), container, false);

        // These keys match the ones PushListFragment.openMessageList puts, and getArguments() must
        // not be null here.
        unreadCount = getArguments().getInt("UNREAD_COUNT", 0);
        peer = getArguments().getString("PEER");
        pushType = getArguments().getString("PUSH_TYPE");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onQueryComplete(List list) {
        List<MessageModel> list1 = (ArrayList<MessageModel>)list;
        if (list1 == null) {
            handler.obtainMessage(1003).sendToTarget();
            if (messages != null) {
                DialogUtil.toast(getActivity(), "没有更多数据了");
            }
            return;
        }
        handler.obtainMessage(1003).sendToTarget();

        // In paging mode a trailing "reply_button" row from the unread load is removed, and it is
        // not re-added because unreadCount is already 0. Pull-up loading is switched on here, so
        // it starts only after a non-unread result.
        if (unreadCount == 0) {
            if (messages != null && messages.size() > 0) {
                if (messages.get(messages.size()-1).getPushId().equalsIgnoreCase("reply_button")) {
                    messages.remove(messages.size()-1);
                }
            }
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // offset grows by every row returned, even rows that addMessage drops, so it tracks the
        // database position: 20 rows at offset 0 make offset 20.
        for (MessageModel model : list1) {
            addMessage(model);
            offset++;
        }

        // Only the first unread result reaches this block. It marks the thread read, passes 0 to
        // the host's setSelfNotice (which needs the host to be MainActivity) and clears
        // unreadCount so the next load pages.
        if (unreadCount > 0) {
            if (dbAdapter != null) {
                dbAdapter.setThreadStateToRead(peer);
            }
            ((MainActivity)getActivity()).setSelfNotice(0);
            unreadCount = 0;

            // Synthetic row with push id "reply_button"; addMessage keeps it unique, onItemClick
            // ignores it, and the next paged result removes it.
            MessageModel model = new MessageModel();
            model.setPushId("reply_button");
            model.setMsgType("reply_button");
            addMessage(model);
        }

        // The adapter is built once from messages and re-attached on every non-null result before
        // being notified.
        if (adapter == null) {
            adapter = new MessageAdapter(getActivity(), messages, handler);
            adapter.setMessages(messages);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan comparing push ids case-insensitively; a duplicate is dropped silently, and msg
     * must have a non-null push id.
     */
    public void addMessage(MessageModel msg) {
        for (MessageModel model : messages) {
            if (msg.getPushId().equalsIgnoreCase(model.getPushId())) {
                return;
            }
        }
        messages.add(msg);
    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(mContext).getId("pull_refresh_question_list"));
        listView.setOnRefreshListener(refreshListener);

        noMoreDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));
        noMoreDataImage = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_img"));
        noMoreDataText = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_tv"));

        //标题
        titleTextView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        backButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        backButton.setImageResource(ResUtil.getResofR(mContext).getDrawable("btn_back"));
        titleTextView.setText(titleName);

        // dbAdapter must be set before loadMessages, which queries it at once; offset is reset to
        // 0 so the first query starts at the beginning of the thread.
        dbAdapter = AccountsDbAdapter.getInstance(getActivity());

        startIndex = 0;
        offset = 0;
        loadMessages();

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position , long id) {
        // List positions run one ahead of messages, so position 1 maps to index 0; the
        // "reply_button" row is never opened.
        MessageModel model = messages.get(position-1);
        if (model != null && !model.getPushId().equalsIgnoreCase("reply_button")&&model!=null) {
            openMessage(model);
        }
    }

    /**
     * obligate is parsed as JSON, and a parse failure leaves obj null. Type "8" opens
     * WebViewActivity with the model's url. Any other type opens it with an empty url only when
     * obligate parsed, and does nothing otherwise. getMsgType() must be non-null.
     */
    private void openMessage(MessageModel model) {
        JSONObject obj = null;
        String obligate = model.getObligate();
        if (obligate != null) {
            try {
                obj = new JSONObject(obligate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (model.getMsgType().equals("8")) {

            String url = model.getUrl();
            model.getMsg();
            model.getTitle();

            Intent broIntent = new Intent(mContext, WebViewActivity.class);
            broIntent.putExtra(
                    "url", url);
            startActivity(broIntent);

        }else if (obj != null) {


            Intent broIntent = new Intent(mContext, WebViewActivity.class);

            broIntent.putExtra(
                    "url", "");

            startActivity(broIntent);
        }

    }


    /**
     * 上拉加载更多
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-up runs loadMessages, which pages from the current offset once the unread
            // load is done.
            previousSize = messages.size();
            loadMessages();
        }
    };

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Runs on the thread that created the fragment. Code 1003 ends the refresh animation after
     * each query. Code 1001 queries from startIndex with pageSize as the third argument and
     * enables pull-up loading.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    dbAdapter.getMessageList(peer, startIndex, pageSize, MessageListFragment.this);
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    break;
                case 1003:
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Page code and name returned to the base class's statistics hooks.
     */
    @Override
    protected String statisticalPageCode() {
        return "m0102";
    }

    @Override
    protected String statisticalPageName() {
        return "消息二级列表页";
    }
}
