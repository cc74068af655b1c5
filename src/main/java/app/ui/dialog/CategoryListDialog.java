/*
 * Shows map category names as a plain list in a titleless dialog. Tapping a row reports that
 * category to the listener and then closes the dialog. setCategories must be called before the
 * dialog is shown, because it builds the adapter.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.map.model.MapCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地图分类
 */
public class CategoryListDialog extends Dialog {

    public ListView listView;
    public List<MapCategory> categories = new ArrayList<>();
    public OnCategorySelectListener listener;

    public CategoryListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        setContentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position can index categories directly because the adapter's names were
                    // built in the same order from this same list.
                    listener.onCategorySelected(categories.get(position));
                }
                dismiss();
            }
        });
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public void setCategories(List<MapCategory> categories) {
        // The list is kept by reference, so changing it later without calling setCategories again
        // leaves rows and categories out of step.
        this.categories = categories;
        List<String> names = new ArrayList<>();
        for (MapCategory category : categories) {
            names.add(category.mapCategoryName);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public interface OnCategorySelectListener {
        void onCategorySelected(MapCategory category);
    }
}
