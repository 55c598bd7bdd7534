/*
 * Fills the rows of an adjust-price list from a Cursor. newView inflates the row layout once per
 * recycled view and stores a Holder as its tag. bindView is then called with the cursor on that
 * row's position: it reads the product columns by name, parses both prices into BigDecimal through
 * AmountUtils.parseDecimalOrZero, and passes everything to Holder.bindData. bindData shows the
 * text and tags current_price_tv with the row's uid, prices and name, so code given only that view
 * can recover the row's values.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

import log.Logger2;

/**
 * 修改商品价格cursorAdapter
 */
public class AdjustProductPriceCursorAdapter extends CursorAdapter {
    private Context context;

    public AdjustProductPriceCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is always a Holder, because newView sets it before CursorAdapter calls bindView
        // on that view.
        Holder holder = (Holder) view.getTag();
        // getColumnIndex returns -1 for a column missing from the query and the read then fails,
        // so the cursor must select productUid, name, productBarcode, unitName, sellPrice and
        // currentPrice.
        long productUid = cursor.getLong(cursor.getColumnIndex("productUid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String barcode = cursor.getString(cursor.getColumnIndex("productBarcode"));
        String units = cursor.getString(cursor.getColumnIndex("unitName"));
        // Prices are read as strings and become BigDecimal, so amounts keep their exact decimal
        // digits instead of passing through floating point.
        String sellPriceStr = cursor.getString(cursor.getColumnIndex("sellPrice"));
        String currentPriceStr = cursor.getString(cursor.getColumnIndex("currentPrice"));

        BigDecimal sellPrice = AmountUtils.parseDecimalOrZero(sellPriceStr);
        BigDecimal currentPrice = AmountUtils.parseDecimalOrZero(currentPriceStr);


        holder.bindData(productUid, name, barcode, units, sellPrice, currentPrice);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Giving parent with attachToRoot false applies the parent's layout params without adding
        // the row, which the ListView attaches itself.
        View view = inflater.inflate(R.layout.adapter_adjust_product_price, parent, false);
        view.setTag(new Holder(view));

        return view;
    }


    class Holder {
        @BindView(R.id.name_tv)
        TextView name_tv;
        @BindView(R.id.barcode_tv)
        TextView barcode_tv;
        @BindView(R.id.unit_tv)
        TextView unit_tv;
        @BindView(R.id.original_price_tv)
        TextView original_price_tv;
        @BindView(R.id.current_price_tv)
        TextView current_price_tv;
        @BindView(R.id.current_price_ll)
        LinearLayout current_price_ll;

        private long uid;

        Holder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindData(long uid, String name, String barcode, String units, BigDecimal sellPrice, BigDecimal currentPrice) {
            name_tv.setText(name);
            barcode_tv.setText(barcode);
            unit_tv.setText(units);
            original_price_tv.setText(AmountUtils.formatDefault(sellPrice));
            current_price_tv.setText(AmountUtils.formatDefault(currentPrice));
            // Tags keyed by resource ids carry the row's uid, both prices and the name on the
            // current price view, and a rebind to another cursor position overwrites them all.
            current_price_tv.setTag(R.id.key_uid, uid);
            current_price_tv.setTag(R.id.key_original_price, sellPrice);
            current_price_tv.setTag(R.id.key_current_price, currentPrice);
            current_price_tv.setTag(R.id.key_debug, name);

            Logger2.debug("bindViews = ", name, ",", barcode, ",", units, ",", sellPrice, ",", currentPrice);
            this.uid = uid;
        }
    }
}
