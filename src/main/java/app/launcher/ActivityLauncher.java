/*
 * Points a caller-built Intent at ContainerActivity and records the fragment class name.
 * ContainerActivity instantiates that class with the intent's extras as its arguments.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * 在 ContainerActivity 中打开页面, intent 的 extras 作为页面参数
 */
public class ActivityLauncher {

    public static Intent getIntent(Context context, Class<?> fragmentClass, Intent intent) {
        // Changes and returns the given intent, not a copy.
        intent.setClass(context, ContainerActivity.class);
        intent.putExtra(ContainerActivity.EXTRA_FRAGMENT, fragmentClass.getName());
        return intent;
    }

    public static void startFragment(Context context, Class<?> fragmentClass, Intent intent) {
        context.startActivity(getIntent(context, fragmentClass, intent));
    }
}
