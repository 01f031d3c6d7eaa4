// Stand-in for the Baidu face SDK (not served by any registry here): the detector's outcomes.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
