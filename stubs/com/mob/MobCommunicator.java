// Stand-in for com.mob.MobCommunicator, the Mob SDK core's encrypted channel to the Mob servers.
// No Mob server is reached here, so it only keeps its settings.
package com.mob;

public class MobCommunicator {
    private final int keySize;
    private final String appKey;
    private final String appSecret;

    public MobCommunicator(int keySize, String appKey, String appSecret) {
        this.keySize = keySize;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }
}
