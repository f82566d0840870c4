/*
 * Lists message threads, one per peer, from the local account database in pages of 20, reloading
 * on pull-down and fetching the next page on pull-up. findView sets the title, runs the first load
 * and cancels all notifications. Each result arrives at onQueryComplete, which appends threads
 * whose peer is not yet listed, advances page when the result is non-empty and refreshes the
 * adapter. Tapping a thread picks a detail fragment by its message type and swaps it into
 * fragment_container on the back stack, so the back button returns here.
 */
package com.zalneno.smw.ui.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.zalneno.dfh_sdk.common.ui.notice.fragment.BroadcastListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.ServiceMessageListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.fragment.VoiceMessageListFragment;
import com.zalneno.dfh_sdk.common.ui.notice.utils.NotificationUtil;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageThreadModel;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshBase;
import com.zalneno.dfh_sdk.plugin.third.pulltorefresh.library.PullToRefreshListView;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.ui.message.adapter.ThreadListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PushListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, DatabaseCallback.ListQueryerCallBack {

    /**
     * Plain Handler on the creating thread; onQueryComplete posts what-codes 1 and 2 to it.
     */
    public Handler handler = new Handler();
    private PullToRefreshListView listView;

    private View rootView;

    private LinearLayout noMoreDataPanel;
    public TextView titleTextView;
    public ImageView backButton;

    private AccountsDbAdapter dbAdapter;

    /**
     * Page index passed to getMessageThreads: it is reset to 0 on refresh and raised only after a
     * non-empty result.
     */
    private int page;
    private List<MessageThreadModel> threads = new ArrayList<MessageThreadModel>();
    private ThreadListAdapter adapter;
    /**
     * Set to true by the first refresh and never set back to false, so from then on each non-null
     * result re-attaches the adapter.
     */
    private boolean isRefreshing = false;
    /**
     * Most recently opened voice list, kept so onkeyDown can forward key events to it.
     */
    private VoiceMessageListFragment voiceFragment;
    private BaseFragment currentFragment;

    public PushListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResUtil.getResofR(getActivity()).getLayout("my_push_list_layout"), container, false);

        return rootView;
    }

    @Override
    protected void findView() {
        listView = (PullToRefreshListView) rootView.findViewById(ResUtil.getResofR(getActivity()).getId("pull_refresh_collection_list"));
        listView.setOnRefreshListener(refreshListener);

        //标题
        titleTextView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tv_toptitle"));
        // Falls back to a default title when none was supplied.
        if (TextUtils.isEmpty(titleName))
            titleName = "我的消息";
        titleTextView.setText(titleName);
        backButton = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("btn_topleft"));
        backButton.setVisibility(View.VISIBLE);

        noMoreDataPanel = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("no_more_data_panel"));

        dbAdapter = AccountsDbAdapter.getInstance(getActivity());
        // dbAdapter is assigned just above because loadThreads queries it right away.
        loadThreads(true);

        NotificationUtil.getInstance().cancelAllNotification(getActivity());
    }

    /**
     * A refresh sets page to 0 and empties threads before querying, so the result replaces the
     * list; a load-more keeps both and asks for the current page. After two non-empty pages, page
     * is 2 and the call passes (2, 20).
     */
    private void loadThreads(boolean isRefresh) {
        if (isRefresh) {
            this.isRefreshing = isRefresh;
            page = 0;
            if (threads != null) threads.clear();
        }

        dbAdapter.getMessageThreads(page, 20, this);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads from the first page; pull-up asks for the next one.
            loadThreads(true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            loadThreads(false);
        }
    };

    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Forwards the key to the last voice list opened and ignores its result; this fragment
        // returns false for every key.
        if (voiceFragment != null) {
            voiceFragment.onkeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0.getId() == ResUtil.getResofR(mContext).getId("btn_topleft")) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Keeps one thread per peer using a case-insensitive linear scan; a repeat from a later page
     * is dropped, and msg's peer must be non-null.
     */
    public void addThread(MessageThreadModel msg) {
        for (MessageThreadModel model : threads) {
            if (msg.getPeer().equalsIgnoreCase(model.getPeer())) {
                return;
            }
        }
        threads.add(msg);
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onQueryComplete(List list) {
        // A null result posts what-code 2 and changes nothing else. Otherwise page advances only
        // if rows arrived, so an empty page is asked for again on the next pull-up: page 0 with 20
        // rows gives page 1, while 0 rows leave page at 0.
        List<MessageThreadModel> list1 = (ArrayList<MessageThreadModel>) list;
        if (list1 == null) {
            handler.obtainMessage(2).sendToTarget();
            return;
        } else {
            if (list1.size() > 0) {
                page++;
            }

            for (MessageThreadModel model : list1) {
                addThread(model);
            }

            // The adapter is created on the first result around the threads list. Later results
            // re-attach it only while isRefreshing is true, and notifyDataSetChanged then redraws.
            if (adapter == null) {
                adapter = new ThreadListAdapter(currentFragment);
                adapter.setThreads(threads);
                listView.setAdapter(adapter);
            } else {
                if (isRefreshing) {
                    listView.setAdapter(adapter);
                }
            }
            adapter.notifyDataSetChanged();

            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions run one ahead of threads, so position 1 maps to index 0.
        MessageThreadModel model = threads.get(position-1);
        if (model != null) {
            // Routes by message type: "1" goes to broadcasts, "2" to service messages, "3" and "4"
            // to voice, and "5" and "8" to the generic message list; other types do nothing.
            // msgType must be non-null.
            String msgType = model.getLmMsgtype();
            if (msgType.equals("1")) {
                openBroadcastList(model);
            } else if (msgType.equals("2")) {
                openServiceList(model);
            } else if (msgType.equals("3")) {
                openVoiceList(model);
            } else if (msgType.equals("4")) {
                openVoiceList(model);
            } else if (msgType.equals("5")) {
                openMessageList(model);
            }
            else if (msgType.equals("8")) {
                openMessageList(model);
            }
        }
    }

    /**
     * Passes the unread count, type and peer under the keys MessageListFragment reads.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, at the cost of losing the transaction if that state is restored.
     */
    private void openMessageList(MessageThreadModel model) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("UNREAD_COUNT", model.getUcount());
        arguments.putString("PUSH_TYPE", model.getLmMsgtype());
        arguments.putString("PEER", model.getPeer());
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("MessageListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The broadcast list gets only the unread count.
     */
    private void openBroadcastList(MessageThreadModel model) {
        BroadcastListFragment broadcastListFragment = new BroadcastListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("UNREAD_COUNT", model.getUcount());
        broadcastListFragment.setArguments(arguments);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("BroadcastListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), broadcastListFragment);
        transaction.commitAllowingStateLoss();
    }

    private void openVoiceList(MessageThreadModel model) {

        // Stored in the field so onkeyDown can reach it after it is shown.
        voiceFragment = new VoiceMessageListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("UNREAD_COUNT", model.getUcount());
        voiceFragment.setArguments(arguments);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("VoiceMessageListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), voiceFragment);
        transaction.commitAllowingStateLoss();
    }

    private void openServiceList(MessageThreadModel model) {
        ServiceMessageListFragment serviceFragment = new ServiceMessageListFragment();
        Bundle arguments = new Bundle();
        // The thread's url is sent as SERVICE_CODE, alongside its name, peer and unread count.
        arguments.putString("SERVICE_NAME", model.getThreadName());
        arguments.putString("SERVICE_PEER", model.getPeer());
        arguments.putString("SERVICE_CODE", model.getUrl());
        arguments.putInt("UNREAD_COUNT", model.getUcount());
        serviceFragment.setArguments(arguments);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("ServiceMessageListFragment");
        transaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), serviceFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Statistics page code and name for this screen.
     */
    @Override
    protected String statisticalPageCode() {
        return "m0522";
    }

    @Override
    protected String statisticalPageName() {
        return "消息";
    }

}
