/*
 * Narrows discard reasons to those whose catering attribute matches a product's.
 * getCateringAttrOfProduct takes the attribute from the product's first category found through
 * CateDao, and falls back to mapping attribute9 when no category is found or the category has no
 * attribute. filterByProduct passes that result to filterByCateringAttr, which leaves the list
 * unfiltered when the attribute is unknown or nothing matches. filterByAttr is the strict variant
 * and may return an empty list. indexOfReason locates a reason by uid.
 */
package cn.valririo.www.util;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import app.db.CateDao;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 将“商品分类（CateringProductAttr）”映射到 SyncDiscardReason。
 * 用于损耗报废：只显示与当前商品类型匹配的损耗原因。
 *
 */
public class DiscardReasonUtil {

    /**
     * 按分类属性过滤损耗原因
     *
     * @param cateringProductAttr 商品分类属性
     * @param allReasons         全部损耗原因列表
     * @return 过滤后的损耗原因列表，若匹配为空则返回原列表
     */
    public static List<SyncDiscardReason> filterByCateringAttr(Integer cateringProductAttr,
                                                               List<SyncDiscardReason> allReasons) {
        if (allReasons == null || allReasons.isEmpty() || cateringProductAttr == null) {
            // Returns the caller's own list reference, which may be null, rather than a copy.
            return allReasons;
        }
        List<SyncDiscardReason> out = new ArrayList<>();
        for (SyncDiscardReason r : allReasons) {
            if (r == null) continue;
            Integer attr = r.getCateringProductAttr();
            // Reasons with a null attribute never match, because equals is called on the non-null
            // argument.
            if (cateringProductAttr.equals(attr)) {
                out.add(r);
            }
        }
        // 若完全匹配不到，就不过滤，返回原列表
        return out.isEmpty() ? allReasons : out;
    }

    /**
     * 按指定属性过滤损耗原因
     *
     * @param cateringAttr 商品分类属性
     * @param allReasons   全部损耗原因列表
     * @return 过滤后的损耗原因列表
     */
    public static List<SyncDiscardReason> filterByAttr(int cateringAttr,
                                                       List<SyncDiscardReason> allReasons) {
        List<SyncDiscardReason> out = new ArrayList<>();
        // Unlike filterByCateringAttr, null or empty input gives a new empty list, and having no
        // matches is not turned into the full list.
        if (allReasons == null || allReasons.isEmpty()) return out;

        for (SyncDiscardReason r : allReasons) {
            if (r == null) continue;
            Integer attr = r.getCateringProductAttr();
            // Boxing the int lets it compare against a possibly null Integer without unboxing it.
            if (Integer.valueOf(cateringAttr).equals(attr)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * 推断商品的分类属性
     *
     * @param product 商品对象
     * @return 商品分类属性
     */
    public static Integer getCateringAttrOfProduct(SdkProduct product) {
        // A null result makes filterByCateringAttr return the list unfiltered.
        if (product == null) return null;

        // 1) 优先：从 CateDao 取商品所属分类
        List<SyncCate> cates = CateDao.getInstance().queryCatesOrdered(
                "productUid=?",
                new String[]{product.getUid() + ""},
                "1"
        );
        if (cates != null && !cates.isEmpty()) {
            // Only the first returned category is consulted.
            SyncCate c = cates.get(0);
            if (c.getCateringProductAttr() != null) {
                return c.getCateringProductAttr();
            }
            // 分类有但没维护 attr -> 兜底用 attribute9
            return attrFromAttribute9(product.getAttribute9());
        }

        // 2) 找不到分类 -> 兜底用 attribute9
        return attrFromAttribute9(product.getAttribute9());
    }

    /**
     * 根据 attribute9 推断商品分类属性
     *
     * @param attr9 属性字符串
     * @return 商品分类属性
     */
    private static Integer attrFromAttribute9(String attr9) {
        // Mapping: "6" gives 1, "7" gives 2, null or "0" gives 0, and any other value such as "3"
        // gives null, which means no filtering.
        if ("6".equals(attr9)) return 1; // 零售
        if ("7".equals(attr9)) return 2; // 原材料
        // 空值或 "0" 视为餐品
        if (attr9 == null || "0".equals(attr9)) return 0;
        return null;
    }

    /**
     * 按商品属性过滤损耗原因
     *
     * @param product   商品对象
     * @param allReasons 全部损耗原因列表
     * @return 过滤后的损耗原因列表
     */
    public static List<SyncDiscardReason> filterByProduct(SdkProduct product,
                                                          List<SyncDiscardReason> allReasons) {
        Integer attr = getCateringAttrOfProduct(product);
        // For example, a product with no category and attribute9 "7" gets 2, so only reasons with
        // attribute 2 are kept, or the full list if there are none.
        return filterByCateringAttr(attr, allReasons);
    }

    /**
     * 获取分类属性的名称
     *
     * @param cateringAttr 商品分类属性
     * @return 分类属性名称
     */
    public static String getCateringAttrName(int cateringAttr) {
        // Every value other than 1 or 2, including 0 and unknown codes, gets the third name.
        if (cateringAttr == 1) return "零售类商品";
        if (cateringAttr == 2) return "原材料";
        return "餐品";
    }

    /**
     * 查找损耗原因在列表中的索引
     *
     * @param list    损耗原因列表
     * @param target  目标损耗原因
     * @return 索引，若未找到返回 -1
     */
    public static int indexOfReason(List<SyncDiscardReason> list, SyncDiscardReason target) {
        if (list == null || target == null) return -1;

        for (int i = 0; i < list.size(); i++) {
            SyncDiscardReason r = list.get(i);
            // Null entries are skipped; the index of the first entry whose uid compares equal
            // under == is returned.
            if (r != null && r.getUid() == target.getUid()) {
                return i;
            }
        }
        return -1;
    }
}
