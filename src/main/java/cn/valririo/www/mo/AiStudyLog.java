/*
 * Serializable holder of a single public, mutable image id string.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiStudyLog implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imageId;
}
