/*
 * Shows the active account's avatar, login name and sex, and lets the user log out, change sex or
 * replace the avatar. A new avatar comes from the bottom dialog, either the camera (request 0) or
 * a content picker (request 1). Both results go to a square 320x320 crop that comes back as
 * request 2. The cropped bitmap is uploaded as Base64 JPEG after the stored access ticket is
 * renewed. Upload results reach the handler as message 1 or 2, which updates the avatar, the
 * listener and the host. onCreateView must run before findView and setListener, because they read
 * rootView, userModel and displayOptions set there.
 */
package com.zalneno.smw.template.T1000.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.dfh_sdk.base.ui.BaseActivity;
import com.zalneno.dfh_sdk.base.ui.BaseFragment;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.AccessTicketProxy;
import com.zalneno.dfh_sdk.manager.proxy.UserProxy;
import com.zalneno.dfh_sdk.manager.proxy.database.dbadapter.AccountsDbAdapter;
import com.zalneno.dfh_sdk.manager.proxy.model.UserModel;
import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.dfh_sdk.utils.DialogUtil;
import com.zalneno.dfh_sdk.utils.PermissionUtils;
import com.zalneno.dfh_sdk.utils.PhotoUtils;
import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.dfh_sdk.utils.SpUtils;
import com.zalneno.dfh_sdk.widget.CircleImageView;
import com.zalneno.dfh_sdk.widget.TitleView;
import com.zalneno.dfh_sdk.widget.UpdateUserAvatar;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.app.AppContext;
import com.zalneno.smw.util.AppStateUtil;
import com.zalneno.smw.listener.OnPersonalStateChangedListener;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.main.fragment.MyHomePageFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {
    //显示头像
    private CircleImageView avatarView;
    // 显示昵称
    private TextView nickNameView;
    //退出按钮
    private TextView logoutButton;
    // 性别展示view
    private TextView sexView;
    //头像部分整个
    private LinearLayout headLayout;
    //昵称部分整个
    private LinearLayout nickNameLayout;
    //性别部分整个
    private LinearLayout sexLayout;
    //性别右侧箭头
    private ImageView sexMoreIcon;
    /**
     * Camera output URI, set in takePhoto; the request 0 branch of onActivityResult uses it as the
     * crop source.
     */
    private Uri tempUri;
    /**
     * Crop destination, set by the request 0 and 1 branches and read back by the request 2 branch,
     * so a crop result is decoded from whatever this last pointed to.
     */
    private Uri cropUri;
    /**
     * Created in onCreateView only when an active account exists; the current millis in the name
     * keep each instance's camera file distinct.
     */
    private File tempFile;
    private File cropTempFile;
    private AccountsDbAdapter accountsDbAdapter;
    private UserModel userModel;
    private ProgressDialog progressDialog;
    /**
     * Last bitmap handed to uploadAvatar; on success it is shown directly, which avoids a network
     * reload of the new avatar.
     */
    private Bitmap avatarBitmap;
    private OnPersonalStateChangedListener stateListener;
    private boolean pendingHeadClick;
    /**
     * A new dialog is created on every head click; onClick compares clicked views against its
     * buttons, so those branches test it for null first.
     */
    private UpdateUserAvatar avatarDialog;
    private RelativeLayout rootView;
    private LayoutInflater inflater;
    //图片显示选项
    private DisplayImageOptions displayOptions;
    /**
     * Upload callbacks post 1 for success and 2 for failure here, so all view and dialog updates
     * happen in handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 头像上传成功
                case 1:
                    //存储当前图片时间
                    SpUtils.putValueToSp(mContext, CachConstants.CURRENT_PIC_TIME, Long.toString(System.currentTimeMillis()));
                    Log.i("Person", "MSG_UPDATE_AVATAR_SUCCESS");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Re-reads the stored account so the non-empty photo URL check below reflects
                    // the state after the upload.
                    userModel = accountsDbAdapter.getActiveAccount();
                    if (userModel != null && !userModel.getmHeaderPhotoUrl().isEmpty()) {
                        // Uses the freshly uploaded bitmap when present; otherwise rebuilds the
                        // URL from base URL, user id, ".jpg" and the suffix, as findView does.
                        if (avatarBitmap != null) {
                            avatarView.setImageBitmap(avatarBitmap);
                        } else {
                            String photoUrl = UrlConfig.getBaseUrl() + userModel.getmUserid() + ".jpg" +
                                    MyHomePageFragment.getAvatarSuffix(mContext);
                            showUserHead(avatarView, photoUrl);
                        }
                    }
                    if (stateListener != null) {
                        stateListener.onHeadChanged();
                    }
                    DialogUtil.toast(mContext, "设置头像成功");
                    // Only a MainActivity host is asked to refresh its own data; other hosts get
                    // just the listener callback above.
                    FragmentActivity activity = getActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).refreshSelfFragmentData(true);
                    }

                    break;

                // 头像上传失败
                case 2:
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    DialogUtil.toast(mContext, "更新头像失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The same default head drawable is shown while loading, for an empty URI and on failure.
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 320x320 avatar takes about
     * 200 KB instead of 400 KB.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 图片显示选项
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .showImageForEmptyUri(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .showImageOnFail(ResUtil.getResofR(mContext).getDrawable("icon_default_head"))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.inflater = inflater;
        // Inflated with a null parent, so the root's own layout params from XML are not applied.
        rootView = (RelativeLayout) this.inflater.inflate(ResUtil.getResofR(mContext).getLayout("persional_info_activity"), null);
        accountsDbAdapter = AccountsDbAdapter.getInstance(mContext);
        userModel = accountsDbAdapter.getActiveAccount();
        // Temp files exist only for an active account; takePhoto and the crop steps assume they
        // were created here.
        if (userModel != null) {
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    "temp" + System.currentTimeMillis() + ".jpg");
            cropTempFile = new File(Environment.getExternalStorageDirectory(),
                    "crop_temp" + System.currentTimeMillis() + ".jpg");
        }

        return rootView;
    }


    @Override
    protected void findView() {
        avatarView = (CircleImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("rcivHead"));
        // The avatar is loaded only when the account has a non-empty header photo URL, but the URL
        // actually used is built from the user id, not from that stored value.
        if (userModel != null && !userModel.getmHeaderPhotoUrl().isEmpty()) {
            String photoUrl = UrlConfig.getBaseUrl() + userModel.getmUserid() + ".jpg" +
                    MyHomePageFragment.getAvatarSuffix(mContext);
            showUserHead(avatarView, photoUrl);
        }

        // 昵称
        nickNameView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvNickName"));
        // 退出账户
        logoutButton = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("logout_button"));
        // 性别
        sexView = (TextView) rootView.findViewById(ResUtil.getResofR(mContext).getId("tvSex"));
        //头像
        headLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llHead"));
        //昵称
        nickNameLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llNickName"));
        //性别
        sexLayout = (LinearLayout) rootView.findViewById(ResUtil.getResofR(mContext).getId("llSex"));
        // 性别
        sexMoreIcon = (ImageView) rootView.findViewById(ResUtil.getResofR(mContext).getId("sex_more_ic"));
        // 显示性别和昵称
        updateUserInfoViews();
        initTitleBar();
    }

    /**
     * Delegates to the shared ImageLoader with displayOptions, so it depends on onCreateView
     * having built those options; no loading listener is attached.
     */
    private void showUserHead(ImageView view, String photoUrl) {
        Log.i("Person", "showUserHead: url = " + photoUrl);
        ImageLoader.getInstance().displayImage(photoUrl, view, displayOptions, null);
    }

    @Override
    protected void setListener() {
        headLayout.setOnClickListener(this);
        // 修改性别
        sexLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        // 退出登录
        logoutButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    private void updateUserInfoViews() {
        // Sex codes compare case-insensitively: "1" or "01" shows male, "2" or "02" shows female,
        // and anything else shows not set. For example, "02" falls to the second branch.
        if (userModel != null) {
            //更新性别
            if (userModel.getmSex().equalsIgnoreCase("1") ||
                    userModel.getmSex().equalsIgnoreCase("01")) {
                sexView.setText("男");
            } else if (userModel.getmSex().equalsIgnoreCase("2") || userModel.getmSex().equalsIgnoreCase("02")) {
                sexView.setText("女");
            } else {
                sexView.setText("未设置");
            }
            // The level is read fresh from the database rather than from userModel.
            String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
            //特定用户等级下隐藏性别箭头
            if ("0201".equals(level) || level.equals("0203") || level.equals("0204") || level.equals("0205") || level.equals("02") || level.equals("03")) {
                sexMoreIcon.setVisibility(View.INVISIBLE);
            }
            //更新昵称
            String login = userModel.getmLogin();
            nickNameView.setText(login);
        }
        // The flag is cleared before the replayed click, so the head dialog opens at most once per
        // set.
        if (pendingHeadClick) {
            // 待处理的点击事件
            pendingHeadClick = false;
            this.onClick(headLayout);
        }
    }

    public void setStateListener(OnPersonalStateChangedListener listener) {
        this.stateListener = listener;
    }

    public void refreshActiveAccount() {
        AccountsDbAdapter accountsDbAdapter = AccountsDbAdapter.getInstance(getActivity());
        accountsDbAdapter.getActiveAccount();
    }
    /**
     * Dispatches by comparing view identity, in order. The three dialog branches check
     * avatarDialog for null before reading its button fields.
     */
    @Override
    public void onClick(View v) {
        if (v == titleView.getBtnBack()) {
            if (stateListener != null) {
                stateListener.onRefreshContent();
            }
            popBack();
        } else if (v == logoutButton) {//退出登录
            ((BaseActivity) getActivity()).logout();
            // After the base activity's logout, the global login flag and saved token are cleared
            // before the listener is told and the fragment leaves.
            AppStateUtil.loggedIn = false;
            AppStateUtil.saveToken("");
            if (stateListener != null) {
                stateListener.onLogout();
            }
            popBack();
            refreshActiveAccount();
        } else if (v == headLayout) {
            // Every avatar and sex action checks network availability first and shows the same
            // toast when offline.
            if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                avatarDialog = new UpdateUserAvatar(mContext, this);
                avatarDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            }
        } else if (avatarDialog != null && v == avatarDialog.capture_pic_bt) {

            if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                // takePhoto runs only from the grant callback. The dialog is dismissed right after
                // the request, whatever the result.
                PermissionUtils.requestPermissions(mContext, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onPermissionDenied() {
                        DialogUtil.toast(mContext, "未取得相机权限，相机功能无法正常使用！");
                    }
                });
                if (avatarDialog != null && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
            } else {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            }
        } else if (avatarDialog != null && v == avatarDialog.select_pic_bt) {
            if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                try {
                    // Picks any openable image; the result returns as request 1. If starting the
                    // picker throws, the exception is caught before the dismiss, so the dialog
                    // stays open.
                    Intent intent = new Intent(
                            Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    if (avatarDialog != null && avatarDialog.isShowing()) {
                        avatarDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            }
        } else if (avatarDialog != null && v == avatarDialog.close_update_avatar) {
            if (avatarDialog != null && avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
        } else if (v == nickNameLayout) {
            // 点击昵称不做处理
        } else if (v == sexLayout) {//点击修改性别
            if (((AppContext) getActivity().getApplicationContext()).getNetworkAvailable()) {
                String level = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount().getmLevel();
                // Levels in this list cannot change sex; all others open ChangeGenderFragment.
                if ("0201".equals(level) || level.equals("0203") || level.equals("0204") || level.equals("0205") || level.equals("02") || level.equals("03")) {
                    //不能修改
                    DialogUtil.toast(mContext, "性别不能修改");
                } else {
                    openChangeGender();
                }
            } else {
                DialogUtil.toast(mContext, "网络未连接，请稍后再试");
            }
        }
    }

    //设置头像
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, picker or crop returns here without changing any state, so cropUri
        // keeps its previous value.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //从相机中获取
            case 0:
                try {
                    cropUri = Uri.fromFile(cropTempFile);
                    // Crops the camera file to a 1:1 aspect at 320x320 output into cropTempFile;
                    // the crop result returns as request code 2.
                    PhotoUtils.cropImageUri(getActivity(), tempUri, cropUri, 1, 1,
                            320, 320, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //从相册中获取
            case 1:
                try {
                    if (CommonUtil.hasSdcard()) {
                        cropUri = Uri.fromFile(cropTempFile);
                        // The picker's content URI is converted to a path by PhotoUtils and parsed
                        // back into a URI as the crop source. The crop is skipped with a toast
                        // when there is no SD card.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(mContext, data.getData()));
                        PhotoUtils.cropImageUri(getActivity(), newUri, cropUri, 1, 1, 320, 320, 2);
                    } else {
                        DialogUtil.toast(mContext, "设备没有SD卡!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //剪切获取
            case 2:
                try {
                    // When decoding yields null, no upload starts and no message or toast is
                    // shown.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropUri, mContext);
                    if (bitmap != null) {
                        uploadAvatarWithTicket(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    //先检查ticket是否有效，无效则先更新再上传
    private void uploadAvatarWithTicket(final Bitmap bitmap) {
        // With an empty stored ticket nothing happens: no renewal, no upload and no feedback.
        final String ticket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        if (!ticket.isEmpty()) {
            AccessTicketProxy.getInstance(getActivity()).reGetaccessTicket(ticket, new AccessTicketProxy.reGetaccessTicketCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.i("Person", "onSucess");
                    // The success callback hops to the UI thread because uploadAvatar shows a
                    // dialog and reads views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //ticket更新成功则可直接上传文件
                            uploadAvatar(bitmap);
                        }
                    });
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onFailed(String s) {
                    //ticket过期
                    if (s.equalsIgnoreCase("900902")) {
                        if (SpUtils.getIntToSp(getActivity(), CachConstants.USER_INFO03) == 1) {
                            //使用保存的账号信息重新登录
                            String userName = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO01);
                            String pw = SpUtils.getStringToSp(getActivity(), CachConstants.USER_INFO02);
                            UserProxy.getInstance(getActivity()).vertifyUserLoginInfo(userName, pw, "", new UserProxy.VertifyLoginCallback() {
                                @Override
                                public void onFailed(String s) {

                                }

                                @Override
                                public void onSuccess(String s) {
                                    //重新登录并更新ticket后上传文件
                                    uploadAvatar(bitmap);

                                }
                            });
                        } else {
                            //跳到登录界面,将当前用户状态改为未登录
                            UserModel userModel = AccountsDbAdapter.getInstance(getActivity()).getActiveAccount();
                            if (userModel != null) {
                                String userId = userModel.getmUserid();
                                AccountsDbAdapter.getInstance(getActivity()).setUserActiveStatus(userId, false);
                            }
                            SpUtils.remove(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 去拍照
     */
    private void takePhoto() {
        // The camera writes to tempFile and returns as request 0, where this URI is read back.
        tempUri = Uri.fromFile(tempFile);
        PhotoUtils.takePicture(getActivity(), tempUri,
                0);
    }

    /**
     * One progress dialog is reused across uploads; its content is replaced with the progress
     * layout each time it is shown.
     */
    private void uploadAvatar(Bitmap bitmap) {
        Log.i("Person", "updateUserInof");
        if (progressDialog == null) {
            Log.i("Person", "Create dialog.");
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
        progressDialog.setContentView(ResUtil.getResofR(mContext).getLayout("progress"));

        avatarBitmap = bitmap;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality 75 on the cropped bitmap, which the crop step bounds at 320x320.
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);

        String base64String = encodeBase64(output.toByteArray());
        // The ticket is read again here, so an upload after renewal or re-login sends the latest
        // stored value.
        String ticket = SpUtils.getStringToSp(getActivity(), CachConstants.CURRENT_ACCESS_TICKET);
        Log.i("Person", "Prepare to upload the image.");
        // Neither callback touches views; both only post to the handler, where success or failure
        // is handled.
        UserProxy.getInstance(mContext).updatePhotoByBase64(userModel.getmUserid(), base64String, new UserProxy.UserOperationCallback() {
            @Override
            public void onFailed(int i) {
                Log.i("Person", "Upload image fail.");
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess() {
                Log.i("Person", "Upload image success.");
                handler.sendEmptyMessage(1);
            }
        }, ticket);
    }

    /**
     * Replaces the container with a new ChangeGenderFragment and adds the change to the back
     * stack, so back returns to this screen. commitAllowingStateLoss lets the commit run after
     * state is saved, and in that case the transaction can be lost on restore.
     */
    private void openChangeGender() {
        ChangeGenderFragment changeGenderFragment = new ChangeGenderFragment();

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.addToBackStack("changeGenderFragment");
        fragmentTransaction.replace(ResUtil.getResofR(mContext).getId("fragment_container"), changeGenderFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Null input returns null. Flag 0 is Base64.DEFAULT, which pads and breaks lines every 76
     * characters.
     */
    protected String encodeBase64(byte[] input) {
        if (input == null) {
            return null;
        }

        return Base64.encodeToString(input, 0);
    }

    /**
     * 返回按钮监听
     */
    @Override
    public boolean onkeyDown(int keyCode, KeyEvent event) {
        // Back always notifies the listener to refresh. It consumes the key only when it dismisses
        // an open avatar dialog; otherwise it returns false so the host handles back.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (stateListener != null) {
                    stateListener.onRefreshContent();
                }
                if (avatarDialog != null && avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                    return true;
                }
            }
            break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * getView() is non-null only after onCreateView has returned rootView, so this depends on
     * findView being called after that; findView calls it last.
     */
    private void initTitleBar() {
        titleView = new TitleView(getView());
        titleView.setTitleText("个人信息");
        titleView.getBtnBack().setVisibility(View.VISIBLE);
        titleView.getBtnBack().setOnClickListener(this);
    }

    @Override
    protected String statisticalPageCode() {
        return "m0511";
    }

    @Override
    protected String statisticalPageName() {
        return "个人账户";
    }
}
