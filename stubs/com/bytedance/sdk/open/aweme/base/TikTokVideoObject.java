// Stand-in for the Douyin open SDK video object (com.bytedance.sdk.open.aweme.base.TikTokVideoObject).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
