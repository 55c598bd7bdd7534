/*
 * Models one payment method of the point-of-sale client as a serializable record keyed by an
 * integer code, and holds the known codes, name fragments and channel strings as constants.
 * getSdkCustomerPayMethodWithCode names a fixed set of codes inline and otherwise reads
 * PaymentSwitchDao, while findPayMethod and findPayMethodClientScan search lists held in
 * RamStatic. The instance predicates classify a method by its code, by the start or end of its
 * name, and by payChannel, and several call one another: isOnlinePay folds in isGeneralOpenPay and
 * the face-pay checks. Equality and hashing use the code alone. The surcharge promotion rule is
 * read from PromotionRuleDao on first request and then kept on the instance.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import app.db.PaymentSwitchDao;
import app.db.PromotionRuleDao;
import config.AppSettings;
import app.config.RamStatic;
import app.response.EvmeFenUtils;
import adyen.AdyenRequests;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import log.Logger2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Most instance predicates compare the boxed code field against int constants, which unboxes it,
 * so they expect code to be set before they are called.
 */
public class SdkCustomerPayMethod implements Serializable {
    /**
     * Fixed so that instances serialized earlier can still be read after the class changes; a
     * different value makes those older serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 5061645778121981750L;
    /**
     * 现金
     */
    public static final int CODE_CASH = 1;
    /**
     * 储值卡
     */
    public static final int CODE_CUSTOMER = 2;
    /**
     * 银联
     */
    public static final int CODE_UNION = 3;
    public static final int CODE_PASS_PRODUCT = 4;
    /**
     * 积分兑换商品
     */
    public static final int CODE_POINT_EX_PRODUCT = 9;
    /**
     * 积分兑换
     */
    public static final int CODE_POINT_EX_MONEY = 10;
    /**
     * 微信
     */
    public static final int CODE_WXPAY = 13;

    /**
     * 微信刷脸
     */
    public static final int CODE_WX_BRUSH_FACE = -1041;
    /**
     * 支付宝
     */
    public static final int CODE_ALIPAY = 11;
    /**
     * 支付宝刷脸
     */
    public static final int CODE_ALIPAY_BRUSH_FACE = -1100;
    /**
     * One of the three codes accepted by isAlipayDirectConnect, with CODE_ALIPAY and
     * CODE_ALIPAY_BRUSH_FACE.
     */
    public static final int CODE_ALIPAY_YINBAOFU = -2900;
    /**
     * 支付宝扫码
     */
    public static final int CODE_ALIPAY_SCAN = 15;
    /**
     * 厦门市民卡
     */
    public static final int CODE_XMSMK = -327;
    /**
     * A8S码牌通-易宝刷卡
     */
    public static final int CODE_A8S_YEE_PAY_CARD = -7911;
    /**
     * A8S码牌通-易宝刷卡(F)
     */
    public static final int CODE_A8S_YEE_PAY_CARD_F = -7913;
    /**
     * A8S码牌通-易宝扫码
     */
    public static final int CODE_A8S_YEE_PAY_POS_SCAN = -7912;

    public static final int CODE_BLIND_BOX_PREPAYMENT = -171;//盲盒预付款
    /**
     * 京东收银
     */
    public static final int CODE_JDPAY = 12;
    /**
     * 京东扫码
     */
    public static final int CODE_JDPAY_SCAN = 16;
    /**
     * 微信扫码
     */
    public static final int CODE_WXPAY_SCAN = 14;
    /**
     * 银联刷卡
     */
    public static final int CODE_UNION_CARD = -240;
    /**
     * 扫码/刷脸
     */
    public static final int CODE_ABCP = 99;
    /**
     * 农行嘉兴
     */
    public static final int CODE_ABC_JIAXING = -11111111;
    /**
     * 农行银联二维码
     */
    public static final int CODE_ABC_JIAXING_UNIONPAY = -1101;
    /**
     * 农行微信
     */
    public static final int CODE_ABC_JIAXING_WXPAY = -1099;
    /**
     * 农行支付宝
     */
    public static final int CODE_ABC_JIAXING_ALIPAY = -1097;
    public static final int CODE_HANGING = -600;
    /**
     * 返款
     */
    public static final int CODE_REFUND = -119;
    public static final int CODE_APPOINTMENT_REFUND = -264;
    /**
     * 翼支付
     */
    public static final int CODE_BESTPAY = -1051;

    public static final int CODE_PREPAY = 54;//预收款
    public static final int CODE_YU_SHOU = 64;
    public static final int CODE_PREPAID_CARD = 48;
    public static final int CODE_SHOPPING_CARD = 19;
    public static final int CODE_ECARD = -2004;//新开普A711刷卡机
    public static final int CODE_SUBSIDY = -2003;//补贴
    public static final int CODE_VALRIRIO = -2002;//协议刷卡机
    public static final int CODE_SYNJONES = -2001;//新中新
    public static final int CODE_LANDFONE = -2000;//神思朗方
    public static final int CODE_CEB_CARD = -2005;//银联刷卡收银台
    public static final int CODE_CEB_FACE = -2006;//刷脸收银台
    public static final int CODE_CHINA_UMS_FACE = -2007;
    public static final int CODE_SK_CARD = -2008;//SK园区卡
    public static final int CODE_NEWCAPEC = -2009;//新开普串口刷卡机
    public static final int CODE_DINING_CAR = -2010;//餐车线上实收
    public static final int CODE_KEYIJIE = -2036;
    public static final int CODE_NET_ORDER = -20000;//网单
    public static final int CODE_TAKEOUT_ORDER = -20001;//外卖单
    public static final int CODE_WORLD_PAY = -256;//WorldPay
    public static final int CODE_KOUBEI = -193;//口碑
    public static final int CODE_TYRO = -205;//Tyro
    public static final int CODE_BAIDU = 41;//百度
    public static final int CODE_ELEME = 40;//饿了么
    public static final int CODE_ELEBE = -1014;
    public static final int CODE_KOOLPOS = 20;
    public static final int CODE_MINI_APP = 34;//小程序
    public static final int CODE_VALRIRIO_WX_MINI_APP = -2903;
    public static final int CODE_PLATFORM_BALANCE_PAY = 96;
    public static final int CODE_LIANGPIN_CUSTOMER = 179;
    public static final int CODE_AOXIANG = 68;
    public static final int CODE_UMS_SCAN = 86;

    public static final int CODE_POS_CAN_CLIENT_WEIXIN = 78;
    public static final int CODE_POS_CAN_CLIENT_ALIPAY = 79;
    public static final int CODE_CLIENT_CAN_POS_WEIXIN = 80;
    public static final int CODE_CLIENT_CAN_POS_ALIPAY = 81;
    public static final int CODE_CLIENT_CAN_POS_YINGLIANG = 84;

    public static final int CODE_ALLINPAY = 23;//通联
    public static final int CODE_ALLINPAY_BANK = 49;
    public static final int CODE_ALLINPAY_ALI = 50;
    public static final int CODE_ALLINPAY_WX = 51;
    public static final int CODE_ALLINPAY_BD = 52;
    public static final int CODE_ALLINPAY_ALP = 53;
    public static final int CODE_ALLINPAY_SCAN = -10007;
    public static final int CODE_ALLIN_HK_CARD_PAY = -3219;
    public static final int CODE_ALLIN_HK_POS_SCAN_PAY = -3220;
    public static final int CODE_ALLIN_HK_SCAN_PAY = -3221;
    public static final int CODE_ALLIN_HK_OCTOPUS = -3222;

    public static final int CODE_WANGPOS_BANK = 42;
    public static final int CODE_WANGPOS_ALIPAY = 43;
    public static final int CODE_WANGPOS_WX = 44;
    public static final int CODE_MINSHENG_BANK = 45;
    public static final int CODE_MINSHENG_ALIPAY = 46;
    public static final int CODE_MINSHENG_WX = 47;

    public static final int CODE_UMP_WX = 55;
    public static final int CODE_UMP_ALI = 56;
    public static final int CODE_UMP_BANK = 57;
    public static final int CODE_UMP_YL_SCAN = 59;
    public static final int CODE_UMP_SCAN = -10001;

    public static final int CODE_IBOX_WX = -50;
    public static final int CODE_IBOX_ALI = -51;

    public static final int CODE_FUIOU_BANK = -80;//富友刷卡收银台
    public static final int CODE_FUIOU_BESTPAY = -219;//富友翼支付
    public static final int CODE_FUIOU_ALI = -202;//富友支付宝
    public static final int CODE_FUIOU_WX = -203;//富友微信
    public static final int CODE_FUIOU_UNION = -204;//富友银联
    public static final int CODE_FUIOU_LOCAL = -30002;
    public static final int CODE_UNION_ALI = -237;//银联支付宝
    public static final int CODE_UNION_WX = -238;//银联微信
    public static final int CODE_UNION_BARCODE = -239;//银联条码
    public static final int CODE_UNION_BARCODE_LOCAL = -30003;//银联本地条码支付

    public static final int CODE_HUIFU_SCAN_UNION = -189;
    public static final int CODE_HUIFU_BANK = -190;
    public static final int CODE_HUIFU_SCAN_WXPAY = -191;
    public static final int CODE_HUIFU_SCAN_ALIPAY = -192;
    public static final int CODE_HUIFU_LOCAL = -30001;

    public static final int CODE_DAI_JIN_QUAN = -201;//代金券
    public static final int CODE_CHINA_UMS_PRE_CARD = -85;

    public static final int CODE_VCLOUD = -2047;
    public static final int CODE_JL_SCAN_PAY = -1270;//计联
    public static final int CODE_JL_CARD_PAY = -1271;//计联
    public static final int CODE_CHINA_UMS_CARD = -1272;//银联刷卡
    public static final int CODE_COMBINE_SCAN = -1200;//微信、支付宝聚合主扫
    public static final int CODE_WX_ALIPAY = -10004;
    public static final int CODE_INNER_COMBINE_ALIPAY_WXPAY = -999999999;//平台内部支付
    public static final int CODE_INNER_NULL = -999999998;//平台内部支付
    public static final int CODE_TRADING_AREA = -1600;//商圈支付
    public static final int CODE_GUA_ZHANG = -700;//挂账
    public static final int CODE_GUA_ZHANG_BALANCE = -701;//挂账余额
    public static final int CODE_OCBC_SALE = -10005;//OCBC刷卡
    public static final int CODE_OCBC_SCAN = -10006;//OCBC扫码
    public static final int CODE_OCBC_VISA = -147;//OCBCVISA卡
    public static final int CODE_OCBC_MASTERCARD = -148;//OCBCMASTERCARD卡
    public static final int CODE_OCBC_AMERICAN_EXPERSS = -149;//OCBC美国运通公司
    public static final int CODE_OCBC_JCB = -150;//OCBCJCB卡
    public static final int CODE_OCBC_DINERS = -151;//OCBCDINERS卡
    public static final int CODE_OCBC_UNIONPAY = -152;//OCBCUNIONPAY卡
    public static final int CODE_OCBC_EZ_LINK = -153;//OCBCEZ_LINK卡
    public static final int CODE_OCBC_NETS_FLASHPAY = 58;//OCBC NETS Flashpay
    public static final int CODE_ICBC_BARCODE = -312;//ICBC条码
    public static final int CODE_ICBC_CARD = -313;//ICBC磁条卡
    public static final int CODE_ICBC_FACE = -1163;//ICBC刷脸

    /**
     * Starts with the text of SUFFIX_VALRIRIO_PAY, and so also with PREFIX_VALRIRIO_OPENPAY. A
     * method carrying this name passes isValririoPay, and it passes isGeneralOpenPay too unless
     * its code is a union-pay error code.
     */
    public static final String PREFIX_VALRIRIO_PAY = "pospalopenpay_aggregation.银豹付";
    public static final int CODE_MEITUAN = 39;//美团支付
    public static final int CODE_SXF_ALI = 61;//随行付 支付宝
    public static final int CODE_SXF_WX = 60;//随行付 微信
    public static final int CODE_SXF_BANK = 62;//随行付 刷卡
    public static final int CODE_SXF_BANK_SCAN = 63;//随行付 扫码
    public static final int CODE_SXF_POS = -881;//随行付 Pos收银
    public static final int CODE_SXF_SCAN = -10002;

    public static final int CODE_LKL_BANK = -104;
    public static final int CODE_LKL_ALI = -105;
    public static final int CODE_LKL_WX = -106;
    public static final int CODE_LKL_UNION = -107;
    public static final int CODE_LKL_SCAN = -110;//拉卡拉扫码
    public static final int CODE_LKL_CARD = -111;//拉卡拉刷卡
    public static final int CODE_LKL_CSB_PAY = -166;
    public static final int CODE_LKL_BSC_PAY = -167;
    public static final int CODE_LKL_BSC = -10003;
    public static final int CODE_LANDI_CONSUME = -114;//蓝迪普通消费
    public static final int CODE_LANDI_SCAN_CONSUME = -115;//蓝迪扫码消费
    public static final int CODE_LANDI_SCAN_CSB_CONSUME_WECHAT = -116;//微信
    public static final int CODE_LANDI_SCAN_CSB_CONSUME_ALIPAY = -117;//支付宝
    public static final int CODE_LANDI_SCAN_CSB_CONSUME_UNIONPAY = -118;//银联
    public static final int CODE_CHUAN_BO = -880; //传播水牌
    public static final int CODE_SHENG_SI_DA = -879;

    public static final int CODE_SUNMI_SCAN = -177;//sunmi扫码
    public static final int CODE_SUNMI_CARD = -178;//sunmi刷卡
    public static final int CODE_SUNMI_FACE = -309;//sunmi刷脸
    public static final int CODE_SUNMI_PREPAID_CARD = -1277;//sunmi extra 预付卡
    public static final int CODE_JD_ALIPAY_BRUSH_FACE = -1009;//金蝶刷脸
    public static final int CODE_HZF_ALIPAY_BRUSH_FACE = -305;//支付宝刷脸
    public static final int CODE_MSF_ALIPAY_BRUSH_FACE = -325;//马上付支付宝刷脸
    public static final int CODE_KX_ALIPAY_BRUSH_FACE = -326;//支付宝刷脸
    public static final int CODE_ZIYING_PLATFORM = -1048;//自营平台支付
    public static final int CODE_JIDONG_WX_BRUSH_FACE = -1197;//济动科技-微信刷脸
    public static final int CODE_NEWLAND = -1071;
    public static final int CODE_DATA_LOOK = -1111;//迪科远望刷卡机
    public static final int CODE_DATA_YIWO = -1121;
    public static final int CODE_ZHENG_YUAN = -1151;//正元刷卡机
    public static final int CODE_LZUELF_CARD = -1169;//兰大小精灵刷卡
    public static final int CODE_LZUELF = -1171;//兰大小精灵扫码
    public static final int CODE_TAIFUNG = -1185;
    public static final int CODE_WEEBOPAY = -1186;
    public static final int CODE_LUSHANGTONG = -1199;
    public static final int CODE_DCEP = -1279;
    public static final int CODE_XGD = -1307;
    public static final int CODE_JIAN_DA = -1362;
    public static final int CODE_JINGDONG_MIAOSONG = -1666;
    public static final int CODE_GUOQUAN_DOUYIN_PAY = -1667;
    public static final int CODE_GUOQUAN_MEITUAN_PAY = -1668;
    public static final int CODE_GUOQUAN_KUAISHOU_PAY = -1669;
    public static final int CODE_GUOQUAN_QR_CODE_PAY = -1670;
    public static final int CODE_GUOQUAN_WX_PAY = -1671;
    public static final int CODE_GUOQUAN_ALI_PAY = -1672;
    public static final int CODE_GUOQUAN_UNION_PAY = -1673;
    public static final int CODE_GUOQUAN_CHINA_UMS_PAY = -1674;
    public static final int CODE_ESHOP_CASH = 6;//线上免密现金
    public static final int CODE_ESHOP_CUSTOMER = 7;//线上免密储值卡
    public static final int CODE_ESHOP_ALIPAY = 8;//线上免密支付宝
    public static final int CODE_ESHOP_WEIXIN = 17;//线上免密微信
    public static final int CODE_DOUYIN = -30000;//抖音
    public static final int CODE_KUAISHOU_COUPON = -5011;//快手团购券
    public static final int CODE_DOUYIN_HOUR = -1700;//抖音
    /**
     * Initial orderNum for instances built with new, including those from
     * getSdkCustomerPayMethodWithCode, getSubsidyPayMethod and NULL.
     */
    public static final int DEFAULT_ORDER_NUMBER = 100;//默认排序字段
    public static final int CODE_PAX_POS_LINK = -505;
    public static final int CODE_ADYEN_CARD_PAY = -501;
    public static final int CODE_ADYEN_POS_SCAN_CLIENT = -502;
    public static final int CODE_ADYEN_ONLINE_PAY = -1633;
    public static final int CODE_ADYEN_ONLINE_SURCHARGE = -506;//adyen 在线支付 附加费
    public static final int CODE_ADYEN_CLIENT_SCAN_POS = -503;
    public static final int CODE_ADYEN_CLIENT_SCAN_SUB_SCREEN = -504;
    public static final int CODE_ADYEN_CARD_SURCHARGE = -5012;//adyen 附加费
    public static final String NAME_ADYEN_CARD_PAYMENT = "Card Payment";//刷卡POS
    public static final String NAME_ADYEN_CARD_SURCHARGE = "Card Surcharge";
    public static final String NAME_ADYEN_ONLINE = "Adyen Online";//在线支付
    public static final String NAME_ADYEN_ONLINE_SURCHARGE = "Adyen Online Surcharge";//adyen 在线支付 附加费
    public static final int CODE_COUPON = -5000;//新的优惠劵 通用名
    public static final int CODE_COUPON_MEITUAN = -5001;//新的优惠劵 美团
    public static final int CODE_COUPON_COCO = -5002;//新的优惠劵 COCO钟意
    public static final int CODE_COUPON_MEITUAN_COCO = -5003;//新的优惠劵 美团COCO钟意合并
    public static final int CODE_COUPON_DAZHONGDIANPING = -5008;//新的优惠劵 大众点评
    public static final int CODE_COUPON_MEITUAN_SELF = -5009;//新的优惠劵 美团-自主
    /**
     * Values for the enable field. A new instance starts at ENABLE_DIS because an int field
     * defaults to 0, while showInClient starts at ENABLE_EN through its initializer.
     */
    public static final int ENABLE_DIS = 0;//不可用
    public static final int ENABLE_EN = 1;//可用
    public static final int ENABLE_DEL = 2;//删除
    public static final int ENABLE_HIDE = 3;//客户端隐藏
    public static final int ENABLE_NOT_PAY = 4;//线上不可充值
    public static final int ENABLE_CONFIG_HIDE = 5;//机具隐藏
    public static final int RECHARGE_CHANNEL_CODE_PAD = 2;//线上扫码充值渠道码 Pad
    public static final int RECHARGE_CHANNEL_CODE_PHONE = 3;//线上扫码充值渠道码 手机
    public static final String NAME_JDPAY = "jdpayInStore";//京东
    public static final String NAME_JDPAY_CN = "京东钱包";
    public static final String NAME_ALIPAY = "alipayInStore";//支付宝
    public static final String NAME_ALIPAY_CN = "支付宝";
    public static final String NAME_WXPAY = "wxpayInStore";//微信
    public static final String NAME_WXPAY_CN = "微信";
    public static final String NAME_WXPAY_FACEPAY = "wxpay.facepay";//微信刷脸
    public static final String NAME_POS_SCAN_JD = "posScanJdPay";//pos收银机主动扫码
    public static final String NAME_JDPAY_SCAN = "clientScanJdPay";//京东主扫
    public static final String NAME_WXPAY_SCAN = "clientScanWxPay";//微信主扫
    public static final String NAME_ALIPAY_SCAN = "clientScanAliPay";//支付宝主扫
    public static final String NAME_DAI_JIN_QUAN = "代金券";
    public static final String NAME_AFTER_PAY = "AfterPay";
    /**
     * Ends with SUFFIX_VALRIRIO_CLIENT_SCAN_POS and starts with PREFIX_VALRIRIO_OPENPAY. A method
     * with this name therefore passes isClientScanPos, and it passes isGeneralOpenPay unless its
     * code is a union-pay error code.
     */
    public static final String NAME_COMBINE_SCAN = "pospalopenpay_abc." + "聚合主扫.clientscanpos";
    /**
     * These four names end with SUFFIX_VALRIRIO_POS_SCAN_CLIENT, so isPosScanClient accepts a
     * method carrying any of them whatever its code.
     */
    public static final String UNION_POS_SCAN_CLIENT = "银联支付.posscanclient";
    public static final String UNION_SCAN_POS_SCAN_CLIENT = "银联扫码.posscanclient";
    public static final String WXPAY_POS_SCAN_CLIENT = "微信.posscanclient";
    public static final String ALIPAY_POS_SCAN_CLIENT = "支付宝.posscanclient";
    public static final String CUSTOMER_BALANCE_PAY = "储值卡";
    public static final String NAME_PREPARE_CARD = "预付卡";
    /**
     * Values for payChannel. The face-pay checks call equalsIgnoreCase on these constants, so
     * "ALIPAY" matches PAY_CHANNEL_ALIPAY and a null payChannel matches none of them.
     */
    public static final String PAY_CHANNEL_DCEP = "Dceppay";
    public static final String PAY_CHANNEL_WXPAY = "Wxpay";
    public static final String PAY_CHANNEL_UNYPAY = "Unpay";
    public static final String PAY_CHANNEL_ANYPAY = "Anypay";
    public static final String PAY_CHANNEL_ALIPAY = "Alipay";
    public static final String PAY_CHANNEL_JDPAY = "Jdpay";
    public static final String PREFIX_VALRIRIO_OPENPAY = "pospalopenpay";
    /**
     * Same text as SUFFIX_VALRIRIO_MINIAPP; isMiniAppPay tests it as a name ending.
     */
    public final static String SUFFIX_MINI_APP_PAY = "miniapp";
    /**
     * Name ending tested by isAlipayFacePay, isWxFacePay, isJdFacePay and isGeneralFacePay; only
     * the last ignores payChannel.
     */
    public static final String SUFFIX_FACE_PAY = "facepay";
    /**
     * Despite the SUFFIX name, this is used as a name prefix in isValririoPay.
     */
    public final static String SUFFIX_VALRIRIO_PAY = "pospalopenpay_aggregation";
    /**
     * isClientScanPos tests this with endsWith, next to its two fixed codes.
     */
    public final static String SUFFIX_VALRIRIO_CLIENT_SCAN_POS = "clientscanpos";
    public final static String SUFFIX_VALRIRIO_MINIAPP = "miniapp";
    public final static String SUFFIX_VALRIRIO_POS_SCAN_CLIENT = "posscanclient";

    /**
     * Reads AppSettings.enableSaleInfo on each call, so the result follows later changes to that
     * setting: true gives RECHARGE_CHANNEL_CODE_PHONE (3), false gives RECHARGE_CHANNEL_CODE_PAD
     * (2).
     */
    public static int getRechargeChannelCode() {
        return AppSettings.enableSaleInfo ? RECHARGE_CHANNEL_CODE_PHONE : RECHARGE_CHANNEL_CODE_PAD;
    }

    /**
     * Builds a new, uncached method on each call. The literal -2003 equals CODE_SUBSIDY, so code
     * and name match getSdkCustomerPayMethodWithCode(CODE_SUBSIDY). Unlike that method, it sets
     * enable to ENABLE_EN and leaves showName null, so getDisplayName falls back to apiName, which
     * is the same text.
     */
    public static SdkCustomerPayMethod getSubsidyPayMethod() {
        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setName("补贴");
        payMethod.setApiName("补贴");
        payMethod.setCode(-2003);
        payMethod.setEnable(ENABLE_EN);
        payMethod.setShowInClient(ENABLE_EN);
        return payMethod;
    }

    /**
     * Created on the first call and returned to every later caller. All callers share one instance
     * whose code is CODE_NULL (0) and whose other fields keep their defaults, so a change made
     * through one reference is seen through all of them.
     */
    public static SdkCustomerPayMethod NULL() {
        if (NULL_PAY_METHOD == null) {
            NULL_PAY_METHOD = new SdkCustomerPayMethod();
            NULL_PAY_METHOD.setCode(CODE_NULL);
        }
        return NULL_PAY_METHOD;
    }

    /**
     * Backing holder for NULL(); it stays null until NULL() is first called.
     */
    private static SdkCustomerPayMethod NULL_PAY_METHOD;
    public static final int CODE_NULL = 0;//no pay
    /**
     * Last fallback of getDisplayName. getSdkCustomerPayMethodWithCode sets it to the same text as
     * name.
     */
    private String apiName;
    /**
     * Android string resource id. 0 means none, and getDisplayName then skips the resource lookup.
     */
    @StringRes
    private int displayNameId;
    /**
     * Boxed so it can be absent. equals and hashCode rely on it alone, and the two find methods
     * skip list entries whose code is null.
     */
    private Integer code;
    private String name;
    private String datetime;
    private long uid;
    /**
     * Holds one of the ENABLE_ values and starts at 0 (ENABLE_DIS) unless set.
     */
    private int enable;
    private Integer useForRecharge;
    /**
     * Tested by hasSurcharge. Any non-zero value also makes notSupportCombinePay return true,
     * whatever the code.
     */
    private BigDecimal surcharge;
    private int showInClient = ENABLE_EN;//客户端显示 0 不显示 1 显示
    private int orderNum = DEFAULT_ORDER_NUMBER;//用于客户端排序
    /**
     * Boxed overseas flag. get/setAvailableOverseasPayment read and write this one, and deepCopy
     * carries it over.
     */
    private Boolean isAvailableOverseasPayment;//是否可用于海外单
    private boolean subScreenCls;//副屏是否收银
    /**
     * Preferred text in getDisplayName whenever it is non-empty.
     */
    private String showName;
    /**
     * Compared case-insensitively with the PAY_CHANNEL_ constants in the face-pay checks.
     */
    private String payChannel;
    /**
     * A value of 1, which equals ENABLE_EN, makes isPaxPosLink true, and 2 makes isTyro true, in
     * either case whatever the code.
     */
    private int enablePayDevice;//支付机具 1 PAX POS_LINK 2 Tyro
    private int isOem = 0;//是否是OEM平台 0 否 1 是
    /**
     * Only the value 1 makes getSurchargePromotionRule look up a rule; null or any other value
     * gives null.
     */
    private Integer surchargeDiscountType;//附加费优惠方式 0 不参与优惠 1 跟随订单
    /**
     * Together with surchargePromotionRuleUid, supplies the userId and uid keys of the
     * PromotionRuleDao query in getSurchargePromotionRule.
     */
    private Integer surchargePromotionRuleUserId;
    private Long surchargePromotionRuleUid;
    /**
     * Primitive flag. deepCopy passes the boxed one, not this field, into
     * setAvailableOverseasPayment.
     */
    private boolean availableOverseasPayment;//是否可用于海外单
    private Integer useBuyGiftpackage;//是否使用于购买礼包 0 否 1 是
    private Integer useBuyNewPassproduct, useBuyShoppingcard, useBuyPrepaidcard, useBuyPrivilegecard;
    /**
     * Cache filled by getSurchargePromotionRule on the first lookup that finds a rule. deepCopy
     * does not copy it, so a copy queries again.
     */
    private SdkPromotionRule surchargePromotionRule;//附加费优惠规则
    private String tipMsg;
    private String jumpUrl;

    //所有基础支付方式
    public static SdkCustomerPayMethod getSdkCustomerPayMethodWithCode(int code) {
        // A code handled in the switch gets this fresh object, and its name, apiName and showName
        // all take the literal text. For example, CODE_CASH (1) yields code 1 with all three set
        // to "现金", enable 0 and showInClient ENABLE_EN.
        SdkCustomerPayMethod sdkCustomerPayMethod = new SdkCustomerPayMethod();
        String name;
        switch (code) {
            case CODE_LZUELF:
                name = "兰大小精灵扫码";
                break;
            case CODE_LZUELF_CARD:
                name = "兰大小精灵刷卡";
                break;
            case CODE_ICBC_FACE:
                name = "工行智慧收银";
                break;
            case CODE_ZHENG_YUAN:
                name = "正元刷卡机";
                break;
            case CODE_DATA_LOOK:
                name = "迪科远望刷卡机";
                break;
            case CODE_XMSMK:
                name = "厦门市民卡";
                break;
            case CODE_ABCP:
                name = "扫码/刷脸";
                break;
            case CODE_CASH:
                name = "现金";
                break;
            case CODE_CUSTOMER:
                name = "储值卡";
                break;
            case CODE_DINING_CAR:
                name = "餐车线上实收";
                break;
            case CODE_NEWCAPEC:
                name = "新开普串口刷卡机";
                break;
            case CODE_SK_CARD:
                name = "SK园区卡";
                break;
            case CODE_CEB_FACE:
                name = "刷脸收银台";
                break;
            case CODE_CEB_CARD:
                name = "银联刷卡收银台";
                break;
            case CODE_ECARD:
                name = "新开普A711刷卡机";
                break;
            case CODE_SUBSIDY:
                name = "补贴";
                break;
            case CODE_VALRIRIO:
                name = "云帆协议刷卡机";
                break;
            case CODE_SYNJONES:
                name = "新中新刷卡机";
                break;
            case CODE_LANDFONE:
                name = "神思朗方刷卡机";
                break;
            case CODE_GUOQUAN_CHINA_UMS_PAY:
                name = "禾田银商";
                break;
            case CODE_GUOQUAN_UNION_PAY:
                name = "禾田云闪付";
                break;
            case CODE_GUOQUAN_ALI_PAY:
                name = "禾田支付宝";
                break;
            case CODE_GUOQUAN_WX_PAY:
                name = "禾田微信";
                break;
            case CODE_GUOQUAN_QR_CODE_PAY:
                name = "禾田扫码付";
                break;
            default:
                // Any other code is looked up by payMethodCode in PaymentSwitchDao. The first row
                // is returned as the DAO built it, so the setters below never touch it and the
                // fresh object above is dropped.
                List<SdkCustomerPayMethod> payMethods = PaymentSwitchDao.getInstance().queryCustomerPayMethods("payMethodCode=?", new String[]{code + ""});
                if (ListUtil.isNotEmpty(payMethods)) {
                    return payMethods.get(0);
                }
                // With no stored row, the code is kept and all three names become "未知", so callers
                // get a non-null method even for an unknown code.
                name = "未知";
                break;
        }
        sdkCustomerPayMethod.setCode(code);
        sdkCustomerPayMethod.setName(name);
        sdkCustomerPayMethod.setApiName(name);
        sdkCustomerPayMethod.setShowName(name);
        return sdkCustomerPayMethod;
    }

    /**
     * Tests the code against a fixed set written partly as named constants and partly as bare
     * literals; CODE_ADYEN_CARD_SURCHARGE belongs to the set. It takes a primitive int, so unlike
     * the instance predicates it never unboxes.
     */
    public static boolean isCoupon(int code) {
        return code == CODE_COUPON || code == -1253 || code == CODE_COUPON_COCO
                || code == -5004 || code == -5005 || code == -5006 || code == CODE_COUPON_DAZHONGDIANPING
                || code == CODE_COUPON_MEITUAN_SELF || code == -5010
                || code == CODE_KUAISHOU_COUPON || code == CODE_ADYEN_CARD_SURCHARGE;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Integer getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(Integer useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public int getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public Boolean getAvailableOverseasPayment() {
        return isAvailableOverseasPayment;
    }

    public void setAvailableOverseasPayment(Boolean availableOverseasPayment) {
        isAvailableOverseasPayment = availableOverseasPayment;
    }

    public boolean isSubScreenCls() {
        return subScreenCls;
    }

    public void setSubScreenCls(boolean subScreenCls) {
        this.subScreenCls = subScreenCls;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getEnablePayDevice() {
        return enablePayDevice;
    }

    public void setEnablePayDevice(int enablePayDevice) {
        this.enablePayDevice = enablePayDevice;
    }

    public int getIsOem() {
        return isOem;
    }

    public void setIsOem(int isOem) {
        this.isOem = isOem;
    }

    public Integer getSurchargeDiscountType() {
        return surchargeDiscountType;
    }

    public void setSurchargeDiscountType(Integer surchargeDiscountType) {
        this.surchargeDiscountType = surchargeDiscountType;
    }

    public Integer getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public void setSurchargePromotionRuleUserId(Integer surchargePromotionRuleUserId) {
        this.surchargePromotionRuleUserId = surchargePromotionRuleUserId;
    }

    public Long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public void setSurchargePromotionRuleUid(Long surchargePromotionRuleUid) {
        this.surchargePromotionRuleUid = surchargePromotionRuleUid;
    }

    public boolean hasSurcharge() {
        // Delegates the test to AmountUtils.isNonZero. A true result also makes
        // notSupportCombinePay return true.
        if (AmountUtils.isNonZero(surcharge)) {
            return true;
        }
        return false;
    }

    public boolean isOnlinePay() {
        // True for the listed wallet and scan codes, or when one of several further tests holds.
        // These are an open-pay name via isGeneralOpenPay, a face-pay match by code or by name and
        // channel, a code in RamStatic.excludedPayCodes via isExtPay, or a code that AdyenRequests
        // or EvmeFenUtils treat as an error code. isGeneralOpenPay rejects union-pay error codes,
        // but the last EvmeFenUtils term accepts them again, so such codes still count as online
        // here.
        return code == CODE_ALIPAY || code == CODE_WXPAY || code == CODE_ALIPAY_SCAN || code == CODE_ALIPAY_BRUSH_FACE || code == CODE_WXPAY_SCAN
                || code == CODE_WX_ALIPAY
                || code == CODE_INNER_COMBINE_ALIPAY_WXPAY || code == CODE_JDPAY || code == CODE_JDPAY_SCAN || isGeneralOpenPay() || isAlipayFacePay() || isWxFacePay()
                || isExtPay() || AdyenRequests.INSTANCE.isRetryErrorCode(code) || EvmeFenUtils.isUnionPayErrorCode(code);
    }

    public boolean isOnlinePayExcludeFacePay() {
        // Narrower than isOnlinePay: it keeps four codes and open-pay names but drops the scan
        // codes, the face-pay tests, isExtPay and the error-code checks. For example,
        // CODE_ALIPAY_SCAN (15) is online under isOnlinePay but gives false here.
        return code == CODE_ALIPAY || code == CODE_WXPAY || code == CODE_WX_ALIPAY || code == CODE_JDPAY
                || isGeneralOpenPay();
    }

    public boolean isOCBCSale() {
        // Matches seven card codes: six negative ones plus CODE_OCBC_NETS_FLASHPAY (58).
        return code == CODE_OCBC_VISA || code == CODE_OCBC_MASTERCARD || code == CODE_OCBC_AMERICAN_EXPERSS
                || code == CODE_OCBC_JCB || code == CODE_OCBC_DINERS || code == CODE_OCBC_UNIONPAY || code == CODE_OCBC_NETS_FLASHPAY;
    }

    public boolean isOCBCScan() {
        // Matches the generic CODE_ALIPAY (11) and CODE_WXPAY (13), so a method with either code
        // passes.
        return code == CODE_ALIPAY || code == CODE_WXPAY;
    }

    public boolean isAbcJiaxingScan() {
        return code == CODE_ABC_JIAXING_ALIPAY || code == CODE_ABC_JIAXING_UNIONPAY || code == CODE_ABC_JIAXING_WXPAY;
    }

    public boolean isAdyenPay() {
        return code == CODE_ADYEN_CARD_PAY || code == CODE_ADYEN_POS_SCAN_CLIENT || code == CODE_ADYEN_CLIENT_SCAN_POS
                || code == CODE_ADYEN_CLIENT_SCAN_SUB_SCREEN;
    }

    public boolean isUmpPayScan() {
        return code == CODE_UMP_WX || code == CODE_UMP_ALI || code == CODE_UMP_YL_SCAN;
    }

    public boolean isUnionScan() {
        return code == CODE_UNION_BARCODE;
    }

    public boolean isAllinPayScan() {
        return code == CODE_ALLINPAY_WX || code == CODE_ALLINPAY_ALI || code == CODE_ALLINPAY_BD  || code == CODE_ALLINPAY_ALP;
    }

    public boolean isFuiouScan() {
        return code == CODE_FUIOU_WX || code == CODE_FUIOU_ALI || code == CODE_FUIOU_UNION || code == CODE_FUIOU_BESTPAY;
    }

    public boolean isLklPayScan() {
        return code == CODE_LKL_WX || code == CODE_LKL_ALI || code == CODE_LKL_UNION;
    }

    public boolean isSxfPay() {
        // isSxfPayScan checks three of these six codes, so any method it accepts also passes here.
        return code == CODE_SXF_WX
                || code == CODE_SXF_ALI
                || code == CODE_SXF_BANK_SCAN
                || code == CODE_SXF_SCAN
                || code == CODE_SXF_BANK
                || code == CODE_SXF_POS;
    }

    public boolean isSxfPayScan() {
        return code == CODE_SXF_WX
                || code == CODE_SXF_ALI
                || code == CODE_SXF_BANK_SCAN;
    }

    public boolean isHuiFuPayScan() {
        return code == CODE_HUIFU_SCAN_WXPAY
                || code == CODE_HUIFU_SCAN_ALIPAY
                || code == CODE_HUIFU_SCAN_UNION;
    }

    public boolean isSunmiPay() {
        return code == CODE_SUNMI_SCAN || code == CODE_SUNMI_CARD || code == CODE_SUNMI_FACE || code == CODE_SUNMI_PREPAID_CARD;
    }

    public boolean isAlipayFacePay() {
        // Five face-pay codes and CODE_ABCP (99) match by code. Otherwise a name ending in
        // SUFFIX_FACE_PAY qualifies when payChannel equals PAY_CHANNEL_ALIPAY, ignoring case. For
        // example, name "x.facepay" with payChannel "alipay" gives true; with "Wxpay" it gives
        // false here but true in isWxFacePay.
        return code == CODE_ALIPAY_BRUSH_FACE
                || code == CODE_HZF_ALIPAY_BRUSH_FACE
                || code == CODE_MSF_ALIPAY_BRUSH_FACE
                || code == CODE_KX_ALIPAY_BRUSH_FACE
                || code == CODE_JD_ALIPAY_BRUSH_FACE
                || code == CODE_ABCP
                || (StringUtil2.hasText(name) && name.endsWith(SUFFIX_FACE_PAY) && PAY_CHANNEL_ALIPAY.equalsIgnoreCase(payChannel));
    }

    public boolean isJdFacePay() {
        // Has no code branch: only the name ending and a JDPAY channel decide.
        return StringUtil2.hasText(name) && name.endsWith(SUFFIX_FACE_PAY) && PAY_CHANNEL_JDPAY.equalsIgnoreCase(payChannel);
    }

    public boolean isWxFacePay() {
        // CODE_WX_BRUSH_FACE matches by code alone. Any other code needs the facepay name ending
        // together with the WXPAY channel.
        return code == CODE_WX_BRUSH_FACE
                || (StringUtil2.hasText(name) && name.endsWith(SUFFIX_FACE_PAY) && PAY_CHANNEL_WXPAY.equalsIgnoreCase(payChannel));
    }
    public boolean isGeneralFacePay() {
        // Channel-blind form of the name tests above. It is true whenever any of their name
        // branches is, and also for other channels or a null payChannel.
        return StringUtil2.hasText(name) && name.endsWith(SUFFIX_FACE_PAY);
    }

    public boolean isAlipayDirectConnect() {
        // Three codes only; the scan codes such as CODE_ALIPAY_SCAN are not included.
        return code == CODE_ALIPAY || code == CODE_ALIPAY_BRUSH_FACE || code == CODE_ALIPAY_YINBAOFU;
    }

    public boolean isYeePay() {
        return code == CODE_A8S_YEE_PAY_CARD || code == CODE_A8S_YEE_PAY_POS_SCAN || code == CODE_A8S_YEE_PAY_CARD_F;
    }

    public boolean isYeeCardPay() {
        // Two of the three codes in isYeePay; the scan code CODE_A8S_YEE_PAY_POS_SCAN is left out.
        return code == CODE_A8S_YEE_PAY_CARD || code == CODE_A8S_YEE_PAY_CARD_F;
    }

    private boolean isExtPay() {
        // Membership of the code in the RamStatic.excludedPayCodes collection; isOnlinePay uses
        // the result.
        return RamStatic.excludedPayCodes.contains(code);
    }

    public boolean needSwipingCard() {
        // Logs the name on every call before testing it. A null name gives false; otherwise the
        // result is true when "银联预付卡" appears anywhere in the name.
        Logger2.info("dev", "name >>>>>>>>>> " + name);
        return name != null ? name.contains("银联预付卡") : false;
    }

    public boolean isPaxPosLink() {
        // Either condition is enough on its own: enablePayDevice 1 with any code, or code
        // CODE_PAX_POS_LINK with any device setting.
        return enablePayDevice == ENABLE_EN || code == CODE_PAX_POS_LINK;
    }

    public boolean isTyro() {
        // Same shape as isPaxPosLink, with device value 2 or code CODE_TYRO.
        return enablePayDevice == 2 || code == CODE_TYRO;
    }

    public boolean notSupportCombinePay() {
        // The listed codes are refused for combined payment. Any method with a surcharge is
        // refused as well, whatever its code, through the final hasSurcharge term.
        return code == CODE_JDPAY //京东
                || code == CODE_JDPAY_SCAN//京东扫码
                || code == CODE_ALLINPAY_BANK
                || code == CODE_POS_CAN_CLIENT_ALIPAY
                || code == CODE_POS_CAN_CLIENT_WEIXIN
                || code == CODE_TRADING_AREA
                || hasSurcharge();
    }

    public static SdkCustomerPayMethod findPayMethod(int payMethodCode) {
        // Linear scan of RamStatic.payMethodsScan that returns the first entry with the given
        // code. It returns null when the list is empty or has no match, and it skips entries with
        // a null code before the unboxed compare.
        if (ListUtil.isNotEmpty(RamStatic.payMethodsScan)) {
            for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsScan) {
                if (payMethod.getCode() != null && payMethod.getCode() == payMethodCode) {
                    return payMethod;
                }
            }
        }
        return null;
    }

    public static SdkCustomerPayMethod findPayMethodClientScan(int payMethodCode) {
        // Same search as findPayMethod, run over RamStatic.payMethodsCashier.
        if (ListUtil.isNotEmpty(RamStatic.payMethodsCashier)) {
            for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsCashier) {
                if (payMethod.getCode() != null && payMethod.getCode() == payMethodCode) {
                    return payMethod;
                }
            }
        }
        return null;
    }


    public SdkCustomerPayMethod deepCopy() {
        // Copies field by field through the setters into a new instance. Reference fields such as
        // surcharge and the strings are shared, not cloned. The cached surchargePromotionRule is
        // not copied, so the copy queries PromotionRuleDao again on its first
        // getSurchargePromotionRule call.
        SdkCustomerPayMethod customerPayMethod = new SdkCustomerPayMethod();
        customerPayMethod.setCode(code);
        customerPayMethod.setApiName(apiName);
        customerPayMethod.setDisplayNameId(displayNameId);
        customerPayMethod.setEnable(enable);
        customerPayMethod.setName(name);
        customerPayMethod.setDatetime(datetime);
        customerPayMethod.setUid(uid);
        customerPayMethod.setUseForRecharge(useForRecharge);
        customerPayMethod.setSurcharge(surcharge);
        customerPayMethod.setShowInClient(showInClient);
        customerPayMethod.setOrderNum(orderNum);
        customerPayMethod.setSubScreenCls(subScreenCls);
        customerPayMethod.setShowName(showName);
        customerPayMethod.setPayChannel(payChannel);
        customerPayMethod.setEnablePayDevice(enablePayDevice);
        customerPayMethod.setSurchargeDiscountType(surchargeDiscountType);
        customerPayMethod.setSurchargePromotionRuleUserId(surchargePromotionRuleUserId);
        customerPayMethod.setSurchargePromotionRuleUid(surchargePromotionRuleUid);
        customerPayMethod.setAvailableOverseasPayment(isAvailableOverseasPayment);
        customerPayMethod.setUseBuyGiftpackage(useBuyGiftpackage);
        customerPayMethod.setUseBuyNewPassproduct(useBuyNewPassproduct);
        customerPayMethod.setUseBuyShoppingcard(useBuyShoppingcard);
        customerPayMethod.setUseBuyPrepaidcard(useBuyPrepaidcard);
        customerPayMethod.setUseBuyPrivilegecard(useBuyPrivilegecard);
        customerPayMethod.setIsOem(isOem);
        customerPayMethod.setTipMsg(tipMsg);
        customerPayMethod.setJumpUrl(jumpUrl);
        return customerPayMethod;
    }

    public boolean isGroupPay() {
        // Only the combined code CODE_WX_ALIPAY counts as group pay.
        return code == CODE_WX_ALIPAY;
    }


    public boolean isTradingAreaPay() {
        return code == CODE_TRADING_AREA;
    }

    /**
     * The prefix tested here is SUFFIX_VALRIRIO_PAY ("pospalopenpay_aggregation"), checked with
     * startsWith.
     */
    public boolean isValririoPay() {
        return StringUtil2.hasText(name) && name.startsWith(SUFFIX_VALRIRIO_PAY);
    }

    public boolean isGeneralOpenPay() {
        // The name must start with PREFIX_VALRIRIO_OPENPAY, which also covers names beginning with
        // SUFFIX_VALRIRIO_PAY, and EvmeFenUtils must not report the code as a union-pay error
        // code. A null or empty name fails.
        return name != null && name.startsWith(PREFIX_VALRIRIO_OPENPAY) &&
                !EvmeFenUtils.isUnionPayErrorCode(code);
    }

    public boolean isMiniAppPay() {
        // Null-safe test of the name ending; the code plays no part.
        return name != null ? name.endsWith(SUFFIX_MINI_APP_PAY) : false;
    }

    public boolean isClientScanPos() {
        // Accepts code 14 (CODE_WXPAY_SCAN), code 15 (CODE_ALIPAY_SCAN), or a name ending in
        // SUFFIX_VALRIRIO_CLIENT_SCAN_POS. The code terms come first, so those two codes pass even
        // with a null name.
        return code == 14 || code == 15 || (name != null && name.endsWith(SUFFIX_VALRIRIO_CLIENT_SCAN_POS));
    }

    public boolean isPosScanClient() {
        // The name must be non-null first, even for the code cases. CODE_ALIPAY with a null name
        // gives false, while CODE_ALIPAY with any non-null name gives true.
        return name != null && (code == CODE_ALIPAY || code == CODE_WXPAY || name.endsWith(SUFFIX_VALRIRIO_POS_SCAN_CLIENT));
    }

    /**
     * 老的online pay
     */
    public boolean isOldOnlinePay() {
        // Nine fixed codes with no name or channel tests, unlike isOnlinePay.
        return code == CODE_ALIPAY
                || code == CODE_WXPAY
                || code == CODE_ALIPAY_SCAN
                || code == CODE_ALIPAY_BRUSH_FACE
                || code == CODE_WXPAY_SCAN
                || code == CODE_ESHOP_WEIXIN
                || code == CODE_ESHOP_ALIPAY
                || code == CODE_MINI_APP
                || code == CODE_VALRIRIO_WX_MINI_APP;
    }

    public boolean isCouponPay() {
        // True when RamStatic.payMethodsLocal holds an entry with the same code. equals is called
        // on each entry's code, so list entries need a non-null code, while this method's own code
        // may be null.
        for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsLocal) {
            if (payMethod.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPointPay() {
        // Same membership test as isCouponPay, run against RamStatic.payMethodsThird.
        for (SdkCustomerPayMethod payMethod : RamStatic.payMethodsThird) {
            if (payMethod.code.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public String getDisplayName() {
        // Order of preference: showName when non-empty, then the string resource displayNameId
        // when non-zero, then apiName. A failed resource lookup is printed and falls through to
        // apiName, so the result can still be null when apiName is.
        if (TextUtils.isEmpty(showName)) {
            if (displayNameId != 0) {
                try {
                    return ManagerApp.getInstance().getString(displayNameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return apiName;
        } else {
            return showName;
        }
    }

    @StringRes
    public int getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(@StringRes int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Integer getUseBuyGiftpackage() {
        return useBuyGiftpackage;
    }

    public void setUseBuyGiftpackage(Integer useBuyGiftpackage) {
        this.useBuyGiftpackage = useBuyGiftpackage;
    }

    public Integer getUseBuyNewPassproduct() {
        return useBuyNewPassproduct;
    }

    public void setUseBuyNewPassproduct(Integer useBuyNewPassproduct) {
        this.useBuyNewPassproduct = useBuyNewPassproduct;
    }

    public Integer getUseBuyShoppingcard() {
        return useBuyShoppingcard;
    }

    public void setUseBuyShoppingcard(Integer useBuyShoppingcard) {
        this.useBuyShoppingcard = useBuyShoppingcard;
    }

    public Integer getUseBuyPrepaidcard() {
        return useBuyPrepaidcard;
    }

    public void setUseBuyPrepaidcard(Integer useBuyPrepaidcard) {
        this.useBuyPrepaidcard = useBuyPrepaidcard;
    }

    public Integer getUseBuyPrivilegecard() {
        return useBuyPrivilegecard;
    }

    public void setUseBuyPrivilegecard(Integer useBuyPrivilegecard) {
        this.useBuyPrivilegecard = useBuyPrivilegecard;
    }

    @Override
    public String toString() {
        // Shows only code and name; the other fields are left out of log output.
        return "SdkCustomerPayMethod{" +
                "code=" + code +
                ", name='" + name + '\'' +
                '}';
    }

    public SdkPromotionRule getSurchargePromotionRule() {
        SdkPromotionRule surchargePromotionRule = null;
        // A rule is sought only when surchargeDiscountType is 1, and an already cached rule is
        // returned first.
        if (surchargeDiscountType != null && surchargeDiscountType == 1) {
            if (this.surchargePromotionRule != null) {
                return this.surchargePromotionRule;
            }
            // Uses the first PromotionRuleDao row that matches surchargePromotionRuleUserId and
            // surchargePromotionRuleUid, passed as strings.
            List<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().queryPromotionRules("userId=? AND uid=?", new String[]{String.valueOf(surchargePromotionRuleUserId), String.valueOf(surchargePromotionRuleUid)});
            // An empty result is not cached, so the query runs again on the next call.
            if (ListUtil.isNotEmpty(promotionRules)) {
                surchargePromotionRule = promotionRules.get(0);
                this.surchargePromotionRule = surchargePromotionRule;
            }
        }
        return surchargePromotionRule;
    }

    public void clearThirdPartyDrivePayConfig() {
        // Resets both fields to empty strings rather than null, so later reads get non-null
        // values.
        tipMsg = "";
        jumpUrl = "";
    }

    /**
     * Callback pair for a pay-method merge: success hands back the resulting method, and error
     * hands back a message.
     */
    public interface PayMethodMergeSettingListener {
        void success(SdkCustomerPayMethod sdkPayMethod);

        void error(String errMsg);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SdkCustomerPayMethod that = (SdkCustomerPayMethod) o;
        // Two methods are equal when their codes are equal or both null, regardless of name, uid
        // or channel. This matches hashCode, so hash sets and maps keyed by these objects work by
        // code.
        return Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        // The uid is left out so that methods equal by code hash alike. The seed for the code
        // hash is 0.
        int result = 0;
        // A null code adds 0, so a method with no code hashes to 0.
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }
}
