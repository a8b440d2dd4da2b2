/*
 * The game's callback for InitImpl.init: onSuccess once the SDK is ready, onError with the reason
 * otherwise.
 */
package com.rallabex.sdk.base.callback;

public interface InitCallback {

    void onSuccess();

    void onError(String msg);
}
