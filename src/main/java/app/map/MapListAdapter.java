/*
 * Supplies map list rows: every view type inflates the same item layout and gets a MapItemHolder
 * that keeps a reference back to this adapter.
 */
package app.map;

import android.content.Context;
import android.view.View;

import com.hbg.roblox.R;

import app.map.model.MapBean;
import app.ui.recycler.BaseHolder;
import app.ui.recycler.DataAdapter;

public class MapListAdapter extends DataAdapter<MapBean> {
    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_map_item;
    }

    @Override
    public BaseHolder<MapBean> createHolder(View convertView, int viewType) {
        return new MapItemHolder(convertView, this);
    }
}
