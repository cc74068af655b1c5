/*
 * Application that keeps a static reference to itself, set in onCreate, so utilities can reach
 * resources and services without a Context. It also creates the NetProvider by reflection from
 * AppConfig's class name on first use.
 */
package com.hbg.roblox.app;

import android.app.Application;

import com.hbg.roblox.provider.NetProvider;

import app.config.AppConfig;

public class App extends Application {

    private static App instance;

    private NetProvider netProvider;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 网络接口, 由 {@link AppConfig#NET_PROVIDER_CLASS} 指定的类创建
     */
    public synchronized NetProvider getNetProvider() {
        if (netProvider == null) {
            try {
                // The class needs a public no-argument constructor. Any failure becomes
                // IllegalStateException and leaves netProvider null, so the next call tries again.
                netProvider = (NetProvider) Class.forName(AppConfig.NET_PROVIDER_CLASS).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return netProvider;
    }
}
