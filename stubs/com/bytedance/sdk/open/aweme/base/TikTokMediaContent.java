// Stand-in for the Douyin open SDK media content (com.bytedance.sdk.open.aweme.base.TikTokMediaContent).
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public Object mMediaObject;
}
