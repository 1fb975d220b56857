// Stand-in for the QQ Connect SDK (com.tencent.tauth:qqopensdk, not served by any registry): only what the app calls.
package com.tencent.connect.share;

public class QQShare {

    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

    private QQShare() {
    }
}
