/*
 * Write-only record of one face detection: a box given by its min and max corners, the matched
 * person and face ids, and a float score.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFaceResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The box is kept as two corners rather than a corner and a size as in AiLocation, so the
     * width is xmax minus xmin; nothing here keeps min below max.
     */
    private float xmin;
    private float ymin;
    private float xmax;
    private float ymax;
    private String personId;
    private String faceId;
    private float score;

    public void setXmin(float xmin) {
        this.xmin = xmin;
    }

    public void setYmin(float ymin) {
        this.ymin = ymin;
    }

    public void setXmax(float xmax) {
        this.xmax = xmax;
    }

    public void setYmax(float ymax) {
        this.ymax = ymax;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
