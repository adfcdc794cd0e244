/*
 * Shows and edits the signed-in member held by AccountManager: nickname, temperature unit,
 * gesture-lock switch and avatar, plus links to password and gesture screens and logout. Each edit
 * changes the shared Member object first and then sends the whole member through
 * MemberUpdatePresenter. The presenter answers with updateSuccess or updateFailed, and
 * updateSuccess broadcasts "RECEIVER_CHANGE_USERINFO". For the avatar, a picture is picked from
 * the gallery or taken with the camera, then sent to the system crop screen. The 150×150 cropped
 * bitmap is written to headPath and uploaded, and uploadSuccess stores the returned URL on the
 * member. The request codes 1, 2 and 3 tie the gallery, camera and crop steps together in
 * onActivityResult.
 */
package com.zero.smart.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.base.frame.activity.BaseTitleActivity;
import com.zero.base.util.PreferenceUtil;
import com.zero.base.util.ToastUtils;
import com.zero.smart.android.R;
import com.zero.smart.android.ZeroApplication;
import com.zero.smart.android.constants.Constants;
import com.zero.smart.android.dialog.CommonDialog;
import com.zero.smart.android.dialog.DegreeUnitDialog;
import com.zero.smart.android.dialog.UploadSelectDialog;
import com.zero.smart.android.entity.Member;
import com.zero.smart.android.presenter.MemberUpdatePresenter;
import com.zero.smart.android.utils.AccountManager;
import com.zero.smart.android.view.IMemberUpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseTitleActivity implements View.OnClickListener,
        IMemberUpdateView, DegreeUnitDialog.SelectCallBack {

    private MemberUpdatePresenter memberUpdatePresenter;

    private View layoutAvatar;
    private ImageView ivModAvatar;
    private LinearLayout llNickname;
    private TextView tvNickname;

    private LinearLayout llModPhone;
    private TextView tvPhone;

    private TextView tvLocation;
    private TextView tvTempUnit;

    private LinearLayout llModPwd;
    private LinearLayout llModGesture;
    private RelativeLayout rlGestureOnOff;
    private TextView tvGestureStatus;
    private TextView tvGestureLabel;
    private Switch gestureSwitch;

    private TextView btnLogout;

    private CommonDialog modifyNickNameDialog;

    private DegreeUnitDialog degreeUnitDialog;
    /**
     * The order matters, because select maps index 0 to centigrade and any other index to
     * Fahrenheit.
     */
    private List<String> degreeUnitList = new ArrayList<>();
    /**
     * The last non-empty nickname sent. updateSuccess shows it, so any later successful update
     * writes the same text again.
     */
    private String nickName;
    private String gesturePwd;
    /**
     * This value is replaced in init and onResume from the member's switch value before it is
     * used.
     */
    private boolean gestureStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gesturePwd is assigned only here, so coming back from the gesture screen picks up a
        // password set there.
        gesturePwd = AccountManager.getInstance().getMember().getGesturePassword();
        gestureStatus = AccountManager.getInstance().getMember().getGesturePasswordSwitch() == Constants.GESTURE_PASSWORD_SWITCH_OPEN;
        // The view null checks let this run before findViews has looked up the views. This path
        // only ever switches to the "password set" layout and never back.
        if (!TextUtils.isEmpty(gesturePwd) && tvGestureLabel != null && rlGestureOnOff != null && tvGestureStatus != null) {
            tvGestureLabel.setText(R.string.modify_gesture_pwd_text);
            rlGestureOnOff.setVisibility(View.VISIBLE);
            tvGestureStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void init() {
        memberUpdatePresenter = new MemberUpdatePresenter(this);
        // True only when the member's switch equals GESTURE_PASSWORD_SWITCH_OPEN, and initViewData
        // copies it onto gestureSwitch.
        gestureStatus = AccountManager.getInstance().getMember().getGesturePasswordSwitch() == Constants.GESTURE_PASSWORD_SWITCH_OPEN;
        degreeUnitDialog = new DegreeUnitDialog(this, this);
        degreeUnitList.add("°C");
        degreeUnitList.add("°F");
        // The list order fixes the indexes that select receives.
        degreeUnitDialog.setList(degreeUnitList);
        // cachePath ends with "/", so headPath is ".../myHead/head.jpg". That single file is
        // written by the camera and by saveBitmap, and it is what gets uploaded. The app's own
        // cache serves while shared storage is unavailable (getExternalCacheDir() null).
        File externalCacheDir = getExternalCacheDir();
        cachePath = (externalCacheDir != null ? externalCacheDir : getCacheDir()).getPath() + "/myHead/";
        headPath = cachePath + "head.jpg";
    }

    @Override
    public void findViews() {
        layoutAvatar = find(R.id.layout_avatar);
        ivModAvatar = find(R.id.iv_modify_avatar);

        llNickname = find(R.id.ll_nickname);
        tvNickname = find(R.id.tv_nickname);

        llModPhone = find(R.id.ll_phone);
        tvPhone = find(R.id.tv_phone);

        tvLocation = find(R.id.tv_location);
        tvTempUnit = find(R.id.tv_temperature_unit);

        llModPwd = find(R.id.ll_change_pwd);
        rlGestureOnOff = find(R.id.rl_gesture_on_off);
        llModGesture = find(R.id.ll_modify_gesture);
        tvGestureLabel = find(R.id.tv_gesture_label);
        tvGestureStatus = find(R.id.tv_gesture_status);
        btnLogout = find(R.id.btn_logout);

        gestureSwitch = find(R.id.gesture_switch);
    }

    @Override
    public void bindListener() {
        layoutAvatar.setOnClickListener(this);
        llNickname.setOnClickListener(this);
        tvTempUnit.setOnClickListener(this);
        llModPwd.setOnClickListener(this);
        llModGesture.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        gestureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set on the shared Member, and the whole member is then sent, so
                // fields changed earlier and not yet saved go with it.
                AccountManager.getInstance().getMember().setGesturePasswordSwitch(isChecked ? Constants.GESTURE_PASSWORD_SWITCH_OPEN : Constants.GESTURE_PASSWORD_SWITCH_CLOSE);
                memberUpdatePresenter.memberUpdate(AccountManager.getInstance().getMember());
            }
        });
    }

    @Override
    public void initViewData() {
        Member member = AccountManager.getInstance()
                .getMember();
        setTitle(R.string.user_center_text);
        setLeftText(R.string.back_text, R.drawable.arrow_left);

        tvNickname.setText(member.getNickname());
        tvPhone.setText(member.getPhone());

        gestureSwitch.setChecked(gestureStatus);

        // A degree unit matching neither constant leaves tvTempUnit with its layout text.
        if (member.getDegreeUnit() == Constants.DEGREE_CENTIGRADE_VALUE) {
            tvTempUnit.setText("°C");
        } else if (member.getDegreeUnit() == Constants.DEGREE_FAHRENHEIT_VALUE) {
            tvTempUnit.setText("°F");
        }

        if (!TextUtils.isEmpty(member.getCountry())) {
            tvLocation.setText(member.getCountry());
        }

        // While gesturePwd is empty, the switch row is hidden and the status text is shown;
        // otherwise the label reads as "modify" and the switch row is shown.
        if (TextUtils.isEmpty(gesturePwd)) {
            rlGestureOnOff.setVisibility(View.GONE);
            tvGestureStatus.setVisibility(View.VISIBLE);
        } else {
            tvGestureLabel.setText(R.string.modify_gesture_pwd_text);
            rlGestureOnOff.setVisibility(View.VISIBLE);
            tvGestureStatus.setVisibility(View.INVISIBLE);
        }

        // The default header shows while loading and on error, and nothing is loaded when there is
        // no URL.
        if (!TextUtils.isEmpty(member.getHeadImg())) {
            ZeroApplication.getInstance().getPicasso().load(member.getHeadImg())
                    .placeholder(R.mipmap.default_header)
                    .error(R.mipmap.default_header)
                    .into(ivModAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nickname:
                // Each tap builds a new dialog. The field keeps the latest one so updateSuccess
                // can dismiss it.
                modifyNickNameDialog = new CommonDialog(this);
                modifyNickNameDialog.setPosOnClickListener(new CommonDialog.PosOnClickListener() {
                    @Override
                    public void saveNickname(String nickname) {
                        // An empty nickname only shows a prompt and sends nothing, so nickName
                        // keeps its earlier value.
                        if (!TextUtils.isEmpty(nickname)) {
                            nickName = nickname;
                            AccountManager.getInstance().getMember().setNickname(nickname);
                            memberUpdatePresenter.memberUpdate(AccountManager.getInstance().getMember());
                        } else {
                            ToastUtils.toast(UserCenterActivity.this, R.string.save_nickname_prompt);
                        }
                    }
                });
                modifyNickNameDialog.show();

                break;
            case R.id.tv_temperature_unit:
                degreeUnitDialog.popupFromBottom();
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(this, ModifyPwdActivity.class));
                break;
            case R.id.ll_modify_gesture:
                startActivity(new Intent(this, GestureLockerActivity.class));
                break;
            case R.id.btn_logout:
                // The server logout is requested first, then the stored login name and password
                // are cleared, and then the application-wide logout runs.
                memberUpdatePresenter.logout();
                PreferenceUtil.saveValue(this, "LOGIN_NAME", "");
                PreferenceUtil.saveValue(this, "PASSWORD", "");
                ZeroApplication.getInstance().logout();
                break;
            case R.id.layout_avatar:
                // Below API 23, tapping the avatar does nothing.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // The permission is asked for as soon as the dialog opens, and the result is
                    // ignored here; camera() checks it again.
                    askForCameraUnlessGranted();

                    new UploadSelectDialog(this, new UploadSelectDialog.CallbackEvent() {
                        @Override
                        public void photo() {
                            // The picked image comes back under request code 1 and goes to
                            // cropping.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void camera() {
                            // Without the camera permission the camera is not opened; the
                            // permission is asked for again.
                            if (!askForCameraUnlessGranted()) {
                                return;
                            }
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its full-size photo to cachePath/head.jpg, which
                            // is the same file as headPath; the folder is made first, as the
                            // camera does not make it.
                            new File(cachePath).mkdirs();
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cachePath, "head.jpg")));
                            startActivityForResult(takePhotoIntent, 2);
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The nickname, temperature unit and gesture switch updates all report success here, so the
     * nickname text and dialog steps run no matter which update finished.
     */
    @Override
    public void updateSuccess() {
        if (!TextUtils.isEmpty(nickName)) {
            tvNickname.setText(nickName);
        }
        if (modifyNickNameDialog != null && modifyNickNameDialog.isShowing() && !isFinishing()) {
            modifyNickNameDialog.dismiss();
        }
        sendBroadcast(new Intent("RECEIVER_CHANGE_USERINFO"));
    }

    @Override
    public void updateFailed(String code, String message) {
        ToastUtils.toast(this, message);
    }

    @Override
    public void uploadSuccess(String url) {
        // Only the in-memory member gets the URL here; no memberUpdate is sent from this method.
        AccountManager.getInstance().getMember().setHeadImg(url);
        sendBroadcast(new Intent("RECEIVER_CHANGE_USERINFO"));
    }

    @Override
    public void select(String singleSelect, int i) {
        Member member = AccountManager.getInstance().getMember();
        // The index follows degreeUnitList, so 0 is "°C" and 1 is "°F". The label changes before
        // the server answers, and updateFailed does not change it back.
        if (i == 0) {
            member.setDegreeUnit(Constants.DEGREE_CENTIGRADE_VALUE);
            tvTempUnit.setText("°C");
        } else {
            member.setDegreeUnit(Constants.DEGREE_FAHRENHEIT_VALUE);
            tvTempUnit.setText("°F");
        }
        memberUpdatePresenter.memberUpdate(member);
    }

    /**
     * Both paths are set in init, and the avatar handling in onClick, cropPhoto's results and
     * saveBitmap need them to be set first.
     */
    private String cachePath;
    private String headPath;

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {
        // With return-data true, the cropped 150×150 square comes back as a bitmap in the "data"
        // extra under request code 3, and case 3 reads it from there.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 调用系统的裁剪功能
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150); // 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", false);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Whether the camera permission is granted; if not, it is asked for (request code 1) and the
     * answer comes later.
     */
    private boolean askForCameraUnlessGranted() {
        // If the permission is already granted, nothing is asked and true is returned at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        return false;
    }

    /**
     * Overwrites head.jpg as a JPEG at quality 100, creating the folder first if needed. Without
     * mounted external storage it only shows a toast. Returns whether the file was written.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        File file = null;
        // The file is written only while external storage reports MEDIA_MOUNTED, even when
        // cachePath points to the internal cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(cachePath + "head.jpg");
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // An existing head.jpg is truncated and replaced. An IOException is printed and
                // leads to a false return.
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(UserCenterActivity.this, "没有可用的SD卡", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 上传图片
     */
    private void uploadPic() {
        memberUpdatePresenter.uploadHeader(headPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery (1) and camera (2) results both lead to cropPhoto, and the crop result (3) is
        // saved, uploaded and shown.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                if (resultCode == RESULT_OK) {
                    // This Uri is the picked image in the media store, and it is cropped as it is.
                    Uri uri = data.getData();
                    cropPhoto(uri);
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == RESULT_OK) {
                    cropPhoto(Uri.fromFile(new File(cachePath + "/head.jpg")));
                }
                break;
            // 取得裁剪后的图片
            case 3:
                if (resultCode == RESULT_OK) {
                    // The bitmap is read from the "data" extra, which is there because cropPhoto
                    // asked for return-data.
                    Bitmap photo = data.getExtras().getParcelable("data");
                    if (photo != null) {
                        // The bitmap is saved before the upload because uploadPic reads the file
                        // at headPath; nothing is uploaded when it could not be saved.
                        if (saveBitmap(photo)) {
                            uploadPic();
                        }
                        // The preview is set even when saving failed and nothing was uploaded.
                        ivModAvatar.setImageBitmap(photo);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
