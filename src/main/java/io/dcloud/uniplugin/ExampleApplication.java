/*
 * Holds process-wide liveness settings in mutable static fields that any screen may change or
 * read, plus a name-keyed record of activities. Nothing here is persisted, so every value resets
 * when the process restarts.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活体检测的全局设置，HomeActivity 与 FaceLivenessExpActivity 读取
 */
public class ExampleApplication extends Application {
    // 活体动作
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>();
    // 质量等级（quality_config.json 中的键）
    public static int qualityLevel = 1;
    // 动作是否随机
    public static boolean isLivenessRandom = false;
    // 是否打开声音提示
    public static boolean isOpenSound = true;
    // 是否做动作活体，否则只做检测
    public static boolean isActionLive = true;

    private static final Map<String, Activity> destroyMap = new HashMap<>();

    /**
     * 记录 Activity，以名称为键
     */
    public static void addDestroyActivity(Activity activity, String activityName) {
        // A second activity added under the same name replaces the first.
        destroyMap.put(activityName, activity);
    }
}
