// Stand-in for the Douyin open SDK factory (com.bytedance.sdk.open.aweme.TikTokOpenApiFactory).
// The Douyin app is never present, so a share request is not sent.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokOpenApiFactory {

    private static TikTokOpenConfig config;

    public static boolean init(TikTokOpenConfig openConfig) {
        config = openConfig;
        return openConfig != null;
    }

    public static TiktokOpenApi create(Activity activity, int targetApp) {
        return new TiktokOpenApi() {
            @Override
            public boolean share(Share.Request request) {
                return false;
            }
        };
    }
}
