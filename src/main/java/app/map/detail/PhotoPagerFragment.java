/*
 * Full-screen photo viewer. onViewCreated reads the photo list and start position written by
 * MapDetailActions.openPhotos and feeds them to a PhotoPagerAdapter. A tap or dismiss closes the
 * hosting activity. Its plain Presenter's loadData is empty, so initData loads nothing.
 */
package app.map.detail;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.base.BaseFragment;
import app.photo.PhotoPagerAdapter;
import app.presenter.Presenter;

import java.util.List;

/**
 * 大图浏览, 轻拍关闭
 */
public class PhotoPagerFragment extends BaseFragment<Presenter> implements PhotoPagerAdapter.PhotoPagerListener {

    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POSITION = "position";

    public ViewPager photoPager;
    public PhotoPagerAdapter pagerAdapter;

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        photoPager = (ViewPager) root.findViewById(R.id.layout_photo_pager);
        // Arguments are the launch intent's extras, so the list arrives as the ArrayList put
        // there.
        pagerAdapter = new PhotoPagerAdapter(activity, (List<PhotoBean>) getArguments().getSerializable(EXTRA_PHOTOS), this);
        photoPager.setAdapter(pagerAdapter);
        // Jumps straight to the chosen photo without animating through the earlier ones.
        photoPager.setCurrentItem(getArguments().getInt(EXTRA_POSITION), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_photo_pager;
    }

    @Override
    public String getFragmentName() {
        return "PhotoPagerFragment";
    }

    @Override
    public void onTap() {
        finish();
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    public void onItemLongClick(int position) {
    }
}
