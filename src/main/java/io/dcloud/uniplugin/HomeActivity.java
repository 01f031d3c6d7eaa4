/*
 * Entry screen that prepares the face SDK, launches a capture screen and relays the captured image
 * path back to its own caller. onCreate requests storage and camera permissions through
 * PermissionX. Only when all of them are granted does it fill the shared liveness action list,
 * apply quality and detection settings to the SDK's FaceConfig and initialize the SDK. A
 * successful initialization starts collection on the UI thread. The "respond" path returned by
 * FaceLivenessExpActivity is then forwarded with result code WSLFaceRecordModule.REQUEST_CODE
 * before this screen finishes, and the SDK is released when the activity is destroyed.
 */
package io.dcloud.uniplugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import io.dcloud.uniplugin.manager.QualityConfigManager;
import io.dcloud.uniplugin.model.QualityConfig;
import io.dcloud.uniplugin.utils.SharedPreferencesUtil;

import java.util.List;

import uni.dcloud.io.uniplugin_module_baiduface.R;

/**
 * 使用SDK的一些方法实现
 */

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = HomeActivity.class.getSimpleName(); // log tag
    private Context mContext;
    /**
     * This value is the request code for the liveness screen and also the result code that screen
     * sets.
     */
    public static int  REQUEST_CODE_HOME = 1001;
    private boolean mIsInitSuccess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // 先申请权限，再集成接口提供的功能
        PermissionX.init(this)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                        // Any denied permission closes the screen without initializing the SDK or
                        // setting a result.
                        if (allGranted) {
                            // 设置活体动作
                            addActionLive();
                            // 初始化证书
                            initLicense();
                        } else {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is released here whether or not its initialization succeeded.
        FaceSDKManager.getInstance().release();
    }


    /**
     * 添加活体动作
     */
    private void addActionLive() {
        // Clearing first keeps repeated calls from adding the same actions twice, so the list
        // always ends as Eye, Mouth, HeadRight.
        ExampleApplication.livenessList.clear();
        ExampleApplication.livenessList.add(LivenessTypeEnum.Eye);
        ExampleApplication.livenessList.add(LivenessTypeEnum.Mouth);
        ExampleApplication.livenessList.add(LivenessTypeEnum.HeadRight);
    }

    /**
     * 初始化证书
     */
    private void initLicense() {
        // A missing quality config stops here with a toast, leaving the screen open and the SDK
        // uninitialized.
        if (!setFaceConfig()) {
            showToast("初始化失败 = json配置文件解析出错");
            return;
        }

        FaceSDKManager.getInstance().initialize(mContext, "YOUR-LICENSE-ID",
                "idl-license.face-android", new IInitCallback() {
            @Override
            public void initSuccess() {
                // Both callbacks move their work onto the UI thread before touching fields or
                // starting an activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "初始化成功");
                        mIsInitSuccess = true;
                        // Collection starts automatically once initialization succeeds, with no
                        // user action needed.
                        startCollect();
                    }
                });
            }

            @Override
            public void initFailure(final int errCode, final String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the error is only logged, and the screen stays open with no
                        // capture screen launched.
                        Log.e(TAG, "初始化失败 = " + errCode + " " + errMsg);
                        mIsInitSuccess = false;
                    }
                });
            }
        });
    }

    private void initView() {
        findViewById(R.id.but_setting).setOnClickListener(this);
        findViewById(R.id.face_agreement).setOnClickListener(this);
        findViewById(R.id.but_start_gather).setOnClickListener(this);
    }

    /**
     * 设置 FaceConfig
     */
    private boolean setFaceConfig() {
        // 获取 FaceConfig 单例
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        // 读取保存的质量等级，未保存时使用默认等级
        SharedPreferencesUtil util = new SharedPreferencesUtil(mContext);
        // -1 marks that no level has been saved, for example on first run, and in that case
        // ExampleApplication.qualityLevel is used.
        int tempQualityLevel = (int) util.getSharedPreference("quality_save", -1);
        if (tempQualityLevel == -1) {
            tempQualityLevel = ExampleApplication.qualityLevel;
        }

        // 读取图片质量的Json文件
        QualityConfigManager loadQualityConfig = QualityConfigManager.getInstance();
        // The quality settings for the chosen level are loaded here, and every blur, light,
        // occlusion and pose threshold below is taken from them, so changing the level changes all
        // of those thresholds.
        loadQualityConfig.readQualityFile(mContext.getApplicationContext(), tempQualityLevel);
        QualityConfig configBean = loadQualityConfig.getConfig();
        // A null config means no usable settings were loaded, so the SDK config is left untouched
        // and the caller reports failure.
        if (configBean == null) {
            return false;
        }

        // 设置模糊度的阈值
        config.setBlurnessValue(configBean.getBlur());
        // 设置最小光照阈值
        config.setBrightnessValue(configBean.getMinIllum());
        // 设置最大光照阈值
        config.setBrightnessMaxValue(configBean.getMaxIllum());
        // 设置左眼遮挡阈值
        config.setOcclusionLeftEyeValue(configBean.getLeftEyeOcclusion());
        // 设置右眼遮挡阈值
        config.setOcclusionRightEyeValue(configBean.getRightEyeOcclusion());
        // 设置鼻子遮挡阈值
        config.setOcclusionNoseValue(configBean.getNoseOcclusion());
        // 设置嘴巴遮挡阈值
        config.setOcclusionMouthValue(configBean.getMouseOcclusion());
        // 设置左脸颊遮挡阈值
        config.setOcclusionLeftContourValue(configBean.getLeftContourOcclusion());
        // 设置右脸颊遮挡阈值
        config.setOcclusionRightContourValue(configBean.getRightContourOcclusion());
        // 设置下巴遮挡阈值
        config.setOcclusionChinValue(configBean.getChinOcclusion());
        // 设置人脸姿态角阈值（pitch）
        config.setHeadPitchValue(configBean.getPitch());
        // 设置人脸姿态角阈值（yaw）
        config.setHeadYawValue(configBean.getYaw());
        // 设置人脸姿态角阈值（roll）
        config.setHeadRollValue(configBean.getRoll());

        /*--------以下参数与质量无关--------*/
        // 设置最小人脸
        config.setMinFaceSize(200);
        // 设置人脸置信度阈值
        config.setNotFaceValue(0.6f);
        // 设置闭眼阈值
        config.setEyeClosedValue(0.7f);
        // 设置抠图的缓存帧数量
        config.setCacheImageNum(3);
        // 设置检测动作
        config.setLivenessTypeList(ExampleApplication.livenessList);
        // 设置检测动作 - 是否随机
        config.setLivenessRandom(ExampleApplication.isLivenessRandom);
        // 设置是否打开声音提示
        config.setSound(ExampleApplication.isOpenSound);

        // 设置图片缩放比例
        config.setScale(1.0f);

        // 设置抠图的高和宽
        config.setCropHeight(640);
        // The crop is 640 high by 480 wide.
        config.setCropWidth(480);

        // 设置图片放大的比例
        config.setEnlargeRatio(1.5f);
        config.setSecType(0);
        // 检测超时
        config.setTimeDetectModule(15000);
        // 过远比率
        config.setFaceFarRatio(0.4f);
        // 过近比率
        config.setFaceClosedRatio(1.0f);
        // 传入FaceConfig对象
        FaceSDKManager.getInstance().setFaceConfig(config);
        // All settings go on the SDK's own FaceConfig instance, which is passed back through
        // setFaceConfig before success is reported.
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 开始采集
     */
    public void startCollect() {
        // With action liveness on, the liveness screen is started for a result. Otherwise
        // FaceDetectExpActivity starts without one, so nothing comes back through
        // onActivityResult.
        if (ExampleApplication.isActionLive) {
            Intent intent = new Intent(mContext, FaceLivenessExpActivity.class);
            startActivityForResult(intent, REQUEST_CODE_HOME);
        } else {
            startActivity(new Intent(mContext, FaceDetectExpActivity.class));
        }
    }

    /**
     * 显示toast
     */
    private void showToast(String message) {
        // The toast is created with empty text and then given the message.
        Toast mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        mToast.setText(message);
        mToast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a liveness result carrying "respond" is relayed. The path, or an empty string after
        // back or return, is passed up, and this screen finishes so control returns to its caller;
        // all other results go to the superclass.
        if(requestCode == REQUEST_CODE_HOME && data != null && data.hasExtra("respond")) {
            Intent intent = new Intent();
            intent.putExtra("respond", data.getStringExtra("respond"));
            setResult(WSLFaceRecordModule.REQUEST_CODE, intent);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
