/*
 * A screen for writing and submitting an approval text for a question thread passed in the
 * launching Intent, with a 220-character limit and a live counter. onCreate closes at once if no
 * thread arrives. Otherwise it sets up the layout, the image picker, the views, the counter and
 * its watcher, then asks the proxy for an existing approval. If one exists, the editor and the
 * publish button are locked and show it read-only. Otherwise publish checks for non-blank text and
 * sends it with the thread's event id, and a success closes the screen with RESULT_OK.
 */
package com.zalneno.smw.ui.esteward.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.manager.proxy.model.AuditorVerifyContentModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.AuditorVerifyProxy;
import com.zalneno.dfh_sdk.utils.StringUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.GlideImageLoader;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.zenvania.citysoft.R;

import java.util.List;

public class AuditorVerifyActivity extends BaseActivity implements  View.OnClickListener, DatabaseCallback.ListQueryerCallBack {

    /**
     * Upper limit that the text watcher enforces and the counter hint reports.
     */
    private final int maxLength = 220;//max text length

    private TextView countText; //字数统计
    private EditText contentEdit;//批复内容
    private Button publishButton; //发表批复按钮
    private QuestionThreadModel questionThread;
    /**
     * Trimmed text stored by checkContent and read by submitVerify, so the check must run before
     * each submit.
     */
    private String content;//提交数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionThread = IntentHelper.getExtra(getIntent(), QuestionThreadModel.class);
        // Without the thread there is no event id for loading or submitting, so the activity
        // finishes before any layout is inflated.
        if (questionThread == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_auditor_verify);
        setupImagePicker();
        initViews();
        // Sets the initial counter before the watcher is attached; later updates come from
        // afterTextChanged.
        updateHint();
        addTextWatcher();
        // Runs last, because its callback changes views that initViews has looked up.
        loadVerifyContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the publish button is routed here; the back button has its own listener.
            case R.id.btn_publish:
                if (checkContent()) {
                    submitVerify();
                }

                break;

        }
    }

    /**
     * Configures the shared ImagePicker singleton: at most 3 images, no camera entry and no
     * cropping.
     */
    private void setupImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setSelectLimit(3);
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
    }

    private void initViews() {
        publishButton = (Button) findViewById(R.id.btn_publish);
        contentEdit = (EditText) findViewById(R.id.et_comment);
        countText = (TextView) findViewById(R.id.et_count);
        publishButton = (Button) findViewById(R.id.btn_publish);

        publishButton.setOnClickListener(this);

        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("批示");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    //计数
    private void updateHint() {
        int size = 0;
        // Before any input the hint is formatted with 0 and the 220 limit, using a two-integer
        // format string from resources.
        String hint = String.format(getString(R.string.txt_count_hint_format), size, maxLength);
        countText.setHint(hint);
    }


    //添加监听事件
    private void addTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Captured in onTextChanged and read in afterTextChanged to test the new length.
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                text = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The second format argument here is the remaining count. For example, 200 typed
                // characters give 200 and 20.
                int change = maxLength - editable.length();
                String hint = String.format(getString(R.string.txt_count_hint_format), editable.length(), change);
                countText.setHint(hint);
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed together with
                // any selection. For example, typing a 221st character at the end deletes the
                // range 220 to 221, which leaves 220.
                if (text.length() > maxLength) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    contentEdit.setText(editable);
                    contentEdit.setSelection(tempSelection);
                }
            }
        });
    }


    /**
     * 检查批示内容
     *
     * @return : true 表示内容不为空，false表示内容为空
     */
    private boolean checkContent() {
        // Trimming makes text of only whitespace count as empty, and the result is kept in the
        // field for submitVerify.
        content = contentEdit.getText().toString().trim();
        if (content == null || "".equals(content)) {
            ToastUtil.show(this, "批示内容不能为空");
            return false;
        }
        return true;
    }

    //提交批示内容
    public void submitVerify() {
        // Both failure callbacks are empty, so a failed send leaves the screen open with the text
        // still in place and shows no message.
        AuditorVerifyProxy.getInstance(this).sendVerifyContent(questionThread.getEventId(), content, new AuditorVerifyProxy.SendVerifyCallback() {
            @Override
            public void onSuccess(String code) {

                DialogHelper.runOnUiThread(AuditorVerifyActivity.this, new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        // The result is set before finish so the caller receives RESULT_OK along
                        // with the close.
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.show(AuditorVerifyActivity.this, "批示成功！");
                    }
                });
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onFailed(String code) {
            }
        });
    }


    public void loadVerifyContent() {
        // Asks for any approval already saved under the same event id as submitVerify uses.
        AuditorVerifyProxy.getInstance(this).getVerifyContent(questionThread.getEventId(), new AuditorVerifyProxy.AuditorVerifyContentCallback() {
            @Override
            public void onSuccess(final AuditorVerifyContentModel model) {
                DialogHelper.runOnUiThread(AuditorVerifyActivity.this, new DialogHelper.UiCallback() {
                    @Override
                    public void run() {
                        String content = model.getAnswerContent();
                        // A non-empty saved answer means the thread has already been approved, so
                        // input is locked and the counter hidden. Setting the text still runs the
                        // watcher, but the counter is invisible by then. A failed lookup leaves
                        // the screen editable.
                        if (!StringUtil.isEmpty(content)) {
                            countText.setVisibility(View.INVISIBLE);
                            publishButton.setEnabled(false);
                            contentEdit.setEnabled(false);
                            contentEdit.setText(content);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code) {

            }
        });
    }

    @Override
    protected String statisticalPageCode() {
        // This screen reports no page code or page name, so both return null.
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    public void onQueryComplete(List results) {

    }
}
