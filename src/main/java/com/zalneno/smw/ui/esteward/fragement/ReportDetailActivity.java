/*
 * Shows one reported question passed in through the launching Intent and lets the viewer follow
 * it, comment on it, verify it or rate how it was handled. onCreate reads the question, binds the
 * views, fills them from the model and then asks QuestionProxy for the comment list. Each network
 * call answers on a callback, and every UI change is posted back through
 * DialogHelper.runOnUiThread. The shared questionThread field supplies the event id for every
 * request. Which panels appear depends on the login state, on whether the viewer posted the
 * question, on its status and on the user type.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionCommentModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionEvaluateModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.DialogHelper.UiCallback;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.model.ImageModel;
import com.zalneno.smw.ui.esteward.adapter.CommentListAdapter;
import com.zalneno.smw.ui.esteward.adapter.QuestionStatusFormatter;
import com.zalneno.smw.ui.esteward.adapter.TrackInfoAdapter;
import com.zalneno.smw.ui.widget.AdaptHeightListView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.zenvania.citysoft.R;

import java.util.List;

/**
 * Every view field is assigned in initViews, so nothing may read them before onCreate has called
 * it.
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * No code here changes this value, so every comment request asks for the first page of
     * pageSize (20) entries.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    private TextView questionIdText;
    private QMUIRadiusImageView headImage;

    private TextView userNameText;
    private TextView statusText;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout picsLayout;
    private TextView dateText;
    private TextView locationText;

    private LinearLayout trackInfoLayout;
    private RelativeLayout commentSectionLayout;
    private TextView commentTitleText;
    private EditText commentEditText;

    private RelativeLayout efficiencyLayout;
    private TextView efficiencyLabel;
    private RatingBar efficiencyBar;
    private TextView efficiencyScoreText;

    private RelativeLayout qualityLayout;
    private TextView qualityLabel;
    private RatingBar qualityBar;
    private TextView qualityScoreText;

    private Button submitButton;

    // 评价内容
    private RelativeLayout satisfactionLayout;
    private TextView pjText;
    private TextView satisfactionText;

    private RelativeLayout efficiencyIndicatorLayout;
    private TextView efficiencyIndicatorLabel;
    private RatingBar efficiencyIndicatorBar;
    private TextView efficiencyIndicatorScore;

    private TextView qualityIndicatorLabel;
    private RatingBar qualityIndicatorBar;
    private TextView qualityIndicatorScore;

    private View divider;
    private LinearLayout netCommentLayout;
    private AdaptHeightListView commentListView;

    private LinearLayout bottomLayout;
    private RelativeLayout collectLayout;
    private TextView collectText;
    private RelativeLayout commentLayout;
    private TextView commentText;
    private RelativeLayout verifyLayout;
    private TextView verifyText;

    private AdaptHeightListView trackInfoListView;

    /**
     * Set once in onCreate from the Intent extra. It is non-null for the rest of the activity's
     * life, because a null extra ends the activity first.
     */
    QuestionThreadModel questionThread;
    private CommentListAdapter commentAdapter;
    private TrackInfoAdapter trackInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.translucent(this);

        setContentView(R.layout.activity_report_detail);

        questionThread = (QuestionThreadModel) IntentHelper.getExtra(getIntent(), QuestionThreadModel.class);

        // The activity returns before initViews and bindData, because both methods read
        // questionThread and would throw on a null model.
        if (questionThread == null) {
            finish();
            return;
        }

        initViews();
        bindData();

        // The list is fetched after bindData so that both adapters already exist when the callback
        // fills them.
        loadComments();
    }

    @Override
    protected String statisticalPageCode(){
        return null;
    }
    @Override
    protected String statisticalPageName(){
        return null;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The requestCode is not checked. A successful return from either PublishCommentActivity
        // or AuditorVerifyActivity (both started with 0x103) reloads the comments.
        if (resultCode == RESULT_OK) {
            loadComments();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCollect:
                if (ToastUtil.isFastClick()) {
                    return;
                }
                if (!AppStateUtil.isLoggedIn()) {
                    IntentHelper.gotoLogin(this);
                    return;
                }

                // The button's current label stores the follow state. "关注" means not followed, so
                // the tap follows; any other label unfollows. Each callback rewrites the label
                // only on success.
                if (collectText.getText().toString().equals("关注")) {
                    favourite(collectText, questionThread.getEventId());
                } else {
                    cancelFavourite(collectText, questionThread.getEventId());
                }
                break;
            case R.id.llComment:
                if (ToastUtil.isFastClick()) {
                    return;
                }
                if (!AppStateUtil.isLoggedIn()) {
                    IntentHelper.gotoLogin(this);
                    return;
                }
                // The question model goes to the comment screen. A RESULT_OK return comes back
                // through onActivityResult and refreshes the list.
                IntentHelper.startForResult(this, PublishCommentActivity.class, questionThread, 0x103);
                break;
            case R.id.llVerify:
                if (ToastUtil.isFastClick()) {
                    return;
                }
                if (!AppStateUtil.isLoggedIn()) {
                    IntentHelper.gotoLogin(this);
                    return;
                }

                IntentHelper.startForResult(this, AuditorVerifyActivity.class, questionThread, 0x103);
                break;
            // Unlike the other three actions, submitting has no login check here, only the
            // fast-click guard.
            case R.id.btn_submit:
                if (ToastUtil.isFastClick()) {
                    return;
                }
                submitEvaluation();
                break;
        }
    }

    private void initViews() {
        questionIdText = findViewById(R.id.tvQuestionId);
        headImage = findViewById(R.id.iv_head);
        userNameText = findViewById(R.id.tv_name);
        statusText = findViewById(R.id.tv_status);
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tvContent);
        picsLayout = findViewById(R.id.ll_pics);
        dateText = findViewById(R.id.tvDate);
        locationText = findViewById(R.id.tv_location);

        trackInfoLayout = findViewById(R.id.llTrackInfoLayout);
        commentSectionLayout = findViewById(R.id.rlCommentLayout);
        commentTitleText = findViewById(R.id.tvCommentTitle);
        commentEditText = findViewById(R.id.et_comment);
        efficiencyLayout = findViewById(R.id.rlEfficiency);
        efficiencyLabel = findViewById(R.id.tv);
        efficiencyBar = findViewById(R.id.rbEfficiency);
        efficiencyScoreText = findViewById(R.id.tvScoreEfficiency);

        qualityLayout = findViewById(R.id.rlQuality);
        qualityLabel = findViewById(R.id.tv_1);
        qualityBar = findViewById(R.id.rbQuality);
        qualityScoreText = findViewById(R.id.tvScoreQuality);

        submitButton = findViewById(R.id.btn_submit);

        // 评价内容
        satisfactionLayout = findViewById(R.id.llSatisfactionLayout);
        pjText = findViewById(R.id.tvPJ);
        satisfactionText = findViewById(R.id.tv_satisfaction);

        // 效率
        efficiencyIndicatorLayout = findViewById(R.id.rlEfficiencyIndicator);
        efficiencyIndicatorLabel = findViewById(R.id.tv_11);
        efficiencyIndicatorBar = findViewById(R.id.rbEfficiencyIndicator);
        efficiencyIndicatorScore = findViewById(R.id.tvScoreEfficiencyIndicator);

        // 质量
        qualityIndicatorLabel = findViewById(R.id.tv22);
        qualityIndicatorBar = findViewById(R.id.rbQualityIndicator);
        qualityIndicatorScore = findViewById(R.id.tvScoreQualityIndicator);

        divider = findViewById(R.id.divider2);
        netCommentLayout = findViewById(R.id.llNetCommentLayout);
        commentListView = findViewById(R.id.pullToRefreshListView);

        bottomLayout = findViewById(R.id.llBottomLayout);
        collectLayout = findViewById(R.id.llCollect);
        collectText = findViewById(R.id.tvCollect);
        commentLayout = findViewById(R.id.llComment);
        commentText = findViewById(R.id.tvComment);

        verifyLayout = findViewById(R.id.llVerify);
        verifyText = findViewById(R.id.tvVerify);

        trackInfoListView = findViewById(R.id.lvTrackInfo);

        // titleView is not declared in this class; it is assigned here before use. The back button
        // just finishes the activity.
        titleView = new TitleView(this.getWindow().getDecorView());
        titleView.setTitleText("详情");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        verifyLayout.setOnClickListener(this);

        commentAdapter = new CommentListAdapter(this);
        commentListView.setAdapter(commentAdapter);


        trackInfoAdapter = new TrackInfoAdapter(this);
        trackInfoListView.setAdapter(trackInfoAdapter);

        submitButton.setOnClickListener(this);
    }

    /**
     * Requests comments for the current event, passing page and size as strings plus a fixed "1"
     * argument. finessComment feeds the track-info list and commonComment feeds the comment list.
     * A failed request changes nothing on screen.
     */
    void loadComments() {
        QuestionProxy.getInstance(this).getCommentList("" + pageIndex, pageSize + "",
                questionThread.getEventId(), "1",
                new QuestionProxy.QuestionCommentCallback() {
                    @Override
                    public void onSuccess(int pageTotal, final List<QuestionCommentModel> finessComment,
                                          final List<QuestionCommentModel> commonComment) {

                        // The proxy callback may arrive off the main thread, so all view changes
                        // are posted to the UI thread.
                        DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                // An empty or null finessComment hides the track section, so no
                                // empty header is left on screen.
                                if (ListUtils.isEmpty(finessComment)) {
                                    trackInfoLayout.setVisibility(View.GONE);
                                } else {
                                    trackInfoLayout.setVisibility(View.VISIBLE);
                                    showComments(finessComment);
                                }

                                // The adapter is cleared and refilled only when new comments
                                // arrive. An empty result keeps whatever rows were shown before.
                                if (!ListUtils.isEmpty(commonComment)) {
                                    int count = commonComment.size();

                                    commentAdapter.clear();
                                    commentAdapter.addData(commonComment);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {

                    }
                });
    }

    private void bindData() {
        userNameText.setText(questionThread.getUserName());
        statusText.setText(QuestionStatusFormatter.getStatusText(questionThread.getStatus()));
        titleText.setText(questionThread.getTitle());
        contentText.setText(questionThread.getContent());
        dateText.setText(questionThread.getCreateTime());
        locationText.setText(questionThread.getAddress());
        questionIdText.setText(questionThread.getEventId());

        // 本人发布的问题不显示评论和关注
        if (questionThread.getUserId().equals(AppStateUtil.getUserId())) {
            commentLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
        } else {
            // A collection value of "1" means already followed, so the label offers to unfollow;
            // any other value offers to follow.
            collectText.setText(questionThread.getCollection().equals("1") ? "取消关注" : "关注");
        }

        // Logged-out viewers see none of the evaluation parts or the verify action. The bottom
        // actions still show, but their taps redirect to login.
        if (!AppStateUtil.isLoggedIn()) {
            // 非登录
            divider.setVisibility(View.GONE);

            satisfactionLayout.setVisibility(View.GONE);
            commentSectionLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.GONE);
        } else {
            // Only the poster of a question whose status is 8 can see or give an evaluation. In
            // every other case the evaluation panels stay hidden.
            if (questionThread.getStatus() == 8 && questionThread.getUserId().equals(AppStateUtil.getUserId())) {
                // 状态为8并且是用户自己的问题时加载评价
                loadEvaluation();
            } else {
                divider.setVisibility(View.GONE);
                satisfactionLayout.setVisibility(View.GONE);
                commentSectionLayout.setVisibility(View.GONE);
            }

            // The verify action is shown only for user type "03". Other logged-in users keep the
            // layout's default visibility for it.
            if (AppStateUtil.getUserType().equals("03")) {
                verifyLayout.setVisibility(View.VISIBLE);
            }
        }

        Glide.with(this)
                .load(questionThread.getHead_photo_url())
                .placeholder(R.drawable.icon_default_head)
                .into(headImage);

        // imageUrl is a comma-separated list of relative paths. An empty value hides the picture
        // area instead of building empty rows.
        if (!TextUtils.isEmpty(questionThread.getImageUrl())) {

            showPictures(questionThread.getImageUrl());
        } else {
            picsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces, rather than appends to, the track list, so reloading after a new comment does not
     * show duplicates.
     */
    void showComments(List<QuestionCommentModel> finessComment) {
        trackInfoLayout.setVisibility(View.VISIBLE);
        trackInfoAdapter.clear();
        trackInfoAdapter.addData(finessComment);
    }

    /**
     * On success the label flips to the unfollow text. On failure a toast is shown and the label
     * stays as it was, so the next tap tries the same action again.
     */
    private void favourite(final TextView collectText, String questionId) {
        QuestionProxy.getInstance(this).favouriteQuestion(questionId, new QuestionProxy.QuestionProxyCallback() {
            @Override
            public void onSuccess() {
                DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                    @Override
                    public void run() {
                        collectText.setText("取消关注");
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                    @Override
                    public void run() {
                        ToastUtil.show(ReportDetailActivity.this, "添加关注失败！");
                    }
                });
            }
        });
    }

    /**
     * Mirror of favourite: success restores the follow label, and failure only shows a toast.
     */
    private void cancelFavourite(final TextView collectText, String questionId) {
        QuestionProxy.getInstance(this).cancelFavouriteQuestion(questionId, new QuestionProxy.QuestionProxyCallback() {
            @Override
            public void onSuccess() {
                DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                    @Override
                    public void run() {
                        collectText.setText("关注");
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                    @Override
                    public void run() {
                        ToastUtil.show(ReportDetailActivity.this, "取消关注失败！");
                    }
                });
            }
        });
    }

    /**
     * Decides between showing an existing rating and offering the rating form. At least two
     * evaluation entries count as rated. Null, empty or single-entry results show the input
     * section and enable the live score labels.
     */
    private void loadEvaluation() {
        QuestionProxy.getInstance(this).getEvaluateList(questionThread.getEventId(),
                new QuestionProxy.EvaluateQuestionCallback() {
                    @Override
                    public void onSuccess(final List<QuestionEvaluateModel> evaluateList) {
                        DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                if (!ListUtils.isEmpty(evaluateList)) {
                                    // showEvaluation reads indexes 0 and 1, so this size check
                                    // keeps it from reading past the end of the list.
                                    if (evaluateList.size() >= 2) {

                                        satisfactionLayout.setVisibility(View.VISIBLE);
                                        commentSectionLayout.setVisibility(View.GONE);

                                        showEvaluation(evaluateList);
                                        return;
                                    }
                                }

                                // Reached for null, empty or one-entry results. The form is shown
                                // in place of the read-only result.
                                satisfactionLayout.setVisibility(View.GONE);
                                commentSectionLayout.setVisibility(View.VISIBLE);

                                bindRatingListeners();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failed lookup posts an empty task, so both evaluation panels keep
                        // their current visibility.
                        DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
    }

    /**
     * The score labels track the bars as they move. These listeners are only attached when the
     * form is shown, so the bars show no score text before that.
     */
    void bindRatingListeners() {
        qualityBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is passed as a string into grade_format; for example, 3.5 stars
                // gives "3.5".
                qualityScoreText.setText(String.format(getString(R.string.grade_format), rating + ""));
            }
        });

        efficiencyBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                efficiencyScoreText.setText(String.format(getString(R.string.grade_format), rating + ""));
            }
        });
    }

    /**
     * Reads the first entry as efficiency and the second as quality. This matches the order of the
     * types "1,2" that submitEvaluation sends.
     */
    void showEvaluation(List<QuestionEvaluateModel> evaluateList) {
        QuestionEvaluateModel model1 = evaluateList.get(0);
        QuestionEvaluateModel model2 = evaluateList.get(1);

        // Empty evaluation text hides its view, so no blank line is left where the comment would
        // be.
        if (TextUtils.isEmpty(model1.getContent())) {
            satisfactionText.setVisibility(View.GONE);
        } else {
            satisfactionText.setText(model1.getContent());
        }

        // Levels are stored on a scale twice the bar's and are halved for display. For example, a
        // level of "7" shows "3.5" and 3.5 stars. A non-numeric or null level makes
        // Double.parseDouble throw.
        Double score = Double.parseDouble(model1.getLevel());
        efficiencyIndicatorScore.setText(String.format(getString(R.string.grade_format), (score / 2) + ""));
        efficiencyIndicatorBar.setRating((float) (score / 2));

        score = Double.parseDouble(model2.getLevel());
        qualityIndicatorScore.setText(String.format(getString(R.string.grade_format), (score / 2) + ""));
        qualityIndicatorBar.setRating((float) (score / 2));
    }

    private void submitEvaluation() {
        String evaluationText = commentEditText.getText().toString().trim();

        // Each star rating is doubled to the stored scale. For example, 3.5 efficiency and 4.0
        // quality stars give the float strings "7.0,8.0".
        String levels = efficiencyBar.getRating() * 2 + "," + qualityBar.getRating() * 2;

        // The levels and the type list "1,2" are sent in the same order, so the first level pairs
        // with type 1 (efficiency) and the second with type 2 (quality).
        QuestionProxy.getInstance(this).addEvaluate(questionThread.getEventId(),
                evaluationText,
                levels, "1,2",
                new QuestionProxy.QuestionProxyCallback() {
                    @Override
                    public void onSuccess() {
                        DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                ToastUtil.show(ReportDetailActivity.this, "评价成功！");
                                // Reloading the evaluation after success replaces the form with
                                // the saved result, once the server returns both entries.
                                loadEvaluation();
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        DialogHelper.runOnUiThread(ReportDetailActivity.this, new UiCallback() {
                            @Override
                            public void run() {
                                ToastUtil.show(ReportDetailActivity.this,  "评价失败！");
                            }
                        });
                    }
                });
    }

    /**
     * Lays images out in at most two rows of three. For example, if QMUIDisplayHelper.getScreenWidth(this) gives 1080 and the
     * three d.a values are 75, 42 and 30, then width = (1080 - 150 - 84) / 3 = 282 and height =
     * 225.
     */
    private void showPictures(String urls) {
        // Converts the dp spacings to pixels. The two side margins and the two gaps between three
        // images are taken off the screen width before it is split into three.
        int marginLeft = QMUIDisplayHelper.dp2px(this, 25);
        int horizontalMargin = QMUIDisplayHelper.dp2px(this, 14);
        int verticalMargin = QMUIDisplayHelper.dp2px(this, 10);
        int width = (QMUIDisplayHelper.getScreenWidth(this) - (marginLeft * 2) - horizontalMargin * 2) / 3;

        picsLayout.setVisibility(View.VISIBLE);
        picsLayout.removeAllViews();

        // String.split drops trailing empty entries, but empty entries between commas stay in the
        // list and are skipped below.
        String[] urlList = urls.split(",");
        // One model holds the full URL list and is shared by every click listener. Each click sets
        // its own position before the gallery opens.
        final ImageModel imageModel = new ImageModel();
        imageModel.setImageList(urlList);
        LinearLayout rowOne = new LinearLayout(this);
        LinearLayout rowTwo = new LinearLayout(this);

        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams rowTwoLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With more than three entries, both rows get a top margin and row two also gets a bottom
        // margin. Otherwise the single row gets both margins.
        if (urlList.length > 3) {
            rowLayout.topMargin = verticalMargin;
            rowTwoLayout.topMargin = verticalMargin;
            rowTwoLayout.bottomMargin = verticalMargin;
        } else {
            rowLayout.topMargin = verticalMargin;
            rowLayout.bottomMargin = verticalMargin;
        }
        rowOne.setLayoutParams(rowLayout);
        rowTwo.setLayoutParams(rowTwoLayout);

        String path;
        for (int i = 0; i < urlList.length; i++) {
            path = urlList[i];
            // Empty paths get no view, but the index still advances, so tags and row placement
            // follow the raw list position.
            if (!TextUtils.isEmpty(path)) {
                String url;

                // The stored paths are relative and are prefixed with the city image base URL
                // before loading.
                url = CityConfig.getCityImagelUrl() + path;

                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                params.width = width;
                // Each cell keeps a 5:4 ratio. The height is 0.8 of the width, truncated to an
                // int.
                params.height = (int) (width * 0.8);
                // Indexes 2 and 5 end a row of three, so they get no right gap. Every other cell,
                // including index 1 in the four-image layout, keeps the gap.
                if (i != 2 && i != 5) {
                    params.rightMargin = horizontalMargin;

                }

                View view = inflater.inflate(R.layout.item_pic, null);
                view.setLayoutParams(params);
                ImageView imageView = view.findViewById(R.id.iv_pic);

                Glide.with(this)
                        .load(url)
                        .placeholder(R.drawable.ic_question_place_holder)
                        .into(imageView);

                // The tag is the index into urlList, which is also imageModel's list, so the
                // gallery opens on the tapped picture.
                imageView.setTag(i);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageModel.setPosition((int) v.getTag());
                        IntentHelper.startActivity(ReportDetailActivity.this, ImageGalleryActivity.class, imageModel);
                    }
                });

                // Four images are split two and two. Any other count puts indexes 0–2 in row one
                // and every higher index in row two. For example, five images give 3 + 2 and seven
                // give 3 + 4.
                if (urlList.length == 4) {
                    if (i < 2) {
                        rowOne.addView(view);
                    } else {
                        rowTwo.addView(view);
                    }
                } else {
                    if (i <= 2) {
                        rowOne.addView(view);
                    } else {
                        rowTwo.addView(view);
                    }
                }
            }
        }

        picsLayout.addView(rowOne);

        // Row two is attached only when the raw entry count is above three, matching the margins
        // set earlier.
        if (urlList.length > 3) {
            picsLayout.addView(rowTwo);
        }
    }
}
