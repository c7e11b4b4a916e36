/*
 * Shows the logged-in parent's profile and lets the user edit it. On each resume, unless a photo
 * was just picked, a worker thread queries the current child; only if that succeeds does a second
 * query fetch the parent. Both results are copied into the shared AppApplication records, and the
 * views are then filled from AppApplication.mUser. Taps open a photo picker or EditActivity for a
 * result, and a picked photo is compressed, Base64-encoded and uploaded on another thread. Every
 * worker reports to the handler with a message code: codes 0, 1 and 2 show a toast, 4 and 6
 * continue the query chain, and 110 logs out.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.belvetra.constants.AppApplication;
import com.belvetra.constants.Data;
import com.belvetra.javabean.GetChildOrParentInfo;
import com.belvetra.javabean.GetChild_Res;
import com.belvetra.javabean.ModifyPhoto;
import com.belvetra.javabean.ModifyUserInfo;
import com.belvetra.javabean.ParentInfo;
import com.belvetra.model.ResultBase;
import com.belvetra.student.R;
import com.belvetra.util.DialogUtil;
import com.belvetra.util.HttpUtil;
import com.belvetra.util.ImageCompressUtil;
import com.belvetra.util.ImageUtil;
import com.belvetra.util.PageUtil;
import com.belvetra.util.Util;
import com.belvetra.widget.CircleBitmapDisplayer;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity2;

import java.io.File;
import java.util.List;

/**
 * 家长个人信息查看、修改
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

    private LinearLayout llLeft, llHeadportrait, llName, llPhone;
    private TextView title;
    private ImageView ivHeadportrait;
    private TextView tvName, tvPhone;

    private ModifyUserInfo modifyUserInfo = new ModifyUserInfo();

    private GetChild_Res mGetChild_Res;
    /**
     * One request object serves both queries: the child query sets biz code FYT105 and a student
     * id, and the parent query later switches the same instance to FYT108 and sets a parent id.
     */
    private GetChildOrParentInfo mGetChildInfo = new GetChildOrParentInfo();
    private ParentInfo mParentInfo;
    private Gson gson = new Gson();
    /**
     * The current loading dialog; each request replaces it with a new one, and the handler
     * dismisses whichever one is current.
     */
    private Dialog mDialog;
    /**
     * Message text that a worker thread writes just before sending a message, read by the handler
     * for codes 0, 1 and 2.
     */
    private String noteString;
    /**
     * Request codes that let onActivityResult tell a returned photo pick from a returned text
     * edit.
     */
    private final int REQUEST_HEADPORTRAIT = 1, EDIT_COUNTENT = 2;
    private ImageLoader loader;
    private DisplayImageOptions options;

    /**
     * Set once a photo is picked so that the next onResume skips the profile query; only initView,
     * run from onCreate, resets it, so later resumes of the same instance skip the query too.
     */
    private boolean atChageImg = false;
    int Gender = 0;
    boolean isselsect = false;
    /**
     * Parsed reply of the photo upload, written on the worker thread.
     */
    ResultBase Result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Returning from the picker runs onActivityResult before onResume, so the flag is already
        // set here and the query is skipped.
        if (!atChageImg) {
            getChildInfor();
        }
    }

    /**
     * Shows a loading dialog, then on a new thread posts the child query for
     * AppApplication.childInfo's student id and parses the JSON reply with Gson. Error code "0"
     * maps to message 4, Data.OFF_LINE to 110, any other code to 2 with the server's message, and
     * a null parse result to 2 with a generic busy message.
     */
    private void getChildInfor() {
        mDialog = DialogUtil.createLoadingDialog(this, "正在查询数据......", false);
        mGetChildInfo.setBizCode("FYT105");
        mGetChildInfo.setStudentId(AppApplication.childInfo.getStudentId());
        Thread thread = new Thread() {

            public void run() {
                // Gson returns null for a null or empty reply string, and that case falls through
                // to the final else branch.
                mGetChild_Res = gson.fromJson(
                        HttpUtil.doPost(Data.GetIP() + "par/getChildInfo.form", mGetChildInfo),
                        GetChild_Res.class);
                Message m = new Message();
                if (mGetChild_Res != null && mGetChild_Res.getErrorCode().equals("0")) {
                    m.what = 4;
                    handler.sendMessage(m);
                } else if (mGetChild_Res != null && mGetChild_Res.getErrorCode().equals(Data.OFF_LINE)) {
                    m.what = 110;
                    handler.sendMessage(m);
                } else if (mGetChild_Res != null && !mGetChild_Res.getErrorCode().equals("0")) {
                    noteString = mGetChild_Res.getErrorMsg();
                    m.what = 2;
                    handler.sendMessage(m);
                } else {
                    noteString = "服务器忙，查询失败！";
                    m.what = 2;
                    handler.sendMessage(m);
                }

            }
        };
        thread.start();
    }

    /**
     * Same pattern as the child query, but for the parent whose id is the user's role id; success
     * maps to message 6. It is started only from handler case 4, so it always runs after the child
     * data has been stored.
     */
    private void getParentInfor() {
        mDialog = DialogUtil.createLoadingDialog(this, "正在查询数据......", false);
        mGetChildInfo.setBizCode("FYT108");
        mGetChildInfo.setParentId(AppApplication.mUser.getRoleId());
        Thread thread = new Thread() {
            public void run() {
                mParentInfo = gson.fromJson(
                        HttpUtil.doPost(Data.GetIP() + "par/getParentInfo.form", mGetChildInfo),
                        ParentInfo.class);
                Message m = new Message();
                if (mParentInfo != null && mParentInfo.getErrorCode().equals("0")) {
                    m.what = 6;
                    handler.sendMessage(m);
                } else if (mParentInfo != null && mParentInfo.getErrorCode().equals(Data.OFF_LINE)) {
                    m.what = 110;
                    handler.sendMessage(m);
                } else if (mParentInfo != null && !mParentInfo.getErrorCode().equals("0")) {
                    noteString = mParentInfo.getErrorMsg();
                    m.what = 2;
                    handler.sendMessage(m);
                } else {
                    noteString = "服务器忙，查询失败！";
                    m.what = 2;
                    handler.sendMessage(m);
                }

            }
        };
        thread.start();
    }

    /**
     * 通过id初始化变量
     */
    private void initView() {
        // Clears the photo flag so that the first onResume after creation runs the query.
        atChageImg = false;
        // 头像
        ivHeadportrait = (ImageView) findViewById(R.id.ivHeadportrait);
        // 名字
        tvName = (TextView) findViewById(R.id.tvName);
        // 电话
        tvPhone = (TextView) findViewById(R.id.tvPhone);

        llLeft = (LinearLayout) findViewById(R.id.btnBack);
        llHeadportrait = (LinearLayout) findViewById(R.id.llHeadportrait);
        llName = (LinearLayout) findViewById(R.id.llName);
        llPhone = (LinearLayout) findViewById(R.id.llPhone);
        title = (TextView) findViewById(R.id.title);
        title.setText("家长个人信息");
        initViewListener();

    }

    private void initViewListener() {
        llLeft.setOnClickListener(this);
        llHeadportrait.setOnClickListener(this);
        llName.setOnClickListener(this);
        llPhone.setOnClickListener(this);
    }

    /**
     * Both edit rows open EditActivity with the same request code. The modifytype extra (1 for
     * name, 3 for phone) and the current text tell that screen what is being edited, and each tap
     * also logs a statistics event.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;

            case R.id.llHeadportrait:
                // 更换头像
                intent.setClass(this, PhotoSelectorActivity2.class);
                startActivityForResult(intent, REQUEST_HEADPORTRAIT);
                StatService.onEvent(getApplicationContext(), "Parent05", "更换头像", 1);
                break;
            case R.id.llName:
                // 修改名字
                intent.putExtra("modifytype", 1);// 修改名字
                intent.putExtra("title", "修改家长姓名");
                intent.putExtra("value", tvName.getText().toString());
                intent.setClass(this, EditActivity.class);
                startActivityForResult(intent, EDIT_COUNTENT);
                StatService.onEvent(getApplicationContext(), "Parent06", "修改家长姓名", 1);
                break;

            case R.id.llPhone:
                intent.putExtra("modifytype", 3);// 修改手机号
                intent.putExtra("title", "修改电话");
                intent.putExtra("value", tvPhone.getText().toString());
                intent.setClass(this, EditActivity.class);
                startActivityForResult(intent, EDIT_COUNTENT);
                StatService.onEvent(getApplicationContext(), "Parent09", "修改电话", 1);

                break;
            default:
                break;
        }
    }

    /**
     * Builds fresh display options on each call: a circular crop, the default head portrait while
     * loading, for an empty URL and on failure, memory and disk caching, and EXIF orientation
     * applied. It also uses RGB_565 bitmaps, which take 2 bytes per pixel instead of the 4 of
     * ARGB_8888.
     */
    private void initHeadportraitView(String imageURL) {
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .displayer(new CircleBitmapDisplayer())
                .showImageOnLoading(R.drawable.headportrait)
                .showImageForEmptyUri(R.drawable.headportrait)
                .showImageOnFail(R.drawable.headportrait)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        loader.displayImage(imageURL, ivHeadportrait, options);
    }

    /**
     * Fills the name, phone and head portrait from AppApplication.mUser, so it shows whatever that
     * record last held, either after the parent query or after an edit.
     */
    private void initWidgetValue() {
        tvName.setText(AppApplication.mUser.getName());
        tvPhone.setText(AppApplication.mUser.getPhoneNo());
        initHeadportraitView(AppApplication.mUser.getImg());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled picker or edit leaves everything as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_HEADPORTRAIT:
                        // 头像
                        if (data != null && data.getExtras() != null) {
                            // The picker returns a serializable list under "photos" and only its
                            // first entry is uploaded; a null or empty list returns before the
                            // flag is set.
                            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
                                    .getSerializable("photos");
                            if (photos == null || photos.isEmpty()) {
                                return;
                            }
                            // Set here, before onResume runs, so the resume does not reload the
                            // profile over the upload.
                            atChageImg = true;

                            String imagePath = photos.get(0).getOriginalPath();
                            Uri imgUri = Uri.fromFile(new File(imagePath));
                            ImageCompressUtil compress = new ImageCompressUtil();
                            ImageCompressUtil.CompressOptions options = new ImageCompressUtil.CompressOptions();
                            options.uri = imgUri;
                            // 按屏幕大小压缩
                            options.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
                            options.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
                            Bitmap bitmap = compress.compressFromUri(this, options);
                            ModifyPhoto entity = new ModifyPhoto();
                            entity.setUserId(AppApplication.mUser.getUserId());
                            entity.setImageData(ImageUtil.bitmapToBase64(bitmap));
                            entity.setRoleId(AppApplication.mUser.getRoleId());
                            entity.setUploadType("student");
                            // Everything after the last slash, that is the file name, is sent:
                            // "/sdcard/DCIM/a.jpg" gives "a.jpg".
                            entity.setFileSuffix(imagePath
                                    .substring(imagePath.lastIndexOf("/") + 1, imagePath.length()));
                            UplaodImage(entity);
                        }
                        break;
                    // The views are redrawn from AppApplication.mUser after
                    // an edit.
                    case EDIT_COUNTENT:
                        initWidgetValue();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the photo entity on a new thread to the head-image upload address while a loading
     * dialog shows. Code "0" maps to message 0 with a success toast, Data.OFF_LINE to 110, other
     * codes to 1 with the server's message, and a null reply to 1 with a generic failure message.
     * The head portrait view is not redrawn here.
     */
    public void UplaodImage(ModifyPhoto entity) {
        mDialog = DialogUtil.createLoadingDialog(this, "正在上传头像......", false);
        Thread thread = new Thread() {
            public void run() {
                Result = gson.fromJson(
                        HttpUtil.doPost(Data.GetIP() + "pub/uploadHendImg.form", entity),
                        ResultBase.class);
                Message m = new Message();
                if (Result != null && Result.getErrorCode().equals("0")) {
                    noteString = "头像修改成功！";
                    m.what = 0;
                    handler.sendMessage(m);
                } else if (Result != null && Result.getErrorCode().equals(Data.OFF_LINE)) {
                    m.what = 110;
                    handler.sendMessage(m);
                } else if (Result != null && !Result.getErrorCode().equals("0")) {
                    noteString = Result.getErrorMsg();
                    m.what = 1;
                    handler.sendMessage(m);
                } else {
                    noteString = "服务器忙，修改失败！";
                    m.what = 1;
                    handler.sendMessage(m);
                }

            }
        };
        thread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so messages from the worker threads are handled on the UI thread, where views may be
     * touched.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so a closing screen starts no
            // dialog, toast or follow-up query.
            if (!isFinishing()) {
                if (mDialog != null) {
                    // Dismissed for every code; for code 4 the parent query then opens a new
                    // dialog.
                    mDialog.dismiss();
                }
                switch (msg.what) {
                    case 0:
                        Util.showShortToast(UserInfoActivity.this, noteString);
                        break;
                    case 1:
                        Util.showShortToast(UserInfoActivity.this, noteString);
                        break;
                    case 2:
                        Util.showShortToast(UserInfoActivity.this, noteString);
                        break;
                    case 4:
                        // Copies the child's class, school, student, subject, grade and sex into
                        // the shared childInfo before chaining the parent query.
                        AppApplication.childInfo.setClassName(mGetChild_Res.getData()
                                .getClassName());
                        AppApplication.childInfo.setClassId(mGetChild_Res.getData().getClassId());
                        AppApplication.childInfo.setSchoolId(mGetChild_Res.getData().getSchoolId());
                        AppApplication.childInfo.setSchool(mGetChild_Res.getData().getSchool());
                        AppApplication.childInfo.setStudentName(mGetChild_Res.getData().getStudentName());
                        AppApplication.childInfo.setStudentNo(mGetChild_Res.getData().getStudentNo());
                        AppApplication.childInfo.setSubject(mGetChild_Res.getData().getSubject());
                        AppApplication.childInfo.setSubjectId(mGetChild_Res.getData().getSubjectId());
                        AppApplication.childInfo.setClassNo(mGetChild_Res.getData().getClassNo());
                        AppApplication.childInfo.setGrade(mGetChild_Res.getData().getGrade());
                        AppApplication.childInfo.setSex(mGetChild_Res.getData().getSex());
                        getParentInfor();
                        break;
                    case 6:
                        // Stores the parent's name, phone, address and image in
                        // AppApplication.mUser, and the views are then drawn from that record.
                        AppApplication.mUser.setName(mParentInfo.getData().getName());
                        AppApplication.mUser.setPhoneNo(mParentInfo.getData().getPhoneNo());
                        AppApplication.mUser.setAddress(mParentInfo.getData().getAddress());
                        AppApplication.mUser.setImg(mParentInfo.getData().getImg());
                        initWidgetValue();
                        break;
                    case 110:
                        // Code 110 means the server reported the session offline, so the user is
                        // logged out and sent to the login screen.
                        AppApplication.Logout();
                        PageUtil.jump2Activity(UserInfoActivity.this, LoginActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume to close the statistics page session.
        StatService.onPause(this);
    }

}
