/*
 * Click callbacks by adapter position, for a whole photo item and for its check control.
 */
package app.listener.photo;

/**
 * 图片列表的点击
 */
public interface PhotoItemListener {
    void onItemClick(int position);

    void onCheckClick(int position);
}
