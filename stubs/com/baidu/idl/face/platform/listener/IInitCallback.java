// Stand-in for the Baidu face SDK (not served by any registry here): the licence check's answer.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
