/*
 * Called when the user may go on past a dialog, e.g. after agreeing to the permission notice.
 */
package com.rallabex.sdk.base.callback;

public interface DialogClickCallBack {

    void onOk();
}
