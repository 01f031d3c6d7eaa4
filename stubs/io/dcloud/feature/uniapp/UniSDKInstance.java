// Stand-in for the uni-app SDK (not served by any registry here): the page instance that hosts modules and components.
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UniSDKInstance {
    private final Context mContext;
    /** Events fired by components, in order, as the JS side receives them: type and params. */
    private final List<Map.Entry<String, Map<String, Object>>> mEvents = new ArrayList<>();

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void fireEvent(String type, Map<String, Object> params) {
        mEvents.add(new AbstractMap.SimpleEntry<>(type, params));
    }

    public synchronized List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return new ArrayList<>(mEvents);
    }
}
