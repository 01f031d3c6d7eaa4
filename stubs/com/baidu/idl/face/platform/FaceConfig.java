// Stand-in for the Baidu face SDK (not served by any registry here): the detector's settings.
package com.baidu.idl.face.platform;

import java.util.List;

/**
 * Each setter only stores its value. This stub has no getters, so nothing reads the settings back,
 * whereas the Baidu SDK's FaceConfig exposes them for its detector.
 */
public class FaceConfig {
    private float blurnessValue, brightnessValue, brightnessMaxValue;
    private float occlusionLeftEyeValue, occlusionRightEyeValue, occlusionNoseValue, occlusionMouthValue;
    private float occlusionLeftContourValue, occlusionRightContourValue, occlusionChinValue;
    private int headPitchValue, headYawValue, headRollValue;
    private int minFaceSize, cacheImageNum, cropHeight, cropWidth, secType;
    private float notFaceValue, eyeClosedValue, scale, enlargeRatio, faceFarRatio, faceClosedRatio;
    private List<LivenessTypeEnum> livenessTypeList;
    private boolean livenessRandom, sound;
    private long timeDetectModule;

    public void setBlurnessValue(float value) { blurnessValue = value; }
    public void setBrightnessValue(float value) { brightnessValue = value; }
    public void setBrightnessMaxValue(float value) { brightnessMaxValue = value; }
    public void setOcclusionLeftEyeValue(float value) { occlusionLeftEyeValue = value; }
    public void setOcclusionRightEyeValue(float value) { occlusionRightEyeValue = value; }
    public void setOcclusionNoseValue(float value) { occlusionNoseValue = value; }
    public void setOcclusionMouthValue(float value) { occlusionMouthValue = value; }
    public void setOcclusionLeftContourValue(float value) { occlusionLeftContourValue = value; }
    public void setOcclusionRightContourValue(float value) { occlusionRightContourValue = value; }
    public void setOcclusionChinValue(float value) { occlusionChinValue = value; }
    public void setHeadPitchValue(int value) { headPitchValue = value; }
    public void setHeadYawValue(int value) { headYawValue = value; }
    public void setHeadRollValue(int value) { headRollValue = value; }
    public void setMinFaceSize(int value) { minFaceSize = value; }
    public void setNotFaceValue(float value) { notFaceValue = value; }
    public void setEyeClosedValue(float value) { eyeClosedValue = value; }
    public void setCacheImageNum(int value) { cacheImageNum = value; }
    public void setLivenessTypeList(List<LivenessTypeEnum> value) { livenessTypeList = value; }
    public void setLivenessRandom(boolean value) { livenessRandom = value; }
    public void setSound(boolean value) { sound = value; }
    public void setScale(float value) { scale = value; }
    public void setCropHeight(int value) { cropHeight = value; }
    public void setCropWidth(int value) { cropWidth = value; }
    public void setEnlargeRatio(float value) { enlargeRatio = value; }
    public void setSecType(int value) { secType = value; }
    public void setTimeDetectModule(long value) { timeDetectModule = value; }
    public void setFaceFarRatio(float value) { faceFarRatio = value; }
    public void setFaceClosedRatio(float value) { faceClosedRatio = value; }
}
