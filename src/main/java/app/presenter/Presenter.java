/*
 * Data layer for one BaseFragment. attach binds it to the fragment and its arguments, and the
 * fragments list holds that page's tabs. execute runs a Task on a shared cached thread pool, then
 * posts done or fail back through the fragment's main-thread handler after calling onLoadFinished.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.hbg.roblox.app.App;
import com.hbg.roblox.provider.NetProvider;

import app.base.BaseFragment;
import app.base.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 页面的数据层, 保存Tab页, 在后台线程访问网络
 */
public class Presenter<V> {

    /**
     * Shared by all presenters; a cached pool starts threads as tasks arrive and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public BaseFragment<?> fragment;
    public V view;
    public Bundle arguments;
    public List<ListItem> fragments = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public void attach(BaseFragment<?> fragment, Bundle arguments) {
        this.fragment = fragment;
        // Unchecked cast, so a fragment that doesn't implement V fails only where view is used as
        // V.
        this.view = (V) fragment;
        // Never null after attach, so subclasses can read arguments without a check.
        this.arguments = arguments != null ? arguments : new Bundle();
    }

    public List<ListItem> getFragments() {
        return fragments;
    }

    public void addFragment(ListItem item) {
        fragments.add(item);
    }

    public void clearFragments() {
        fragments.clear();
    }

    public void loadData() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public NetProvider getNet() {
        return App.getInstance().getNetProvider();
    }

    /**
     * 后台执行 task.run(), 在主线程回调 done 或 fail
     */
    public <R> void execute(final Task<R> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from run() skips done and goes to fail, so a task never gets
                    // both callbacks.
                    final R result = task.run();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            task.done(result);
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            task.fail(e);
                        }
                    });
                }
            }
        });
    }

    private void post(final Runnable runnable) {
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the refresh spinner before the callback, whatever the outcome.
                fragment.onLoadFinished();
                runnable.run();
            }
        });
    }

    public abstract static class Task<R> {
        public abstract R run() throws Exception;

        public abstract void done(R result);

        public void fail(Exception e) {
        }
    }
}
