package com.faceunity.wrapper;

/**
 * Stand-in for the beauty renderer's native wrapper. The renderer itself is not rebuilt: a frame
 * handed in is left as it is (no beauty, stickers or face tracking), and no texture is drawn.
 */
public class faceunity {

    /**
     * Would draw the items into the NV21 image in place and give the texture drawn into; the
     * stand-in leaves the image unchanged and gives 0, no texture.
     */
    public static int fuRenderToNV21Image(byte[] img, int w, int h, int frameId, int[] items, int flags) {
        return 0;
    }
}
