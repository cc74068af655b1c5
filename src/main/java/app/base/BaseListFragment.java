/*
 * Builds list pages on top of BaseFragment. onViewCreated wires layout_recycler to the adapter
 * from createAdapter and uses layout_empty as the message view. Subclasses pass results to
 * onDataLoaded or call onLoadFail, and showState then shows either the list or a message, never
 * both. A tap on the message retries only after a failure.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hbg.roblox.R;

import app.listener.photo.PhotoItemListener;
import app.presenter.Presenter;
import app.ui.recycler.CustomRecyclerView;
import app.ui.recycler.DataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页面: 列表, 空白提示, 失败时点击重试
 */
public abstract class BaseListFragment<P extends Presenter, T> extends BaseFragment<P> implements PhotoItemListener {

    public CustomRecyclerView recyclerView;
    public TextView emptyView;
    public DataAdapter<T> adapter;
    /**
     * Given to the adapter once in onViewCreated. This class only changes it in place, so the
     * adapter keeps holding this same list.
     */
    public List<T> dataList = new ArrayList<>();
    public boolean loadFailed;

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        recyclerView = (CustomRecyclerView) root.findViewById(R.id.layout_recycler);
        emptyView = (TextView) root.findViewById(R.id.layout_empty);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        adapter.setDataList(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Forwards scrolls to an overridable hook, so subclasses need no listener of their
                // own.
                BaseListFragment.this.onScrolled(recyclerView, dx, dy);
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    onRetry();
                }
            }
        });
    }

    public abstract DataAdapter<T> createAdapter();

    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    /**
     * 没有数据时是否显示空白提示; 返回false时照常显示列表(如列表头)
     */
    public boolean canRefreshWithoutData() {
        return true;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onRetry() {
        loadData();
    }

    public void onDataLoaded(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // The empty text appears only when the list is empty and canRefreshWithoutData returns
        // true. An empty result shows getEmptyText and hides the list; a non-empty result passes
        // null and shows the list.
        showState(dataList.isEmpty() && canRefreshWithoutData() ? getEmptyText() : null, false);
        onDataRefreshed();
    }

    public void onLoadFail() {
        // Sets loadFailed to true, so a tap on the message calls onRetry. The existing rows are
        // kept but hidden.
        showState(getString(R.string.load_fail), true);
    }

    private void showState(CharSequence text, boolean failed) {
        loadFailed = failed;
        emptyView.setText(text);
        // A null text shows the list and hides the message; any text does the opposite.
        emptyView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(text == null ? View.VISIBLE : View.GONE);
    }

    /**
     * 回到列表顶部, 滑动距离经 onScrolled 报告
     */
    public void onDataRefreshed() {
        recyclerView.scrollBy(0, -recyclerView.computeVerticalScrollRange());
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onCheckClick(int position) {
    }
}
