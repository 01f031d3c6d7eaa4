/*
 * Runs the liveness check screen and turns its outcome into an activity result that carries a
 * saved image path. When the inherited liveness flow reports success, the cached frames are ranked
 * by a score parsed from their keys. The top-scoring best frame is decoded from Base64 into a
 * bitmap, written as a PNG to external storage, and its path is returned under the "respond"
 * extra. On a detection timeout, a non-cancelable dialog pauses the screen until the user chooses
 * to retry or go back. Success, back and return all set result code
 * HomeActivity.REQUEST_CODE_HOME, and an empty "respond" means no image.
 */
package io.dcloud.uniplugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;

import io.dcloud.uniplugin.widget.TimeoutDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FaceLivenessExpActivity extends FaceLivenessActivity
        implements TimeoutDialog.OnTimeoutDialogClickListener {

    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExampleApplication.addDestroyActivity(this, "FaceLivenessExpActivity");
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCacheMap, HashMap<String, ImageInfo> base64ImageCacheMapBest, int currentLivenessCount) {
        super.onLivenessCompletion(status, message, base64ImageCacheMap, base64ImageCacheMapBest, currentLivenessCount);
        // The superclass handler runs first. An image is saved only when the status is OK and
        // mIsCompletion is set, and any status other than OK or the timeout does nothing here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCacheMap, base64ImageCacheMapBest);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The background view is shown behind the timeout dialog, and onRecollect hides it
            // again.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /*
     * 找到最好的照片，并将其转为 bitmap
     * */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCacheMap,
                                     HashMap<String, ImageInfo> base64ImageCacheMapBest) {
            if (base64ImageCacheMap != null && base64ImageCacheMap.size() > 0) {
                List<Map.Entry<String, ImageInfo>> list1 = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCacheMap.entrySet());
                Collections.sort(list1, new Comparator<Map.Entry<String, ImageInfo>>() {
                    public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {

                        // Keys are split on underscores and the third field is read as the score.
                        // Each key needs at least three fields and a float-parseable third one, or
                        // the sort throws.
                        String[] v1Array = o1.getKey().split("_");
                        String v1 = v1Array[2];

                        String[] v2Array = o2.getKey().split("_");
                        String v2 = v2Array[2];

                        // Comparing v2 to v1 sorts in descending order: for scores 0.9 and 0.7,
                        // Float(0.7).compareTo(0.9) is negative, so the 0.9 entry comes first.
                        return Float.valueOf(v2).compareTo(Float.valueOf(v1));
                    }
                });
            }
            if (base64ImageCacheMapBest != null && base64ImageCacheMapBest.size() > 0) {
                List<Map.Entry<String, ImageInfo>> list = new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageCacheMapBest.entrySet());
                Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                    public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {

                        String[] v1Array = o1.getKey().split("_");
                        String v1 = v1Array[2];

                        String[] v2Array = o2.getKey().split("_");
                        String v2 = v2Array[2];

                        // This uses the same descending order as above, so list.get(0) is the
                        // best-map entry with the highest score.
                        return Float.valueOf(v2).compareTo(Float.valueOf(v1));
                    }
                });
                //转成 bitmap 对象，取得分最高的第一张
                Bitmap bitmap = base64ToBitmap2(list.get(0).getValue().getBase64());

                // If decoding fails, the bitmap is null and no result is set, so the activity
                // stays open instead of finishing.
                if (bitmap != null) {
                    // saveImage returns null when storage is not mounted or writing fails, and
                    // that null becomes the "respond" value.
                    String path = saveImage(bitmap);
                    Intent intent = new Intent();
                    intent.putExtra("respond", path);//保存的地址信息
                    // The request-code constant doubles as the result code, and HomeActivity
                    // checks only the request code and whether "respond" is present.
                    setResult(HomeActivity.REQUEST_CODE_HOME, intent);
                    finish();
                }
            }
        }

    private static Bitmap base64ToBitmap2(String base64Data) {
        // NO_WRAP Base64 is decoded into bytes and BitmapFactory builds the image from them;
        // decodeByteArray returns null for bytes that are not a supported image.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private String saveImage(Bitmap bitmap) {
        String saveImagePath = null;
        // The name is a random non-negative int below Integer.MAX_VALUE, such as "482913.png". If
        // that file already exists, it is reused and the stream overwrites it.
        String imageName = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));

        // 判断是否可以对SDcard进行操作
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZJTeach/";
            File folderFile = new File(folderPath);
            if (!folderFile.exists()) { // 如果目录不存在，则创建一个目录
                folderFile.mkdirs();
            }
            File myCaptureFile = new File(folderPath + imageName + ".png");

            try {
                if (!myCaptureFile.exists()) {
                    myCaptureFile.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                // 保存为 PNG 格式
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The path is set only after the PNG is flushed and closed, so an exception while
                // writing leaves the return value null.
                saveImagePath = myCaptureFile.getAbsolutePath();

                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(myCaptureFile);
                intent.setData(uri);
                sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saveImagePath;
    }

    private Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 显示提示对话框
     */
    private void showMessageDialog() {
        // A new dialog is built on each timeout, and it cannot be dismissed by touch or back, so
        // the user must go through onRecollect or onReturn.
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        // This calls the activity's own onPause while the dialog is up, and onRecollect calls
        // onResume to start the flow again.
        onPause();
    }

    /**
     * 选择重采
     */
    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onBackPressed() {
        // Back ends the check without an image, and the empty "respond" tells HomeActivity that no
        // file was saved.
        Intent intent = new Intent();
        intent.putExtra("respond", "");//保存的地址信息
        setResult(HomeActivity.REQUEST_CODE_HOME, intent);
        finish();
    }

    /**
     * 选择返回
     */
    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        // This sets the same empty result as onBackPressed, after closing the timeout dialog.
        Intent intent = new Intent();
        intent.putExtra("respond", "");//保存的地址信息
        setResult(HomeActivity.REQUEST_CODE_HOME, intent);
        finish();
    }
}
