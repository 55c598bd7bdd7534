/*
 * An empty serializable class with no fields or methods besides its serialVersionUID.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiMarkXml implements Serializable {

    private static final long serialVersionUID = 1L;
}
