/*
 * Base holder for DataAdapter rows that keeps the item view's context and its owning adapter.
 * bindData stores the current item in data, so subclasses that override it keep data current only
 * if they call super.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder<T> extends RecyclerView.ViewHolder {

    public T data;
    public Context context;
    public RecyclerView.Adapter adapter;

    public BaseHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.context = itemView.getContext();
        this.adapter = adapter;
    }

    public String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public void bindData(T data, int position) {
        this.data = data;
    }
}
