/*
 * Stores VIP service subscriptions, one row per vipTypeNumber, and derives expiry reminders from
 * them. saveUser checks exists on the type number and then inserts or updates, and queryUsers maps
 * rows by column position. getExpiringServices checks two fixed type numbers against a window
 * starting at today's midnight, while getServiceExpireList weighs the common and industry mini-app
 * services against a 30-day cutoff. Both reminder methods compare endDatetime with DateUtil
 * strings as plain text, so they order correctly only while both share one zero-padded layout.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkVipUser;
import cn.valririo.www.vo.ServiceExpireVo;

import com.tencent.wcdb.Cursor;

import app.config.RamStatic;
import log.Logger2;
import settings.AppSettings;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VipUserDao extends BaseTable {

    /**
     * Synchronized lazy creation so all callers share one instance.
     */
    public static synchronized VipUserDao getInstance() {
        if (_instance == null) {
            _instance = new VipUserDao();
        }

        return _instance;
    }

    private VipUserDao() {
        // Sets the inherited table name used by every query, insert, update and delete here.
        tableName = "vipuser";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10) NOT NULL," // 用户id
                + "vipTypeNumber INT(10)," // VIP服务类型编号
                + "startDatetime datetime," // 开始时间
                + "endDatetime datetime," // 结束时间
                + "sysUpdateTime datetime," // 更新时间
                + "UNIQUE(vipTypeNumber)" + ");";
        database.execSQL(sql);

        return true;
    }

    /**
     * 删除数据
     *
     * @param typeNumber vipTypeNumber
     */
    public synchronized void deleteByTypeNumber(String typeNumber) {
        // typeNumber is bound as text, and SQLite applies the column's numeric affinity to it, so
        // "104" matches the stored integer 104.
        database.delete(tableName, "vipTypeNumber=?", new String[]{typeNumber});
    }

    /**
     * 数据更新操作
     *
     * @param vipUser updateVipUser
     */
    public synchronized void updateUser(SdkVipUser vipUser) {
        ContentValues cv = new ContentValues();
        cv.put("userId", vipUser.getUserId());
        cv.put("vipTypeNumber", vipUser.getVipTypeNumber());
        cv.put("startDatetime", vipUser.getStartDatetime());
        cv.put("endDatetime", vipUser.getEndDatetime());
        cv.put("sysUpdateTime", vipUser.getSysUpdateTime());

        // Rewrites all columns of the row with this vipTypeNumber. With no such row nothing
        // changes, so saveUser decides between this and insertUser.
        database.update(tableName, cv, "vipTypeNumber=?", new String[]{vipUser.getVipTypeNumber() + ""});
    }

    /**
     * 获取VIP服务即将过期的VO列表
     *
     * @return 列表
     */
    public ArrayList<ServiceExpireVo> getExpiringServices() {
        // Holds at most two entries, one per type number checked below.
        ArrayList<ServiceExpireVo> expiringServices = new ArrayList<>(3);
        // Today's midnight as text. End times must be later than it, so a service that ended at
        // 00:00:00 today or earlier is left out.
        String expiredDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())) + " 00:00:00";
        String compareDateStr = DateUtil.getDateTimeAfterDays(14);
        String[] vipTypeNumbers = new String[] {
                "104",
                "5102"
        };
        for (String vipTypeNumber : vipTypeNumbers) {
            ArrayList<SdkVipUser> vipUserList = queryUsers("vipTypeNumber=?", new String[] {
                    vipTypeNumber });
            if (ListUtil.isNotEmpty(vipUserList)) {
                // UNIQUE(vipTypeNumber) allows at most one row per type, so the first element is
                // the only one.
                SdkVipUser vipUser = vipUserList.get(0);
                String endDatetime = vipUser.getEndDatetime();
                // Keeps services whose end lies after today's midnight and not after the string
                // DateUtil.getDateTimeAfterDays(14) returns; both tests are string comparisons.
                if (compareDateStr.compareTo(endDatetime) >= 0 && expiredDateStr.compareTo(endDatetime) < 0) {
                    // 计算 vipTypeNumber 到期提醒
                    String serviceName = "";
                    if ("104".equals(vipTypeNumber)) {
                        serviceName = ManagerApp.getInstance().getString(R.string.overseas_pos_system);
                    } else if ("5102".equals(vipTypeNumber)) {
                        serviceName = ManagerApp.getInstance().getString(R.string.overseas_payment_service);
                    } else {
                        serviceName = "服务code = " + vipTypeNumber;
                    }
                    ServiceExpireVo serviceExpireVo = new ServiceExpireVo();
                    serviceExpireVo.setType("vip_service");
                    serviceExpireVo.setExpireDate(vipUser.getEndDatetime());
                    serviceExpireVo.setName(serviceName);
                    serviceExpireVo.setValidityDate(ManagerApp.getInstance().getString(R.string.service_validity_date));
                    serviceExpireVo.setVipTypeNumber(vipTypeNumber);
                    expiringServices.add(serviceExpireVo);
                }
            }
        }
        return expiringServices;
    }

    /**
     * 服务到期提醒
     *
     * @return ServiceExpireVo列表
     */
    public List<ServiceExpireVo> getServiceExpireList() {
        List<ServiceExpireVo> list = new ArrayList<>();

        // 代理商账号不提示
        if (AppSettings.getBelonger() != null && AppSettings.getBelonger().isAgentUser()) {
            return list;
        }

        SdkVipUser commonMiniappVipUser = null;
        SdkVipUser industryMiniappVipUser = null;
        // 所有VIP服务
        ArrayList<SdkVipUser> vipUserList = queryUsers(null, null);
        if (ListUtil.isNotEmpty(vipUserList)) {
            for (SdkVipUser vipUser : vipUserList) {
                // Matches the common mini-app type number; with unique type numbers at most one
                // row can match.
                if (vipUser.getVipTypeNumber() == ServiceExpireVo.wxMiniAppServiceCommonNumber) {
                    commonMiniappVipUser = vipUser;
                }

                // Each map key is an industry mini-app type number. A row counts only when its
                // type equals a key whose map value contains the current user's industry, and a
                // null sdkUser rules out every key.
                for (int key : ServiceExpireVo.getWxMiniAppServiceMap().keySet()) {
                    // 判断行业版小程序服务是否对应当前行业
                    boolean canShowIndustryMiniappService = RamStatic.sdkUser != null && ServiceExpireVo.getWxMiniAppServiceMap().get(key).contains(RamStatic.sdkUser.getIndustry());
                    if (vipUser.getVipTypeNumber() == key && canShowIndustryMiniappService) {
                        industryMiniappVipUser = vipUser;
                    }
                }
            }

            // 通用小程序的过期时间
            Integer expireDays = 30;
            // With only the common service present, a reminder is added whenever its end is at or
            // before the cutoff. Unlike getExpiringServices there is no lower bound, so services
            // that have already ended are included.
            if (commonMiniappVipUser != null && industryMiniappVipUser == null) {
                if (DateUtil.getDateTimeAfterDays(expireDays).compareTo(commonMiniappVipUser.getEndDatetime()) >= 0) {
                    ServiceExpireVo serviceExpireVo = new ServiceExpireVo();
                    serviceExpireVo.setExpireDate(commonMiniappVipUser.getEndDatetime());
                    serviceExpireVo.setName("小程序通用服务");
                    serviceExpireVo.setValidityDate(ManagerApp.getInstance().getString(R.string.service_validity_date));
                    list.add(serviceExpireVo);
                }
            }

            // && binds tighter than ||, so this holds exactly when industryMiniappVipUser is
            // non-null, whether or not the common service exists.
            if (industryMiniappVipUser != null && commonMiniappVipUser == null || industryMiniappVipUser != null && commonMiniappVipUser != null) {
                String expireDate = industryMiniappVipUser.getEndDatetime();
                // Takes the later of the two end dates. For example, if the industry end is before
                // the cutoff but the common end is after it, the common date is used and no
                // reminder is added.
                if (commonMiniappVipUser != null && commonMiniappVipUser.getEndDatetime().compareTo(industryMiniappVipUser.getEndDatetime()) > 0) {
                    expireDate = commonMiniappVipUser.getEndDatetime();
                }
                if (DateUtil.getDateTimeAfterDays(expireDays).compareTo(expireDate) >= 0) {
                    ServiceExpireVo serviceExpireVo = new ServiceExpireVo();
                    serviceExpireVo.setExpireDate(expireDate);
                    // The name is the map value for the industry type number.
                    serviceExpireVo.setName(ServiceExpireVo.getWxMiniAppServiceMap().get(industryMiniappVipUser.getVipTypeNumber()));
                    serviceExpireVo.setValidityDate(ManagerApp.getInstance().getString(R.string.service_validity_date));
                    list.add(serviceExpireVo);
                }
            }
        }
        return list;
    }

    /**
     * 数据库插入数据
     *
     * @param vipUser insertVipUser
     */
    public synchronized void insertUser(SdkVipUser vipUser) {
        ContentValues cv = new ContentValues();
        cv.put("userId", vipUser.getUserId());
        cv.put("vipTypeNumber", vipUser.getVipTypeNumber());
        cv.put("startDatetime", vipUser.getStartDatetime());
        cv.put("endDatetime", vipUser.getEndDatetime());
        cv.put("sysUpdateTime", vipUser.getSysUpdateTime());
        database.insert(tableName, null, cv);
    }

    /**
     * 数据保存到相应的数据库处
     *
     * @param vipUser 操作对象
     */
    public void saveUser(SdkVipUser vipUser) {
        // The type number becomes text for binding, and the row is inserted or updated depending
        // on whether one exists.
        boolean isExist = exists("vipTypeNumber=?", new String[]{vipUser.getVipTypeNumber() + ""});
        if (!isExist) {
            insertUser(vipUser);
        } else {
            updateUser(vipUser);
        }
    }

    /**
     * 查询VipUser数据库
     *
     * @param searchKeywords sql部分查询条件
     * @param values         "like ?" 或者是 "=?"是的查询条件
     * @return VipUser数据集合
     */
    public ArrayList<SdkVipUser> queryUsers(String searchKeywords, String[] values) {
        ArrayList<SdkVipUser> result = new ArrayList<>();
        Logger2.info("GGG database = " + database + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 1 is the userId column, so id holds the user id and goes to setUserId.
                    // Indexes 2 to 5 follow the remaining columns of createTable, skipping the row
                    // id at 0.
                    int id = cursor.getInt(1);
                    int vipTypeNumber = cursor.getInt(2);
                    String startDatetime = cursor.getString(3);
                    String endDatetime = cursor.getString(4);
                    String sysUpdateTime = cursor.getString(5);
                    SdkVipUser vipuser = new SdkVipUser();
                    vipuser.setUserId(id);
                    vipuser.setVipTypeNumber(vipTypeNumber);
                    vipuser.setStartDatetime(startDatetime);
                    vipuser.setEndDatetime(endDatetime);
                    vipuser.setSysUpdateTime(sysUpdateTime);
                    result.add(vipuser);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

    private static VipUserDao _instance = null;

    /**
     * Delegates to queryUsers unchanged.
     */
    public ArrayList<SdkVipUser> queryVipUsers(String searchKeywords, String[] values) {
        return queryUsers(searchKeywords, values);
    }

    /**
     * Delegates to getExpiringServices unchanged.
     */
    public ArrayList<ServiceExpireVo> getExpireServices() {
        return getExpiringServices();
    }
}
