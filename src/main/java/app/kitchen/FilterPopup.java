/*
 * Shows a drop-down list of keyword strings in a popup and reports which row was picked. The
 * constructor inflates a card layout and fills a vertical RecyclerView with one text row per
 * keyword. Each row click goes to onItemSelected, which writes the keyword into the optional
 * TextView, hands the caller an Intent that carries the picked index under "position", and then
 * dismisses. The same TextView stays activated from construction until the dismiss listener resets
 * it. Callers build the popup with create and show it with showAtAnchor.
 */
package app.kitchen;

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

public class FilterPopup extends PopupWindow {

    public interface OnItemPickedListener {
        void onPicked(Intent result);
    }

    public FilterPopup(Context ctx, final List<String> keyWordList, final OnItemPickedListener keyWordClickListener, final TextView view) {
        CardView rootView = (CardView) LayoutInflater.from(ctx).inflate(R.layout.popup_filter, null);
        RecyclerView keyWordRv = (RecyclerView) rootView.findViewById(R.id.key_word_rv);

        this.setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a tap outside or the
        // back key dismiss the popup, and that dismissal fires the listener that clears the
        // activated state.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.transparent_clickable));

        // Activation happens when the popup is built, not when it is shown, and only the dismiss
        // listener clears it.
        if (view != null) {
            view.setActivated(true);
        }

        keyWordRv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        MultiItemTypeAdapter activityTypeNameRvAdapter = new CommonRecyclerViewAdapter<String>(ctx, keyWordList, R.layout.adapter_key_word_item) {
            @Override
            protected void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.name_tv, name);
            }
        };
        keyWordRv.setAdapter(activityTypeNameRvAdapter);

        activityTypeNameRvAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, ViewHolder holder, int position) {
                onItemSelected(keyWordList, keyWordClickListener, view, itemView, holder, position);
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                resetActivated(view);
            }
        });
    }

    private void onItemSelected(List keyWordList, OnItemPickedListener keyWordClickListener, TextView tv, View view, ViewHolder holder, int position) {
        // position indexes keyWordList directly, which matches the rows because the adapter was
        // built from the same list.
        String keyWord = (String) keyWordList.get(position);
        // With no listener the text view is left unchanged and nothing is reported, but the popup
        // still dismisses.
        if (keyWordClickListener != null) {
            if (tv != null) {
                tv.setText(keyWord);
            }
            Intent intent = new Intent();
            // Only the index is reported, and the caller maps it back to its own list; picking the
            // third row sends position 2.
            intent.putExtra("position", position);
            keyWordClickListener.onPicked(intent);
        }
        dismiss();
    }

    public static FilterPopup create(Context ctx, List<String> keyWordList, final OnItemPickedListener keyWordClickListener, final TextView view) {
        return new FilterPopup(ctx, keyWordList, keyWordClickListener, view);
    }

    private static void resetActivated(TextView popView) {
        if (popView != null) {
            popView.setActivated(false);
        }
    }

    /**
     * Places the popup 80 dp to the left of and 10 dp above the anchor's lower-left corner,
     * converting dp to pixels for the anchor's display density.
     */
    public void showAtAnchor(View anchor) {
        this.showAsDropDown(anchor, ResourceUtil.dpToPx(anchor.getContext(), -80.0F),
                ResourceUtil.dpToPx(anchor.getContext(), -10.0F));
    }
}
