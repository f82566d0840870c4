package com.zalneno.smw.ui.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneno.dfh_sdk.base.handled.BackHandledInterface;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.common.model.ChannelInformation;
import com.zalneno.dfh_sdk.common.ui.main.activity.MainBaseActivity;
import com.zalneno.dfh_sdk.common.ui.main.activity.manager.ChannelManager;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.MessageModel;
import com.zalneno.dfh_sdk.plugin.webview.CallBackFunction;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.LogUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.smw.ui.widget.NumImageView;
import com.zalneno.smw.config.DefaultChannels;
import com.zalneno.smw.config.ShareKeys;
import com.zalneno.smw.util.PrefsUtils;
import com.zalneno.smw.template.AbsServiceFragment;
import com.zalneno.smw.ui.main.tab.TabView;
import com.zalneno.smw.ui.main.tab.TabView.TabType;
import com.zalneno.smw.ui.main.fragment.Tab01Fragment;
import com.zalneno.smw.ui.main.fragment.Tab02Fragment;
import com.zalneno.smw.ui.main.fragment.Tab03Fragment;
import com.zalneno.smw.ui.main.fragment.Tab04Fragment;
import com.zalneno.smw.ui.main.fragment.Tab05Fragment;
import com.zalneno.smw.ui.widget.MaskLayerDialog;
import com.zalneno.smw.ui.widget.MessagePopup;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hosts the bottom tab bar and swaps one fragment per tab into "frContent". Icon and label arrays
 * always hold five slots, while the number of tab views follows the parsed channel list.
 */
public class MainActivity extends MainBaseActivity implements View.OnClickListener, BackHandledInterface {

    // SOS消息数量
    private int sosQuestionCount = 0;
    private Gson gson = new Gson();
    public String pendingUrl = "";
    public String pendingParam = "";
    public HashMap<String, String> extraParams = new HashMap<String, String>();
    // 绑定手机号时验证通过的验证码和手机号（BindPhoneNumCaptchaFragment）
    public String bindCaptcha;
    public String bindPhoneNum;

    private ImageView[] tabIconViews;
    private TextView[] tabLabels;
    private int[] selectedTabDrawables;
    private int[] normalTabDrawables;
    private int selectedTextColor;
    private int normalTextColor;
    private Bitmap[] selectedChannelBitmaps;
    private Bitmap[] normalChannelBitmaps;
    private View tabContentView;
    private LinearLayout tabContainer;
    private boolean imagesLoaded;

    /**
     * Message codes handled here: 1001 refreshes the tabs, 1002 reports an article fetch result,
     * 1004 shows an unread-message popup, and 1006 sets tab bar visibility.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: // 刷新tab
                    refreshTabViews();
                    break;

                case 1002: // on articles received
                    Bundle bundle = msg.getData();
                    // A bundle without "isSuccess" counts as a failure, because the default is
                    // false.
                    if (!bundle.getBoolean("isSuccess", false)) {
                        Toast.makeText(MainActivity.this, "\u6587\u7ae0\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5",
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                    if (msg.obj == null) {
                        Toast.makeText(MainActivity.this,
                                "\u6587\u7ae0\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5c1d\u8bd5",
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    // A successful result with a non-null obj needs no further handling here.
                    break;
                case 1004:
                    if (msg.obj != null) {
                        //弹出未读消息弹窗
                        mDbAdapter.setSingleMessageToRead(((MessageModel) (msg.obj)).getPushId());
                        MessagePopup m = new MessagePopup(
                                MainActivity.this, (MessageModel) msg.obj);
                        m.show(tabContentView);
                    }
                    // 无break，继续设置底部tab的可见性

                case 1006:
                    // Reached from 1006 and also by fall-through from 1004, so arg1 must hold a
                    // View visibility constant. A 1004 message from Message.obtain() carries arg1
                    // = 0, which is View.VISIBLE, so the bar is shown.
                    if (tabContainer != null)
                        tabContainer.setVisibility(msg.arg1);
                    break;
            }
        }
    };

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter built in onStart admits only these actions, so the action is non-null
            // here.
            if (action.equals("Killself")) {
                finish();
            } else if (action.equals("new_sos_question")) {
                sosQuestionCount++;
                updateSosBadge(sosQuestionCount);
            } else if (action.equals("to_city_thing_tab")) {
                // 切换到城市之事
                toPage(0);
                // After switching to the first tab, one back stack entry is popped.
                getSupportFragmentManager().popBackStack();
            } else if (action.equals("user_login_success")) {
                // 用户登录成功，刷新frg_self
                refreshSelfFragmentData(true);
            } else if (action.equals("exit_application")) {
                finish();
                // Finishing alone would leave the process running; this ends it as well.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (action.equals("update_unread_count")) {
                refreshUnreadCount();
            } else if (action.equals("login_success_broadcast")) {
                getMessageList();
            }
            // 收到公告通知，刷新未读数
            else if (action.equals(UPDATE_NOTICE_UNREAD_COUNT)) {
                refreshNoticeUnreadCount();
            }

        }

    };
    public CallBackFunction bridgeCallback;
    private Fragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.logD("MainActivity", "mainactivity oncreate");
        super.onCreate(savedInstanceState);

        // Image options must exist before initTabViews, because loadChannelImages passes them to
        // every request.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        tabContentView = localinflater.inflate(res.getLayout("smw_activity_main"),
                null);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tabContentView.setLayoutParams(param);
        llMainContainer.addView(tabContentView);

        // 遮罩层只显示一次
        if (PrefsUtils.shouldShowMaskLayer(this)) {
            PrefsUtils.setShowMaskLayer(this, false);
            showMaskLayer();
        }
        initViews();
        initTabViews();
        // -1 makes the following toPage(0) pass the same-index guard in toTabView. It also tells
        // changeTabState that there is no previous tab to reset.
        currIndex = -1;
        toPage(0);
    }

    void showMaskLayer() {
        MaskLayerDialog maskLayerDialog = new MaskLayerDialog();
        maskLayerDialog.setCancelable(false);
        maskLayerDialog.show(getSupportFragmentManager(),
                "MaskLayerDialog");
    }

    /**
     * Binds the five fixed tab slots. TAB_ICONS[i][0] is the selected drawable and TAB_ICONS[i][1]
     * is the normal one, and every tab starts in the normal state.
     */
    private void initViews() {
        LogUtil.logD("MainActivity", "main:initViews");
        tabIconViews = new ImageView[5];
        tabLabels = new TextView[5];

        tabIconViews[0] = nivTab1 = (NumImageView) findViewById(res
                .getId("nivTab1"));
        tabIconViews[1] = nivTab2 = (NumImageView) findViewById(res
                .getId("nivTab2"));
        tabIconViews[2] = nivTab3 = (NumImageView) findViewById(res
                .getId("nivTab3"));
        tabIconViews[3] = nivTab4 = (NumImageView) findViewById(res
                .getId("nivTab4"));
        tabIconViews[4] = nivTab5 = (NumImageView) findViewById(res
                .getId("nivTab5"));

        rlTab1 = (RelativeLayout) findViewById(res.getId("rlTab1"));
        rlTab2 = (RelativeLayout) findViewById(res.getId("rlTab2"));
        rlTab3 = (RelativeLayout) findViewById(res.getId("rlTab3"));
        rlTab4 = (RelativeLayout) findViewById(res.getId("rlTab4"));
        rlTab5 = (RelativeLayout) findViewById(res.getId("rlTab5"));

        tabLabels[0] = tvTab1 = (TextView) findViewById(res.getId("tvTab1"));
        tabLabels[1] = tvTab2 = (TextView) findViewById(res.getId("tvTab2"));
        tabLabels[2] = tvTab3 = (TextView) findViewById(res.getId("tvTab3"));
        tabLabels[3] = tvTab4 = (TextView) findViewById(res.getId("tvTab4"));
        tabLabels[4] = tvTab5 = (TextView) findViewById(res.getId("tvTab5"));

        rlTab1.setOnClickListener(this);
        rlTab2.setOnClickListener(this);
        rlTab3.setOnClickListener(this);
        rlTab4.setOnClickListener(this);
        rlTab5.setOnClickListener(this);

        selectedTabDrawables = new int[5];
        normalTabDrawables = new int[5];
        selectedTabDrawables[0] = res.getDrawable(ShareKeys.TAB_ICONS[0][0]);
        selectedTabDrawables[1] = res.getDrawable(ShareKeys.TAB_ICONS[1][0]);
        selectedTabDrawables[2] = res.getDrawable(ShareKeys.TAB_ICONS[2][0]);
        selectedTabDrawables[3] = res.getDrawable(ShareKeys.TAB_ICONS[3][0]);
        selectedTabDrawables[4] = res.getDrawable(ShareKeys.TAB_ICONS[4][0]);

        normalTabDrawables[0] = res.getDrawable(ShareKeys.TAB_ICONS[0][1]);
        normalTabDrawables[1] = res.getDrawable(ShareKeys.TAB_ICONS[1][1]);
        normalTabDrawables[2] = res.getDrawable(ShareKeys.TAB_ICONS[2][1]);
        normalTabDrawables[3] = res.getDrawable(ShareKeys.TAB_ICONS[3][1]);
        normalTabDrawables[4] = res.getDrawable(ShareKeys.TAB_ICONS[4][1]);

        selectedTextColor = getResources().getColor(
                res.getColor("text_black"));
        normalTextColor = getResources().getColor(
                res.getColor("text_unselect"));

        for (int i = 0; i < 5; i++) {
            tabIconViews[i].setImageResource(normalTabDrawables[i]);
            tabLabels[i].setTextColor(normalTextColor);
        }
    }

    /**
     * 更新公告页的消息提醒
     */
    @Override
    public void refreshNoticeUnreadCount() {
        // Every active fragment is expected to be an AbsServiceFragment; any other type fails the
        // cast.
        if (activeFragment != null)
            ((AbsServiceFragment) activeFragment).refreshNoticeUnreadCount();
    }

    @Override
    protected void initTabViews() {
        // The saved channel text wins; the built-in default is used only when it is empty or null.
        String channelText = SpUtils.getStringToSp(this,
                CachConstants.SP_DYMANIC_CHANNEL_NAME);

        if (TextUtils.isEmpty(channelText)) {
            channelText = DefaultChannels.CHANNEL_INFO;
        }
        channels = ChannelManager.parseChannelInfo(this, channelText);
        LogUtil.logD("MainActivity", channelText + "11");
        // If parsing fails, the existing tab bar is left untouched and no images are loaded.
        if (channels == null) {
            return;
        }

        tabContainer = (LinearLayout) findViewById(res.getId("llContent"));
        tabContainer.removeAllViews();
        tabViews = new ArrayList<>();
        TabType[] types = TabView.TabType.values();
        View v;

        for (int i = 0; i < channels.length; i++) {
            TabView tabView = new TabView(this);
            // The channel count must not exceed the number of TabType values, or types[i] throws.
            tabView.setType(types[i]);
            tabViews.add(tabView);
            LogUtil.logD("MainActivity", "tabViews.add(tabView);");
            v = tabView.getView();
            tabContainer.addView(v);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
                    .getLayoutParams();
            // This edits the params object the view already holds, so the weight applies at the
            // next layout.
            lp.weight = 1f;
        }

        // The weight sum equals the channel count, so each tab gets an equal share. With 4
        // channels, each tab takes 1/4 of the width.
        tabContainer.setWeightSum(channels.length);
        // Queued on the handler, so the refresh runs after this method and loadChannelImages
        // return.
        messageHandler.obtainMessage(1001)
                .sendToTarget();
        loadChannelImages();
    }

    /**
     * 刷新个人中心tab title
     */
    public void refreshMeTabTitle() {
        // Only a five-tab bar gets this title; the last tab is treated as the personal center.
        if (tabViews != null && tabViews.size() == 5) {
            if (AccountsDbAdapter.getInstance(this).getActiveAccount() == null) {
                ((TabView) tabViews.get(tabViews.size() - 1)).titleView.setText("未登录");
            } else {
                ((TabView) tabViews.get(tabViews.size() - 1)).titleView.setText("个人中心");
            }
        }
    }

    /**
     * Issues two image requests per channel and counts every outcome, whether complete, failed or
     * cancelled. With 5 channels, total is 10, and the tabs update once all 10 callbacks have
     * arrived. Failed images leave null slots. If two channels share a URL, the later index wins
     * the map entry, so the earlier channel's slot is never filled.
     */
    private void loadChannelImages() {
        final int total = channels.length * 2;
        final AtomicInteger loaded = new AtomicInteger(0);
        selectedChannelBitmaps = new Bitmap[channels.length];
        normalChannelBitmaps = new Bitmap[channels.length];
        final Hashtable urlToIndex = new Hashtable();

        for (int i = 0; i < channels.length; i++) {
            ChannelInformation channel = channels[i];

            final String selectedUrl = CityConfig.getCityImagelUrl() +
                    "get" + channel.image2;
            urlToIndex.put(selectedUrl, i);
            ImageLoader.getInstance().loadImage(selectedUrl,
                    options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            // The URL is the key back to the channel position, because callbacks
                            // may arrive in any order.
                            int index = (Integer) urlToIndex.get(imageUri);
                            selectedChannelBitmaps[index] = loadedImage;
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);

                        }
                    });

            final String normalUrl = CityConfig.getCityImagelUrl() +
                    "get" + channel.image1;
            urlToIndex.put(normalUrl, i);
            ImageLoader.getInstance().loadImage(normalUrl, options,
                    new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {

                            int index = (Integer) urlToIndex.get(imageUri);
                            normalChannelBitmaps[index] = loadedImage;
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                            loaded.incrementAndGet();
                            checkAllImagesLoaded(loaded, total);
                        }
                    });
        }

    }

    /**
     * The check is for equality, so the tab image update runs exactly once, on the callback that
     * reaches the total.
     */
    private void checkAllImagesLoaded(AtomicInteger loaded, int total) {
        LogUtil.logD("MainActivity", "checkTabViewUpdate");
        if (loaded.get() == total) {
            imagesLoaded = true;

            for (int i = 0; i < tabViews.size(); i++) {
                ((TabView) tabViews.get(i)).updateImages();

            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the callback's class name is saved, not the instance.
        if (bridgeCallback != null)
            outState.putString("callbackClass", bridgeCallback.getClass()
                    .getName());
    }

    @Override
    protected void toPopupMessageWindow() {
        // Only the newest unread message with a non-empty obligate field is popped up, after a
        // 2000 ms delay.
        if (mDbAdapter != null) {
            MessageModel messageModel = mDbAdapter.getLastUnreadNewMessage();
            if (messageModel != null) {
                String localEntity = messageModel.getObligate();
                if (localEntity != null && !localEntity.isEmpty()) {
                    android.os.Message msg = android.os.Message.obtain();
                    msg.what = 1004;
                    msg.obj = messageModel;
                    messageHandler.sendMessageDelayed(msg, 2000);
                }
            }
        }
    }

    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 注册收Action的Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Killself");
        intentFilter.addAction("new_sos_question");
        intentFilter.addAction("to_city_thing_tab");
        intentFilter.addAction("update_unread_count");
        // 公告刷新未读提醒
        intentFilter.addAction(MainBaseActivity.UPDATE_NOTICE_UNREAD_COUNT);
        intentFilter.addAction("exit_application");
        intentFilter.addAction("user_login_success");
        intentFilter.addAction("login_success_broadcast");
        registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart registers the receiver again right after this
        unregisterReceiver(actionReceiver);
    }

    @Override
    public void setSelectedFragment(Fragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    // 角标显示未实现
    private void updateSosBadge(int count) {
    }

    public Bitmap[] getSelectedChannelBitmaps() {
        return selectedChannelBitmaps;
    }

    public Bitmap[] getNormalChannelBitmaps() {
        return normalChannelBitmaps;
    }

    public int[] getSelectedTabDrawables() {
        return selectedTabDrawables;
    }

    public int[] getNormalTabDrawables() {
        return normalTabDrawables;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public int getActiveTextColor() {
        return selectedTextColor;
    }

    public ChannelInformation[] getChannelInfos() {
        return channels;
    }

    /**
     * 通过频道code 获得tab的index
     *
     * @param channelIndex 频道code
     * @return 真实的tab 的index
     */
    public int getTabIndexForChannel(final int channelIndex) {
        try {
            if (channels != null)
                return channels[channelIndex].tabCode - 1;
            else
                return channelIndex;
        } catch (Exception e) {
        }
        return channelIndex;
    }

    @Override
    public void toTabView(final int index) {
        if (index == currIndex)
            return;

        // The channel's tabCode picks the fragment class and title. The channel data below is
        // still looked up by the original index.
        final int realIndex = getTabIndexForChannel(index);

        switch (realIndex) {
            case 0:
                activeFragment = new Tab01Fragment();
                setTitle("城市声音");
                break;
            case 1:
                activeFragment = new Tab02Fragment();
                setTitle("政府办事");
                break;
            case 2:
                activeFragment = new Tab03Fragment();
                setTitle("生活服务");
                break;
            case 3:
                activeFragment = new Tab04Fragment();
                setTitle("账单支付");
                break;
            case 4:
                activeFragment = new Tab05Fragment();
                setTitle("我");
                break;

            default:
                throw new IllegalArgumentException("Unkown index: " + realIndex);
        }

        currentFragment = activeFragment;
        if (channels != null)
            activeFragment.update(channels[index]);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(res.getId("frContent"), currentFragment);
        // Allows a tab switch after state is saved without throwing, at the cost of the switch
        // possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        // currIndex stores the channel index, not realIndex.
        currIndex = index;
        llTitlebar.setVisibility(View.GONE);

    }

    @Override
    protected void changeTabState(int index) {
        // Resets the previously selected tab only after a first selection has happened; index must
        // be 0–4 for the arrays.
        if (currIndex >= 0) {
            if (channels != null) {

                if (currIndex <= channels.length) {
                    tabIconViews[currIndex]
                            .setImageResource(normalTabDrawables[currIndex]);
                    tabLabels[currIndex].setTextColor(normalTextColor);

                }
            } else {
                tabIconViews[currIndex]
                        .setImageResource(normalTabDrawables[currIndex]);
                tabLabels[currIndex].setTextColor(normalTextColor);

            }

        }

        tabIconViews[index].setImageResource(selectedTabDrawables[index]);
        tabLabels[index].setTextColor(selectedTextColor);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == res.getId("rlTab1")) {
            toPage(0);
        } else if (id == res.getId("rlTab2")) {
            toPage(1);
        } else if (id == res.getId("rlTab3")) {
            toPage(2);
        } else if (id == res.getId("rlTab4")) {
            toPage(3);
        } else if (id == res.getId("rlTab5")) {
            toPage(4);
        } else if (id == res.getId("btn_topright")) {
            if (currIndex != 0) {
                // 右上角按钮暂无操作
            }
        } else if (id == res.getId("btn_topleft")) {
            hideKeyboard(this);
            // On the first tab this button clears the SOS counter instead of closing the activity.
            if (currIndex == 0) {
                sosQuestionCount = 0;
                updateSosBadge(sosQuestionCount);
            } else {
                finish();
            }

        } else if (id == res.getId("btn_back")) {
            // The account is logged out and deactivated before the activity closes.
            logoutAccount();
            deactiveAccount();
            finish();
        }
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(null, 0);
    }

    protected long lastBackPressTime;

    /**
     * Back is tried in order: the current fragment, then the fragment back stack, then a double
     * press. Two presses within 2000 ms send the task to the background without finishing it. For
     * example, presses at t=0 and t=1500 leave the app, while t=2500 shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment != null && currentFragment.onkeyDown(keyCode, event))
                return true;


            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                DialogUtil.toast(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();

            } else {
                moveTaskToBack(false);
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            // Nulled so the receiver is unregistered only once.
            actionReceiver = null;
        }

        stopContactService();
        LogUtil.logE("MainActivity", "MainActivity onDestroy called!");
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // 恢复未读消息（角标/消息界面tip）
        refreshUnreadCount();

    }

    // 刷新数据
    private void refreshTabViews() {
        if (tabViews != null)
            for (int i = 0; i < tabViews.size(); i++) {
                ((TabView) tabViews.get(i)).refresh();

            }
        refreshMeTabTitle();
        if (activeFragment != null && currIndex >= 0) {
            activeFragment.update(channels[currIndex]);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        activeFragment.onActivityResult(requestCode, resultCode, data);
        // Screens started from the activity itself (PhotoUtils' camera and crop) answer the screen pushed over the tabs.
        Fragment pushed = getSupportFragmentManager().findFragmentById(res.getId("fragment_container"));
        if (pushed != null && (requestCode >> 16) == 0) {
            pushed.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Shows the count of unread notices on the self tab (0 hides it). */
    public void setSelfNotice(int num) {
        nivTab5.setNum(num);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public boolean paused = false;
    public boolean stopped = false;
}
