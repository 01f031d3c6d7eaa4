// Stand-in for the Baidu face SDK (not served by any registry here): the liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight
}
