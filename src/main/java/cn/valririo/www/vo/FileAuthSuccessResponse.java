/*
 * Wraps a file upload authorization reply in a single nested Result holding the upload URL, a GMT
 * date string, an authorization value, the public URL and the file's full path.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class FileAuthSuccessResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * result stays null until assigned, so check it before reading its fields.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Result has getters only, so its values are set from outside the class, such as by
     * deserialization.
     */
    public static class Result implements Serializable {

        private static final long serialVersionUID = 1L;
        private String uploadUrl;
        private String gmtDate;
        private String authorization;
        private String publicUrl;
        private String fileFullPath;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public String getGmtDate() {
            return gmtDate;
        }

        public String getAuthorization() {
            return authorization;
        }

        public String getPublicUrl() {
            return publicUrl;
        }

        public String getFileFullPath() {
            return fileFullPath;
        }
    }
}
