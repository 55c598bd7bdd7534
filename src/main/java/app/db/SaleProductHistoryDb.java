/*
 * Keeps a running sales total per product in the saleProductHistory table, one row per productUid.
 * addProduct and addTicketItem turn a cart product or a checked-out ticket item into an
 * SdkSaleProduct. They sum its tag quantities and amounts and pass it to mergeProduct.
 * mergeProduct either inserts a new row or adds the values onto the stored row and writes it back.
 * getProductUid2 picks the key, so items without a barcode can share a row by name. createTable
 * must run before the other methods so that the table exists, and every read here goes through
 * queryProducts.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

import log.Logger2;
import app.selling.SellingManager;

public class SaleProductHistoryDb {
  /**
   * Handle used by every method; set when the instance is built and replaced with the current
   * DatabaseHelper database whenever createTable runs.
   */
  private SQLiteDatabase database;
  private static SaleProductHistoryDb instance;

  private SaleProductHistoryDb() {
    this.database = DatabaseHelper.getDatabase();
  }

  /**
   * Lazily builds the one shared instance; synchronized so two threads calling at once cannot each
   * build one.
   */
  public synchronized static SaleProductHistoryDb getInstance() {
    if (instance == null) {
      instance = new SaleProductHistoryDb();
    }
    return instance;
  }

  /**
   * 创建商品缓存表
   *
   * @return 创失败还是成功
   */
  public boolean createTable() {
    // Refreshes the handle, so the table is created in whatever database DatabaseHelper returns
    // now and later calls use that same database.
    database = DatabaseHelper.getDatabase();

    // Column order matters: queryProducts reads by position, with id at 0, productUid at 1 and so
    // on through tagsAmount at 10. UNIQUE(productUid) rejects a second row for the same key, which
    // is why mergeProduct looks a row up before it chooses insert or update. IF NOT EXISTS leaves
    // an existing table as it is, so column changes here do not reach a table that is already
    // there.
    String sql = "CREATE TABLE IF NOT EXISTS " + "saleProductHistory" + " (" +
        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
        "productUid INTEGER," +
        "productName VARCHAR(128)," +
        "categoryName VARCHAR(128)," +
        "qty DECIMAL(10,5)," +
        "amount DECIMAL(10,5)," +
        "barcode VARCHAR(32)," +
        "attr TEXT," +
        "tags TEXT," +
        "tagsQty DECIMAL(10,5)," +
        "tagsAmount DECIMAL(10,5)," +
        "UNIQUE(productUid));";
    database.execSQL(sql);

    return true;
  }

  /**
   * Builds the sale record from an item still in the cart; isCenceled makes mergeProduct subtract
   * it instead of adding it.
   */
  public void addProduct(Product product, boolean isCenceled) {
    SdkProduct sdkProduct = product.getSdkProduct();

    SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
    sdkSaleProduct.setProductUid(getProductUid2(sdkProduct));
    sdkSaleProduct.setProductName(sdkProduct.getName());

    SdkCategory category = sdkProduct.getSdkCategory();
    sdkSaleProduct.setCategoryName(category != null ? category.getName() : null);
    sdkSaleProduct.setQty(product.getQty());
    sdkSaleProduct.setAmount(product.getAmount());
    sdkSaleProduct.setBarcode(sdkProduct.getBarcode());
    // Only this path fills attr; addTicketItem leaves it unset.
    sdkSaleProduct.setAttr(SellingManager.getProductSimpleName(product.getSdkProduct()));

    BigDecimal tagQty = BigDecimal.ZERO;
    BigDecimal tagAmount = BigDecimal.ZERO;
    if (ListUtil.isNotEmpty(product.getTags())) {
      for (SdkProductAttribute tag : product.getTags()) {
        // Each tag is given the product quantity as an int, so a qty of 2.5 becomes 2 before
        // getAllQty is read.
        if (product.getQty() != null) {
          tag.setProductQty(product.getQty().intValue());
        }

        // Each tag adds getAllQty to the quantity total and its original value times that quantity
        // to the amount total. For example, a value of "1.5" with an allQty of 4 adds 4 and 6. A
        // non-empty original value must parse as a BigDecimal, or the constructor throws
        // NumberFormatException.
        BigDecimal tQty = new BigDecimal(tag.getAllQty());
        BigDecimal tAmount;
        if (TextUtils.isEmpty(tag.getOriginalAttributeValue())) {
          tAmount = BigDecimal.ZERO;
        } else {
          tAmount = new BigDecimal(tag.getOriginalAttributeValue()).multiply(tQty);
        }

        tagQty = tagQty.add(tQty);
        tagAmount = tagAmount.add(tAmount);
      }
    }
    sdkSaleProduct.setTagsQty(tagQty);
    sdkSaleProduct.setTagsAmount(tagAmount);

    mergeProduct(sdkSaleProduct, isCenceled);
  }

  /**
   * 添加已结账的商品到缓存
   *
   * @param iticketItem
   */
  public void addTicketItem(SdkTicketItem iticketItem, boolean isCanceled) {
    SdkProduct sdkProduct = iticketItem.getSdkProduct();

    SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
    sdkSaleProduct.setProductUid(getProductUid2(sdkProduct));
    sdkSaleProduct.setProductName(sdkProduct.getName());

    SdkCategory category = sdkProduct.getSdkCategory();
    sdkSaleProduct.setCategoryName(category != null ? category.getName() : null);
    // Quantity and total amount come from the ticket item itself, and no attr is set. A new row
    // made here stores a null attr, while an existing row keeps its stored attr because
    // mergeProduct writes back the record it read.
    sdkSaleProduct.setQty(iticketItem.getQuantity());
    sdkSaleProduct.setAmount(iticketItem.getTotalAmount());
    sdkSaleProduct.setBarcode(sdkProduct.getBarcode());

    BigDecimal tagQty = BigDecimal.ZERO;
    BigDecimal tagAmount = BigDecimal.ZERO;
    if (ListUtil.isNotEmpty(iticketItem.getSdkProductAttributes())) {
      for (SdkProductAttribute tag : iticketItem.getSdkProductAttributes()) {
        if (iticketItem.getQuantity() != null) {
          // Same int truncation of the quantity as in addProduct.
          tag.setProductQty(iticketItem.getQuantity().intValue());
        }

        BigDecimal tQty = new BigDecimal(tag.getAllQty());
        // As in addProduct, a tag without an original value contributes no amount.
        BigDecimal tAmount;
        if (TextUtils.isEmpty(tag.getOriginalAttributeValue())) {
          tAmount = BigDecimal.ZERO;
        } else {
          tAmount = new BigDecimal(tag.getOriginalAttributeValue()).multiply(tQty);
        }

        tagQty = tagQty.add(tQty);
        tagAmount = tagAmount.add(tAmount);
      }
    }
    sdkSaleProduct.setTagsQty(tagQty);
    sdkSaleProduct.setTagsAmount(tagAmount);

    mergeProduct(sdkSaleProduct, isCanceled);
  }

  /**
   * Looks up the stored row by productUid and either inserts the record or folds it into that row.
   * On cancel, the incoming qty, amount and tag totals are negated first, so a cancellation adds a
   * negative delta. For example, a stored qty 3 and amount 30 with a cancelled qty 1 and amount 10
   * becomes qty 2 and amount 20. These four values must be non-null whenever negate or add is
   * called on them.
   */
  private void mergeProduct(SdkSaleProduct sdkSaleProduct, boolean isCanceled) {
    // 先从表中找到商品
    String whereCi = "productUid" + "=?";
    String[] whereArgs2 = {sdkSaleProduct.getProductUid() + ""};
    ArrayList<SdkSaleProduct> sdkSaleProducts = queryProducts(whereCi, whereArgs2);

    // 如果没有找到
    if (sdkSaleProducts.size() == 0) {
      // A cancellation with no stored row is saved with negative qty, amount and tag totals.
      if (isCanceled) {
        sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
        sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());

        sdkSaleProduct.setTagsQty(sdkSaleProduct.getTagsQty().negate());
        sdkSaleProduct.setTagsAmount(sdkSaleProduct.getTagsAmount().negate());
      }
      // A cancel with nothing stored yet creates a row with negative totals, and later sales add
      // onto it.
      insertProduct(sdkSaleProduct);
    } else {
      // The UNIQUE key allows at most one match, so the first entry is the stored row.
      SdkSaleProduct existed = sdkSaleProducts.get(0);

      if (isCanceled) {
        sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
        sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());

        sdkSaleProduct.setTagsQty(sdkSaleProduct.getTagsQty().negate());
        sdkSaleProduct.setTagsAmount(sdkSaleProduct.getTagsAmount().negate());
      }

      // 将结账的商品和历史中的标签统计，这些标签的数量，金额，之前并未计算进去
      if ((ListUtil.isNotEmpty(existed.getTags())) && (existed.getTagsQty().compareTo(BigDecimal.ZERO) == 0)) {
        for (SdkProductAttribute tag : existed.getTags()) {
          BigDecimal tQty = new BigDecimal(tag.getAllQty());
          BigDecimal tAmount = new BigDecimal(tag.getOriginalAttributeValue()).multiply(tQty);

          BigDecimal newExistedTagQty = existed.getTagsQty().add(tQty);
          BigDecimal newExistedTagAmount = existed.getTagsAmount().add(tAmount);

          existed.setTagsQty(newExistedTagQty);
          existed.setTagsAmount(newExistedTagAmount);
        }
      }

      // 与结账的商品进行合并
      existed.setQty(existed.getQty().add(sdkSaleProduct.getQty()));
      existed.setAmount(existed.getAmount().add(sdkSaleProduct.getAmount()));

      // Tag totals merge the same way, so tagsQty and tagsAmount stay a running sum over all sales
      // and cancellations of the product.
      existed.setTagsQty(existed.getTagsQty().add(sdkSaleProduct.getTagsQty()));
      existed.setTagsAmount(existed.getTagsAmount().add(sdkSaleProduct.getTagsAmount()));

      // 更新表中的商品
      updateProduct(existed);
    }
  }

  /**
   * 更新商品
   *
   * @param sdkSaleProduct 商品实体类
   */
  public synchronized void updateProduct(SdkSaleProduct sdkSaleProduct) {
    // Rewrites every column of the row that matches productUid from the caller's record, so any
    // field left null there is stored as null. Amounts are written as text from
    // AmountUtils.formatDefault and parsed back by queryProducts.
    ContentValues cv = new ContentValues();

    cv.put("productUid", sdkSaleProduct.getProductUid());
    cv.put("productName", sdkSaleProduct.getProductName());
    cv.put("categoryName", sdkSaleProduct.getCategoryName());
    cv.put("qty", AmountUtils.formatDefault(sdkSaleProduct.getQty()));
    cv.put("amount", AmountUtils.formatDefault(sdkSaleProduct.getAmount()));
    cv.put("barcode", sdkSaleProduct.getBarcode());
    cv.put("attr", sdkSaleProduct.getAttr());
    // Tag details are not kept: the column gets an empty JSON array and only the summed tagsQty
    // and tagsAmount persist.
    cv.put("tags", "[]");
    cv.put("tagsQty", AmountUtils.formatDefault(sdkSaleProduct.getTagsQty()));
    cv.put("tagsAmount", AmountUtils.formatDefault(sdkSaleProduct.getTagsAmount()));

    String whereCi = "productUid" + "=?";
    String[] whereArgs = {sdkSaleProduct.getProductUid() + ""};

    // Changes nothing when no row has this productUid; mergeProduct calls this only after finding
    // one.
    database.update("saleProductHistory", cv, whereCi, whereArgs);
  }

  /**
   * 获取商品uid，如果条码为空，就根据名称在表中查找uid
   * uid为0就默认uid为1231231231231231231L
   *
   * @param sdkProduct 商品实体类
   * @return 商品uid
   */
  public long getProductUid2(SdkProduct sdkProduct) {
    long productUid;
    // A product with a barcode keeps its own uid. Without a barcode, uid 0 maps to one fixed uid,
    // so all such items share a single row. Any other uid reuses the uid of a stored row with the
    // same productName, so same-named items merge. If no such row is stored, the product's own uid
    // is kept.
    productUid = sdkProduct.getUid();
    if (StringUtil2.isEmpty(sdkProduct.getBarcode())) {
      if (sdkProduct.getUid() == 0) {
        productUid = 1231231231231231231L;
      } else {
        String whereName = "productName" + "=?";
        String[] whereArgs = {sdkProduct.getName()};
        // When several rows share the name, the first in queryProducts order (categoryName, then
        // qty descending) wins.
        ArrayList<SdkSaleProduct> sdkSaleProducts = queryProducts(whereName, whereArgs);
        if (sdkSaleProducts.size() > 0) {
          productUid = sdkSaleProducts.get(0).getProductUid();
        } else {
          productUid = sdkProduct.getUid();
        }
      }
    }
    return productUid;
  }

  /**
   * 加入商品到缓存
   *
   * @param sdkSaleProduct 商品实体类
   */
  public void insertProduct(SdkSaleProduct sdkSaleProduct) {
    // Uses the same column encoding as updateProduct; a productUid already in the table breaks the
    // UNIQUE constraint and the row is not added.
    ContentValues cv = new ContentValues();

    cv.put("productUid", sdkSaleProduct.getProductUid());
    cv.put("productName", sdkSaleProduct.getProductName());
    cv.put("categoryName", sdkSaleProduct.getCategoryName());
    cv.put("qty", AmountUtils.formatDefault(sdkSaleProduct.getQty()));
    cv.put("amount", AmountUtils.formatDefault(sdkSaleProduct.getAmount()));
    cv.put("barcode", sdkSaleProduct.getBarcode());
    cv.put("attr", sdkSaleProduct.getAttr());
    cv.put("tags", "[]");
    cv.put("tagsQty", AmountUtils.formatDefault(sdkSaleProduct.getTagsQty()));
    cv.put("tagsAmount", AmountUtils.formatDefault(sdkSaleProduct.getTagsAmount()));

    database.insert("saleProductHistory", null, cv);
  }

  /**
   * 搜索缓存表的商品
   *
   * @param searchKeywords 查询条件
   * @param values         查询值
   * @return 缓存表的商品实体类数组
   */
  public ArrayList<SdkSaleProduct> queryProducts(String searchKeywords, String[] values) {
    // searchKeywords is the selection with ? placeholders bound from values; a null selection
    // returns every row. Results are sorted by categoryName, then by qty descending.
    ArrayList<SdkSaleProduct> sdkSaleProducts = new ArrayList<>();

    Logger2.info("GGG database = " + database + ", tbname = " + "saleProductHistory"
        + ", searchKeywords = " + searchKeywords + ", values = " + values);
    Cursor c = database.query("saleProductHistory",
        null,
        searchKeywords,
        values,
        null, null, "categoryName" + ", " + "qty" + " DESC");

    if (c != null) {
      if (c.moveToFirst()) {

        while (!c.isAfterLast()) {
          // Reads columns by position in createTable's order, skipping index 0 (id) and 8 (tags).
          long productUid = c.getLong(1);
          String productName = c.getString(2);
          String categoryName = c.getString(3);
          String qty = c.getString(4);
          String amount = c.getString(5);
          String barcode = c.getString(6);
          String attr = c.getString(7);
          String tagsQty = c.getString(9);
          String tagsAmount = c.getString(10);

          SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
          sdkSaleProduct.setProductUid(productUid);
          sdkSaleProduct.setProductName(productName);
          sdkSaleProduct.setCategoryName(categoryName);
          sdkSaleProduct.setQty(AmountUtils.parseDecimalOrZero(qty));
          sdkSaleProduct.setAmount(AmountUtils.parseDecimalOrZero(amount));
          sdkSaleProduct.setBarcode(barcode);
          sdkSaleProduct.setAttr(attr);

          // 先都设为空
          if (!TextUtils.isEmpty("")) {
            Type type = new TypeToken<ArrayList<SdkProductAttribute>>() {
            }.getType();
            ArrayList<SdkProductAttribute> sdkProductAttributes = JsonUtil.getGson().fromJson("", type);

            // 标签有些字段需要从表里的数据去赋值
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
              if (StringUtil2.isEmpty(sdkProductAttribute.getOriginalAttributeValue())) {
                String sql = "uid" + "=?";
                String[] params = {sdkProductAttribute.getUid() + ""};
                ArrayList<SdkProductAttribute> sdkProductAttributesInTb = ProductAttributeDao.getInstance()
                    .queryAttributes(sql, params);

                if (ListUtil.isNotEmpty(sdkProductAttributesInTb)) {
                  SdkProductAttribute sdkProductAttributeTb = sdkProductAttributesInTb.get(0);
                  sdkProductAttribute.setOriginalAttributeValue(sdkProductAttributeTb.getOriginalAttributeValue());
                  sdkProductAttribute.setPackageUid(sdkProductAttributeTb.getPackageUid());
                } else {
                  sdkProductAttribute.setOriginalAttributeValue(sdkProductAttribute.getAttributeValue());
                }
              }
            }

            sdkSaleProduct.setTags(sdkProductAttributes);
          } else {
            sdkSaleProduct.setTags(new ArrayList<SdkProductAttribute>());
          }

          // Tag totals come from their own stored columns, apart from the tags list.
          sdkSaleProduct.setTagsQty(AmountUtils.parseDecimalOrZero(tagsQty));
          sdkSaleProduct.setTagsAmount(AmountUtils.parseDecimalOrZero(tagsAmount));

          sdkSaleProducts.add(sdkSaleProduct);
          c.moveToNext();
        }

      }
      // The list comes back empty when no row matches.
      c.close();
    }

    return sdkSaleProducts;
  }
}
