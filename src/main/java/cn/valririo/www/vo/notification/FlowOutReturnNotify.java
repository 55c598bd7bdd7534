/*
 * Turns a sync definition item into a flow-out return notice with a uid, company, datetime and
 * item list. parseFlowOutReturnNotify first reads named fields from the item's assign and
 * condition expressions. If no positive uid comes out of that, it tries to read a whole notice
 * from each assign expression's serialized JSON, and only after that derives a local uid and fills
 * datetime and items with defaults. Values may arrive as JSON strings wrapped inside further JSON
 * strings, so the helpers peel quoting layers, at most four per loop. Parse failures are swallowed
 * and turn into null or a fallback value.
 */
package cn.valririo.www.vo.notification;

import android.text.TextUtils;

import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.weborder.FlowOutReturnSync;

public class FlowOutReturnNotify implements Serializable {
    private String company;
    private String datetime;
    private long uid;
    private List<FlowOutReturnNotifyItem> items;

    /**
     * Ignores this instance and builds a new one. Assign expressions are read before condition
     * expressions, so when both name the same field, the condition value is the one kept. Field
     * names match without regard to case: id or uid, company, datetime and items; any other name
     * is skipped.
     */
    public FlowOutReturnNotify parseFlowOutReturnNotify(SyncDefinitionItem item) {
        FlowOutReturnNotify notify = new FlowOutReturnNotify();
        List<Expression> expressions = new ArrayList<>();
        if (ListUtil.isNotEmpty(item.getAssignExpressions())) {
            expressions.addAll(item.getAssignExpressions());
        }

        if (item.getCondition() != null && ListUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
            expressions.addAll(item.getCondition().getConditionExpressions());
        }

        for (Expression expression : expressions) {
            if (expression == null || expression.getField() == null) {
                continue;
            }

            String fieldName = expression.getField().getName();
            if (TextUtils.isEmpty(fieldName)) {
                continue;
            }

            // Any parsed value is stored, even 0 or a negative one. Unparsable text leaves uid as
            // it was, and a uid that is not above 0 triggers the fallback below.
            if ("id".equalsIgnoreCase(fieldName) || "uid".equalsIgnoreCase(fieldName)) {
                Long uid = getExpressionLong(expression);
                if (uid != null) {
                    notify.setUid(uid);
                }
            } else if ("company".equalsIgnoreCase(fieldName)) {
                // Strips JSON string quoting, so a value written as "abc" with its quotes is
                // stored as abc.
                String company = normalizePlainValue(getExpressionString(expression));
                if (company != null) {
                    notify.setCompany(company);
                }
            } else if ("dateTime".equalsIgnoreCase(fieldName) || "datetime".equalsIgnoreCase(fieldName)) {
                String datetime = normalizePlainValue(getExpressionString(expression));
                if (datetime != null) {
                    notify.setDatetime(FlowOutReturnSync.formatDatetime(datetime));
                }
            } else if ("items".equalsIgnoreCase(fieldName)) {
                // getNotifyItems never returns null, so a present items field always replaces any
                // earlier items value, even with an empty list.
                notify.setItems(getNotifyItems(expression));
            }
        }

        // Reached only when no positive uid came from the fields. The first assign expression
        // whose serialized JSON yields a notice with a uid above 0 is returned, replacing
        // everything read above.
        if (notify.getUid() <= 0 && ListUtil.isNotEmpty(item.getAssignExpressions())) {
            for (Expression expression : item.getAssignExpressions()) {
                String serializedParameter = expression == null ? null : expression.getSerializedParameter();
                if (TextUtils.isEmpty(serializedParameter)) {
                    continue;
                }

                FlowOutReturnNotify notifyByJson = getNotifyByJson(serializedParameter);
                if (notifyByJson != null && notifyByJson.getUid() > 0) {
                    // If that JSON carries no datetime, the same expression's own value, as chosen
                    // by getExpressionString, is formatted instead.
                    if (TextUtils.isEmpty(notifyByJson.getDatetime())) {
                        notifyByJson.setDatetime(FlowOutReturnSync.formatDatetime(getExpressionString(expression)));
                    } else {
                        notifyByJson.setDatetime(FlowOutReturnSync.formatDatetime(notifyByJson.getDatetime()));
                    }
                    // Returned before the defaults below, so this notice's items and company are
                    // whatever the JSON held, possibly null.
                    return notifyByJson;
                }
            }
        }

        // Runs before datetime and items are defaulted, so null values enter the hash as "null".
        // Defaulting first would put DateUtil2.getNowDateTime() into it and give a new uid on every call.
        if (notify.getUid() <= 0) {
            notify.setUid(buildLocalNotifyUid(item, notify));
        }

        if (TextUtils.isEmpty(notify.getDatetime())) {
            notify.setDatetime(DateUtil.getNowDateTime());
        }

        if (notify.getItems() == null) {
            notify.setItems(new ArrayList<FlowOutReturnNotifyItem>());
        }

        return notify;
    }

    /**
     * Picks the first non-null of parameter, finalParameter and serializedParameter. The first two
     * go through String.valueOf, so a number 42 becomes "42", while the serialized form is
     * returned as stored.
     */
    private String getExpressionString(Expression expression) {
        if (expression == null) {
            return null;
        }

        Object parameter = expression.getParameter();
        if (parameter != null) {
            return String.valueOf(parameter);
        }

        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            return String.valueOf(finalParameter);
        }

        return expression.getSerializedParameter();
    }

    /**
     * Returns null for an empty value or any text Long.parseLong rejects, for example "12.5", or
     * "12" still wrapped in quotes, since no quote stripping happens here.
     */
    private Long getExpressionLong(Expression expression) {
        String value = getExpressionString(expression);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries parameter, then finalParameter, then serializedParameter, moving on whenever one gives
     * null or throws. A non-String object is first turned into JSON with JsonUtil.toJson so that
     * parseNotifyItemsFromString can read it. Always returns a list, which is empty when every
     * source fails.
     */
    private List<FlowOutReturnNotifyItem> getNotifyItems(Expression expression) {
        Object parameter = expression.getParameter();
        if (parameter != null) {
            try {
                List<FlowOutReturnNotifyItem> items = parseNotifyItemsFromString(
                        parameter instanceof String ? (String) parameter : JsonUtil.toJson(parameter));
                if (items != null) {
                    return items;
                }
            } catch (Exception ignore) {
            }
        }

        Object finalParameter = expression.getFinalParameter();
        if (finalParameter != null) {
            try {
                List<FlowOutReturnNotifyItem> items = parseNotifyItemsFromString(
                        finalParameter instanceof String ? (String) finalParameter : JsonUtil.toJson(finalParameter));
                if (items != null) {
                    return items;
                }
            } catch (Exception ignore) {
            }
        }

        String serializedParameter = expression.getSerializedParameter();
        if (!TextUtils.isEmpty(serializedParameter)) {
            List<FlowOutReturnNotifyItem> items = parseNotifyItemsFromString(serializedParameter);
            if (items != null) {
                return items;
            }
        }

        return new ArrayList<>();
    }

    /**
     * First reads the text as a notice and keeps it only when its uid is above 0. Otherwise it
     * treats the text as one JSON string whose content is the notice JSON, unwraps that single
     * layer and parses again without the uid check, which the caller makes instead.
     */
    private FlowOutReturnNotify getNotifyByJson(String serializedParameter) {
        if (TextUtils.isEmpty(serializedParameter)) {
            return null;
        }

        try {
            FlowOutReturnNotify notify = JsonUtil.fromJson(serializedParameter, FlowOutReturnNotify.class);
            if (notify != null && notify.getUid() > 0) {
                return notify;
            }
        } catch (Exception ignore) {
        }

        try {
            String jsonText = JsonUtil.fromJson(serializedParameter, String.class);
            if (!TextUtils.isEmpty(jsonText)) {
                return JsonUtil.fromJson(jsonText, FlowOutReturnNotify.class);
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Each round tries the text as a JSON array of items and, on failure, unwraps one JSON string
     * layer and retries, for at most four rounds. The loop stops early when unwrapping gives empty
     * text, the same text or an error. A list encoded twice, as a JSON string holding a JSON
     * string that holds the array, parses in the third round. A null result means every attempt
     * failed.
     */
    private List<FlowOutReturnNotifyItem> parseNotifyItemsFromString(String itemsJson) {
        if (TextUtils.isEmpty(itemsJson)) {
            return null;
        }

        Type listType = new TypeToken<List<FlowOutReturnNotifyItem>>() {
        }.getType();
        String current = itemsJson;
        for (int i = 0; i < 4 && !TextUtils.isEmpty(current); i++) {
            try {
                List<FlowOutReturnNotifyItem> items = JsonUtil.getGson().fromJson(current, listType);
                if (items != null) {
                    return items;
                }
            } catch (Exception ignore) {
            }

            try {
                String nested = JsonUtil.fromJson(current, String.class);
                if (TextUtils.isEmpty(nested) || TextUtils.equals(nested, current)) {
                    break;
                }
                current = nested;
            } catch (Exception ignore) {
                break;
            }
        }

        // Last attempt: normalizePlainValue strips outer quotes and turns each backslash-quote
        // into a plain quote, which can recover text that is quoted but not valid as a JSON
        // string.
        String normalized = normalizePlainValue(itemsJson);
        if (!TextUtils.isEmpty(normalized)) {
            try {
                List<FlowOutReturnNotifyItem> items = JsonUtil.getGson().fromJson(normalized, listType);
                if (items != null) {
                    return items;
                }
            } catch (Exception ignore) {
            }
        }

        return null;
    }

    /**
     * Trims the text, then decodes it as a JSON string while it starts and ends with a double
     * quote, up to four times. Any outer quotes left after that are cut once, and any remaining
     * backslash-quote becomes a plain quote. Null or empty input comes back unchanged. For
     * example, "abc" with its quotes decodes once to abc and the loop stops there.
     */
    private String normalizePlainValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }

        String current = value.trim();
        for (int i = 0; i < 4; i++) {
            if (!current.startsWith("\"") || !current.endsWith("\"")) {
                break;
            }

            try {
                String nested = JsonUtil.fromJson(current, String.class);
                if (TextUtils.isEmpty(nested) || TextUtils.equals(nested, current)) {
                    break;
                }
                current = nested;
            } catch (Exception ignore) {
                break;
            }
        }

        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from reaching substring.
        if (current.startsWith("\"") && current.endsWith("\"") && current.length() >= 2) {
            current = current.substring(1, current.length() - 1);
        }

        if (current.contains("\\\"")) {
            current = current.replace("\\\"", "\"");
        }

        return current;
    }

    /**
     * Joins a fixed prefix, the company, the datetime, the items JSON and every assign and
     * condition expression as name=serializedParameter; into one source string, with condition
     * entries marked cond:. Notices with the same content therefore produce the same source
     * string.
     */
    private long buildLocalNotifyUid(SyncDefinitionItem syncDefinitionItem, FlowOutReturnNotify notify) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("SyncMelveRelOutReturnNotify|");
        sb.append(notify.getCompany()).append('|');
        sb.append(notify.getDatetime()).append('|');
        sb.append(JsonUtil.toJson(notify.getItems())).append('|');

        if (syncDefinitionItem != null) {
            if (ListUtil.isNotEmpty(syncDefinitionItem.getAssignExpressions())) {
                for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                    if (expression == null || expression.getField() == null) {
                        continue;
                    }
                    sb.append(expression.getField().getName()).append('=')
                            .append(expression.getSerializedParameter()).append(';');
                }
            }

            if (syncDefinitionItem.getCondition() != null
                    && ListUtil.isNotEmpty(syncDefinitionItem.getCondition().getConditionExpressions())) {
                for (ConditionExpression expression : syncDefinitionItem.getCondition().getConditionExpressions()) {
                    if (expression == null || expression.getField() == null) {
                        continue;
                    }
                    sb.append("cond:").append(expression.getField().getName()).append('=')
                            .append(expression.getSerializedParameter()).append(';');
                }
            }
        }

        String source = sb.toString();
        try {
            // The first 15 characters of the CryptoUtil2 output are read in base 16, which gives
            // at most 60 bits and fits a positive long without overflow. A non-hex prefix, a
            // result that is short or empty, or a zero value falls through to the fallback.
            String encrypted = CryptoUtil2.encrypt(source);
            if (!TextUtils.isEmpty(encrypted) && encrypted.length() >= 15) {
                long uid = Long.parseLong(encrypted.substring(0, 15), 16);
                if (uid > 0) {
                    return uid;
                }
            }
        } catch (Exception ignore) {
        }

        // Falls back to String.hashCode: a hash of -7 gives 8 and a hash of 0 gives 1.
        return Math.abs(source.hashCode()) + 1L;
    }

    public String getCompany() {
        return company;
    }

    public String getDatetime() {
        return datetime;
    }

    public List<FlowOutReturnNotifyItem> getItems() {
        return items;
    }

    public long getUid() {
        return uid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setItems(List<FlowOutReturnNotifyItem> items) {
        this.items = items;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * One line of the notice as read from JSON. productUid is a boxed Long and the quantities are
     * BigDecimal, so fields absent from the JSON stay null.
     */
    public static class FlowOutReturnNotifyItem implements Serializable {
        private String barcode;
        private Long productUid;
        private String productName;
        private BigDecimal originalQuantity;
        private BigDecimal updateStock;

        public String getBarcode() {
            return barcode;
        }

        public BigDecimal getOriginalQuantity() {
            return originalQuantity;
        }

        public String getProductName() {
            return productName;
        }

        public Long getProductUid() {
            return productUid;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setOriginalQuantity(BigDecimal originalQuantity) {
            this.originalQuantity = originalQuantity;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductUid(Long productUid) {
            this.productUid = productUid;
        }

        public void setUpdateStock(BigDecimal updateStock) {
            this.updateStock = updateStock;
        }
    }
}
