/*
 * Uni-app module that photographs the front or back of an ID card through CameraActivity and hands
 * the saved image path to JavaScript. takeIDCardPhotoFunc records the callback and the side.
 * checkPermission then either starts the camera or asks for storage and camera permissions, and
 * onRequestPermissionsResult resumes with the same side once the permissions are granted.
 * toTakePhotoForIDCard builds a timestamped path and keeps it in picFront or picBack, and
 * onActivityResult chooses between them by the contentType the camera returns. These fields hold a
 * single pending request, so a new call overwrites the previous side and callback.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WSLIDCardPhotoModule extends UniModule {

    String TAG = "WSLIDCardPhotoModule";
    public static int REQUEST_CODE = 1000;
    private UniJSCallback callback = null;
    /**
     * Paths are stored when the camera starts, because the result intent only reports which side
     * was taken.
     */
    private String picFront;
    private String picBack;
    private Boolean isCardFront = true;
    /**
     * Order matters: onRequestPermissionsResult reads indexes 1 and 2, which are
     * WRITE_EXTERNAL_STORAGE and CAMERA.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        // options为从js传过来的参数，callback可用于回传参数
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        return data;
    }

    @UniJSMethod(uiThread = true)
    public void takeIDCardPhotoFunc(JSONObject options, UniJSCallback callback) {
        // options must carry a boolean isFront. A missing value is null and fails when unboxed in
        // toTakePhotoForIDCard.
        Boolean isFront = (Boolean) options.get("isFront");
        this.callback = callback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            this.isCardFront = isFront;
            checkPermission(mUniSDKInstance.getContext());
        }
    }

    private void checkPermission(Context context) {
        // Runtime checks apply only from Android M; below that the photo starts at once. Only
        // write storage and camera are checked, although all three permissions are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storePermission = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = context.checkSelfPermission(Manifest.permission.CAMERA);
            if (storePermission != PackageManager.PERMISSION_GRANTED
                    || cameraPermission != PackageManager.PERMISSION_GRANTED) {
                //没有存储或相机权限,申请权限
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS_CAMERA_AND_STORAGE, 1);
            } else {
                toTakePhotoForIDCard(isCardFront, context);
            }
        } else {
            toTakePhotoForIDCard(isCardFront, context);
        }
    }

    /**
     * 去拍照
     */
    private void toTakePhotoForIDCard(Boolean isFront, Context context) {
        long currentTime = System.currentTimeMillis();
        // A timestamp with second resolution names the file, so two photos taken in the same
        // second get the same path.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeString = formatter.format(new Date(currentTime));
        String filePath = createImagePath(timeString);
        Intent intent = new Intent(context, CameraActivity.class);
        // CameraActivity receives the target path and the side, and returns contentType in its
        // result.
        intent.putExtra("outputFilePath", filePath);
        if (isFront) {
            picFront = filePath;
            intent.putExtra("contentType", "IDCardFront");
        } else {
            picBack = filePath;
            intent.putExtra("contentType", "IDCardBack");
        }
        ((Activity) context).startActivityForResult(intent, 800);

    }

    /**
     * 拍摄的照片的地址
     */
    private String createImagePath(String fileName) {
        // Images go in a photo folder at the root of external storage, which is created if it does
        // not exist.
        String path = Environment.getExternalStorageDirectory() + "/photo";
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        File imgPath = null;
        if (!TextUtils.isEmpty(fileName)) {
            imgPath = new File(path, fileName + ".jpg");
        }
        return imgPath.getAbsolutePath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the requestPermissions call in checkPermission.
        if (requestCode == 1) {
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) { // 权限被授予
                // 已获得权限,接下来干啥...
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // After a grant, the photo starts only if external storage is mounted;
                    // otherwise nothing happens and the callback is not invoked.
                    toTakePhotoForIDCard(isCardFront, mUniSDKInstance.getContext());
                }
            } else { // 权限被拒绝
                Toast.makeText(mUniSDKInstance.getContext(), "需要拍照和存储权限，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 matches toTakePhotoForIDCard; only RESULT_OK with non-null data reaches the
        // callback, and a cancelled camera reports nothing.
        if (requestCode == 800) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String type = data.getStringExtra("contentType");
                    switch (type) {
                        //正面
                        case "IDCardFront":
                            JSONObject frontResult = new JSONObject();
                            frontResult.put("filePath", this.picFront);
                            this.callback.invoke(frontResult);
                            break;
                        //反面
                        case "IDCardBack":
                            JSONObject backResult = new JSONObject();
                            backResult.put("filePath", this.picBack);
                            this.callback.invoke(backResult);
                            break;
                    }
                }

            }
        }
    }
}
