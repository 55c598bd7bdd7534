/*
 * Serializable wrapper around a SelfVallaDorTemp list that has a getter only, so the list reads
 * null unless filled from outside.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.SelfVallaDorTemp;
import java.io.Serializable;
import java.util.List;

public class QueryVallaDorTempFullInfoPageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SelfVallaDorTemp> result;

    public List<SelfVallaDorTemp> getResult() {
        return result;
    }
}
