/*
 * Stores label printing templates in one SQLite table, labelPrintTemplate, through WCDB, and maps
 * its rows to and from SdkLabelPrintingTemplate objects. A lazily created single instance holds
 * the database handle. createTable must run before the other methods touch the table, and it also
 * seeds three built-in templates when IndustryChecks.isAiWeighing() is true. Writes go through
 * insertTemplate and updateIsDefault, both keyed by uid. query, searchDatas and queryTemplates all
 * end in the same read, which returns every matching row ordered by id. Duplicate uids are kept
 * out by an existence check before each insert and by the UNIQUE(uid) constraint.
 */
package sdk;


import app.db.DatabaseHelper;
import android.content.ContentValues;

import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

import log.Logger2;

public class LabelTemplateDao {
    /**
     * Created on the first getInstance call and then kept in this static field; no method here
     * clears it.
     */
    private static LabelTemplateDao instance;
    /**
     * Fetched in the constructor and fetched again in createTable, so a later createTable call
     * picks up whatever DatabaseHelper returns at that time.
     */
    private SQLiteDatabase db;
    /**
     * Fixed uids of the three built-in templates; insertDefaultTemplates reads indexes 0, 1 and 2
     * directly, so a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    private long[] defaultUids = {1000001, 1000002, 1000003};

    private LabelTemplateDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Returns the single shared instance, building it on the first call; the constructor takes the
     * database handle at that moment.
     */
    public static LabelTemplateDao getInstance() {
        if (instance == null) {
            instance = new LabelTemplateDao();
        }

        return instance;
    }

    /**
     * Writes one row unless a row with the same uid already exists, in which case the call does
     * nothing. The check keeps the insert from running into the UNIQUE(uid) constraint. The id
     * column comes from AUTOINCREMENT, and userId is never put, so the new row holds NULL there.
     */
    private synchronized void insertTemplate(SdkLabelPrintingTemplate template) {
        if (existsUid(template.getUid())) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", template.getUid());
        cv.put("labelType", template.getLabelType());
        cv.put("specType", template.getSpecType());
        cv.put("title", template.getTitle());
        cv.put("template", template.getTemplate());
        cv.put("isDefault", template.getIsDefault());
        cv.put("specTypeValue", template.getSpecTypeValue());
        cv.put("templateJson", template.getTemplateJson());
        // Logs the full template JSON before the write is attempted.
        Logger2.debug("abc----->插入模版：" + template.getTemplateJson());
        db.insert("labelPrintTemplate", null, cv);
    }

    /**
     * Creates the table only if it is missing, so repeated calls keep existing rows, then seeds
     * the defaults. Always returns true; an SQL error from execSQL surfaces as an exception, not
     * as a false result.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // This column order fixes the indexes queryTemplates reads, from id at 0 to templateJson
        // at 9; adding or moving a column means updating those getInt and getString indexes.
        db.execSQL("CREATE TABLE IF NOT EXISTS labelPrintTemplate(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "userId INTEGER," +
                "uid INTEGER," +
                "labelType INTEGER," +
                "specType INTEGER," +
                "title TEXT," +
                "template TEXT," +
                "isDefault INTEGER DEFAULT 0," +
                "specTypeValue VARCHAR(50)," +
                "templateJson VARCHAR," +
                "UNIQUE(uid)" +
                ");");

        // Runs after the CREATE so that existsUid and insert have a table to work on.
        insertDefaultTemplates();

        return true;
    }

    /**
     * Changes only the isDefault column of the row with the template's uid, and every other field
     * of the passed object is ignored. If no row has that uid, nothing is changed and no error is
     * raised.
     */
    public synchronized void updateIsDefault(SdkLabelPrintingTemplate template) {
        ContentValues cv = new ContentValues();
        cv.put("isDefault", template.getIsDefault());
        // The long uid becomes a string because selection arguments are passed as strings; the
        // INTEGER affinity of the uid column lets the comparison still match, e.g. 1000001 against
        // "1000001".
        db.update("labelPrintTemplate", cv, "uid=?", new String[]{template.getUid() + ""});
    }

    /**
     * Seeds the three built-in templates, but only when IndustryChecks.isAiWeighing() returns
     * true. Each one is skipped if its uid already exists, so running this on every createTable
     * keeps existing rows, including any isDefault change made through updateIsDefault.
     */
    public void insertDefaultTemplates() {
        if (!IndustryChecks.isAiWeighing()) {
            return;
        }

        if (!existsUid(defaultUids[0])) {
            // All three built-ins share labelType 5, specType 10000 and isDefault 1, and differ in
            // title, specTypeValue and widget JSON; the template text field is never set here.
            SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
            template.setUid(defaultUids[0]);
            template.setLabelType(5);
            template.setSpecType(10000);
            template.setTitle("默认模版1");
            template.setIsDefault(1);
            template.setSpecTypeValue("40*30");

            // A JSON array of widget objects, each with placement (X, Y, Width, Height), font
            // settings, a rotation Transform and a #{...} Key placeholder; some entries also carry
            // a CodeType field.
            template.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"23.5\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"1.1\",\"Y\":\"28.8\",\"Width\":\"28\",\"Height\":\"14.8\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-90deg)\",\"CodeType\":\"1\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单价\",\"X\":\"13.5\",\"Y\":\"10\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"13.5\",\"Width\":\"29.7\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"13.5\",\"Y\":\"3.8\",\"Width\":\"27\",\"Height\":\"4\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"17.5\",\"Width\":\"28\",\"Height\":\"3.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]");
            insertTemplate(template);
        }

        // Second built-in, the same shape as the first, with specTypeValue 56*30 and its own
        // widget layout.
        if (!existsUid(defaultUids[1])) {
            SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
            template.setUid(defaultUids[1]);
            template.setLabelType(5);
            template.setSpecType(10000);
            template.setTitle("默认模版2");
            template.setIsDefault(1);
            template.setSpecTypeValue("56*30");

            template.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"2.5\",\"Width\":\"37.7\",\"Height\":\"4.8\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"33\",\"Height\":\"2.8\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"特价\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"34.8\",\"Height\":\"5.2\",\"Key\":\"#{特价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"会员价（多级）\",\"X\":\"14.9\",\"Y\":\"9\",\"Width\":\"31.4\",\"Height\":\"2.8\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"15\",\"Y\":\"23\",\"Width\":\"39.2\",\"Height\":\"4.6\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"29\",\"Width\":\"28\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(630deg)\",\"CodeType\":\"1\"}]");
            insertTemplate(template);
        }

        // Third built-in, with specTypeValue 56*40 and a seven-widget layout.
        if (!existsUid(defaultUids[2])) {
            SdkLabelPrintingTemplate template = new SdkLabelPrintingTemplate();
            template.setUid(defaultUids[2]);
            template.setLabelType(5);
            template.setSpecType(10000);
            template.setTitle("默认模版3");
            template.setIsDefault(1);
            template.setSpecTypeValue("56*40");

            template.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"37.7\",\"Width\":\"36.7\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-450deg)\",\"CodeType\":\"1\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"9\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"单价\",\"X\":\"14.5\",\"Y\":\"2.5\",\"Width\":\"40.5\",\"Height\":\"5\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"会员价（多级）\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"39.5\",\"Height\":\"5\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"条码\",\"X\":\"15\",\"Y\":\"24\",\"Width\":\"38\",\"Height\":\"5\",\"Key\":\"#{条码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"称重时间：#{打印日期}\",\"Text\":\"新保质期\",\"X\":\"15.1\",\"Y\":\"32\",\"Width\":\"40.5\",\"Height\":\"2.8\",\"Key\":\"#{新保质期}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]");
            insertTemplate(template);
        }
    }

    /**
     * Asks for at most one id row (limit "1") matching the uid and reports whether any came back;
     * a null cursor counts as not found.
     */
    public boolean existsUid(long uid) {
        boolean exists = false;
        Cursor cursor = db.query("labelPrintTemplate", new String[]{"id"}, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    /**
     * Passes the arguments unchanged to queryTemplates; searchDatas in turn calls this, so all
     * three return the same result for the same arguments.
     */
    public ArrayList<SdkLabelPrintingTemplate> query(String selection, String[] selectionArgs) {
        return queryTemplates(selection, selectionArgs);
    }

    /**
     * Selects all columns with the given WHERE clause and ? arguments, ordered by ascending id; a
     * null selection returns every row. An empty result or a null cursor gives an empty list,
     * never null.
     */
    public ArrayList<SdkLabelPrintingTemplate> queryTemplates(String selection, String[] selectionArgs) {
        ArrayList<SdkLabelPrintingTemplate> list = new ArrayList<>();

        Cursor cursor = db.query("labelPrintTemplate", null, selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            // moveToFirst returns false on an empty result, so the loop is skipped and the cursor
            // is still closed below.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Read by position: the column list passed to query is null, which returns all
                    // columns in table order, so index 0 is id and index 9 is templateJson.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    int labelType = cursor.getInt(3);
                    int specType = cursor.getInt(4);
                    String title = cursor.getString(5);
                    String template = cursor.getString(6);
                    int isDefault = cursor.getInt(7);
                    String specTypeValue = cursor.getString(8);
                    String templateJson = cursor.getString(9);

                    SdkLabelPrintingTemplate sdkLabelPrintingTemplate = new SdkLabelPrintingTemplate();
                    sdkLabelPrintingTemplate.setId(id);
                    sdkLabelPrintingTemplate.setUserId(userId);
                    sdkLabelPrintingTemplate.setUid(uid);
                    sdkLabelPrintingTemplate.setLabelType(labelType);
                    sdkLabelPrintingTemplate.setSpecType(specType);
                    sdkLabelPrintingTemplate.setTitle(title);
                    sdkLabelPrintingTemplate.setTemplate(template);
                    sdkLabelPrintingTemplate.setIsDefault(isDefault);
                    sdkLabelPrintingTemplate.setSpecTypeValue(specTypeValue);
                    sdkLabelPrintingTemplate.setTemplateJson(templateJson);
                    list.add(sdkLabelPrintingTemplate);

                    // Without this step isAfterLast never becomes true and the loop would not end.
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Another pass-through to query, with the same arguments and the same result.
     */
    public ArrayList<SdkLabelPrintingTemplate> searchDatas(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}
