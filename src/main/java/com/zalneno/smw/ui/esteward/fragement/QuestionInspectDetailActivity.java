/*
 * Shows one case inspection's details loaded from the server. For cases not yet inspected, it lets
 * the user choose a result, attach up to six photos and submit the inspection. onCreate reads the
 * CaseInspectItem extra, builds the views, configures the shared image picker and requests the
 * detail, whose response fills the screen through bindDetail and showPics. Picked photos come back
 * in onActivityResult and are uploaded one at a time through uploadImage, which reports through
 * imageUploadListener; uploaded paths collect in imagePaths and are shown as tagged thumbnails.
 * uploadInspection later reads those tags back from addInspectPicsLayout, so the thumbnails' tags
 * are the state the submit step depends on.
 */
package com.zalneno.smw.ui.esteward.fragement;

import rx.functions.Action1;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.GlideImageLoader;
import com.zalneno.smw.util.ImageUtil2;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.model.BaseResp;
import com.zalneno.smw.model.CaseInspectDetailModel;
import com.zalneno.smw.model.CaseInspectDetailResp;
import com.zalneno.smw.model.CaseInspectItem;
import com.zalneno.smw.model.ImageModel;
import com.zalneno.smw.ui.esteward.api.EstewardManager;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.zalneno.smw.ui.widget.ImagePickerDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionInspectDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The list item passed in the launching intent. Its id keys the detail request, and its
     * isCheckOrInspect value picks the initial layout before the detail arrives.
     */
    CaseInspectItem inspectItem;
    private ScrollView scrollView;
    private TextView caseNoView;
    private TextView caseTitleView;
    private TextView contentView;
    private LinearLayout picsLayout;
    private TextView addressView;
    /**
     * Set only when the detail request returns data; bindDetail and uploadInspection both read it.
     */
    CaseInspectDetailModel detailModel;

    private LinearLayout unHandleLayout;
    private RadioGroup resultGroup;
    private RadioButton handledRadio;
    private RadioButton unHandleRadio;
    private LinearLayout addInspectPicsLayout;
    private ImageView addImageView;
    private Button uploadButton;

    private LinearLayout handledLayout;
    private LinearLayout showInspectPicsLayout;
    private TextView  inspectResultView;
    private TextView picsTitleView;
    private TextView showInspectPicsTitleView;

    ImagePickerDialog imagePickerDialog;
    /**
     * The last list returned by the picker. It is handed back to the picker and the preview so
     * they open with the current selection.
     */
    ArrayList<ImageItem> selectedImages = null;
    /**
     * Server paths of uploaded photos, in upload order. It is cleared each time a new selection
     * comes back, so the shown thumbnails match only the latest selection.
     */
    List<String> imagePaths = new ArrayList<>();

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        setContentView(R.layout.activity_question_inspect_detail);
        // Without the item there is no id to load, so the activity closes before any view setup.
        inspectItem = IntentHelper.getExtra(getIntent(), CaseInspectItem.class);
        if(inspectItem==null) {
            finish();
            return;
        }
        initViews();
        initImagePicker();
        loadDetail();
    }

    /**
     * Drives the sequential upload chain started by uploadImages: each success either moves to the
     * next index or finishes, and each failure either retries or gives up. The retry, next and
     * success callbacks route their work through DialogHelper.runOnUiThread before touching
     * imagePaths or views.
     */
    PublishFragment.ImageUploadListener imageUploadListener = new PublishFragment.ImageUploadListener() {
        @Override
        public void onRetryUpload(final List<ImageItem> images, final int position, final int retryTime, final String failedImagePath) {
            DialogHelper.runOnUiThread(QuestionInspectDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    uploadImage(images, position, retryTime, failedImagePath);
                }
            });

        }

        @Override
        public void onUploadNext(final List<ImageItem> images, final String url, final int position) {
            DialogHelper.runOnUiThread(QuestionInspectDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    // With three images, for example, the urls for index 0 and 1 are added here
                    // and the last one in onUploadSuccess, so imagePaths ends with three entries
                    // in picker order.
                    imagePaths.add(url);
                    uploadImage(images, position, 0, null);
                }
            });
        }

        @Override
        public void onUploadSuccess(final String url) {
            DialogHelper.runOnUiThread(QuestionInspectDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    imagePaths.add(url);
                    // The thumbnails are rebuilt only once every image in the chain has uploaded.
                    showUploadedImages(imagePaths.toArray(new String[0]));
                }
            });

        }

        @Override
        public void onUploadFailed() {
            // On giving up, any thumbnails are dropped and only the add button remains; paths
            // uploaded so far stay in imagePaths until the next selection clears them.
            addInspectPicsLayout.removeAllViews();
            addInspectPicsLayout.addView(addImageView);
            ToastUtil.show(QuestionInspectDetailActivity.this, "图片上传失败");
        }
    };
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so results from the camera,
        // gallery and preview starts all land here when they carry one of these codes.
        if ((resultCode == 1004 || resultCode == 1005) && data != null) {
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // Falls back to the second extra when the first is missing or empty.
            if (ListUtils.isEmpty(selectedImages)) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
            }
            if (selectedImages == null) {
                return;
            }

            imagePaths.clear();

            // An empty list restores the bare add button instead of starting an upload.
            if(selectedImages.size()==0) {
                addInspectPicsLayout.removeAllViews();
                addInspectPicsLayout.addView(addImageView);
                return;
            }
            // Every returned image is uploaded again from index 0, including ones uploaded before.
            uploadImages(selectedImages);


        }

    }
    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps as judged by ToastUtil.isFastClick.
        if(ToastUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if(id == R.id.ivAddImage) {
            showImagePickerDialog();
        } else if(id==R.id.btnUpload) {
            // Disabled before submitting so a second tap cannot send a duplicate; uploadInspection
            // re-enables it on any failure and finishes the activity on success.
            uploadButton.setEnabled(false);
            uploadInspection();
        }
    }

    private void initViews() {
        scrollView = findViewById(R.id.scrollContent);
        caseNoView = findViewById(R.id.tvCaseNo);
        caseTitleView = findViewById(R.id.tvCaseTitle);
        contentView = findViewById(R.id.tvContent);
        picsLayout = findViewById(R.id.llPics);
        addressView = findViewById(R.id.tvAddress);

        unHandleLayout = findViewById(R.id.llUnHandle);
        resultGroup = findViewById(R.id.rgResult);
        handledRadio = findViewById(R.id.rbHandled);
        unHandleRadio = findViewById(R.id.rbUnHandle);
        addInspectPicsLayout = findViewById(R.id.llAddInspectPics);
        addImageView = findViewById(R.id.ivAddImage);
        uploadButton = findViewById(R.id.btnUpload);

        handledLayout = findViewById(R.id.llHandled);
        showInspectPicsLayout = findViewById(R.id.llShowInspectPics);
        inspectResultView = findViewById(R.id.tvInspectResult);
        picsTitleView = findViewById(R.id.tvPicsTitle);
        showInspectPicsTitleView = findViewById(R.id.tvShowInspectPicsTitle);

        titleView = new TitleView(getWindow().getDecorView());
        titleView.setTitleText("核查详情");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addImageView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        // Stays hidden until bindDetail has data, so a failed or empty load leaves a blank area
        // under the title.
        scrollView.setVisibility(View.INVISIBLE);

        // Chooses between the read-only result and the editable form from the list item. "1" shows
        // the already-inspected result and any other value shows the form; bindDetail applies the
        // same rule again with the server's value.
        if(inspectItem.getIsCheckOrInspect().equals("1")) {
            unHandleLayout.setVisibility(View.GONE);
            handledLayout.setVisibility(View.VISIBLE);
        } else {
            unHandleLayout.setVisibility(View.VISIBLE);
            handledLayout.setVisibility(View.GONE);
        }

    }

    private void loadDetail() {
        showLoadingDialog();
        EstewardManager.getInstance().getInspectDetail(inspectItem.getId() + "", new ResponseCallback<CaseInspectDetailResp>() {
            @Override
            public void onSuccess(CaseInspectDetailResp response) {
                dismissLoadingDialog();
                // A null response or null data leaves the content hidden without any message.
                if (response == null) {
                    return;
                }
                if (response.getData() == null) {
                    return;
                }
                detailModel = response.getData();
                bindDetail();
            }

            @Override
            public void onFailure(String errCode, String errorMsg) {
                DialogUtil.toast(QuestionInspectDetailActivity.this, "请求失败，请稍后再试");
                dismissLoadingDialog();
            }
        });
    }

    private void bindDetail() {
        scrollView.setVisibility(View.VISIBLE);
        caseNoView.setText(TextUtils.isEmpty(detailModel.getCaseId()) ? "" : detailModel.getCaseId());
        caseTitleView.setText(detailModel.getTitle());
        contentView.setText(detailModel.getInfo());
        addressView.setText(TextUtils.isEmpty(detailModel.getPosition()) ? "未知地址" : detailModel.getPosition());
        showPics(detailModel.getImageUrl(), picsLayout, picsTitleView);
        if(detailModel.getIsCheckOrInspect().equals("1")) {
            handledLayout.setVisibility(View.VISIBLE);
            unHandleLayout.setVisibility(View.GONE);
            showPics(detailModel.getStatusImages(), showInspectPicsLayout, showInspectPicsTitleView);
            // Shows the handled label only when getIsRealordeal is "1"; any other value reads as
            // not handled.
            inspectResultView.setText(detailModel.getIsRealordeal().equals("1")?"已处理":"未处理");
        } else {
            handledLayout.setVisibility(View.GONE);
            unHandleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lays out a comma-separated list of picture urls as thumbnails in up to two rows inside
     * picsLayout. It hides picsTitleView and picsLayout when there is nothing to show, and each
     * thumbnail opens ImageGalleryActivity at its own index.
     */
    private void showPics(String pics,LinearLayout picsLayout,TextView picsTitleView) {
        int paddingLeftRight = QMUIDisplayHelper.dp2px(this, 25);
        int marginRight = QMUIDisplayHelper.dp2px(this, 14);
        int marginTopBottom = QMUIDisplayHelper.dp2px(this, 10);
        // Three thumbnails fit across the screen after the side padding and two gaps. For example,
        // at 1080 px wide and density 3 the padding is 75 and the gap 42, so (1080 - 150 - 84) / 3
        // = 282 px wide and 225 px high.
        int perWidth = (QMUIDisplayHelper.getScreenWidth(this) - paddingLeftRight * 2 - marginRight*2) / 3;
        picsLayout.removeAllViews();
        // A lone comma counts as no pictures.
        if(TextUtils.isEmpty(pics) || pics.equals(",")) {
            picsTitleView.setVisibility(View.GONE);
            picsLayout.setVisibility(View.GONE);
        } else {
            final String[] images = pics.split(",");
            picsLayout.setVisibility(View.VISIBLE);
            final ImageModel imageModel = new ImageModel();
            imageModel.setImageList(images);
            LinearLayout oneLL = new LinearLayout(this);
            LinearLayout twoLL = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            // Both rows share layoutParams, so each gets the top margin; the bottom margin is
            // added only when everything fits in one row.
            if (images.length > 3) {
                layoutParams.topMargin = marginTopBottom;
                llLayoutParams.topMargin = marginTopBottom;
                llLayoutParams.bottomMargin = marginTopBottom;
            } else {
                layoutParams.topMargin = marginTopBottom;
                layoutParams.bottomMargin = marginTopBottom;
            }
            oneLL.setLayoutParams(layoutParams);
            twoLL.setLayoutParams(layoutParams);
            for (int i = 0; i < images.length; i++) {
                String url = images[i];
                // Empty entries, as in "a,,b", are skipped, but the loop index still becomes the
                // tag. The gallery position therefore matches the index in the full images array
                // given to imageModel.
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.width = perWidth;
                layoutParams1.height = (int) (perWidth * 0.8);
                if (i != 2 || i != 5) {
                    layoutParams1.rightMargin = marginRight;
                }

                View inflate = layoutInflater.inflate(R.layout.item_pic, null);
                inflate.setLayoutParams(layoutParams1);
                ImageView iv_pic = inflate.findViewById(R.id.iv_pic);
                Glide.with(this).load(url).placeholder(R.drawable.ic_question_place_holder).into(iv_pic);
                iv_pic.setTag(i);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageModel.setPosition((Integer) v.getTag());
                        IntentHelper.startActivity(QuestionInspectDetailActivity.this, ImageGalleryActivity.class,imageModel);
                    }
                });
                // four pictures are laid out two per row, otherwise three per row
                if (images.length == 4) {
                    if (i < 2) {
                        oneLL.addView(inflate);
                    } else {
                        twoLL.addView(inflate);
                    }
                } else {
                    // With five images, for example, indexes 0 to 2 go to the first row and 3 to 4
                    // go to the second.
                    if (i <= 2) {
                        oneLL.addView(inflate);
                    } else {
                        twoLL.addView(inflate);
                    }
                }
            }
            picsLayout.addView(oneLL);
            // The second row is attached only when there are more than three images, matching the
            // split above.
            if (images.length > 3) {
                picsLayout.addView(twoLL);
            }
        }
    }

    /**
     * Configures the shared ImagePicker singleton: Glide loading, at most six picks, no camera
     * cell in the grid and no cropping. These settings apply to the instance that openCamera and
     * openGallery then use.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setSelectLimit(6);
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
    }

    private void showImagePickerDialog() {
        imagePickerDialog = new ImagePickerDialog(new ImagePickerDialog.PickerListener() {
            @Override
            public void onTakePhoto() {
                // Requires mounted external storage before asking for permissions.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // requestEach emits one result per permission. Each denied result shows the
                    // camera toast, and the camera opens only when the storage result comes back
                    // granted.
                    RxPermissions
                            .getInstance(QuestionInspectDetailActivity.this).requestEach(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Permission>() {

                                @Override
                                public void call(Permission result) {

                                    if (!result.granted) {
                                        ToastUtil.show(QuestionInspectDetailActivity.this, "未取得相机权限，相机功能无法正常使用！");
                                    }

                                    if (result.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && result.granted) {
                                        openCamera();
                                    }

                                }

                            });

                } else {
                    ToastUtil.show(QuestionInspectDetailActivity.this, "没有SD卡");
                }

                // The dialog closes right away; the permission results arrive afterwards.
                imagePickerDialog.dismiss();
            }

            @Override
            public void onPickPhoto() {
                RxPermissions.getInstance(QuestionInspectDetailActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Action1<Boolean>() {

                            @Override
                            public void call(Boolean result) {
                                if (result) {
                                    openGallery();
                                }

                            }

                        });
                imagePickerDialog.dismiss();
            }
        });
        imagePickerDialog.show(getSupportFragmentManager(), "ImagePickerDialog");
    }

    /**
     * Opens the picker grid with the TAKE flag, passing any current selection so the picker starts
     * from it.
     */
    protected void openCamera() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        if (!ListUtils.isEmpty(selectedImages)) {
            intent.putExtra("extra_image_items", selectedImages);
            intent.putExtra("isOrigin", true);
        }
        // onActivityResult does not check request codes; only result codes matter there.
        startActivityForResult(intent, 258);
    }

    protected void openGallery() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (!ListUtils.isEmpty(selectedImages)) {
            intent.putExtra("extra_image_items", selectedImages);
            intent.putExtra("isOrigin", true);

        }
        startActivityForResult(intent, 257);
    }

    /**
     * Starts the chain at index 0 with no retries and no earlier file.
     */
    private void uploadImages(ArrayList<ImageItem> images){
        uploadImage(images,0,0,null);
    }

    private void uploadImage(final List<ImageItem> images, final int position, final int retryTime, final String failedImagePath){
        // Guards against a bad index reaching images.get.
        if(position>=images.size()){
            System.err.println("数组越界");
            ToastUtil.show(this, "图片上传失败");
            return;
        }

        // A retried call passes the file saved on the previous attempt; an empty value is treated
        // as none.
        String s = failedImagePath;
        if(TextUtils.isEmpty(failedImagePath)){
            s = null;
        }

        ImageItem imageItem = images.get(position);
        String path = imageItem.path;

        // When the item has a path, the image is decoded scaled to 480 by 800, rotated by the
        // degree ImageUtil2 reads from the file, and saved again. The saved file path replaces any
        // retried path, so failedImagePath is only used for items without a path.
        if(!TextUtils.isEmpty(path)){


            Bitmap bitmap = ImageUtil2.decodeScaled(path,480,800);
            int degree = ImageUtil2.readPictureDegree(path);

            bitmap = ImageUtil2.rotateBitmap(bitmap, degree);

            s = ImageUtil2.saveBitmap(bitmap);
        }
        // Neither a source path nor a saved file means there is nothing to send.
        if(TextUtils.isEmpty(s)){
            System.err.println("图片不存在");
            ToastUtil.show(this, "图片上传失败");
            return ;
        }

        // Kept final so the failure callbacks can hand the same file to the retry.
        final String uploadPath = s;
        QuestionProxy.getInstance(this).uploadImageOfVoice(s, null, new QuestionProxy.VertifyLoginCallback() {

            @Override
            public void onSuccess(String codes) {
                // With three images, for example, success at position 0 or 1 continues to the next
                // image, and success at position 2 ends the chain.
                if(position<images.size()-1){
                    imageUploadListener.onUploadNext(images, codes, position+1);
                }else{
                    imageUploadListener.onUploadSuccess(codes);
                }
            }

            @Override
            public void onFailed(String type) {
                // retryTime starts at 0 and rises by one per retry, so each image gets four
                // attempts (0 to 3) before onUploadFailed.
                if(retryTime>2) {
                    imageUploadListener.onUploadFailed();
                } else {
                    imageUploadListener.onRetryUpload(images, position, retryTime + 1, uploadPath);
                }
            }

            // Follows the same retry rule as the single-argument failure.
            @Override
            public void onFailed(String type, String msg) {
                if(retryTime>2) {
                    imageUploadListener.onUploadFailed();
                } else {
                    imageUploadListener.onRetryUpload(images, position, retryTime + 1, uploadPath);
                }
            }
        });
    }

    /**
     * Rebuilds the thumbnail strip from server paths, prefixing each with
     * CityConfig.getCityImagelUrl(). The full url is stored as the item's tag, which
     * uploadInspection later reads.
     */
    private void showUploadedImages(String[] imagePaths) {
        addInspectPicsLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (String path : imagePaths) {
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.layout_image,addInspectPicsLayout,false);
            String imagePath = CityConfig.getCityImagelUrl() + path;
            itemView.setTag(imagePath);

            ImageView ivContent = (ImageView) itemView.findViewById(R.id.ivContent);
            ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(QuestionInspectDetailActivity.this, ImagePreviewDelActivity.class);
                    intent.putExtra("selected_image_position", 0);
                    // Tapping a thumbnail opens the preview with the picker's selection, so
                    // changes made there come back through onActivityResult.
                    if(selectedImages!=null) {
                        intent.putExtra("extra_image_items", selectedImages);
                    }
                    intent.putExtra("isOrigin", false);
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, 1003);
                }
            });
            Glide.with(this)
                    .load(imagePath)
                    .placeholder(R.drawable.service_default_icon)

                    .into(ivContent);
            addInspectPicsLayout.addView(itemView);
        }
        // The add button follows the thumbnails only while fewer than six are shown, matching the
        // picker's limit of six.
        if(addInspectPicsLayout.getChildCount()<6) {
            addInspectPicsLayout.addView(addImageView);
        }
    }

    /**
     * Submits the inspection result for detailModel with the uploaded photo urls and closes the
     * screen on success.
     */
    private void uploadInspection() {
        this.showLoadingDialog();

        // 1 only when the handled radio is checked; no selection or the other radio sends 0.
        int isHandled = 0;
        if(resultGroup.getCheckedRadioButtonId()==R.id.rbHandled) {
            isHandled = 1;
        }
        // the uploaded image urls are kept as the tags of the picture views
        List<String> uploadImages = new ArrayList<>();
        for(int i=0;i<addInspectPicsLayout.getChildCount() ;i++) {
            View view = addInspectPicsLayout.getChildAt(i);
            // Children without a tag, or with an empty one, are skipped; the tag is cast to
            // String.
            if(view.getTag() ==null || TextUtils.isEmpty((String)view.getTag())) {
                continue;
            }
            uploadImages.add((String)view.getTag());
        }
        EstewardManager.getInstance().submitInspect(detailModel.getId(), isHandled, "", "", uploadImages, new ResponseCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                dismissLoadingDialog();
                // Success requires a result of exactly 1. Otherwise the server's message, or a
                // default, is shown and the button becomes usable again.
                if(response==null || response.getResult()!=1) {
                    uploadButton.setEnabled(true);
                    DialogUtil.toast(QuestionInspectDetailActivity.this, response == null || TextUtils.isEmpty(response.getMsg())?"上报失败":response.getMsg());
                    return;
                }
                DialogUtil.toast(QuestionInspectDetailActivity.this, "上报成功");
                // RESULT_OK tells the launching screen that the inspection was submitted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String s, String s1) {
                uploadButton.setEnabled(true);
                dismissLoadingDialog();
                DialogUtil.toast(QuestionInspectDetailActivity.this, TextUtils.isEmpty(s1)?"上报失败":s1);
            }
        });
    }
}
