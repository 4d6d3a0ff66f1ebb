/*
 * Lets the user pick a photo source from a three-item dialog and launches either the system
 * gallery picker or the camera, with the result going to whichever Activity or Fragment was passed
 * to the constructor. Each constructor sets only one of mContext and mFragment, and every launch
 * branches on mContext being null to choose the host. For camera shots, camera() records the
 * target file path before launching; once the host receives CAMERA_REQUEST_CODE, getCameraImage
 * returns that path.
 */
package com.evnoto.mp.sdk.core.utils.imageselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.evnoto.mp.sdk.core.utils.FileUtil;

import java.io.File;

/**
 * 拍照/相册
 */
public class CustomImageWayDialog {
    /**
     * Request codes the host compares in onActivityResult to tell a gallery pick from a camera
     * capture.
     */
    public static final int ALBUM_REQUEST_CODE = 1;
    public static final int CAMERA_REQUEST_CODE = 2;
    private final static String IMAGE_TYPE = ".jpg";

    /**
     * Built on the first show() and reused afterwards, so the title, items and listener are set
     * only once.
     */
    private AlertDialog.Builder mBuilder;
    private Activity mContext;
    private Fragment mFragment;
    /**
     * Path of the file the camera was told to write; null until camera() runs and replaced on each
     * call.
     */
    private String imagePathByCamera;

    public CustomImageWayDialog(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Positions follow the items array in show(); index 2, the cancel item, matches no case and
     * does nothing.
     */
    private void click(int which) {
        switch (which) {
            case 0:
                album();
                break;
            case 1:
                camera();
                break;
        }
    }

    public void album() {
        Intent intent;
        // Before KitKat the generic content chooser filtered to images is used; from KitKat on,
        // the pick action targets the external image store directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        if (mContext != null) {
            mContext.startActivityForResult(intent,
                    ALBUM_REQUEST_CODE);
        } else {
            mFragment.startActivityForResult(intent,
                    ALBUM_REQUEST_CODE);
        }
    }

    public void camera() {
        String fileName = FileUtil.getFileName();
        fileName = fileName + IMAGE_TYPE;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUriAndroidFileProvider = null;
        String filePath ;
        if (mContext==null){
            filePath= FileUtil.getTempFileDir(mFragment.getActivity());
        }else{
            filePath = FileUtil.getTempFileDir(mContext);
        }
        imagePathByCamera = filePath + fileName;
        File fileCameraRoot = new File(filePath);
        if (!fileCameraRoot.exists())
            fileCameraRoot.mkdirs();

        File uploadFile = new File(fileCameraRoot, fileName);
        // Above KitKat the camera app gets a content URI from FileProvider; older versions get a
        // plain file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Activity activity = mContext == null ? mFragment.getActivity() : mContext;
            // The default authority is the package name plus ".FileProvider", e.g.
            // "com.example.app.FileProvider"; a FILE_PROVIDER meta-data value in the manifest
            // overrides it.
            String authority = activity.getPackageName() + ".FileProvider";
            try {
                ApplicationInfo info = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (info != null) {
                    authority = info.metaData.getString("FILE_PROVIDER", authority);
                }
            } catch (Exception e) {
                e.getMessage();
            }
            imageUriAndroidFileProvider = FileProvider
                    .getUriForFile(activity, authority, uploadFile);
        } else {
            imageUriAndroidFileProvider = Uri.fromFile(uploadFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriAndroidFileProvider);

        if (mContext != null) {
            mContext.startActivityForResult(intent,
                    CAMERA_REQUEST_CODE);
        } else {
            mFragment.startActivityForResult(intent,
                    CAMERA_REQUEST_CODE);
        }

    }

    public String getCameraImage() {
        return imagePathByCamera;
    }


    public void show() {
        String[] items = {"相册", "拍照", "取消"};
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(mContext == null ? mFragment.getActivity() : mContext);
            mBuilder.setTitle("请选择");
            mBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    click(which);
                }
            });
        }
        mBuilder.show();
    }

    public CustomImageWayDialog(Fragment mFragment) {
        this.mFragment = mFragment;
    }

}
