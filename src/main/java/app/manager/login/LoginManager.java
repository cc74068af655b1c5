/*
 * Keeps the signed-in user name in the private "login" preferences file. A user counts as logged
 * in whenever that name is non-empty. Sign-in runs in SignInActivity, and onLoginResult stores its
 * result.
 */
package app.manager.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.hbg.roblox.app.App;

import app.login.SignInActivity;

/**
 * 登录用户, 保存在 SharedPreferences
 */
public class LoginManager {

    public static final String KEY_USER_NAME = "user_name";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserName());
    }

    public String getUserName() {
        return getPreferences().getString(KEY_USER_NAME, null);
    }

    /**
     * 打开登录页, 结果回到 activity 的 onActivityResult
     */
    public void login(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignInActivity.class), requestCode);
    }

    public void onLoginResult(Bundle extras) {
        // Null extras or an empty name leave the stored name unchanged, so a result without a name
        // does not log the current user out.
        if (extras != null && !TextUtils.isEmpty(extras.getString(KEY_USER_NAME))) {
            getPreferences().edit().putString(KEY_USER_NAME, extras.getString(KEY_USER_NAME)).apply();
        }
    }

    public void logout() {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isLogin sees the logout immediately.
        getPreferences().edit().remove(KEY_USER_NAME).apply();
    }
}
