/*
 * Activity that hosts a single BaseFragment. The fragment class comes from the intent and all
 * extras become its arguments. Back presses and activity results go to the fragment first.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.permission.PermissionBean;

import app.base.BaseFragment;
import app.home.HomeFragment;

/**
 * 承载一个页面的Activity; 没有指定页面时(启动入口)显示主页
 */
public class ContainerActivity extends Activity {

    public static final String EXTRA_FRAGMENT = "fragment_class";

    public BaseFragment<?> fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        try {
            // A missing class name starts the home page. Otherwise the named class is created by
            // reflection and must be a BaseFragment with a public no-arg constructor.
            fragment = name == null ? new HomeFragment() : (BaseFragment<?>) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Bundle arguments = getIntent().getExtras();
        fragment.setArguments(arguments != null ? arguments : new Bundle());
        // commitNow attaches the fragment before getTitleText is called below.
        getFragmentManager().beginTransaction().add(R.id.activity_container, fragment).commitNow();
        // Extras such as has_title from PhotoPicker.pickPhotos decide whether the title bar shows.
        if (fragment.getArguments().getBoolean("has_title")) {
            TextView titleView = (TextView) findViewById(R.id.activity_title);
            titleView.setText(fragment.getTitleText());
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionBean.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
