// Stand-in for the Baidu face SDK (not served by any registry here): one captured face image.
package com.baidu.idl.face.platform.model;

public class ImageInfo {
    private final String mBase64;

    public ImageInfo(String base64) {
        mBase64 = base64;
    }

    public String getBase64() {
        return mBase64;
    }
}
