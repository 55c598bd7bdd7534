/*
 * Callback receiving click and long-click events for an item position.
 */
package cn.valririo.www.valririo_pos_android_new.view;

public interface ItemClickListener {
  boolean onItemClick(int position);

  boolean onItemLongClick(int position);
}
