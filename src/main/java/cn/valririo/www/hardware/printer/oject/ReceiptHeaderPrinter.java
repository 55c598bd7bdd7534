/*
 * Prints a product request: a centred title, the cashier name and job number captured at
 * construction, the request's own date-time, a two-column table of product names and quantities,
 * an optional remark, a summary line, and a sent or unsent status line. toPrintStrings sets the
 * shared printer and PrintUtil fields before buildContent calls the header and item builders,
 * because both read those fields.
 */
package cn.valririo.www.hardware.printer.oject;

import app.config.RamStatic;
import app.printer2.BasePrinter;
import app.printer2.PrintUtil;
import app.resources.StringIds;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import app.db.ProductDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ReceiptHeaderPrinter extends BaseTicketJob
{
  private SdkCashier cashier;
  private SdkProductRequest request;

  public ReceiptHeaderPrinter(SdkProductRequest request)
  {
    this.request = request;
    // The cashier is deep-copied at construction, so the header and the amount permission reflect
    // the cashier who was logged in then.
    this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
  }

  private ArrayList<String> buildHeaderLines()
  {
    ArrayList<String> lines = new ArrayList<>();
    lines.addAll(this.printUtil.centerLines(getResourceString(StringIds.flow_request)));
    String cashierText = this.cashier.getName() + "-" + this.cashier.getJobNumber();
    lines.add(getResourceString(StringIds.cashier_str) + cashierText + this.printer.newlineText);
    // The time comes from the request, not from the current clock.
    lines.add(getResourceString(StringIds.time_str) + ": " + this.request.getDatetime() + this.printer.newlineText);
    return lines;
  }

  public ArrayList<String> buildContent()
  {
    ArrayList<String> lines = new ArrayList<>();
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
    this.printer = printer;
    this.printUtil = new PrintUtil(printer);
    return buildContent();
  }

  private ArrayList<String> buildItemLines()
  {
    ArrayList<String> lines = new ArrayList<>();
    lines.add(this.printUtil.separatorLine());
    lines.addAll(this.printUtil.twoColumnLines(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
    BigDecimal totalQty = BigDecimal.ZERO;
    List<SdkProductRequestItem> items = this.request.getSdkProductRequestItems();
    // The quantity and amount totals both start from zero; BigDecimal add returns new values, so
    // they never share state.
    BigDecimal totalAmount = totalQty;
    for (SdkProductRequestItem item : items)
    {
      String qtyText = AmountUtils.formatDefault(item.getQuantity());
      String unitName = item.getProductUnitName();
      // Only null is checked, so any non-null unit name is appended, for example "5" and "box"
      // give "5box".
      if (unitName != null)
      {
        qtyText = qtyText + unitName;
      }
      lines.addAll(this.printUtil.twoColumnLines(item.getProductName(), qtyText));
      totalQty = totalQty.add(item.getQuantity());
      BigDecimal price = item.getProductBuyPrice();
      // 有基本单位的商品按单位价格计算
      if (ProductDao.getInstance().searchOne("uid=?", new String[] { "" + item.getProductUid() }).getBaseUnit() != null)
      {
        item.getProductUnitUid();
        price = item.getProductUnitPrice();
      }
      // An item whose chosen price is null adds to the quantity only; qty 3 at price 2.00 adds
      // 6.00 to the amount.
      if (price != null)
      {
        totalAmount = totalAmount.add(price.multiply(item.getQuantity()));
      }
    }
    lines.add(this.printUtil.separatorLine());
    String remarks = this.request.getRemarks();
    if (!StringUtil2.isEmpty(remarks))
    {
      lines.add(getResourceString(StringIds.mark_str) + remarks + this.printer.newlineText);
      lines.add(this.printUtil.separatorLine());
    }
    // The amount shows only when the captured cashier has the permission, otherwise "**"; it is
    // formatted with formatMoney and not rounded here.
    String amountText = this.cashier.hasAuth(1376879633495704861L) ? AmountUtils.formatMoney(totalAmount) : "**";
    // The item count is the number of request lines, and totalQty prints through BigDecimal's
    // toString, so quantities 1.5 and 2 print 3.5.
    lines.add(getResourceString(StringIds.flow_request_all) + items.size() + getResourceString(StringIds.flow_request_1_str) + totalQty + getResourceString(StringIds.flow_request_2_str) + amountText + this.printer.newlineText);
    // An isSent value of 1 prints the done string; any other value prints the undo string.
    lines.addAll(this.printUtil.centerLines(getResourceString(this.request.getIsSent() == 1 ? StringIds.flow_request_done : StringIds.flow_request_undo)));
    return lines;
  }
}
