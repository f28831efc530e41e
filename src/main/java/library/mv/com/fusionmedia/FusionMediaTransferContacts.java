/*
 * Int status codes for uploads and downloads, grouped in nested classes so callers write e.g.
 * UploadStates.SUCCESS. The groups reuse numbers with different meanings: 4 is SUCCESS for uploads
 * but FAILED for downloads.
 */
package library.mv.com.fusionmedia;

/**
 * 上传下载的状态
 */

public class FusionMediaTransferContacts {


    public static class UploadStates {
        //暂停，等待，上传中，完成，出错
        public static final int PAUSED = 1;
        public static final int WAITING = 2;
        public static final int UPLOADING = 3;
        public static final int SUCCESS = 4;
        public static final int FAILED = 5;
    }

    public static class UploadResultStates {
        public static final int CREATE = 0;
        public static final int UPLOADVIDEO = 1;
        public static final int MKFILE = 2;
        public static final int FINISHTASK = 3;
        public static final int HAS_SUCCESS = 4;

        /**
         * Zip steps have their own codes, following the plain upload steps.
         */
        public static final int ZIP_UPLOADVIDEO = 5;
        public static final int ZIP_MKFILE = 6;
    }

    public static class DownloadStates {
        public static final int PAUSED = 1;
        public static final int WAITING = 2;
        public static final int DOWNLOADING = 3;
        public static final int FAILED = 4;
        public static final int SUCCESS = 5;

    }

    /**
     * Codes 1 to 4 match DownloadStates; 5 to 8 add the *_Check variants, which have no
     * counterpart there.
     */
    public static class DownloadResultStates {
        public static final int PAUSED = 1;
        public static final int WAITING = 2;
        public static final int DOWNLOADING = 3;
        public static final int FAILED = 4;
        public static final int CheckING_Check = 5;
        public static final int WAITING_Check = 6;
        public static final int PAUSED_Check = 7;
        public static final int FAILED_Check = 8;

    }
}
