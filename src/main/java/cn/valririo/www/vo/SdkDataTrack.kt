package cn.valririo.www.vo

import cn.garravan.valririo.sync.entity.Entity

/**
 * Class: [SdkDataTrack]
 *
 * @description: SDK运营数据埋点
 *
 */
data class SdkDataTrack (
        // 唯一id
        val reportKey: Long,
        // 数据值
        val value: String,
        val userId: Int,
        // 访客id
        val visitorUid: String,
        // 链路id
        val traceId: String,
        // 登录设备唯一码
        val deviceUid: String,
        // 设备类型
        val deviceType: Int = 2,
        // 版本号
        val version: String,
        // 渠道
        val channel: String,
        // 用户id
        val customerUid: Long,
        // 数据值类型
        val valueType: String,
        // 上传次数
        val uploadCount: Int
) : Entity(){
}
