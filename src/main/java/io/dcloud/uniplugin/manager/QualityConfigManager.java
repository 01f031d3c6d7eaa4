/*
 * Loads one quality level's thresholds into a shared singleton. Callers run readQualityFile first
 * and then read the result with getConfig, which holds whatever the latest read produced.
 */
package io.dcloud.uniplugin.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.dcloud.uniplugin.model.QualityConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 读取 assets/quality_config.json 中某一质量等级的阈值
 */
public class QualityConfigManager {
    private static final QualityConfigManager INSTANCE = new QualityConfigManager();
    private QualityConfig mQualityConfig;

    public static QualityConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * 文件中没有该等级或解析出错时，getConfig() 返回 null
     */
    public void readQualityFile(Context context, int qualityDegree) {
        // Cleared first, so a failed read never leaves an earlier level's thresholds behind.
        mQualityConfig = null;
        try (InputStream in = context.getAssets().open("quality_config.json")) {
            // The \A delimiter makes the whole stream a single token; an empty file makes next()
            // throw, and that exception is caught below.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            mQualityConfig = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject()
                    .get(String.valueOf(qualityDegree)), QualityConfig.class);
        } catch (IOException | RuntimeException e) {
            Log.e("QualityConfigManager", "quality_config.json: " + e);
        }
    }

    public QualityConfig getConfig() {
        return mQualityConfig;
    }
}
