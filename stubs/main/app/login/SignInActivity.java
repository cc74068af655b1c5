/*
 * Stand-in for the sign-in service: a plain screen where the typed name becomes the signed-in
 * user, returned to the caller as the "user_name" extra.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hbg.roblox.R;

import app.manager.login.LoginManager;

public class SignInActivity extends Activity {

    public EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setHint(R.string.text_sign_in_hint);
        Button button = new Button(this);
        button.setText(R.string.text_sign_in);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    setResult(RESULT_OK, new Intent().putExtra(LoginManager.KEY_USER_NAME, name));
                    finish();
                }
            }
        });
        layout.addView(nameInput);
        layout.addView(button);
        setContentView(layout);
    }
}
