/*
 * Adapter that lists header views first and dataList items after them. Headers get negative view
 * types, -1 for the first, -2 for the second and so on, which onCreateViewHolder maps back to the
 * stored header view. Every data row has type 0 and is built from the subclass's layout and
 * holder. Binding subtracts the header count, so holders see indices into dataList.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器, 列表头在数据之前, position 为数据的下标
 */
public abstract class DataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> dataList = new ArrayList<>();
    public List<View> headerViews = new ArrayList<>();

    public abstract int getLayoutId(Context context, int viewType);

    public abstract BaseHolder<T> createHolder(View convertView, int viewType);

    /**
     * Keeps the list by reference and does not notify; the caller must refresh the adapter.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void addHeaderView(View view) {
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerViews.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with two headers, positions 0 and 1 get types -1 and -2, and position 2 gets
        // data type 0.
        return position < headerViews.size() ? -1 - position : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            return new RecyclerView.ViewHolder(headerViews.get(-1 - viewType)) {
            };
        }
        Context context = parent.getContext();
        return createHolder(LayoutInflater.from(context).inflate(getLayoutId(context, viewType), parent, false), viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            // Example: with two headers, adapter position 5 binds dataList index 3.
            int index = position - headerViews.size();
            ((BaseHolder<T>) holder).bindData(dataList.get(index), index);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // 表格布局中列表头占满一行
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take the full span count and data cells one span each; the lookup is
                    // installed only if the grid manager is set before the adapter is attached.
                    return position < headerViews.size() ? manager.getSpanCount() : 1;
                }
            });
        }
    }
}
