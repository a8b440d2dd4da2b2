/*
 * The example: a game's Activity that starts the SDK in onCreate, as README shows. The game's
 * manifest (src/test/AndroidManifest.xml) names WanApplication and sets the SDK's meta-data.
 */
package com.rallabex.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.impl.InitImpl;

import java.util.HashMap;
import java.util.Map;

public class GameActivity extends Activity {

    //初始化结果，ExampleRun 打印
    public static String initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        params.put("game_version", "1.0.0");
        InitImpl.getInstance().init(this, params, new InitCallback() {
            @Override
            public void onSuccess() {
                initResult = "onSuccess()";
            }

            @Override
            public void onError(String msg) {
                initResult = "onError(" + msg + ")";
            }
        });
    }
}
