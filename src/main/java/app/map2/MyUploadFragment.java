/*
 * Shows the signed-in user's own maps in two list tabs, with a button that opens the upload page.
 * startMyUpload launches it with a title bar. setupTabs adds both MapListFragment tabs with the
 * user flag set, and their titles come from a string array in the same order.
 */
package app.map2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.hbg.roblox.R;

import app.base.BaseFragment;
import app.presenter.map.MyUploadPresenter;
import app.launcher.ActivityLauncher;
import app.utils.analytics.Analytics;

public class MyUploadFragment extends BaseFragment<MyUploadPresenter> {
    
    public static Activity getUploadActivity(MyUploadFragment fragment) {
        return fragment.activity;
    }
    
    public static void startMyUpload(Context context) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        // Unlike MapDetailFragment, no map id is passed; the page depends only on its fragment
        // class and these display extras.
        ActivityLauncher.startFragment(context, MyUploadFragment.class, intent);
    }
    
    @Override
    public CharSequence getTitleText() {
        return this.getString(R.string.text_my_upload_title);
    }
    
    @Override
    public String getFragmentName() {
        return "MyUploadFragment";
    }
    
    @Override
    public void setupTabs() {
        // The first tab passes status -1 together with the user flag.
        MapListFragment approveMapFragment = new MapListFragment();
        Bundle approveBundle = new Bundle();
        approveBundle.putBoolean("has_title", false);
        approveBundle.putBoolean("has_user", true);
        approveBundle.putInt("status", -1);
        approveMapFragment.setArguments(approveBundle);
        addFragment(approveMapFragment);
        
        MapListFragment unApproveFragment = new MapListFragment();
        Bundle unApproveBundle = new Bundle();
        unApproveBundle.putBoolean("has_title", false);
        unApproveBundle.putBoolean("has_user", true);
        // The second tab carries no "status" argument; that is the only difference from the first
        // tab's arguments.
        unApproveFragment.setArguments(unApproveBundle);
        addFragment(unApproveFragment);
        // Titles come from this array by index, so its order must match the order of the
        // addFragment calls above.
        tabTitleArrayId = R.array.text_my_upload_tab;
    }
    
    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        root.findViewById(R.id.fragment_my_upload_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("my_map", "上传地图");
                // No login check here, unlike the upload entries on the home screen.
                UploadMapFragment.start(MyUploadFragment.getUploadActivity(MyUploadFragment.this));
            }
        });
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_upload;
    }
}
