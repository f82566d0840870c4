/*
 * Shows one case-verification item and lets the user report whether the problem is true, with a
 * description, an extra address and up to six photos. Launch needs a CaseInspectItem extra; its
 * fields fill the screen at once, then a detail request replaces them with server data and picks
 * the handled or unhandled panel. Picked photos are uploaded one at a time, with retries, and
 * shown as thumbnails whose view tags hold their full URLs. Submission reads those tags back from
 * the thumbnail strip, so upload must finish before the report can carry the photos.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen with two panels: unhandledLayout holds the input form and handledLayout holds the
 * read-only result, and only one is visible at a time. selectedImageItems and uploadedImageUrls
 * carry photo state between the picker, the upload chain and the thumbnail strip.
 */
public class QuestionVerifyDetailActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollContentView;
    private TextView caseNoView;
    private TextView caseTitleView;
    private TextView contentView;
    private LinearLayout picsLayout;
    private TextView addressView;

    //未处理
    private LinearLayout unhandledLayout;
    private EditText appendAddressEdit;
    private EditText descEdit;
    private RadioGroup confirmResultGroup;
    private RadioButton trueRadio, falseRadio;
    private LinearLayout verifyPicsLayout;//小图标父布局
    private ImageView addImageView;
    private Button uploadButton;

    //已处理
    private LinearLayout handledLayout;
    private TextView appendAddressTitleView;
    private TextView appendAddressView;
    private TextView descView;
    private LinearLayout inspectPicsLayout;
    private TextView verifyResultView;//核实结果

    private TextView picsTitleView;
    private TextView inspectPicsTitleView;

    /**
     * Kept in a field so the picker callbacks can dismiss the dialog that invoked them.
     */
    ImagePickerDialog imagePickerDialog;
    private int index = 0;

    /**
     * 核实详情数据
     */
    CaseInspectDetailModel detailModel;
    /**
     * 核实项数据
     */
    CaseInspectItem caseItem;
    /**
     * Order matters: views must be bound before the picker setup, the request and showItemInfo
     * touch them. The scroll content stays invisible until the detail request succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);//透明状态栏
        setContentView(R.layout.activity_question_verify_detail);

        // With no item there is no id to request, so the screen closes before any view work.
        caseItem = IntentHelper.getExtra(getIntent(), CaseInspectItem.class);
        if(caseItem == null){
            finish();
            return;
        }

        initViews();
        initImagePicker();
        // The request is asynchronous; showItemInfo runs right after it starts and fills the
        // hidden views from the intent item in the meantime.
        loadInspectDetail();
        showItemInfo();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 1004 and 1005 with data go on; requestCode is not checked, so results
        // of the camera (258), gallery (257) and preview (1003) launches all take this path.
        if ((resultCode != 1004 && resultCode != 1005) || data == null) {
            return;
        }

        //添加图片返回
        selectedImageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        // A result may carry the list under "extra_result_items" or, failing that, under
        // "extra_image_items"; the second read replaces the first when the first is null or empty.
        if (ListUtils.isEmpty(selectedImageItems)) {
            selectedImageItems = (ArrayList) data.getSerializableExtra("extra_image_items");
        }
        if (selectedImageItems == null) {
            return;
        }
        // Earlier upload results are dropped because the whole returned selection is uploaded
        // again from its first item.
        uploadedImageUrls.clear();
        // An empty selection, for example after all photos were deleted in preview, leaves the
        // strip with only the add button and uploads nothing.
        if (selectedImageItems.size() == 0) {
            verifyPicsLayout.removeAllViews();
            verifyPicsLayout.addView(addImageView);
            return;
        }

        //图片上传
        uploadImages(selectedImageItems);
    }

    @Override
    public void onClick(View v) {
        // ToastUtil.isFastClick debounces, so a quick second tap on either button is ignored.
        if (ToastUtil.isFastClick()) return;
        int id = v.getId();
        if (id == R.id.ivAddImage) {
            showImagePickerDialog();
        } else if (id == R.id.btnUpload) {//上传
            // Submission goes ahead only when the description is non-blank; the verify result and
            // photos are optional.
            if (!validateInput()) return;
            uploadButton.setEnabled(true);
            submitVerify();
        }
    }

    /**
     * Binds every view of both panels once, so showItemInfo and showDetailInfo can toggle between
     * them later without further lookups.
     */
    private void initViews() {
        scrollContentView = (ScrollView) findViewById(R.id.scrollContent);
        caseNoView = (TextView) findViewById(R.id.tvCaseNo);
        caseTitleView = (TextView) findViewById(R.id.tvCaseTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        picsLayout = (LinearLayout) findViewById(R.id.llPics);
        addressView = (TextView) findViewById(R.id.tvAddress);

        unhandledLayout = (LinearLayout) findViewById(R.id.llUnHandle);
        appendAddressEdit = (EditText) findViewById(R.id.etAppendAddress);
        descEdit = (EditText) findViewById(R.id.etDesc);
        confirmResultGroup = (RadioGroup) findViewById(R.id.rgConfirmResult);
        trueRadio = (RadioButton) findViewById(R.id.rbTrue);
        falseRadio = (RadioButton) findViewById(R.id.rbUnTrue);
        verifyPicsLayout = (LinearLayout) findViewById(R.id.llAddVerifyPics);
        addImageView = (ImageView) findViewById(R.id.ivAddImage);
        uploadButton = (Button) findViewById(R.id.btnUpload);

        handledLayout = (LinearLayout) findViewById(R.id.llHandled);
        appendAddressTitleView = (TextView) findViewById(R.id.tvAppendAddressTitle);
        appendAddressView = (TextView) findViewById(R.id.tvAppendAddress);
        descView = (TextView) findViewById(R.id.tvDesc);
        inspectPicsLayout = (LinearLayout) findViewById(R.id.llShowInspectPics);
        verifyResultView = (TextView) findViewById(R.id.tvVerifyResult);

        picsTitleView = (TextView) findViewById(R.id.tvPicsTitle);
        inspectPicsTitleView = (TextView) findViewById(R.id.tvShowInspectPicsTitle);

        // The title bar is built over the window's decor view, and its back button simply closes
        // the screen.
        titleView = new TitleView(getWindow().getDecorView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("核实详情");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addImageView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);

        // Hidden until showDetailInfo makes it visible, so a failed detail request leaves the
        // content unseen.
        scrollContentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fetches the server detail by the item id, sent as a string, and keeps the loading dialog up
     * until a callback arrives.
     */
    private void loadInspectDetail() {
        showLoadingDialog();
        EstewardManager.getInstance().getCaseInspectDetail(""+ caseItem.getId(), new ResponseCallback<CaseInspectDetailResp>() {
            @Override
            public void onSuccess(CaseInspectDetailResp data) {
                dismissLoadingDialog();
                // A null response or null payload dismisses the dialog and leaves detailModel
                // unset, so the content stays hidden and no error is shown.
                if(data == null) return;
                if(data.getData() == null) return;
                detailModel = data.getData();
                showDetailInfo();
            }

            @Override
            public void onFailure(String code, String message) {
                dismissLoadingDialog();
                DialogUtil.toast(QuestionVerifyDetailActivity.this,"请求失败，请稍后再试");
            }
        });
    }

    /**
     * A null or empty case id shows as blank and a missing position as the unknown-address text.
     * The panel choice calls equals on getIsCheckOrInspect, so the item must carry a non-null
     * value there.
     */
    private void showItemInfo() {
        caseNoView.setText(TextUtils.isEmpty(caseItem.getCaseId())?"":caseItem.getCaseId());
        caseTitleView.setText(caseItem.getTitle());
        contentView.setText(caseItem.getInfo());
        addressView.setText(TextUtils.isEmpty(caseItem.getPosition())?"未知地址":caseItem.getPosition());
        //是否已上报核实结果 1是 其余否
        if(caseItem.getIsCheckOrInspect().equals("1")){
            handledLayout.setVisibility(View.VISIBLE);
            unhandledLayout.setVisibility(View.GONE);
        }else{
            handledLayout.setVisibility(View.GONE);
            unhandledLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overwrites the header text that showItemInfo set with the server values, and chooses the
     * panel again from the server flag.
     */
    private void showDetailInfo() {
        scrollContentView.setVisibility(View.VISIBLE);
        caseNoView.setText(TextUtils.isEmpty(detailModel.getCaseId())?"":detailModel.getCaseId());
        caseTitleView.setText(detailModel.getTitle());
        contentView.setText(detailModel.getInfo());
        addressView.setText(TextUtils.isEmpty(detailModel.getPosition())?"未知地址":detailModel.getPosition());

        //补充信息地址
        if(TextUtils.isEmpty(detailModel.getReplenishPosition())){
            // The extra-address row is hidden entirely when empty, instead of showing an empty
            // label.
            appendAddressTitleView.setVisibility(View.GONE);
            appendAddressView.setVisibility(View.GONE);
        }else{
            appendAddressTitleView.setVisibility(View.VISIBLE);
            appendAddressView.setVisibility(View.VISIBLE);
            appendAddressView.setText(detailModel.getReplenishPosition());
        }

        descView.setText(detailModel.getRealordealInfo());
        // The case photos are always laid out; the verify photos only when the case is already
        // handled, since only then is the read-only panel visible.
        showImageGrid(detailModel.getStatusImages(),picsLayout,picsTitleView);//案件图片
        //是否已上报核实结果 1是 其余否
        if(detailModel.getIsCheckOrInspect().equals("1")){
            // A result flag of "1" reads as true; any other value, including empty, reads as not
            // true.
            handledLayout.setVisibility(View.VISIBLE);
            unhandledLayout.setVisibility(View.GONE);
            //核实结果 1属实 其余不属实
            verifyResultView.setText(detailModel.getIsRealordeal().equals("1")?"问题属实":"问题不属实");
            showImageGrid(detailModel.getImageUrl(),inspectPicsLayout, inspectPicsTitleView);//核实图片
        }else{
            handledLayout.setVisibility(View.GONE);
            unhandledLayout.setVisibility(View.VISIBLE);
        }
    }
    //流式布局 适配4张  6张 图标；左右间距为25 图标间距为14 上下间距为10
    private void showImageGrid(String urls, LinearLayout layout, TextView titleTextView) {
        // Lays out a comma-separated URL list as thumbnails, three per row, with tapping a
        // thumbnail opening the gallery at that index.
        int start_end_space = QMUIDisplayHelper.dp2px(this,25);//首尾间距
        int spaceX = QMUIDisplayHelper.dp2px(this,14);//图标间距
        int spaceY = QMUIDisplayHelper.dp2px(this,10);//纵向间距
        int screenWidth = QMUIDisplayHelper.getScreenWidth(this);//屏幕宽度
        // Three columns share what is left after two 25dp side margins and two 14dp gaps. For
        // example a 1080px screen at density 3 gives (1080 - 150 - 84) / 3 = 282px wide, and the
        // height below becomes (int)(282 * 0.8) = 225px.
        int width = (screenWidth - start_end_space * 2 - spaceX*2) / 3;

        layout.removeAllViews();

        // A lone comma counts as empty, and both the grid and its title are hidden.
        if (TextUtils.isEmpty(urls) || urls.equals(",")) {
            titleTextView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            return;
        }else{

            // The full split array, empty pieces included, goes into imageModel, so the tag set on
            // each thumbnail still indexes that array even when blank entries are skipped. For
            // "a,,b" the pieces are "a", "" and "b", and "b" keeps tag 2.
            String[] filePath = urls.split(",");

            layout.setVisibility(View.VISIBLE);
            final ImageModel imageModel = new ImageModel();
            imageModel.setImageList(filePath);
            LayoutInflater layoutInflater;
            LinearLayout inflate_row1 = new LinearLayout(this);
            LinearLayout inflate_row2 = new LinearLayout(this);
            LinearLayout.LayoutParams row_param_top = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams row_param_bottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // More than three URLs means a second row, so a bottom gap is planned there; three or
            // fewer put the gap under the single row.
            if(filePath.length > 3){
                row_param_top.topMargin = spaceY;
                row_param_bottom.topMargin = spaceY;
                row_param_bottom.bottomMargin = spaceY;
            }else{
                row_param_top.topMargin = spaceY;
                row_param_top.bottomMargin = spaceY;
            }
            inflate_row1.setLayoutParams(row_param_top);
            inflate_row2.setLayoutParams(row_param_top);
            // The loop index, not a count of shown thumbnails, decides margins and rows, so a
            // skipped blank entry leaves its slot unfilled.
            for(int i = 0;i < filePath.length;i++){
                String file_url = filePath[i];
                if(TextUtils.isEmpty(file_url))continue;
                layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = width;
                params.height = (int) (width * 0.8);
                // Indexes 2 and 5 end a row of three and take no right margin; every other
                // thumbnail keeps a 14dp gap to its right.
                if(i != 2 && i != 5){
                    params.rightMargin = spaceX;
                }

                //获取到XML布局的父容器
                View convertView = layoutInflater.inflate(R.layout.item_pic, null);
                convertView.setLayoutParams(params);
                //获取ImageView容器
                ImageView iv_content = (ImageView)convertView.findViewById(R.id.iv_pic);
                Glide.with(this).load(file_url).placeholder(R.drawable.ic_question_place_holder).into(iv_content);
                // The tag carries the array index so the shared click listener can tell the
                // gallery which image to open first.
                iv_content.setTag(i);

                iv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ToastUtil.isFastClick()) return;
                        Integer tag = (Integer) v.getTag();
                        imageModel.setPosition(tag);
                        IntentHelper.startActivity(QuestionVerifyDetailActivity.this, ImageGalleryActivity.class, imageModel);
                    }
                });

                //每个ImageView的父容器
                if(filePath.length == 4){
                    // Exactly four URLs split two and two; every other count puts indexes 0 to 2
                    // in the first row and all later ones in the second.
                    if(i < 2){
                        inflate_row1.addView(convertView);
                    }else{
                        inflate_row2.addView(convertView);
                    }
                }else {
                    if (i <= 2) {
                        inflate_row1.addView(convertView);
                    } else {
                        inflate_row2.addView(convertView);
                    }
                }
            }
            layout.addView(inflate_row1);
            // The second row is attached only when there are more than three URLs, so with at most
            // three it stays detached even if empty.
            if(filePath.length > 3){
                layout.addView(inflate_row2);
            }
        }
    }

    //图片选择器初始化
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // The limit of six matches the thumbnail strip, which shows the add button only while it
        // holds fewer than six children.
        imagePicker.setSelectLimit(6);                      //最大选择数量
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
    }

    /**
     * The dialog offers camera or gallery; each choice requests permissions, then dismisses the
     * dialog straight away without waiting for the permission result.
     */
    private void showImagePickerDialog() {
        imagePickerDialog = new ImagePickerDialog(
                new ImagePickerDialog.PickerListener() {
                    @Override
                    public void onTakePhoto() {
                        // The camera path first needs external storage to be mounted; otherwise
                        // only a toast is shown.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            RxPermissions.getInstance(QuestionVerifyDetailActivity.this).requestEach(Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Permission>() {
                                        @Override
                                        public void call(Permission permission) {
                                            // requestEach emits once per permission, so each
                                            // denied permission, camera or storage, shows the
                                            // camera warning.
                                            if (!permission.granted) {
                                                ToastUtil.show(QuestionVerifyDetailActivity.this, "未取得相机权限，相机功能无法正常使用！");
                                            }
                                            // The camera opens only on the storage grant; a denied
                                            // camera permission with granted storage still opens
                                            // it.
                                            if (permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && permission.granted) {
                                                openCamera();
                                            }
                                        }
                                    });

                        } else {
                            ToastUtil.show(QuestionVerifyDetailActivity.this, "没有SD卡");
                        }
                        imagePickerDialog.dismiss();
                    }

                    @Override
                    public void onPickPhoto() {
                        // The gallery opens only when storage read permission is granted; a
                        // refusal ends silently.
                        RxPermissions.getInstance(QuestionVerifyDetailActivity.this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean permission) {
                                if (permission) {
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
     * Passing the current selection back to the picker lets the user extend it instead of starting
     * over; the result comes back through onActivityResult.
     */
    protected void openCamera() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        // The "TAKE" flag is the only difference from openGallery besides the request code.
        intent.putExtra("TAKE", true); // 是否是直接打开相机
        if (!ListUtils.isEmpty(selectedImageItems)) {
            intent.putExtra("extra_image_items", selectedImageItems);
            intent.putExtra("isOrigin", true);
        }
        startActivityForResult(intent, 258);
    }

    protected void openGallery() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        if (!ListUtils.isEmpty(selectedImageItems)) {
            intent.putExtra("extra_image_items", selectedImageItems);
            intent.putExtra("isOrigin", true);
        }
        startActivityForResult(intent, 257);
    }

    private final int maxImageCount = 20;
    /**
     * Shared by the picker launches, the upload chain and the preview screen; null until the first
     * result with a list arrives.
     */
    ArrayList<ImageItem> selectedImageItems = null;//已选图片数据
    /**
     * Holds the paths returned by each successful upload in selection order; cleared before each
     * new upload run.
     */
    List<String> uploadedImageUrls = new ArrayList<>();//已上传的图片路径

    /**
     * Starts the chain at the first item with no retries used and no saved path.
     */
    private void uploadImages(final ArrayList<ImageItem> imageItems) {
        uploadImage(imageItems, 0, 0, null);
    }

    /**
     * Uploads the item at position and, through imageUploadCallback, either moves to position + 1
     * or finishes, so only one upload is in flight at a time.
     */
    private void uploadImage(final List<ImageItem> imageItems, final int position, final int retryCount, String retryOrgPath) {
        // Guards against being called past the end, which includes an empty list.
        if (position >= imageItems.size()) {
            System.err.println("数组越界");
            ToastUtil.show(QuestionVerifyDetailActivity.this, "图片上传失败");
            return;
        }
        // A saved path from a failed attempt is reused only when the item has no source path; a
        // non-empty item path is always processed again.
        String orgPath = TextUtils.isEmpty(retryOrgPath) ? null : retryOrgPath;
        String path = imageItems.get(position).path;

        // ImageUtil2 decodes the file with 480 and 800 as arguments, rotates it by the degree read
        // from the same path, and saves it; the saved file's path is what gets uploaded.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = ImageUtil2.decodeScaled(path, 480, 800);
            int digree = ImageUtil2.readPictureDegree(path);
            Bitmap orgBitmap = ImageUtil2.rotateBitmap(bitmap, digree);
            orgPath = ImageUtil2.saveBitmap(orgBitmap);
        }

        // With neither a source path nor a saved one there is nothing to upload, and the chain
        // stops with a toast.
        if (TextUtils.isEmpty(orgPath)) {
            System.err.println("图片不存在");
            ToastUtil.show(QuestionVerifyDetailActivity.this, "图片上传失败");
            return;
        }

        final String uploadPath = orgPath;

        // Kept in a final local so the failure callbacks can hand the same saved file to a retry.
        QuestionProxy.getInstance(this).uploadImageOfVoice(orgPath, null, new QuestionProxy.VertifyLoginCallback() {
            @Override
            public void onSuccess(String s) {
                final String uploadedUrl = s;

                // Only the last item's success ends the chain; every earlier success advances to
                // the next index.
                if (position < imageItems.size() - 1) {
                    imageUploadCallback.onUploadNext(imageItems, uploadedUrl, position + 1);
                } else {
                    imageUploadCallback.onUploadSuccess(uploadedUrl);
                }
            }

            @Override
            public void onFailed(String s) {
                // retryCount starts at 0 and the check fails only once it exceeds 2, so one image
                // gets up to four attempts (0, 1, 2, 3) before the whole chain is abandoned.
                if (retryCount > 2) {
                    imageUploadCallback.onUploadFailed();
                } else {
                    imageUploadCallback.onRetryUpload(imageItems, position, retryCount + 1, uploadPath);
                }
            }

            @Override
            public void onFailed(String code, String s1) {
                if (retryCount > 2) {
                    imageUploadCallback.onUploadFailed();
                } else {
                    imageUploadCallback.onRetryUpload(imageItems, position, retryCount + 1, uploadPath);
                }
            }
        });
    }

    //图片上传监听器
    PublishFragment.ImageUploadListener imageUploadCallback = new PublishFragment.ImageUploadListener() {

        // Each step of the chain is posted through DialogHelper.runOnUiThread, so the next upload
        // and any view changes start from there, not from inside the upload callback.
        @Override
        public void onRetryUpload(final List<ImageItem> imageItems, final int position, final int retryCount, final String retryOrgPath) {
            DialogHelper.runOnUiThread(QuestionVerifyDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    uploadImage(imageItems, position, retryCount, retryOrgPath);
                }
            });
        }

        @Override
        public void onUploadNext(final List<ImageItem> imageItems, final String uploadedUrl, final int position) {
            // The finished URL is recorded before the next upload starts, which keeps
            // uploadedImageUrls in selection order.
            DialogHelper.runOnUiThread(QuestionVerifyDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    uploadedImageUrls.add(uploadedUrl);
                    uploadImage(imageItems, position, 0, null);
                }
            });
        }

        @Override
        public void onUploadSuccess(final String uploadedUrl) {
            // The strip is rebuilt from all collected URLs only after the last image succeeds, so
            // partial progress is never shown.
            DialogHelper.runOnUiThread(QuestionVerifyDetailActivity.this, new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    uploadedImageUrls.add(uploadedUrl);
                    showVerifyImages(uploadedImageUrls.toArray(new String[0]));
                }
            });
        }

        @Override
        public void onUploadFailed() {
            // A failure resets the strip to just the add button; URLs already uploaded stay in
            // uploadedImageUrls until the next selection clears them.
            verifyPicsLayout.removeAllViews();
            verifyPicsLayout.addView(addImageView);
            ToastUtil.show(QuestionVerifyDetailActivity.this, "图片上传失败");
        }
    };

    //显示已上传的核实图片
    private void showVerifyImages(String[] urls) {
        // Rebuilds the strip from scratch, so calling it again replaces the old thumbnails rather
        // than appending.
        verifyPicsLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout layout;
        //小图标填充
        for (int i = 0; i < urls.length; i++) {
            final String url = urls[i];
            layout = (RelativeLayout) inflater.inflate(R.layout.layout_image, verifyPicsLayout, false);
            // The full URL is the city image base plus the returned path; storing it as the view
            // tag is how submitVerify later collects the photos.
            final String tmpUrl = CityConfig.getCityImagelUrl() + url;
            layout.setTag(tmpUrl);
            ImageView image = (ImageView) layout.findViewById(R.id.ivContent);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QuestionVerifyDetailActivity.this, ImagePreviewDelActivity.class);
                    // Preview always opens at position 0 with the whole selection, whichever
                    // thumbnail was tapped; its result returns through onActivityResult to replace
                    // the selection.
                    intent.putExtra("selected_image_position",0);
                    if (selectedImageItems != null) {
                        intent.putExtra("extra_image_items", selectedImageItems);
                    }
                    intent.putExtra("isOrigin", false);//根据此参数判断是否预览时传过来的图片实体集合
                    intent.putExtra("extra_from_items", true);
                    startActivityForResult(intent, 1003);
                }
            });
            Glide.with(this)
                    .load(tmpUrl)
                    .placeholder(R.drawable.service_default_icon)
                    .into(image);

            verifyPicsLayout.addView(layout);
        }
        // With six thumbnails the add button is left out, so the strip never grows past the picker
        // limit.
        if (verifyPicsLayout.getChildCount() < 6) {
            verifyPicsLayout.addView(addImageView);//小图标后面跟随添加图标
        }

    }

    /**
     * Only the trimmed description is checked; an all-space entry counts as empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            DialogUtil.toast(this, "请输入描述内容！");
            return false;
        }
        return true;
    }

    /**
     * Needs detailModel, which is set only when the detail request succeeds, because its id
     * identifies the report.
     */
    private void submitVerify() {
        showLoadingDialog();
        //核实类型 1属实 0不属实
        int type = confirmResultGroup.getCheckedRadioButtonId() == R.id.rbTrue ? 1 : 0;
        // Type is 1 only when the true radio is checked; the not-true radio or no choice at all
        // sends 0.
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < verifyPicsLayout.getChildCount(); i++) {
            View view = verifyPicsLayout.getChildAt(i);
            // Only children with a non-empty tag are taken, so the untagged add button is skipped.
            // For example, two uploaded thumbnails plus the add button give two URLs.
            if (view.getTag() != null && !TextUtils.isEmpty((String) view.getTag())) {
                String url = (String) view.getTag();
                urls.add(url);
            }
        }

        // The extra address and description are sent trimmed, and an empty extra address is sent
        // as an empty string.
        EstewardManager.getInstance().submitVerifyResult(detailModel.getId(), type, appendAddressEdit.getText().toString().trim(),
                descEdit.getText().toString().trim(), urls, new ResponseCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp data) {
                        dismissLoadingDialog();
                        // Only a result of 1 counts as success; the screen then returns RESULT_OK
                        // and closes, while any other result shows the server message or a generic
                        // failure text.
                        if (data != null && data.getResult() == 1) {
                            DialogUtil.toast(QuestionVerifyDetailActivity.this, "上报成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            uploadButton.setEnabled(true);
                            DialogUtil.toast(QuestionVerifyDetailActivity.this,
                                    data == null || TextUtils.isEmpty(data.getMsg())?"上报失败":data.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        uploadButton.setEnabled(true);
                        dismissLoadingDialog();
                        DialogUtil.toast(QuestionVerifyDetailActivity.this,
                                TextUtils.isEmpty(message)?"上报失败":message);
                    }
                });
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    protected String statisticalPageName() {
        return null;
    }
}
