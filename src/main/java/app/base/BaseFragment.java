/*
 * Base for every page shown in ContainerActivity. onCreate builds the presenter from the class's
 * first generic argument and attaches it with the fragment arguments. onCreateView inflates
 * getLayoutId(), finds the optional pager and swipe views, lets subclasses add tab pages in
 * setupTabs, and then calls initData. Tab pages live in the presenter's list and are shown by
 * TabAdapter through this fragment's child fragment manager. Reloads go through loadData to the
 * current tab page or to the presenter. Presenter calls onLoadFinished on the main handler before
 * each task result.
 */
package app.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hbg.roblox.R;

import app.presenter.Presenter;
import app.widget.tab.ScrollHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 页面基类: 由泛型参数创建presenter, 加载 getLayoutId(), 布局里有 layout_viewpager 时管理Tab页
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment implements ListItem, ViewPager.OnPageChangeListener {

    public Activity activity;
    public P presenter;
    /**
     * Bound to the main looper, so runnables posted here by runDelayed or by Presenter always run
     * on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LayoutInflater layoutInflater;
    public View rootView;
    public SwipeRefreshLayout swipeLayout;
    public ViewPager viewPager;
    public PagerAdapter tabAdapter;
    public ScrollHelper tabScroller;
    /**
     * Tab标题数组, setupTabs 中设置
     */
    public int tabTitleArrayId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Walks up to the first parameterized ancestor and takes its first type argument as the
        // presenter class. For PhotoPicker, whose superclass is BaseListFragment<Presenter,
        // PhotoBean>, that gives Presenter. So the presenter must be the first type argument and
        // must have a public no-arg constructor.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        try {
            presenter = ((Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Attached in onCreate, before any view exists, so initData and click handlers can use
        // presenter. Presenter.attach replaces null arguments with an empty Bundle.
        presenter.attach(this, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Order matters: views are found first, then setupTabs adds pages and may set
        // tabTitleArrayId, and only then are titles set and the adapter notified. Pages added
        // after setAdapter are only picked up by notifyDataSetChanged.
        onViewCreated(inflater, rootView);
        setupTabs();
        if (viewPager != null) {
            if (tabTitleArrayId != 0) {
                tabScroller.setStringArray(getResources().getStringArray(tabTitleArrayId));
            }
            tabAdapter.notifyDataSetChanged();
            setCurrentPage(getDefaultTabIndex());
            selectTab(getDefaultTabIndex());
        }
        initData();
        return rootView;
    }

    /**
     * This overload is not the framework's onViewCreated(View, Bundle); it is called from
     * onCreateView with the newly inflated root. A layout with layout_viewpager must also contain
     * a LinearLayout with the id layout_tab.
     */
    public void onViewCreated(LayoutInflater inflater, View root) {
        viewPager = (ViewPager) root.findViewById(R.id.layout_viewpager);
        if (viewPager != null) {
            tabAdapter = new TabAdapter();
            viewPager.setAdapter(tabAdapter);
            viewPager.addOnPageChangeListener(this);
            tabScroller = new ScrollHelper((LinearLayout) root.findViewById(R.id.layout_tab), viewPager);
        }
        // A non-zero getSwipeLayoutId must name a SwipeRefreshLayout in this layout. Pulling it
        // reloads through the presenter, and onLoadFinished clears the spinner.
        if (getSwipeLayoutId() != 0) {
            swipeLayout = (SwipeRefreshLayout) root.findViewById(getSwipeLayoutId());
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.loadData();
                }
            });
        }
    }

    public abstract int getLayoutId();

    public abstract String getFragmentName();

    public CharSequence getTitleText() {
        return null;
    }

    public int getMenuResId() {
        return 0;
    }

    public int getSwipeLayoutId() {
        return 0;
    }

    public int getDefaultTabIndex() {
        return 0;
    }

    public void setupTabs() {
    }

    /**
     * 首次加载
     */
    public void initData() {
        presenter.loadData();
    }

    /**
     * 重新加载: 有Tab页时加载当前页, 页面尚未创建时由它自己的 initData 加载
     */
    @Override
    public void loadData() {
        if (rootView == null) {
            return;
        }
        // With tab pages, only the page at the pager's current index reloads; without pages, the
        // presenter reloads itself.
        List<ListItem> pages = presenter.getFragments();
        if (pages.isEmpty()) {
            presenter.loadData();
        } else {
            pages.get(viewPager.getCurrentItem()).loadData();
        }
    }

    /**
     * Called by Presenter before every done or fail callback, so the spinner stops whether the
     * task succeeded or failed.
     */
    public void onLoadFinished() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageShow();
    }

    public void onPageShow() {
    }

    public void addFragment(ListItem fragment) {
        presenter.addFragment(fragment);
    }

    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public void selectTab(int position) {
        tabScroller.select(position);
    }

    public void runDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void finish() {
        activity.finish();
    }

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ContainerActivity forwards its results here, so a page handles results in its presenter,
        // as UploadMapPresenter does.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reports the page only once scrolling has settled, not at every intermediate selection.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrollDone(viewPager.getCurrentItem());
        }
    }

    public void onPageScrollDone(int position) {
    }

    /**
     * Tab页适配器, 页面为presenter保存的fragment
     */
    public class TabAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return presenter.getFragments().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page must be a Fragment. It is added once into the pager container and
            // committed immediately, so its view exists for isViewFromObject.
            Fragment page = (Fragment) presenter.getFragments().get(position);
            if (!page.isAdded()) {
                getChildFragmentManager().beginTransaction().add(container.getId(), page).commitNowAllowingStateLoss();
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment stays in the presenter's list, and instantiateItem adds it again when
            // the pager comes back to it.
            getChildFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages that are no longer in the list report POSITION_NONE, so after clearFragments
            // and notifyDataSetChanged the pager destroys them.
            int position = presenter.getFragments().indexOf(object);
            return position < 0 ? POSITION_NONE : position;
        }
    }
}
