/*
 * Fills the rows of the main adjust-price list from a Cursor. newView inflates
 * adapter_adjust_product_price_main and stores a Holder as the row's tag. bindView reads the
 * product columns by name, parses the sell and current prices with AmountUtils.parseDecimalOrZero,
 * and hands them to Holder.bindData. That method shows only the name and the two formatted prices
 * and sets no tags on the views.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

/**
 * 修改商品价格cursorAdapter
 */
public class MainAdjustProductPriceCursorAdapter extends CursorAdapter {
    private Context context;

    public MainAdjustProductPriceCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is always the Holder set in newView, which CursorAdapter calls before bindView
        // for a new row.
        Holder holder = (Holder) view.getTag();
        // Every named column must be in the cursor's query, since getColumnIndex gives -1 for a
        // missing one and reading that index fails.
        long productUid = cursor.getLong(cursor.getColumnIndex("productUid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String barcode = cursor.getString(cursor.getColumnIndex("productBarcode"));
        String units = cursor.getString(cursor.getColumnIndex("unitName"));
        String sellPriceStr = cursor.getString(cursor.getColumnIndex("sellPrice"));
        String currentPriceStr = cursor.getString(cursor.getColumnIndex("currentPrice"));

        // Both price strings become BigDecimal, keeping exact decimal amounts for formatting.
        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(sellPriceStr);
        BigDecimal currentPrice = AmountUtils.parseDecimalOrZero(currentPriceStr);


        holder.bindData(productUid, name, barcode, units, sellPrice, currentPrice);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.adapter_adjust_product_price_main, parent, false);
        // One Holder is created per inflated row and reused each time the row is recycled for
        // another cursor position.
        view.setTag(new Holder(view));

        return view;
    }


    class Holder {
        @BindView(R.id.name_tv)
        TextView name_tv;
        @BindView(R.id.original_price_tv)
        TextView original_price_tv;
        @BindView(R.id.current_price_tv)
        TextView current_price_tv;


        private long uid;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * barcode and units are accepted for parity with the other adjust-price adapter, but this
         * row layout binds only name and prices.
         */
        void bindData(long uid, String name, String barcode, String units, BigDecimal sellPrice, BigDecimal currentPrice) {
            name_tv.setText(name);
            original_price_tv.setText(AmountUtils.formatDefault(sellPrice));
            current_price_tv.setText(AmountUtils.formatDefault(currentPrice));

            this.uid = uid;
        }
    }
}
