/*
 * Lets a user compose a report with a title, content, address, optional location and up to six
 * images, then publish it or, when the SDK backend is in use, save it as a draft. onCreate reads
 * an optional draft from the activity intent and picks between two backends from the SDK auth
 * state. findView binds views and pre-fills them from the draft, and setListener needs those bound
 * views. Picked images come back through onActivityResult and are uploaded one at a time with
 * retries. Their returned URLs become tags on thumbnail views in imageContainer, which publishing
 * and draft saving read back along with validated text and currentLocation.
 */
package com.zalneno.smw.ui.esteward.fragement;

import rx.functions.Action1;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.zalneno.dfh_sdk.base.dbadapter.DatabaseCallback;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.config.CityConfig;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionDraftModel;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.DraftQuestionRequest;
import com.zalneno.dfh_sdk.manager.proxy.newProxy.QuestionProxy;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.manager.AppDataManager;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.util.DialogHelper;
import com.zalneno.smw.util.GlideImageLoader;
import com.zalneno.smw.util.ImageUtil2;
import com.zalneno.smw.util.IntentHelper;
import com.zalneno.smw.util.ListUtils;
import com.zalneno.smw.util.ToastUtil;
import com.zalneno.smw.model.EventModel;
import com.zalneno.smw.ui.esteward.api.EstewardUploader;
import com.zalneno.smw.ui.esteward.api.ResponseCallback;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zenvania.citysoft.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for its own buttons, and implements the database list-query callback
 * with an empty body.
 */
public class PublishFragment extends BaseFragment implements View.OnClickListener,DatabaseCallback.ListQueryerCallBack {

    /**
     * Inflated in onCreateView and used by initViews to look up every child view.
     */
    View rootView;
    /**
     * Kept as a field so the picker's own click listener can check which of its buttons was
     * pressed and dismiss it.
     */
    UpdateUserAvatar avatarDialog;
    private EditText titleEdit;//主题
    private EditText contentEdit;//内容
    private LinearLayout imageContainer;
    private ImageView addImageView;
    private ImageView locationView;
    private EditText addressEdit;
    private TextView mapButton;
    private TextView autoLocateButton;
    private Button publishButton;
    private String titleText;//主题
    private String contentText;//内容
    private String addressText;
    /**
     * Held in a field so the confirm button's listener can dismiss the same dialog that
     * singleConfirm returned.
     */
    private Dialog confirmDialog;
    /**
     * Fetched from the application context in onStart. It is both the location source and the
     * target of register, unregister, start and stop calls.
     */
    AppDataManager locationHelper;
    /**
     * Shared state: set by the location listener, rebuilt from the draft's coordinates in
     * fillDraftData, and read by publishQuestion and saveDraft. When null, both send empty
     * coordinate strings.
     */
    BDLocation currentLocation;
    /**
     * Non-null only when the activity was started with a draft extra. It decides whether back and
     * success close the activity or pop the parent fragment, and it supplies the draft id.
     */
    QuestionDraftModel draft;//草稿

    /**
     * Current picker selection. It is passed back into the picker and preview activities so they
     * start from it, and it is replaced from their results.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Server URLs collected during one upload run, in image order. The list is cleared whenever a
     * new selection arrives, so it mirrors only the latest selection.
     */
    List<String> uploadedUrls=new ArrayList<>();//上传的图片连接

    /**
     * When true, uploads and publishing go through EstewardUploader, and the draft button is not
     * shown. When false, they go through QuestionProxy.
     */
    private boolean useEstewardApi = false;

    /**
     * Runs before the views exist, so the draft, the backend choice and the picker settings are
     * all ready when findView and onStart use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 来自草稿
        draft = (QuestionDraftModel) IntentHelper.getExtra(getActivity().getIntent(), QuestionDraftModel.class);
        if (AppStateUtil.isSdkAuth()) {
            useEstewardApi = false;
        } else {
            useEstewardApi = true;
        }
        // ImagePicker is a shared instance, so these settings apply to every screen that opens it
        // afterwards.
        initImagePicker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish,container,false);
        return rootView;
    }

    /**
     * The listener is registered on every start and unregistered in onStop, so it only receives
     * fixes while the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        locationHelper = ((AppContext) AppContext.appContext).appDataManager;
        locationHelper.registerLocationListener(locationListener);
        locationHelper.setOption(locationHelper.getDefaultOption());
        // An opened draft keeps its saved address instead of being overwritten by a fresh fix. The
        // user can still press the auto-locate button.
        if(draft==null){
            requestLocation();//地址
        }
    }

    /**
     * Only the result code is checked, not the request code, so results from the camera (258),
     * gallery (257) and preview (1003) launches are all handled here when they return 1004 or
     * 1005.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==1004||resultCode==1005) {
            if (data == null) {
                return;
            }
            // The grid activity returns its list under extra_result_items. When that is empty, the
            // list under extra_image_items is used instead.
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");//从多选图片页面返回
            if (ListUtils.isEmpty(selectedImages)) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");//从图片预览页面返回
            }
            if (selectedImages == null) {
                return;
            }
            // Clearing here makes the new upload run rebuild the URL list from scratch, so earlier
            // uploads do not linger when the selection changes.
            uploadedUrls.clear();
            // An empty list means every image was removed, so only the add button remains and
            // nothing is uploaded.
            if(selectedImages.size()==0){
                imageContainer.removeAllViews();
                imageContainer.addView(addImageView);
            }else{
                showSelectedImages(selectedImages);
            }
        }

    }

    /**
     * Stopping here as well as in the listener keeps a pending request from running after the
     * fragment is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        locationHelper.unregisterLocationListener(locationListener);
        locationHelper.stop();
    }

    /**
     * Always returns false, so key events are never consumed here.
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * The order matters: fillDraftData writes into the fields that initViews binds.
     */
    @Override
    protected void findView() {
        initViews();
        fillDraftData();
    }

    @Override
    protected void setListener() {
        autoLocateButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        addImageView.setOnClickListener(this);
        // The watchers only toast when a field lands exactly on its limit; they do not cut the
        // text.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check uses equality, so it fires each time an edit leaves the title at
                // exactly 50 characters. A length of 51 would show no message.
                if (s.length() == 50) {
                    ToastUtil.show(getActivity(), "主题最多50个字哦");

                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the title: the toast appears only at exactly 500 characters.
                if (s.length() == 500) {
                    ToastUtil.show(getActivity(), "内容最多500个字哦");
                }
            }
        });
    }


    @Override
    protected String statisticalPageName() {
        return null;
    }

    @Override
    protected String statisticalPageCode() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // A rapid second tap is dropped. This keeps one press from opening two pickers or sending
        // two publish requests.
        if(ToastUtil.isFastClick()){
            return;
        }
        // The map button gets this listener, but no case matches its id, so tapping it does
        // nothing.
        switch (v.getId()){
            case R.id.ivAddImage://图片
                showAvatarPicker();
                break;
            case R.id.btn_auto://自动定位
                requestLocation();
                break;
            case R.id.btn_publish://发布
                if(validateInput()){
                    // Disabled before the request starts so it cannot be resubmitted. Every
                    // success and failure callback in publishQuestion enables it again.
                    publishButton.setEnabled(false);
                    publishQuestion();
                }
                break;
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        // Matches the six-slot limit in showImageViews, which hides the add button once six
        // thumbnails are shown.
        imagePicker.setSelectLimit(6);                         //设置九宫格最多选择数量
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
    }

    /**
     * View加载
     */
    private void initViews(){
        initTitleBar();
        titleEdit=(EditText)rootView.findViewById(R.id.et_caseTitle);
        contentEdit=(EditText)rootView.findViewById(R.id.et_caseContent);
        imageContainer=(LinearLayout)rootView.findViewById(R.id.llPics);
        addImageView=(ImageView)rootView.findViewById(R.id.ivAddImage);
        locationView=(ImageView)rootView.findViewById(R.id.iv_loc);
        addressEdit=(EditText)rootView.findViewById(R.id.et_address);
        mapButton=(TextView)rootView.findViewById(R.id.btn_map);
        autoLocateButton=(TextView)rootView.findViewById(R.id.btn_auto);
        publishButton=(Button)rootView.findViewById(R.id.btn_publish);
    }

    private void initTitleBar(){
        titleView=new TitleView(getView());
        titleView.setVisibility(View.VISIBLE);
        titleView.setTitleText("发布");
        // The save-as-draft button only exists for the QuestionProxy backend, because saveDraft
        // only calls QuestionProxy.
        if(!useEstewardApi){
            titleView.setRightButtonEnabled(true);
            titleView.getRightButton().setText("暂存");
            titleView.getRightButton().setBackgroundColor(0);
            titleView.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ToastUtil.isFastClick()){
                        return;
                    }
                    if(validateInput()){
                        // Made unclickable until the save callback sets it clickable again on
                        // success or failure.
                        titleView.getRightButton().setClickable(false);
                        saveDraft();
                    }
                }
            });
        }

        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A draft-opened screen is its own activity, so back finishes it with
                // RESULT_CANCELED. Otherwise the page lives in the parent fragment's manager and
                // is popped from its back stack.
                if(draft!=null){
                    if(ToastUtil.isFastClick()){
                        return;
                    }
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }else{
                    FragmentManager fm = getParentFragment().getFragmentManager();
                    fm.popBackStack();
                    fm.beginTransaction().commitAllowingStateLoss();
                }

            }
        });
    }

    /**
     * 草稿数据加载
     */
    private void fillDraftData(){
        if(draft!=null){
            // Null draft fields become empty strings, so the views never show the text "null".
            addressEdit.setText( draft.getAddress()==null?"":draft.getAddress() );
            contentEdit.setText( draft.getContent()==null?"":draft.getContent() );
            titleEdit.setText ( draft.getTitle()==null?"":draft.getTitle() );
            // String.split drops trailing empty strings, so a stored value such as "a.jpg,b.jpg,"
            // gives two thumbnails, not three.
            if(!TextUtils.isEmpty(draft.getImage_url())){
                showImageViews(draft.getImage_url().split(","));
            }

            // X holds the longitude and Y the latitude, matching saveDraft. A draft saved without
            // a location stores empty strings here. parseDouble then throws, and the exception
            // clears currentLocation again.
            currentLocation = new BDLocation();

            try{
                currentLocation.setLatitude(Double.parseDouble(draft.getY()));
                currentLocation.setLongitude(Double.parseDouble(draft.getX()));
            }catch (NumberFormatException e){
                e.printStackTrace();
                currentLocation = null;
            }
        }
    }

    /**
     * 拍照或相册
     */
    private void showAvatarPicker(){
        avatarDialog = new UpdateUserAvatar(mContext, new View.OnClickListener() {
            public void onClick(View v) {
                // requestEach emits once per permission. Any denial shows the camera toast, but
                // the camera opens only on the storage emission when storage is granted and CAMERA
                // is already granted.
                if (v == avatarDialog.capture_pic_bt) {
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        RxPermissions.getInstance(getActivity()).requestEach(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Permission>() {
                                    @Override
                                    public void call(Permission permission) {
                                        if(!permission.granted){
                                            ToastUtil.show(getActivity(),"未取得相机权限，相机功能无法正常使用！");//用户取消返回时
                                        }
                                        if(permission.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)&&permission.granted
                                                &&ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED){
                                            openCamera();
                                        }
                                    }
                                });
                    else
                        ToastUtil.show(getActivity(),"没有SD卡");
                    // The picker closes as soon as the permission request is made. The camera or
                    // gallery opens later from the subscription.
                    avatarDialog.dismiss();
                } else if (v == avatarDialog.select_pic_bt) {
                    // The gallery needs only storage read permission. A denial closes the picker
                    // without a message.
                    RxPermissions.getInstance(mContext).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean permission) {
                                    if(permission){
                                        openGallery();
                                    }
                                }
                            });
                    avatarDialog.dismiss();
                } else if (v == avatarDialog.close_update_avatar) {
                    avatarDialog.dismiss();
                }
            }
        });
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(mContext);
        UserModel activeAccount = accountsDbAdapter.getActiveAccount();
        if (activeAccount != null) {
            // For an active account whose role is exactly "02", the choose_picture view is hidden.
            // A missing account leaves it visible.
            if (activeAccount.getRole().equals("02")) {
                avatarDialog.choose_picture.setVisibility(View.GONE);
            }
        }
        avatarDialog.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the grid activity directly in camera mode through the TAKE extra. It passes the
     * current selection so new shots are added to it rather than replacing it.
     */
    protected void openCamera() {
        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        intent.putExtra("TAKE", true); // 是否是直接打开相机
        if(!ListUtils.isEmpty(selectedImages)){
            intent.putExtra("extra_image_items", selectedImages); //选择图片
            intent.putExtra("isOrigin",true);
        }
        // Started from this fragment, so the result arrives through its onActivityResult.
        startActivityForResult(intent, 258);
    }

    /**
     * Same as openCamera without TAKE. The request code differs, but onActivityResult ignores
     * request codes.
     */
    protected void openGallery() {
        Intent intent = new Intent(getContext(), ImageGridActivity.class);
        if(!ListUtils.isEmpty(selectedImages)){
            intent.putExtra("extra_image_items", selectedImages);     //选择图片
            intent.putExtra("isOrigin",true);
        }
        startActivityForResult(intent, 257);
    }

    /**
     * 图片上传回调
     */
    ImageUploadListener uploadListener = new ImageUploadListener() {
        @Override
        public void onUploadSuccess(final String result) {
            DialogHelper.runOnUiThread(PublishFragment.this.getActivity(), new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    // The last URL completes the list. The grid is rebuilt only now, so thumbnails
                    // appear together once every image has uploaded.
                    uploadedUrls.add(result);
                    showImageViews(uploadedUrls.toArray(new String[0]));//显示图片列表
                }
            });
        }

        @Override
        public void onUploadNext(final List<ImageItem> images, final String result,final int index) {
            DialogHelper.runOnUiThread(PublishFragment.this.getActivity(), new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    // Stores this image's URL, then uploads the next index with the retry count
                    // reset to 0 and no fallback path.
                    uploadedUrls.add(result);
                    uploadImage(images,index,0,null);
                }
            });
        }

        @Override
        public void onRetryUpload(final List<ImageItem> images, final int index,final int uploadTimes,final String imagePath) {
            DialogHelper.runOnUiThread(PublishFragment.this.getActivity(), new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    // Repeats the same index with the raised retry count and the previously saved
                    // file path.
                    uploadImage(images,index,uploadTimes,imagePath);
                }
            });
        }

        @Override
        public void onUploadFailed() {
            DialogHelper.runOnUiThread(PublishFragment.this.getActivity(), new DialogHelper.UiCallback() {
                @Override
                public void run() {
                    // After retries run out, the grid shows only the add button, but uploadedUrls
                    // keeps any URLs already added in this run.
                    imageContainer.removeAllViews();
                    imageContainer.addView(addImageView);
                    ToastUtil.show(getContext(), "图片上传失败");
                }
            });
        }
    };

    /**
     * 显示所选图片
     * @param items
     */
    private void showSelectedImages(ArrayList<ImageItem> items) {
       // Starts the chain at the first image with no retries used.
       this.uploadImage(items,0,0,null);
    }

    /**
     * Uploads items[index] and, through uploadListener, moves on to index+1 or retries. The result
     * is one request at a time, in order. uploadTimes counts retries, and imagePath is a fallback
     * file used when the item has no path.
     */
    private void uploadImage(final List<ImageItem> items,final int index,final int uploadTimes,String imagePath){
        // Stops the chain when the index is past the end, including an empty list at index 0.
        if(index>=items.size()){
            System.err.println("数组越界");
            ToastUtil.show(getContext(), "图片上传失败");
            return;
        }
        // An empty fallback path is treated as null, so the check below rejects it the same way.
        if(TextUtils.isEmpty(imagePath)){
            imagePath=null;
        }
        // A non-empty item path is always reprocessed, even on a retry. The path is scaled with
        // 480 and 800, rotated by its read picture degree, and saved, and the saved path replaces
        // any fallback.
        String path = items.get(index).path;
        if(!TextUtils.isEmpty(path)){
            imagePath=ImageUtil2.saveBitmap(
                    ImageUtil2.rotateBitmap(
                            ImageUtil2.decodeScaled( path,480,800),
                            ImageUtil2.readPictureDegree( path )
                    )
            );
        }
        if(TextUtils.isEmpty(imagePath)){
            System.err.println("图片不存在");
            ToastUtil.show(getContext(), "图片上传失败");
            return;
        }

        if (useEstewardApi) {
            // The final copy lets the callback hand this processed path to a retry.
            final String tmp = imagePath;
            EstewardUploader.getInstance().uploadImage(imagePath, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // With 3 images, index 0 and 1 report onUploadNext with the next index, and
                    // index 2 reports onUploadSuccess.
                    if(index<items.size()-1){
                        uploadListener.onUploadNext(items,s,index+1);
                    }else{
                        uploadListener.onUploadSuccess(s);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    // Starting at 0, failures retry with 1, 2 and 3. A failure at 3 passes the
                    // check, so one image gets at most four attempts before onUploadFailed.
                    if(uploadTimes>2){
                        uploadListener.onUploadFailed();
                    }else{
                        uploadListener.onRetryUpload(items,index,uploadTimes+1,tmp);
                    }
                }
            });
        }else{
            final String tmp = imagePath;
            // Same next-or-finish and retry rules as the other backend. Both failure overloads
            // share the same retry logic.
            QuestionProxy.getInstance(getContext()).uploadImageOfVoice(imagePath, null, new QuestionProxy.VertifyLoginCallback() {
                @Override
                public void onSuccess(String result) {
                    if(index<items.size()-1){
                        uploadListener.onUploadNext(items,result,index+1);
                    }else{
                        uploadListener.onUploadSuccess(result);
                    }
                }
                @Override
                public void onFailed(String errorString) {
                    if(uploadTimes>2){
                        uploadListener.onUploadFailed();
                    }else{
                        uploadListener.onRetryUpload(items,index,uploadTimes+1,tmp);
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorString) {
                    if(uploadTimes>2){
                        uploadListener.onUploadFailed();
                    }else{
                        uploadListener.onRetryUpload(items,index,uploadTimes+1,tmp);
                    }

                }
            });
        }
    }

    /**
     * 添加图片显示
     * @param imageUrls
     */
    private void showImageViews( String[] imageUrls){
        // The grid is rebuilt from the URL array alone. Removing all views first also frees
        // addImageView so it can be added again at the end.
        imageContainer.removeAllViews();
        LayoutInflater inflater=getLayoutInflater();
        for(String imageUrl : imageUrls){
            RelativeLayout view =  (RelativeLayout)inflater.inflate(R.layout.layout_image,imageContainer,false);
            // The tag carries the server URL. publishQuestion and saveDraft read these tags back
            // to build the image list.
            view.setTag(imageUrl);
            ImageView imageView=view.findViewById(R.id.ivContent);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImagePreviewDelActivity.class);
                    // The preview always opens at position 0, whichever thumbnail was tapped.
                    intent.putExtra("selected_image_position", 0);
                    if(selectedImages!=null){
                        intent.putExtra("extra_image_items", selectedImages);
                    }
                    intent.putExtra("isOrigin",false);
                    intent.putExtra("extra_from_items", true);

                    // Its result returns through onActivityResult and is only used when the result
                    // code is 1004 or 1005.
                    startActivityForResult(intent, 1003);
                }
            });
            // Tags hold the server-relative URL, and the display URL is the city image base plus
            // that URL.
            String imagePath = CityConfig.getCityImagelUrl()+imageUrl;
            Glide.with(getContext())
                    .load(imagePath)
                    .placeholder(R.drawable.service_default_icon)
                    .into(imageView);
            imageContainer.addView(view);
        }
        // With six URLs the container already holds six children, so the add button stays hidden.
        // With five it is added back as the sixth child.
        if(imageContainer.getChildCount() < 6){
            imageContainer.addView(addImageView);//最多添加6张图片
        }
    }
    /**
     * Stops after every callback, whether the fix is good or bad, so each requestLocation call
     * yields at most one update.
     */
    private  BDAbstractLocationListener locationListener=new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix without an address string counts as a failure. It clears currentLocation, so
            // no coordinates are sent, and shows the unknown-location text.
            if(bdLocation==null||TextUtils.isEmpty(bdLocation.getAddrStr())){
                locationHelper.stop();
                currentLocation=null;
                addressEdit.setText(R.string.unknown_loc);
            }else{
                currentLocation=bdLocation;
                locationHelper.stop();
                addressEdit.setText(bdLocation.getAddrStr());
            }
        }
    };

    /**
     * 请求定位权限
     */
    private synchronized  void requestLocation(){
        RxPermissions.getInstance(getActivity()).requestEach(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Permission>() {
                    @Override
                    public void call(Permission permission) {
                        if(permission.name.equals(Manifest.permission.ACCESS_FINE_LOCATION)&&permission.granted){
                            locationHelper.start();
                        }
                    }
                });
    }

    /**
     * 验证输入区域
     */
    private boolean validateInput() {
        titleText = titleEdit.getText().toString().trim();
        if(titleText==null||"".equals(titleText)){
            ToastUtil.show(getActivity(), "请输入主题");
            return false;
        }

        contentText = contentEdit.getText().toString().trim();
        if(contentText==null||"".equals(contentText)){
            ToastUtil.show(getActivity(), "请输入内容");
            return false;
        }

        addressText = addressEdit.getText().toString().trim();
        if(addressText==null||"".equals(addressText)){
            ToastUtil.show(getActivity(), "事发地址不能为空");
            return false;
        }
        return true;
    }

    /**
     * 发布
     */
    public void publishQuestion() {
        showLoadingDialog();

        StringBuilder imageUrl = new StringBuilder("");
        // Only children with a non-empty String tag count. With two images the string is
        // "a.jpg,b.jpg,", trailing comma included.
        for(int i=0;i<imageContainer.getChildCount();i++){
            View v = imageContainer.getChildAt(i);
            if(v.getTag()!=null && !TextUtils.isEmpty((String)v.getTag())){
                imageUrl.append( (String) v.getTag() ).append(",");
            }
        }

        // Coordinates are sent as decimal strings, or as empty strings when no location is known.
        String longitude = "";
        String latitude = "";
        if(currentLocation != null){
            latitude = "" + currentLocation.getLatitude();
            longitude = "" + currentLocation.getLongitude();
        }

        String draftId = null;
        if(draft!=null){
            draftId = draft.getDraft_id();
        }

        // The EstewardUploader call does not send draftId. Only the QuestionProxy call passes it.
        if (useEstewardApi){
            EstewardUploader.getInstance().publishEvent(titleText, contentText, longitude, latitude, addressText, imageUrl.toString(),
                    new ResponseCallback<EventModel>() {
                        @Override
                        public void onSuccess(EventModel response) {
                            dismissLoadingDialog();
                            // The parent page is popped only when the user confirms and the parent
                            // is a BaseFragment.
                            confirmDialog = DialogUtil.singleConfirm(mContext, "提示", "发布成功！", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    if(getParentFragment() instanceof BaseFragment){
                                        ((BaseFragment)getParentFragment()).popBack();
                                    }
                                }
                            });
                            publishButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            // An EstewardUploader failure shows no message. It only restores the
                            // button and hides the loading dialog.
                            publishButton.setEnabled(true);
                            dismissLoadingDialog();
                        }
                    });
        }else{
            QuestionProxy.getInstance(getContext()).publishQuestionOfVoice(titleText, contentText, longitude, latitude, addressText, imageUrl.toString(), null, draftId, new QuestionProxy.VertifyLoginCallback() {

                @Override
                public void onSuccess(String result) {
                    DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // A draft-opened screen finishes its activity with RESULT_OK after
                            // confirmation. Otherwise the parent BaseFragment pops back, as on the
                            // other backend.
                            confirmDialog = DialogUtil.singleConfirm(mContext, "提示", "发布成功，您可以在个人中心，“我发表的”中查看办事进度！", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    if(draft!=null){
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }else if(getParentFragment() instanceof BaseFragment){
                                        ((BaseFragment)getParentFragment()).popBack();
                                    }
                                }
                            });
                            publishButton.setEnabled(true);
                        }
                    });
                }

                // Only the single-argument failure shows the "publish failed" toast. The
                // code-and-message overload just restores the UI.
                @Override
                public void onFailed(String errorString) {
                    DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                        @Override
                        public void run() {
                            publishButton.setEnabled(true);
                            ToastUtil.show(getContext(),  "发布失败！");
                            dismissLoadingDialog();
                        }
                    });
                }

                @Override
                public void onFailed(String errorCode, String errorString) {
                    DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                        @Override
                        public void run() {
                            publishButton.setEnabled(true);
                            dismissLoadingDialog();
                        }
                    });
                }

            });
        }
    }

    /**
     * 草稿保存
     */
    private void saveDraft(){
        showLoadingDialog();

        StringBuilder imageUrl = new StringBuilder("");
        for(int i=0;i<imageContainer.getChildCount();i++){
            View v = imageContainer.getChildAt(i);
            if(v.getTag()!=null && !TextUtils.isEmpty((String)v.getTag())){
                imageUrl.append( (String) v.getTag() ).append(",");
            }
        }

        String longitude = "";
        String latitude = "";
        if(currentLocation == null){
            latitude = "";
            longitude = "";
        }else{
            latitude = "" + currentLocation.getLatitude();
            longitude = "" + currentLocation.getLongitude();
        }

        DraftQuestionRequest draftQuestionRequest = new DraftQuestionRequest();
        draftQuestionRequest.setAddress(addressText);
        draftQuestionRequest.setContent(contentText);
        draftQuestionRequest.setImageUrl(imageUrl.toString());
        draftQuestionRequest.setTitle(titleText);
        // Longitude goes to X and latitude to Y, which is the order fillDraftData reads back.
        draftQuestionRequest.setX(longitude);
        draftQuestionRequest.setY(latitude);
        // An opened draft keeps its id, so saving again sends that same id. A new report sends no
        // id.
        if(draft!=null){
            draftQuestionRequest.setDraftId( draft.getDraft_id() );
        }

        QuestionProxy.getInstance(getContext()).addDraftQuestion(
                draftQuestionRequest,
                new QuestionProxy.QuestionProxyCallback() {
                    @Override
                    public void onSuccess() {
                        DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                            @Override
                            public void run() {
                                // Set clickable again before the dialog shows, so after dismissing
                                // a failure the user can save again.
                                titleView.getRightButton().setClickable(true);
                                dismissLoadingDialog();
                                confirmDialog = DialogUtil.singleConfirm(mContext, "提示", "保存成功，您可以在个人中心，“我发表的”中查看或编辑！", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        if(draft!=null){
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }else if(getParentFragment() instanceof BaseFragment){
                                            ((BaseFragment)getParentFragment()).popBack();
                                        }
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onFailed(int errorCode) {
                        DialogHelper.runOnUiThread(getActivity(), new DialogHelper.UiCallback() {
                            @Override
                            public void run() {
                                titleView.getRightButton().setClickable(true);
                                ToastUtil.show(getContext(),  "保存失败！");
                                dismissLoadingDialog();
                            }
                        });
                    }
                }
        );
    }

    /**
     * The list-query callback is implemented but ignores its result.
     */
    @Override
    public void onQueryComplete(List list) {

    }

    /**
     * The upload chain's protocol: next after each image except the last, success after the last,
     * retry until the count passes 2, then failed.
     */
    interface ImageUploadListener{
        void onUploadSuccess(String result);
        void onUploadNext(List<ImageItem> images, String result,int index);
        void onRetryUpload(List<ImageItem> images, int index,int uploadTimes,String imagePath);
        void onUploadFailed();
    }
}
