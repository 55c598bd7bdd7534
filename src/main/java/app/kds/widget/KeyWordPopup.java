/*
 * Shows a list of strings in a drop-down popup and reports which row was tapped. The constructor
 * inflates the layout, binds each string to a row, and sends row clicks to onItemSelected. That
 * method writes the choice into the anchor TextView, passes the row index to the callback inside
 * an Intent, and closes the popup. The anchor stays activated while the popup exists and is
 * deactivated by the dismiss listener, so the two show methods only choose an offset.
 */
package app.kds.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.ui.ResourceUtil;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;

import java.util.List;

public class KeyWordPopup extends PopupWindow {

    /**
     * Reads the label by index, so the adapter's position must refer to the same list that was
     * passed to the constructor. When the callback is null, both the anchor text and the callback
     * are skipped. Dismiss runs in every case, which also fires the listener that clears the
     * anchor's activated state.
     */
    private void onItemSelected(List key_word_list, ResultCallback result_callback,
                                TextView anchor_view, View item_view, ViewHolder view_holder, int position) {
        String selected_name = (String)key_word_list.get(position);
        if (result_callback != null) {
            if (anchor_view != null) {
                anchor_view.setText(selected_name);
            }
            // The Intent has no action or target; it only holds the row index under "position",
            // for example 2 for the third row.
            Intent empty_intent = new Intent();
            empty_intent.putExtra("position", position);
            result_callback.onResult(empty_intent);
        }
        dismiss();
    }

    public KeyWordPopup(Context context, List<String> data, ResultCallback callback, TextView anchorView) {
        View contentView = (CardView) LayoutInflater.from(context)
                .inflate(R.layout.popup_filter, null);
        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.key_word_rv);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup close it, and closing
        // runs the dismiss listener set at the end of the constructor.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_clickable));

        if (anchorView != null) {
            // This is set at construction rather than in the show methods, so the anchor looks
            // active from creation until dismiss, even before the popup is shown.
            anchorView.setActivated(true);
        }

        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        MultiItemTypeAdapter adapter = new CommonRecyclerViewAdapter<String>(context, data, R.layout.adapter_key_word_item) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.name_tv, item);
            }
        };

        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((item_view, view_holder, position) -> onItemSelected(data, callback, anchorView, item_view, view_holder, position));

        setOnDismissListener(() -> resetActivated(anchorView));
    }

    public static KeyWordPopup create(Context context, List<String> data, ResultCallback callback, TextView anchorView) {
        return new KeyWordPopup(context, data, callback, anchorView);
    }

    private static void resetActivated(TextView anchorView) {
        if (anchorView != null) {
            anchorView.setActivated(false);
        }
    }

    /**
     * The offsets are dp values converted to pixels: the popup sits 7 dp left of the anchor's left
     * edge and directly under it.
     */
    public void showBelowAnchor(View anchor) {
        showAsDropDown(anchor,
                ResourceUtil.dpToPx(anchor.getContext(), -7.0F), ResourceUtil.dpToPx(anchor.getContext(), 0.0F));
    }

    /**
     * Moves the popup 80 dp left of and 10 dp above the plain drop-down position, so it overlaps
     * the anchor's bottom edge.
     */
    public void showLeftOfAnchor(View anchor) {
        showAsDropDown(anchor,
                ResourceUtil.dpToPx(anchor.getContext(), -80.0F), ResourceUtil.dpToPx(anchor.getContext(), -10.0F));
    }

    public static interface ResultCallback {
        void onResult(Intent intent);
    }

}
