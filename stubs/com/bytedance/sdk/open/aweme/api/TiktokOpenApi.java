// Stand-in for the Douyin open SDK client (com.bytedance.sdk.open.aweme.api.TiktokOpenApi).
package com.bytedance.sdk.open.aweme.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    boolean share(Share.Request request);
}
