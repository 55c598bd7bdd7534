/*
 * Holds a type code and WeightData in public fields, with no accessors or constructor.
 */
package cn.valririo.www.otto;

import cn.valririo.www.otto.data.WeightData;

public class PresentationWeightEvent {
    public int type;
    public WeightData weightData;
}
