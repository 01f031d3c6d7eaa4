package io.dcloud.uniplugin;

/**
 * 只做人脸检测、不做动作的采集页（ExampleApplication.isActionLive 为 false 时打开）
 */
public class FaceDetectExpActivity extends FaceLivenessExpActivity {
}
