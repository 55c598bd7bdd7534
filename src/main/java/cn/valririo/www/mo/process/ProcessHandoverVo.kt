/*
 * Bundles two lists, product DTOs and handover detail DTOs, into one Serializable object; both
 * properties are var and can be replaced after construction.
 */
package cn.valririo.www.mo.process

import cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO
import java.io.Serializable

class ProcessHandoverVo(
        var processOrderProductDTOList: ArrayList<ProcessOrderProductDTO>,
        var processOrderHandoverDetailResponseDTOList: ArrayList<ProcessOrderHandoverDetailResponseDTO>
) : Serializable {

    companion object {
        private const val serialVersionUID: Long = -58
    }
}
