/*
 * Photo picker page. pickPhotos opens it in ContainerActivity for a result. initData queries
 * device images newest first on a background thread and marks those whose path matches an already
 * picked photo. Check taps toggle selection up to max_count, and Done returns the selected beans
 * as EXTRA_PHOTOS with RESULT_OK. An optional first cell stands for the camera and is never
 * toggled.
 */
package app.map.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.base.BaseListFragment;
import app.launcher.ActivityLauncher;
import app.photo.PhotoChoiceAdapter;
import app.presenter.Presenter;
import app.ui.recycler.DataAdapter;
import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * 选择图片: 列出设备上的图片, 已选的打勾, 最多选 max_count 张, 完成后返回所选
 */
public class PhotoPicker extends BaseListFragment<Presenter, PhotoBean> {

    public static final String EXTRA_PHOTOS = "photos";

    public static void pickPhotos(Activity activity, boolean showCamera, int requestCode, int maxCount, ArrayList<PhotoBean> picked) {
        Intent intent = new Intent();
        // has_title makes ContainerActivity show getTitleText above the page.
        intent.putExtra("has_title", true);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_count", maxCount);
        intent.putExtra(EXTRA_PHOTOS, new ArrayList<>(picked));
        // The result reaches the calling activity's onActivityResult and, through
        // ContainerActivity and BaseFragment, its page's presenter, as in UploadMapPresenter.
        activity.startActivityForResult(ActivityLauncher.getIntent(activity, PhotoPicker.class, intent), requestCode);
    }

    public boolean showCamera() {
        return getArguments().getBoolean("show_camera");
    }

    @Override
    public DataAdapter<PhotoBean> createAdapter() {
        return new PhotoChoiceAdapter().setShowCamera(showCamera()).setClickListener(this);
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // Three-column grid; GridLayoutManager extends LinearLayoutManager, so it fits this
        // override's return type.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        root.findViewById(R.id.fragment_photo_picker_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the hosting activity's result before finishing it, so the caller receives
                // the selection.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_PHOTOS, getSelected()));
                finish();
            }
        });
    }

    /**
     * 在后台查询设备上的图片
     */
    @Override
    @SuppressWarnings("unchecked")
    public void initData() {
        final ArrayList<String> pickedPaths = new ArrayList<>();
        // Arguments are read here on the main thread and captured as finals, because run() below
        // executes on a pooled thread.
        for (PhotoBean photo : (ArrayList<PhotoBean>) getArguments().getSerializable(EXTRA_PHOTOS)) {
            pickedPaths.add(photo.path);
        }
        final boolean showCamera = showCamera();
        presenter.execute(new Presenter.Task<ArrayList<PhotoBean>>() {
            @Override
            public ArrayList<PhotoBean> run() {
                ArrayList<PhotoBean> photos = new ArrayList<>();
                if (showCamera) {
                    // 第一格为拍照
                    photos.add(new PhotoBean());
                }
                // Only the file path column is fetched, so getString(0) is the path. A null cursor
                // leaves only the camera cell, if there is one.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        PhotoBean photo = new PhotoBean(cursor.getString(0));
                        // Preselection matches by path, so photos from an earlier pick are
                        // recognised even though these are new objects.
                        photo.selected = pickedPaths.contains(photo.path);
                        photos.add(photo);
                    }
                    cursor.close();
                }
                return photos;
            }

            @Override
            public void done(ArrayList<PhotoBean> photos) {
                // Runs on the main thread after onLoadFinished; it replaces the list contents and
                // scrolls to the top.
                onDataLoaded(photos);
            }
        });
    }

    public ArrayList<PhotoBean> getSelected() {
        ArrayList<PhotoBean> selected = new ArrayList<>();
        for (PhotoBean photo : dataList) {
            if (photo.selected) {
                selected.add(photo);
            }
        }
        return selected;
    }

    @Override
    public void onItemClick(int position) {
        MapDetailActions.openPhotos(activity, dataList, position);
    }

    @Override
    public void onCheckClick(int position) {
        if (showCamera() && position == 0) {
            return;
        }
        PhotoBean photo = dataList.get(position);
        int maxCount = getArguments().getInt("max_count");
        // Only new selections are capped; unchecking is always allowed. With max_count 3 and three
        // selected, tapping a fourth shows the toast, while tapping a selected one drops the count
        // to 2.
        if (!photo.selected && getSelected().size() >= maxCount) {
            ToastUtils.getInstance().show(getString(R.string.toast_pick_max, maxCount));
            return;
        }
        photo.selected = !photo.selected;
        adapter.notifyItemChanged(position);
    }

    @Override
    public CharSequence getTitleText() {
        return getString(R.string.text_pick_pic);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_picker;
    }

    @Override
    public String getFragmentName() {
        return "PhotoPicker";
    }
}
