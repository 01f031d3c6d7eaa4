/*
 * Uni-app module that opens HomeActivity for a face capture and returns the resulting file path to
 * JavaScript. takeFaceRecordFunc stores the callback and starts the activity with REQUEST_CODE,
 * and onActivityResult later reads the respond extra and invokes that stored callback. A second
 * call made before the result arrives replaces the callback.
 */
package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class WSLFaceRecordModule extends UniModule {
    String TAG = "WSLFaceRecordModule";
    /**
     * Also the code matched in onActivityResult; any other request code is passed to super.
     */
    public static int REQUEST_CODE = 1000;

    private UniJSCallback callback = null;

    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "success");
        return data;
    }

    @UniJSMethod(uiThread = true)
    public void takeFaceRecordFunc(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity){
            Intent intent = new Intent(mUniSDKInstance.getContext(),HomeActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result whose data carries a respond extra is handled
        // here; an empty or null path returns without invoking the callback.
        if (requestCode == REQUEST_CODE && data != null && data.hasExtra("respond")){
            JSONObject result = new JSONObject();
            String picPath = data.getStringExtra("respond");
            if (picPath == null || picPath.isEmpty()){
                return;
            }
            result.put("filePath",picPath);
            this.callback.invoke(result);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        if (callback != null) {
            JSONObject data = new JSONObject();
            data.put("code", "success");
            callback.invoke(data);
        }
    }
}
