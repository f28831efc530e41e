/*
 * Model of the create-task reply. The generic PublicDataResp carries a TaskData payload, which in
 * turn holds a Qiniu object. A caller reads the task token and the two object keys from TaskData,
 * then takes the matching upload tokens and host from its qiniu field.
 */
package library.mv.com.fusionmedia.upload;

import com.veltatix.baselibrary.core.httpmodel.PublicDataResp;

/**
 * Reply to FusionCreateTaskReq: the task token, the object keys of the file and of the draft zip,
 * and the Qiniu upload tokens and host.
 */
public class FusionCreateTaskResp extends PublicDataResp<FusionCreateTaskResp.TaskData> {

    public static class TaskData {
        private String token;
        /**
         * Object key for the media file; zip_path is the key for the draft zip.
         */
        private String path;
        private String zip_path;
        private Qiniu qiniu;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getZip_path() {
            return zip_path;
        }

        public void setZip_path(String zip_path) {
            this.zip_path = zip_path;
        }

        public Qiniu getQiniu() {
            return qiniu;
        }

        public void setQiniu(Qiniu qiniu) {
            this.qiniu = qiniu;
        }
    }

    public static class Qiniu {
        /**
         * Pairs with path in TaskData, as zip_token pairs with zip_path, so each of the two
         * uploads uses its own token.
         */
        private String token;
        private String zip_token;
        private String host;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getZip_token() {
            return zip_token;
        }

        public void setZip_token(String zip_token) {
            this.zip_token = zip_token;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }
}
