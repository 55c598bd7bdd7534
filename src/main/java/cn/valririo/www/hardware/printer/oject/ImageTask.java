/*
 * Builds a stock flow ticket (flow-out when direction is 0, flow-in when it is 1) from a target
 * store, a list of products and a remark. toPrintStrings stores the printer and a new PrintUtil on
 * the instance. buildContent then joins the shop ticket header, the direction header, the item
 * table with totals and three blank lines. Price and amount columns are masked unless the cashier
 * holds the permission that matches the direction.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import config.AppSettings;
import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

public class ImageTask extends BaseTicketJob
{
  private SdkCashier cashier;
  /**
   * 0 selects the flow-out header and out-price title, 1 the flow-in header and in-price title;
   * any other value prints no direction title.
   */
  private int direction;
  private String remark;
  private String target;
  private int amountWidth = 9;
  private int nameWidth = 27;
  private int qtyWidth = 12;
  private List<Product> products;
  private SdkSupplier supplier;

  public ImageTask(String target, List<Product> products, String remark, int direction)
  {
    this.target = target;
    this.remark = remark;
    this.direction = direction;
    // Each product is deep-copied, so later edits to the caller's products do not change what this
    // job prints.
    this.products = new ArrayList<>(products.size());
    for (Product product : products)
    {
      this.products.add(product.deepCopy());
    }
    // Requires a logged-in cashier; the copy keeps the name and job number as they were when the
    // job was created.
    this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
  }

  private ArrayList<String> buildItemLines()
  {
    ArrayList<String> lines = new ArrayList<>();
    lines.add(this.printUtil.separatorLine());
    List<String> titleLines = new ArrayList<>();
    // A 32-char printer gets narrower columns, for example 18+8+6+6 instead of 27+12+9+9. This is
    // set on the instance for each print.
    if (this.printer.getMaxLineLen() == 32)
    {
      this.nameWidth = 18;
      this.qtyWidth = 8;
      this.amountWidth = 6;
    }
    else
    {
      this.nameWidth = 27;
      this.qtyWidth = 12;
      this.amountWidth = 9;
    }
    // Direction 1 uses the in-price column title; every other direction uses the out-price title.
    int priceTitle = this.direction == 1 ? StringIds.flow_in_price : StringIds.flow_out_price;
    titleLines.add(this.printUtil.fourColumnLine(getResourceString(R.string.product_name), getResourceString(R.string.qty), getResourceString(priceTitle), getResourceString(StringIds.pin_print_total_amount), this.nameWidth, this.qtyWidth, this.amountWidth));
    lines.addAll(titleLines);
    // Both totals start from the same BigDecimal zero; add returns a new value, so the two never
    // affect each other.
    BigDecimal totalAmount = BigDecimal.ZERO;
    BigDecimal totalQty = totalAmount;
    for (Product product : this.products)
    {
      String qtyText = ProductUtilKt.getQtyText(product);
      String unitName = product.getProductUnitName();
      // A unit name is appended only when it is non-empty, for example "2" and "kg" give "2kg".
      if (unitName != null && !unitName.equals(""))
      {
        qtyText = qtyText + unitName;
      }
      SdkProduct sdkProduct = product.getSdkProduct();
      BigDecimal qty = product.getQty();
      String name = sdkProduct.getName();
      lines.add(getResourceString(StringIds.barcode) + " " + sdkProduct.getBarcode());
      lines.add(this.printer.newlineText);
      // In posMode 2 or the clothing industry, non-empty attributes 1 and 2 are appended, for
      // example "Shirt" with "Red" and "L" becomes "Shirt Red L".
      if (AppSettings.posMode == 2 || IndustryChecks.isClothingIndustry())
      {
        if (!TextUtils.isEmpty(sdkProduct.getAttribute1()))
        {
          name = name + " " + sdkProduct.getAttribute1();
        }
        if (!TextUtils.isEmpty(sdkProduct.getAttribute2()))
        {
          name = name + " " + sdkProduct.getAttribute2();
        }
      }
      totalQty = totalQty.add(qty);
      BigDecimal buyPrice;
      // A missing buy price counts as zero, so the product still adds to the quantity total but
      // adds nothing to the amount.
      if (sdkProduct.getBuyPrice() == null)
      {
        buyPrice = BigDecimal.ZERO;
      }
      else
      {
        buyPrice = sdkProduct.getBuyPrice();
      }
      if (buyPrice != null)
      {
        // For example, price 3.50 and qty 2 add 7.00 to totalAmount.
        totalAmount = totalAmount.add(buyPrice.multiply(qty));
      }
      List<String> rowLines = new ArrayList<>();
      String priceText;
      String amountText;
      // 仅在收银员拥有对应权限时显示价格与金额
      if (this.direction == 1 && RamStatic.hasCashierAuth(1376879633495704861L) || this.direction == 0 && RamStatic.hasCashierAuth(1487215197754462327L))
      {
        priceText = AmountUtils.formatDefault(buyPrice);
        amountText = AmountUtils.formatDefault(qty.multiply(buyPrice));
      }
      else
      {
        priceText = "***";
        amountText = "***";
      }
      rowLines.add(this.printUtil.fourColumnLine(name, qtyText, priceText, amountText, this.nameWidth, this.qtyWidth, this.amountWidth));
      lines.addAll(rowLines);
    }
    lines.add(this.printUtil.separatorLine());
    // The remark line and its separator are added only for a non-empty remark.
    if (!StringUtil2.isEmpty(this.remark))
    {
      lines.add(getResourceString(StringIds.mark_str) + this.remark + this.printer.newlineText);
      lines.add(this.printUtil.separatorLine());
    }
    // The total uses the same permission test as each row and is rounded half-up to two places
    // before formatting, for example 12.345 becomes 12.35.
    String amountText = this.direction == 1 && RamStatic.hasCashierAuth(1376879633495704861L) || this.direction == 0 && RamStatic.hasCashierAuth(1487215197754462327L)
        ? AmountUtils.formatDefault(totalAmount.setScale(2, RoundingMode.HALF_UP)) : "***";
    String amountTitle = getResourceString(this.direction == 1 ? StringIds.flow_request_all_selling_amount : StringIds.flow_request_2_str);
    // The count is the number of product lines, not the summed quantity: three products with
    // quantities 2, 1 and 4 print count 3 and quantity 7.
    lines.add(getResourceString(StringIds.flow_request_all) + this.products.size() + getResourceString(StringIds.flow_request_1_str) + AmountUtils.formatByMode(totalQty) + amountTitle + amountText + this.printer.newlineText);
    if (this.supplier != null)
    {
      lines.add(getResourceString(R.string.selected_supplier) + this.supplier.getName() + this.printer.newlineText);
    }
    return lines;
  }

  private ArrayList<String> buildHeaderLines()
  {
    ArrayList<String> lines = new ArrayList<>();
    String targetTitle;
    if (this.direction == 0)
    {
      lines.addAll(this.printUtil.centerLines(getResourceString(StringIds.flow_out)));
      targetTitle = getResourceString(StringIds.flow_to_store);
    }
    else if (this.direction == 1)
    {
      lines.addAll(this.printUtil.centerLines(getResourceString(StringIds.flow_in)));
      targetTitle = getResourceString(StringIds.flow_in_store);
    }
    else
    {
      targetTitle = null;
    }
    String cashierText = this.cashier.getName() + "-" + this.cashier.getJobNumber();
    lines.add(getResourceString(StringIds.cashier_str) + cashierText + this.printer.newlineText);
    lines.add(getResourceString(StringIds.time_str) + ": " + DateUtil.getNowDateTime() + this.printer.newlineText);
    // The target line prints only when a target is given.
    if (!TextUtils.isEmpty(this.target))
    {
      lines.add(targetTitle + this.target + this.printer.newlineText);
    }
    return lines;
  }

  public ArrayList<String> buildContent()
  {
    ArrayList<String> lines = new ArrayList<>();
    // The shop header is built with this job's PrintUtil, so printUtil must already be set when
    // buildContent runs.
    lines.addAll(PrintConfig.getTicketHeader(this.printUtil));
    lines.addAll(buildHeaderLines());
    lines.addAll(buildItemLines());
    lines.add(this.printer.newlineText);
    lines.add(this.printer.newlineText);
    lines.add(this.printer.newlineText);
    return lines;
  }

  @Override
  public synchronized ArrayList<String> toPrintStrings(BasePrinter printer)
  {
    // Both fields must be assigned before buildContent, since every builder reads them;
    // synchronized stops two concurrent calls on one job from swapping the printer while lines are
    // built.
    this.printer = printer;
    this.printUtil = new PrintUtil(printer);
    return buildContent();
  }
}
