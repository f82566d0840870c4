/*
 * Lets the user write a comment of up to 220 characters on a question thread passed in the
 * launching intent, attach up to three pictures, and post both through QuestionProxy. Pictures
 * come back from the picker in onActivityResult and are handed to uploadImage, which compresses
 * and uploads them one at a time. uploadCallback chains each success to the next index and retries
 * a failed file. After the last image it renders thumbnails tagged with their server URLs.
 * submitComment later reads those tags back from picContainer, so the row of thumbnails is the
 * only record of what will be attached.
 */
package com.zalneno.smw.ui.esteward.fragement;

import rx.functions.Action1;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.GlideImageLoader;
import com.zalneno.smw.util.ImageUtil2;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.util.ToastUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class PublishCommentActivity extends BaseActivity implements View.OnClickListener, DatabaseCallback.ListQueryerCallBack
{

    /**
     * Hard cap on comment characters: the text watcher cuts input that goes past it, and the count
     * hint shows how many remain, so 200 typed leaves 20.
     */
    private final int maxCommentLength = 220;
    private EditText commentInput;
    private TextView countText;
    private QuestionThreadModel questionThread;
    private Button publishButton;

    private LinearLayout picContainer;
    private ImageView addImageView;
    /**
     * Selection last returned by the picker or preview screen; null until the first pick. It is
     * passed back to those screens so they open with the current selection.
     */
    ArrayList<ImageItem> selectedImages = null;
    /**
     * Server URLs gathered during one upload round, in selection order; cleared when a new
     * selection arrives and rendered only after the last image succeeds.
     */
    List<String> uploadedUrls = new ArrayList<>();
    /**
     * Kept in a field so the popup's own click listener can compare the clicked view with the
     * popup's buttons and dismiss it.
     */
    UpdateUserAvatar avatarPopup;
    /**
     * Trimmed text stored by checkCommentInput and read by submitComment, so the check must run
     * before every submit.
     */
    private String commentContent;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without a thread the comment has nothing to attach to, so the screen closes before any
        // layout is set.
        questionThread = (QuestionThreadModel) IntentHelper.getExtra(getIntent(), QuestionThreadModel.class);
        if (null == questionThread)
        {
            finish();
            return;
        }
        setContentView(R.layout.smw_activity_publish_comment);
        // Views must exist before the watcher and hint run, since both use commentInput and
        // countText.
        initImagePicker();
        initViews();
        addTextWatcher();
        showCountHint();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果图片选择成功
        if ((resultCode == 1004 || resultCode == 1005) && data != null)
        {
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (ListUtils.isEmpty(selectedImages))
            {
                // Falls back to the second key when the first is missing or empty.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            }
            // With no list at all, the current thumbnails and URLs are left untouched.
            if(selectedImages == null){
                return;
            }
            // Cleared before branching so URLs from an earlier round never mix into the new one.
            uploadedUrls.clear();
            // An empty list, for example after every image was deleted in preview, resets the row
            // to just the add button with nothing to upload.
            if (selectedImages.size() == 0)
            {
                picContainer.removeAllViews();
                picContainer.addView(addImageView);
                return;
            }
            uploadImages(selectedImages);
        }
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.btn_publish:
                // Publishing only goes ahead when the trimmed text is non-empty.
                if (checkCommentInput())
                {
                    submitComment();
                }
                break;
            case R.id.ivAddImage:
                showAvatarPopup();
                break;
        }

    }

    /**
     * 初始化图片选择
     */
    private void initImagePicker()
    {
        // ImagePicker is a shared singleton, so these settings hold for every later picker launch;
        // the limit of 3 matches the three-slot row built by showImages.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setSelectLimit(3);
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
    }

    /**
     * 获取view
     */
    private void initViews()
    {
        picContainer = (LinearLayout) findViewById(R.id.llPics);
        addImageView = (ImageView) findViewById(R.id.ivAddImage);
        publishButton = findViewById(R.id.btn_publish);

        commentInput = (EditText) findViewById(R.id.et_comment);
        countText = (TextView) findViewById(R.id.et_count);

        picContainer = (LinearLayout) findViewById(R.id.llPics);
        addImageView = (ImageView) findViewById(R.id.ivAddImage);
        publishButton = findViewById(R.id.btn_publish);

        publishButton.setOnClickListener(this);
        addImageView.setOnClickListener(this);


        // titleView is not declared in this class, so it is the field inherited from BaseActivity.
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("评论");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * 显示计数提示信息
     */
    private void showCountHint()
    {
        int length = 0;
        // The first hint is formatted with zero and the maximum, before any typing.
        String countFormat = String.format(getString(R.string.txt_count_hint_format), length, maxCommentLength);
        countText.setHint(countFormat);
    }

    /**
     * 添加输入张删除监听
     */
    private void addTextWatcher()
    {
        commentInput.addTextChangedListener(new TextWatcher()
        {
            // The latest full text from onTextChanged, checked against the cap in
            // afterTextChanged.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The hint receives the typed length and the characters left, so 215 typed gives
                // 215 and 5.
                int length = s.length();
                int lastLength = maxCommentLength - length;

                String countFormat = String.format(getString(R.string.txt_count_hint_format), length, lastLength);
                countText.setHint(countFormat);
                selectionStart = commentInput.getSelectionStart();
                selectionEnd = commentInput.getSelectionEnd();
                // Past the cap, the text from one before the cursor to the selection end is
                // deleted; typing a 221st character at the end with the cursor after it removes
                // just that character. Then the text is set again and the cursor moved to the
                // saved selection end.
                if (temp.length() > maxCommentLength)
                {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    commentInput.setText(s);
                    commentInput.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * 显示图片选取菜单
     */
    private void showAvatarPopup()
    {
        avatarPopup = new UpdateUserAvatar(this, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Buttons are matched by identity against the popup's public fields.
                if (v == avatarPopup.capture_pic_bt)
                {
                    // The camera path is offered only while external storage is mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {//存在SD卡
                        // requestEach emits one result per permission. Each denial shows the
                        // toast, and openCamera runs only on a granted storage result, so granting
                        // the camera alone does not open it.
                        RxPermissions.getInstance(PublishCommentActivity.this).requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Permission>()
                                {

                                    @Override
                                    public void call(Permission permission)
                                    {
                                        if (!permission.granted)
                                        {
                                            ToastUtil.show(PublishCommentActivity.this, "未取得相机权限，相机功能无法正常使用！");
                                        }
                                        if (permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && permission.granted)
                                        {
                                            openCamera();
                                        }
                                    }
                                });
                    } else
                    {
                        ToastUtil.show(PublishCommentActivity.this, "没有SD卡");
                    }

                    // Dismissed as soon as the request is made, not after the answer arrives.
                    avatarPopup.dismiss();
                } else if (v == avatarPopup.select_pic_bt)
                {

                    // The gallery opens only when storage access is granted; a denial shows
                    // nothing.
                    RxPermissions.getInstance(PublishCommentActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>()
                            {
                                @Override
                                public void call(Boolean aBoolean)
                                {
                                    if (aBoolean)
                                    {
                                        openGallery();
                                    }
                                }
                            });
                    avatarPopup.dismiss();
                } else if (v == avatarPopup.close_update_avatar)
                {
                    avatarPopup.dismiss();
                }

            }
        });

        avatarPopup.showAtLocation(PublishCommentActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 打开相机
     */
    protected void openCamera()
    {
        // "TAKE" set to true asks the grid to go straight to the camera. Passing the current
        // selection keeps earlier picks; 258 is the request code, which onActivityResult ignores.
        Intent intent = new Intent(PublishCommentActivity.this, ImageGridActivity.class);
        intent.putExtra("TAKE", true); // 是否是直接打开相机
        if (!ListUtils.isEmpty(selectedImages))
        {
            intent.putExtra("extra_image_items", selectedImages);
            intent.putExtra("isOrigin", true);
        }
        startActivityForResult(intent, 258);
    }

    /**
     * 打开相册
     */
    protected void openGallery()
    {
        // Same launch as the camera path but without "TAKE", under request code 257.
        Intent intent = new Intent(PublishCommentActivity.this, ImageGridActivity.class);
        if (!ListUtils.isEmpty(selectedImages))
        {
            intent.putExtra("extra_image_items", selectedImages);
            intent.putExtra("isOrigin", true);
        }
        startActivityForResult(intent, 257);

    }

    private void uploadImages(ArrayList<ImageItem> selectedImages)
    {
        // Starts the chain at the first image with zero retries and no earlier file.
        uploadImage(selectedImages, 0,0,null);

    }


    private void uploadImage(List<ImageItem> selectedImages, int currentIndex,int retryCount,String lastFilePath)
    {
        // Reached when the chain runs past the end, and reports an upload failure instead of
        // throwing.
        if (currentIndex >= selectedImages.size())
        {
            System.err.println("数组越界");
            ToastUtil.show(this, "图片上传失败");
            return;
        }
        String currentFilePath;
        // An empty path from the caller is treated the same as no path.
        if(TextUtils.isEmpty(lastFilePath)){
            lastFilePath=null;
        }
        currentFilePath = selectedImages.get(currentIndex).path;
        // A non-empty item path is always re-compressed, even on a retry; only an item without a
        // path falls back to the lastFilePath passed in by onRetryUpload.
        if (!TextUtils.isEmpty(currentFilePath))
        {
            // 压缩并按拍摄角度旋转后另存，得到待上传的文件路径
            lastFilePath = ImageUtil2.saveBitmap(ImageUtil2.rotateBitmap(ImageUtil2.decodeScaled(currentFilePath, 480, 800), ImageUtil2.readPictureDegree(currentFilePath)));
        }
        System.out.println("currentFilePath:" + currentFilePath);

        // With no usable file the round stops here; URLs already gathered stay in uploadedUrls but
        // are never shown.
        if (TextUtils.isEmpty(lastFilePath))
        {

            System.err.println("图片不存在");
            ToastUtil.show(this, "图片上传失败");
            return;

        }

        // Copied because lastFilePath is reassigned above, and the anonymous callback may only
        // capture effectively final locals.
        String finalFilePath = lastFilePath;
        // Results are routed through uploadCallback, whose chaining methods switch to the UI
        // thread before touching views or shared state.
        QuestionProxy.getInstance(this).uploadImageOfVoice(lastFilePath, null, new QuestionProxy.VertifyLoginCallback()
        {
            @Override
            public void onSuccess(String url)
            {
                System.out.println("url: " + url);
                int nextIndex = currentIndex + 1;
                // With three images, indices 0 and 1 go to onUploadNext and index 2 goes to
                // onUploadSuccess.
                if (currentIndex < selectedImages.size() - 1)
                {
                    uploadCallback.onUploadNext(selectedImages,url,nextIndex);
                } else
                {
                    uploadCallback.onUploadSuccess(url);

                }

            }

            @Override
            public void onFailed(String msg)
            {
                // Retries carry counts 1, 2 and 3; a failure at count 3 gives up, so each image
                // gets at most four attempts.
                if(retryCount>2){
                    uploadCallback.onUploadFailed();
                }else {
                    uploadCallback.onRetryUpload(selectedImages,currentIndex,retryCount,finalFilePath);
                }

            }

            // Same retry rule for the overload that also carries an error code.
            @Override
            public void onFailed(String errorCode, String msg)
            {
                if(retryCount>2){
                    uploadCallback.onUploadFailed();
                }else {
                    uploadCallback.onRetryUpload(selectedImages,currentIndex,retryCount,finalFilePath);
                }
            }
        });

    }


    /**
     * 显示选取images
     */
    private void showImages(String[] imageUrls)
    {
        // The row is rebuilt from scratch, so earlier thumbnails and the add button are removed
        // first.
        picContainer.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (String url : imageUrls)
        {
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_image, picContainer, false);
            // The tag holds the server-relative URL that submitComment collects.
            layout.setTag(url);
            ImageView imageView = layout.findViewById(R.id.ivContent);
            imageView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(PublishCommentActivity.this, ImagePreviewDelActivity.class);
                    // Preview always opens at position 0, whichever thumbnail was tapped; its
                    // result comes back through onActivityResult under request code 1003.
                    intent.putExtra("selected_image_position", 0);
                    if (selectedImages != null)
                    {
                        intent.putExtra("extra_image_items", selectedImages);
                    }
                    intent.putExtra("isOrigin", false);
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, 1003);
                }
            });
            // The relative URL is prefixed with the city image base to get a loadable address.
            String bitmapCachePath=CityConfig.getCityImagelUrl() + url  ;

            Glide.with(this).load(bitmapCachePath).placeholder(R.drawable.service_default_icon).into(imageView);

            picContainer.addView(layout);
        }

        // The add button returns only while fewer than 3 thumbnails are shown: 2 images give 3
        // children, 3 images leave no add button.
        if (picContainer.getChildCount() < 3)
        {
            picContainer.addView(addImageView);
        }
    }

    /**
     * 检查评论合法性
     */
    private boolean checkCommentInput()
    {

        // Trimming makes whitespace-only input equal "", so it is rejected.
        commentContent = commentInput.getText().toString().trim();
        if (commentContent == null || "".equals(commentContent))
        {
            ToastUtil.show(PublishCommentActivity.this, "评论内容不能为空");
            return false;
        }
        return true;
    }


    public void submitComment()
    {

        // Builds the attachment list from the thumbnails' tags.
        StringBuilder tags = new StringBuilder("");
        for (int i = 0; i < picContainer.getChildCount(); i++)
        {

            View childView = picContainer.getChildAt(i);

            // Only children with a non-empty string tag count. Thumbnails a and b give "a,b," with
            // a trailing comma, and no thumbnails give "".
            if (childView.getTag() != null && !TextUtils.isEmpty((String) childView.getTag()))
            {
                tags.append((String) childView.getTag());
                tags.append(",");
            }
        }

        String fileJsonArray=tags.toString();
        // Posts the thread's event id, the checked text and the URL list together.
        QuestionProxy.getInstance(this).AnswerQuestion(questionThread.getEventId(), commentContent, fileJsonArray, new QuestionProxy.SendAnswerCallback()
        {
            @Override
            public void onSuccess(String model)
            {
                // Each outcome is moved to the UI thread before touching the activity.
                DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
                {
                    @Override
                    public void run()
                    {
                        // RESULT_OK tells the caller a comment was posted before this screen
                        // closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                        ToastUtil.show(PublishCommentActivity.this, "发表成功！");
                    }
                });
            }

            @Override
            public void onFailed(String errorCode)
            {
                DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.show(PublishCommentActivity.this, "发表失败");
                    }
                });
            }

            @Override
            public void onFailed(int errorCode)
            {
                DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.show(PublishCommentActivity.this, "发表失败");
                    }
                });
            }
        });
    }

    @Override
    public void onQueryComplete(List dataList)
    {

    }

    @Override
    protected String statisticalPageCode()
    {
        return null;
    }

    @Override
    protected String statisticalPageName()
    {
        return null;
    }


/**
 * Drives the upload chain: each step either retries, moves to the next index, renders the results,
 * or resets the row.
 */
PublishFragment.ImageUploadListener uploadCallback=new PublishFragment.ImageUploadListener()
    {
        @Override
        public void onRetryUpload(List<ImageItem> selectedImages, int currentIndex, int retryCount,String lastFilePath)
        {
           DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
           {
               @Override
               public void run()
               {
                   // The count grows by one per retry, which feeds the limit check in uploadImage.
                   int retryNewCount=retryCount+1;
                   uploadImage(selectedImages,currentIndex,retryNewCount,lastFilePath);
               }
           });

        }

        @Override
        public void onUploadNext(List<ImageItem> selectedImages,String url,int nextIndex)
        {
            DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
            {
                @Override
                public void run()
                {
                    // The URL is stored before the next index starts, so the list keeps selection
                    // order.
                    uploadedUrls.add(url);
                    uploadImage(selectedImages,nextIndex,0,null);
                }
            });
        }

        @Override
        public void onUploadSuccess(String url)
        {

            DialogHelper.runOnUiThread(PublishCommentActivity.this, new DialogHelper.UiCallback()
            {
                @Override
                public void run()
                {
                    uploadedUrls.add(url);
                    // Thumbnails appear only once the final image succeeds.
                    showImages(uploadedUrls.toArray(new String[0]));
                }
            });

        }

        @Override
        public void onUploadFailed()
        {

            // Resets the row to just the add button; uploadedUrls is left as is until the next
            // selection clears it.
            picContainer.removeAllViews();
            picContainer.addView(addImageView);
            ToastUtil.show(PublishCommentActivity.this, "图片上传失败");
        }
    };
}
