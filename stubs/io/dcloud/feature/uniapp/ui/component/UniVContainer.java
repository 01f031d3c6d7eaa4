// Stand-in for the uni-app SDK (not served by any registry here): a native component whose view is
// made once from the instance's context; its events go to the instance.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniVContainer<T extends ViewGroup> extends AbsVContainer {
    private final UniSDKInstance mInstance;
    private T mHost;

    public UniVContainer(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mInstance = instance;
    }

    public UniVContainer(UniSDKInstance instance, AbsVContainer parent, String componentType, boolean isLazy, AbsComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public UniVContainer(UniSDKInstance instance, AbsVContainer parent, boolean isLazy, AbsComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mInstance.fireEvent(type, params);
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
