// Stand-in for NetEase NIM UIKit (source module customised for this app, not served by any registry): only what the app calls.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;

public class NimUIKitImpl {

    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }
}
