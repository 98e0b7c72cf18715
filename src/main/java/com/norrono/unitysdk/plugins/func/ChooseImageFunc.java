/*
 * Lets a Unity caller pick an image from the gallery or take a photo, optionally crop it, and save
 * the result as MyIcon.png in the app's external files directory, then report that file name
 * through UnityBridge under the caller's callback id. apply stores the callback id and crop flag
 * in static fields, picks a temp file, registers the lifecycle observer and shows a three-choice
 * dialog. The observer routes activity and permission results by request code. A picked image is
 * copied into the temp file, while a camera photo is already written there. chooseFinish then
 * either launches CropImage or saves the image directly.
 */
package com.norrono.unitysdk.plugins.func;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.ILifecycleObserver;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityUtil;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.cropImage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ChooseImageFunc {
    private static final String TAG = "ChooseImageFunc";

    /**
     * The four activity-result codes and the one permission code let the shared observer ignore
     * results that belong to other requests.
     */
    private static final int PICK_REQUEST_CODE = 2019040901;
    private static final int CAMERA_REQUEST_CODE = 2019040902;
    private static final int CLIPIMAGE_PICK_REQUEST_CODE = 2019040903;
    private static final int CLIPIMAGE_CAMERA_REQUEST_CODE = 2019040904;
    private static final int CLIPIMAGE_CAMERA_CODE = 2019040905;

    /**
     * Set by apply and used as the single hand-off point: the camera writes to it, a gallery pick
     * is copied into it, and the crop and save steps read from it.
     */
    private static File mFileTemp;
    /**
     * -1 means no callback is held; apply releases any other value before replacing it.
     */
    private static int callbackMethodId = -1;
    private static boolean isCrop = true;
    /**
     * Runs once mFileTemp holds the chosen image, and branches on the isCrop flag saved by apply.
     */
    private static void chooseFinish() {
        if (isCrop) {
            startCropImage();
        } else {
            Bitmap bmp = BitmapFactory.decodeFile(mFileTemp.getPath());
            SaveBmpAndReturn(bmp);
        }
    }

    /**
     * Sends the temp file's path and a 3 by 3 aspect to CropImage. Its result returns as
     * CLIPIMAGE_CAMERA_REQUEST_CODE. If no activity is available, nothing is started and Unity
     * gets no callback.
     */
    private static void startCropImage() {
        UnityPlayerActivityWrapper context = UnityPlayerActivityWrapper.getContext();
        if(context == null)
            return;

        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 3);
        context.startActivityForResult(intent, CLIPIMAGE_CAMERA_REQUEST_CODE);
    }

    /**
     * Always overwrites the same MyIcon.png and reports only the bare name, so the Unity side
     * resolves it against the external files directory. PNG is lossless, so the 50 is ignored. If
     * writing fails, only the stack trace is printed and no message is sent.
     */
    private static void SaveBmpAndReturn(Bitmap bmp) {
        Log.e(TAG, "保存图片");
        Context context = UnityPlayerActivityWrapper.getContext();
        try (FileOutputStream fOut = new FileOutputStream(new File(context.getExternalFilesDir("").getPath() + "/MyIcon.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            fOut.flush();
            Log.i(TAG, "已经保存");
            UnityBridge.getInstance().sendMessage(callbackMethodId,"MyIcon.png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static final ILifecycleObserver observer = new LifecycleObserverAdapter() {
        @Override
        public void onRequestPermissionsResult(Activity activity
                , int requestCode, String[] permissions, int[] grantResults) {
            // Results of other parts' permission requests are theirs.
            if (requestCode != CLIPIMAGE_CAMERA_CODE) {
                return;
            }
            // An empty result array comes back when the permission prompt is interrupted. It is
            // treated like a denial.
            if (grantResults.length == 0) {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "需要授权相机和存储权限", Toast.LENGTH_LONG).show();
                return;
            }
            // Only the permissions that were missing were requested, so the array may hold one or
            // two entries. For example, if two are requested and only CAMERA is granted, granted
            // is 1 against a length of 2, and the toast is shown instead of the camera.
            int granted = 0;
            if (requestCode == CLIPIMAGE_CAMERA_CODE) {
                for (int ret : grantResults) {
                    if (ret == PackageManager.PERMISSION_GRANTED) {
                        ++granted;
                    }
                }
            }

            if (granted == grantResults.length) {
                OpenCamera();
            } else {
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "需要授权相机和存储权限", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // 用户取消时不处理
            if(resultCode == Activity.RESULT_CANCELED) {
                return;
            }

            switch (requestCode) {
                //选择了图片
                case PICK_REQUEST_CODE: {
                    Log.d(TAG,"选取图片返回");
                    if (data != null) {
                        // The content stream is copied into mFileTemp so the later steps can
                        // work from a file path whatever the source. A failed copy ends here.
                        try (InputStream inputStream = UnityPlayerActivityWrapper
                                    .getContext().getContentResolver()
                                    .openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                            copyStream(inputStream, fileOutputStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        // Only reached after a successful copy, so the crop or save step sees the
                        // complete picked file.
                        chooseFinish();
                    }

                }
                break;
                //拍照
                case CAMERA_REQUEST_CODE: {
                    // The photo is already in mFileTemp through the camera output extra.
                    if (resultCode != Activity.RESULT_OK) {
                        return;
                    }
                    chooseFinish();

                }
                break;
                case CLIPIMAGE_PICK_REQUEST_CODE://Crop 后相册
                    Log.e(TAG, "data =" + data);
                    if (data != null) {
                        Log.e(TAG, "data is data");
                        // Expects the bitmap itself in the "data" extra rather than a file.
                        final Bitmap photo = data.getParcelableExtra("data");
                        SaveBmpAndReturn(photo);
                    }
                    break;
                case CLIPIMAGE_CAMERA_REQUEST_CODE:
                    if (data != null) {
                        // The returned path is only checked for presence; the bitmap is then
                        // decoded from mFileTemp, so the cropped output is read from that same
                        // file.
                        if (data.getStringExtra("image-path") == null) {
                            return;
                        }
                        Bitmap myBitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                        SaveBmpAndReturn(myBitmap);
                    }
                    break;
            }
        }
    };

    /**
     * @param callbackMethodId 召回ID
     * @param isCrop           true 为选取后裁剪 ，false为不裁剪
     */
    public static void apply(int callbackMethodId, boolean isCrop) {
        // Releases the previous caller's callback before taking the new one, so an unfinished
        // earlier request never receives this result.
        if (ChooseImageFunc.callbackMethodId != -1) {
            UnityBridge.getInstance().releaseFunction(ChooseImageFunc.callbackMethodId);
            ChooseImageFunc.callbackMethodId = -1;
        }
        ChooseImageFunc.isCrop = isCrop;
        ChooseImageFunc.callbackMethodId = callbackMethodId;

        String status = Environment.getExternalStorageState();

        // From M onward, the shared external directory is used only when write permission is
        // already granted and storage is mounted. Otherwise the internal files directory is used.
        // Whichever path is chosen must be covered by the FileProvider used in OpenCamera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //已授予存储权限且外部存储可用时使用外部存储
            if (ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && status.equals(Environment.MEDIA_MOUNTED)) {
                mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

            } else {
                mFileTemp = new File(UnityPlayerActivityWrapper.getContext().getFilesDir(), "temp.jpg");
            }
        } else {
            if (status.equals(Environment.MEDIA_MOUNTED)) {

                mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                mFileTemp = new File(UnityPlayerActivityWrapper.getContext().getFilesDir(), "temp.jpg");
            }

        }
        // Registered before the dialog opens so that the picker, camera and permission results are
        // seen.
        LifecycleNotifyManager.getInstance().addObserver(observer);
        final CharSequence strings[] = new CharSequence[]{"手机相册", "手机拍照", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayerActivityWrapper.getContext());
        builder.setTitle("选择图片").setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the gallery and 1 is the camera. Index 2 ("cancel") falls through and
                // only closes the dialog.
                if(which == 0) {
                    Log.d("xiangce", "手机选图");
                    final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // The picker launch is posted to the UI thread after 50 ms and skipped if no
                    // activity is available.
                    UnityPlayerActivityUtil.runOnUIThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayerActivityWrapper context = UnityPlayerActivityWrapper.getContext();
                            if(context!=null){
                                context.startActivityForResult(intent, PICK_REQUEST_CODE);
                            }
                        }
                    },50L);

                } else if (which == 1) {
                    // When a permission is missing, this returns false after requesting it. The
                    // camera then opens from onRequestPermissionsResult once every requested
                    // permission has been granted.
                    if (applyPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            CLIPIMAGE_CAMERA_CODE)) {
                        OpenCamera();
                    }
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();


    }

    /**
     * Copies in 1 KB chunks until read returns -1. It does not close either stream; the caller's
     * try-with-resources does that.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Below M, permissions are granted at install, so this returns true without checking.
     * Otherwise, only the denied entries are requested under request_code, and false tells the
     * caller to wait for the result callback.
     */
    public static boolean applyPermission(String[] permissions, int request_code) {
        List<String> denyPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                int ret = ContextCompat.checkSelfPermission(UnityPlayerActivityWrapper.getContext(), permissions[i]);
                if (ret == PackageManager.PERMISSION_DENIED) {
                    denyPermission.add(permissions[i]);
                }
            }
            if (denyPermission.size() > 0) {
                UnityPlayerActivityWrapper.getContext().requestPermissions(denyPermission.toArray(new String[0]), request_code);
                return false;
            }
        }
        return true;
    }

    /**
     * Passes a content URI for mFileTemp using the authority package name plus ".fileprovider", so
     * the camera app writes the photo straight into the temp file. The result arrives as
     * CAMERA_REQUEST_CODE.
     */
    public static void OpenCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        Log.i("camera", mFileTemp.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UnityPlayerActivityWrapper.getContext(), UnityPlayerActivityWrapper.getContext().getApplicationContext().getPackageName() + ".fileprovider", mFileTemp));
        UnityPlayerActivityWrapper.getContext().startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }
}
