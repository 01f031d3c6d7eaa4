// Stand-in for the uni-app SDK (not served by any registry here): a callback handed in by JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
