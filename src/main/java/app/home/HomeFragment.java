/*
 * Builds the home screen: a banner header, a row of tabs that each hold a map list, and entry
 * points to upload a map or see the user's own maps. The presenter passes categories to
 * updateTabs, which rebuilds every tab with an "all" list first. That first list's scroll listener
 * shows the floating go-to-top and upload buttons once it has scrolled past half the screen, and
 * onPageSelected recomputes them on tab changes. Upload actions start login first when the user is
 * signed out, and onActivityResult refreshes the logout entry when that login returns. The update
 * dialog always leads into the market dialog check when it is dismissed.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.permission.PermissionBean;
import com.hbg.roblox.widget.custom.BasicHorizontalScrollView;
import com.hbg.roblox.widget.icon.RatioImageView;

import app.config.AppConfig;
import app.map.model.MapCategory;
import app.map.config.MapConfig;
import app.map2.MapListFragment;
import app.map2.MyUploadFragment;
import app.map2.UploadMapFragment;
import app.image.ImageLoader;
import app.ui.dialog.NoticeDialog;

import app.base.BaseFragment;
import app.base.ListItem;
import app.manager.DialogManager;
import app.info.AppInfoManager;
import app.manager.info.AppUpdateDownloader;
import app.manager.update.UpdateManager;
import app.manager.login.LoginManager;
import app.listener.OnSingleClickListener;
import app.listener.PermissionCallback;
import app.view.home.HomeView;
import app.update.model.UpdateBean;
import app.presenter.Presenter;
import app.presenter.home.HomePresenter;
import app.utils.PackageUtils;
import app.utils.ThreadUtils;
import app.utils.analytics.Analytics;
import app.widget.tab.ScrollHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements HomeView {
    
    /**
     * Request code shared by all three login launches below; onActivityResult matches it to handle
     * the login result.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;
    
    /**
     * Both floating buttons are assigned in onViewCreated and are null before it runs, so
     * setGotoTopVisible must not be called earlier.
     */
    public View gotoTopView;
    public View uploadMapView;
    /**
     * 滑动控件
     */
    public BasicHorizontalScrollView tabScrollView;
    
    /**
     * 退出登录入口,仅登录后显示
     */
    public TextView userView;
    
    public TextView descriptionView;
    public RatioImageView coverImage;
    
    /**
     * 打开退出dialog
     *
     * @see #showLogoutDialog()
     */
    public static void openLogoutDialog(HomeFragment fragment) {
        // Static accessors like this one just forward to the fragment's own fields or methods; the
        // anonymous listeners in this class call them with HomeFragment.this.
        fragment.showLogoutDialog();
    }
    
    /**
     * 获取登录需要的Activity
     */
    public static Activity getLoginActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    /**
     * 获取滚动帮助类
     */
    public static ScrollHelper getTabScroller(HomeFragment fragment) {
        return fragment.tabScroller;
    }
    
    /**
     * 获取顶部滑动Tab
     */
    public static BasicHorizontalScrollView getTabScrollView(HomeFragment fragment) {
        return fragment.tabScrollView;
    }
    
    /**
     * 获取Handler
     */
    public static Handler getHandler(HomeFragment fragment) {
        return fragment.handler;
    }
    
    public static Activity getUploadMapActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    /**
     * 获取上传地图页面Activity
     */
    public static Activity getUploadActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    /**
     * 获取MyUpload Activity
     */
    public static Activity getMyUploadActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    /**
     * 获取MyUpload Activity
     */
    public static Activity getMyUploadActivityContext(HomeFragment fragment) {
        return fragment.activity;
    }
    
    /**
     * 获取presenter
     */
    public static Presenter getPresenter(HomeFragment fragment) {
        return fragment.presenter;
    }
    
    public static Activity getMyUploadPageActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    public static Activity getUploadMapPageActivity(HomeFragment fragment) {
        return fragment.activity;
    }
    
    public static void setUploadControlsVisible(HomeFragment fragment, boolean show) {
        // Reached from the "all" tab's scroll listener, so the floating buttons follow that list's
        // past-half state.
        fragment.setGotoTopVisible(show);
    }
    
    public static void updateUserViewAfterLogout(HomeFragment fragment) {
        fragment.refreshUserView();
    }
    
    /**
     * 添加“全部”分类页,并监听其滑动以显示悬浮按钮
     */
    private void addScrollTopTab() {
        // The "all" tab gets no "category_id" argument, unlike the per-category tabs built in
        // updateTabs.
        MapListFragment fragment = new MapListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_title", false);
        fragment.setArguments(bundle);
        // Each scroll of this list reports whether it is past half the screen height, which shows
        // or hides the floating buttons.
        fragment.setScrollListener(new MapListFragment.ScrollListener() {
            @Override
            public void onPastHalfScrolled(boolean pastHalf) {
                HomeFragment.setUploadControlsVisible(HomeFragment.this, pastHalf);
            }
        });
        addFragment(fragment);
    }
    
    /**
     * 退出登录dialog
     */
    private void showLogoutDialog() {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setSureTextRes(R.string.dlg_logout);
        noticeDialog.setCloseTextRes(R.string.dlg_close);
        noticeDialog.setShowCloseIcon(false);
        noticeDialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Log out first so refreshUserView sees the signed-out state and hides the entry.
                LoginManager.getInstance().logout();
                HomeFragment.updateUserViewAfterLogout(HomeFragment.this);
            }
        });
        noticeDialog.setContent(getString(R.string.dlg_logout_notice));
        DialogManager.getInstance().showDialog(activity, noticeDialog);
    }
    
    /**
     * 显示/隐藏回到顶部和上传地图悬浮按钮
     */
    private void setGotoTopVisible(boolean show) {
        // INVISIBLE keeps the buttons' layout space, and turning off clickable stops hidden
        // buttons from taking taps.
        gotoTopView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        gotoTopView.setClickable(show);
        uploadMapView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        uploadMapView.setClickable(show);
    }
    
    private void refreshUserView() {
        // GONE removes the logout entry's space from the layout when no user is signed in.
        if (LoginManager.getInstance().isLogin()) {
            userView.setVisibility(View.VISIBLE);
        } else {
            userView.setVisibility(View.GONE);
        }
    }
    
    /**
     * 加载Banner
     */
    @Override
    public void loadBanner() {
        MapConfig mapConfig = AppInfoManager.getInstance().getMapInfo();
        // A null or empty bannerContent falls back to the default banner text; otherwise the
        // content is rendered as HTML.
        descriptionView.setText(TextUtils.isEmpty(mapConfig.bannerContent) ? getString(R.string.text_banner_content) : Html.fromHtml(mapConfig.bannerContent));
        // The same URL is passed as both the thumbnail and the full image, with a default banner
        // drawable shown while it loads.
        new ImageLoader.Builder().context(activity).url(mapConfig.bannerStaticUrl).thumbUrl(mapConfig.bannerStaticUrl).placeholder(R.drawable.bg_banner_default).into(coverImage).start();
    }
    
    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        tabScrollView = (BasicHorizontalScrollView) root.findViewById(R.id.fragment_home_tab_scroll);
        userView = (TextView) root.findViewById(R.id.fragment_home_user);
        // The user entry only shows while signed in, so a tap here always offers logout.
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeFragment.openLogoutDialog(HomeFragment.this);
            }
        });
        root.findViewById(R.id.fragment_home_upload).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.onEvent("Upload_Map", "上传地图");
                if (!LoginManager.getInstance().isLogin()) {
                    // Signed-out users are sent to login with REQUEST_CODE_LOGIN; the upload page
                    // does not open by itself afterwards, the user must tap again.
                    LoginManager.getInstance().login(HomeFragment.getLoginActivity(HomeFragment.this), REQUEST_CODE_LOGIN);
                } else {
                    UploadMapFragment.start(HomeFragment.getUploadActivity(HomeFragment.this));
                }
            }
        });
        root.findViewById(R.id.fragment_home_my_upload).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.onEvent("my_map", "我的地图");
                if (!LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().login(HomeFragment.getMyUploadActivity(HomeFragment.this), REQUEST_CODE_LOGIN);
                } else {
                    MyUploadFragment.startMyUpload(HomeFragment.getMyUploadActivityContext(HomeFragment.this));
                }
            }
        });
        gotoTopView = root.findViewById(R.id.fragment_home_goto_top);
        uploadMapView = root.findViewById(R.id.fragment_home_upload_map);
        coverImage = (RatioImageView) root.findViewById(R.id.fragment_home_header_cover);
        descriptionView = (TextView) root.findViewById(R.id.fragment_home_map_description);
        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("ball-backtop", "回到顶部");
                // Only acts when the first tab exists and is a MapListFragment; its
                // onDataRefreshed re-reports the scroll state to the listener.
                List<ListItem> lists = ((HomePresenter) HomeFragment.getPresenter(HomeFragment.this)).getFragments();
                if (lists != null && !lists.isEmpty() && lists.get(0) instanceof MapListFragment) {
                    ((MapListFragment) lists.get(0)).onDataRefreshed();
                }
            }
        });
        uploadMapView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Analytics.onEvent("ball_upload", "悬浮球-上传地图");
                if (!LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().login(HomeFragment.getMyUploadPageActivity(HomeFragment.this), REQUEST_CODE_LOGIN);
                } else {
                    UploadMapFragment.start(HomeFragment.getUploadMapPageActivity(HomeFragment.this));
                }
            }
        });
        // Sets the logout entry's initial visibility from the current login state.
        refreshUserView();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
    
    @Override
    public int getMenuResId() {
        // Zero means no options menu resource for this page.
        return 0;
    }
    
    @Override
    public int getSwipeLayoutId() {
        return R.id.fragment_home_swipe_layout;
    }
    
    @Override
    public void onPageShow() {
        super.onPageShow();
        // Reloads the banner each time the page is shown, so changes in the map config appear on
        // return.
        loadBanner();
    }
    
    /**
     * 显示更新dialog
     */
    @Override
    public void showUpdateDialog(final UpdateBean updateBean) {
        NoticeDialog dialog = new NoticeDialog(activity);
        // Outside taps cannot dismiss it; any dismissal still runs the dismiss listener, which
        // chains to showMarketUpdateDialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        // A null content string shows an empty body instead of going through Html.fromHtml.
        dialog.setContent(updateBean.content != null ? Html.fromHtml(updateBean.content) : "");
        dialog.setCloseTextRes(R.string.dlg_cancel);
        dialog.setSureTextRes(R.string.dlg_goto_update);
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showMarketUpdateDialog();
            }
        });
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download starts only after the storage permission check succeeds; if it
                // fails, nothing is downloaded.
                new PermissionBean().addStoragePermission().setCallback(new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        UpdateManager.getInstance().download(updateBean);
                    }
                }).request(HomeFragment.getUploadMapActivity(HomeFragment.this));
            }
        });
        DialogManager.getInstance().showDialog(activity, dialog);
    }
    
    @Override
    public void showMarketUpdateDialog() {
        // Returns without a dialog when package info is found for AppConfig.MARKET_PACKAGE.
        if (PackageUtils.getPackageInfo(AppConfig.MARKET_PACKAGE) != null) {
            return;
        }
        NoticeDialog dialog = new NoticeDialog(activity);
        // No close button and no outside-touch cancel, so the sure button is the only action
        // offered.
        dialog.setHideClose(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(activity.getString(R.string.dlg_up_notice, AppInfoManager.getInstance().getMapInfo().upName));
        dialog.setSureTextRes(R.string.dlg_close);
        dialog.setSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download runs 500 ms after the click, posted on the fragment's handler.
                ThreadUtils.postDelayed(HomeFragment.getHandler(HomeFragment.this), new Runnable() {
                    @Override
                    public void run() {
                        AppUpdateDownloader.getInstance().download();
                    }
                }, 500);
            }
        });
        DialogManager.getInstance().showDialog(activity, dialog);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**登录返回*/
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            LoginManager.getInstance().onLoginResult(data.getExtras());
            refreshUserView();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        try {
            // After 150 ms, scrolls the tab strip so the selected tab is in view, using the x
            // offset the tab scroller computes for that position.
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeFragment.getTabScrollView(HomeFragment.this).smoothScrollTo(HomeFragment.getTabScroller(HomeFragment.this).getTabScrollX(position), 0);
                }
            }, 150L);
            if (position == 0) {
                // Tab 0 restores the buttons from the first list's scroll state, and every other
                // tab hides them. Any exception here, such as a failed cast, is caught and
                // ignored, which leaves the buttons unchanged.
                setGotoTopVisible(((MapListFragment) presenter.getFragments().get(0)).isScrolledPastHalf());
            } else {
                setGotoTopVisible(false);
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public void setupTabs() {
    
    }
    
    @Override
    public void updateTabs(List<MapCategory> categories) {
        List<String> titles = new ArrayList<>();
        // Clears the old fragments before adding new ones, so repeated calls replace the tabs
        // instead of adding more.
        presenter.clearFragments();
        // The "all" title and fragment are added first, so titles line up with fragment order by
        // index.
        titles.add(getString(R.string.text_all));
        addScrollTopTab();
        if (categories != null && !categories.isEmpty()) {
            for (MapCategory entity : categories) {
                MapListFragment fragment = new MapListFragment();
                Bundle bundle = new Bundle();
                // The category id is passed as a string, the form in which the list fragment reads
                // it from its arguments.
                bundle.putString("category_id", String.valueOf(entity.id));
                bundle.putBoolean("has_title", false);
                fragment.setArguments(bundle);
                addFragment(fragment);
                titles.add(entity.mapCategoryName);
            }
        }
        // Example: two categories give the titles [all, c1, c2], an offscreen limit of 3 so every
        // tab stays loaded, then page 0 is selected and data is loaded.
        tabScroller.setStringArray(titles.toArray(new String[0]));
        tabAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(titles.size());
        setCurrentPage(0);
        selectTab(0);
        loadData();
    }
    
    @Override
    public String getFragmentName() {
        return "MainFragment";
    }
    
    @Override
    public int getDefaultTabIndex() {
        return 0;
    }
}
