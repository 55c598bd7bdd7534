/*
 * Write-only serializable holder bundling a prepare list and a wait list of TvMarkVo, an int
 * operate type and one TvMarkVo for calling. The setters store the given lists and object
 * themselves, and this class has no getters.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.util.List;

public class TvOperate implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TvMarkVo> prepareTvMarkVoList;
    private List<TvMarkVo> waitTvMarkVoList;
    private int operateType;
    private TvMarkVo callTvMarkVo;

    public void setPrepareTvMarkVoList(List<TvMarkVo> prepareTvMarkVoList) {
        this.prepareTvMarkVoList = prepareTvMarkVoList;
    }

    public void setWaitTvMarkVoList(List<TvMarkVo> waitTvMarkVoList) {
        this.waitTvMarkVoList = waitTvMarkVoList;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setCallTvMarkVo(TvMarkVo callTvMarkVo) {
        this.callTvMarkVo = callTvMarkVo;
    }
}
