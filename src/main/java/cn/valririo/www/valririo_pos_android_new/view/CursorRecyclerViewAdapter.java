package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a cursor: the cursor is moved to the row's position and
 * handed to onBindViewHolder(holder, cursor). Positions past the cursor's rows (extra tiles a
 * subclass adds) get the cursor unmoved.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    private Cursor mCursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public abstract void onBindViewHolder(VH viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        if (mCursor != null && !mCursor.isClosed() && position < mCursor.getCount()) {
            mCursor.moveToPosition(position);
        }
        onBindViewHolder(viewHolder, mCursor);
    }
}
