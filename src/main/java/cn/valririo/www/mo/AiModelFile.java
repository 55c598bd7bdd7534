/*
 * Serializable record of a file's path, name and last-modified time, fixed at construction since
 * there are no setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiModelFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileName;
    private String lastModifiedTime;
    private String filePath;

    /**
     * Argument order is path, name, time, unlike the field order; lastModifiedTime is kept as
     * text, unparsed.
     */
    public AiModelFile(String filePath, String fileName, String lastModifiedTime) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getFilePath() {
        return filePath;
    }
}
