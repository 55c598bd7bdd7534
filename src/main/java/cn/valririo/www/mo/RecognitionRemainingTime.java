/*
 * Carries a single count of remaining image recognitions. No setter or constructor sets it, so it
 * reads 0 unless it is filled reflectively, for instance by deserialization.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class RecognitionRemainingTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private int imageRecognitionRemainingTimes;

    public int getImageRecognitionRemainingTimes() {
        return imageRecognitionRemainingTimes;
    }
}
