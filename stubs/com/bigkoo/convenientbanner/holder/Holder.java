// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (carousel view, not on
// a registry): makes the view of one banner page and fills it with that page's data.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
