/*
 * A titleless notice dialog built from dlg_notice, with a title, content text, confirm and close
 * buttons and a close icon. The confirm and close buttons run their optional listener first and
 * then dismiss; the icon only dismisses. The click handlers read the listener fields at click
 * time, so listeners can be set any time before a click. The other setters only change text or
 * visibility.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hbg.roblox.R;

/**
 * 提示框: 标题, 内容, 确定和关闭按钮, 关闭图标; 按钮先执行监听再关闭
 */
public class NoticeDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public TextView sureView;
    public TextView closeView;
    public View closeIcon;
    public View.OnClickListener sureListener;
    public View.OnClickListener closeListener;

    public NoticeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_notice);
        titleView = (TextView) findViewById(R.id.dlg_notice_title);
        contentView = (TextView) findViewById(R.id.dlg_notice_content);
        sureView = (TextView) findViewById(R.id.dlg_notice_sure);
        closeView = (TextView) findViewById(R.id.dlg_notice_close);
        closeIcon = findViewById(R.id.dlg_notice_close_icon);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing; dismiss follows even if no
                // listener is set.
                if (sureListener != null) {
                    sureListener.onClick(v);
                }
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                dismiss();
            }
        });
        // The icon skips closeListener, so only a dismiss listener can notice this way of closing.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only this resource-id overload writes into titleView and makes it visible.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setContentRes(int resId) {
        contentView.setText(resId);
    }

    public void setSureTextRes(int resId) {
        sureView.setText(resId);
    }

    public void setCloseTextRes(int resId) {
        closeView.setText(resId);
    }

    public void setSureClickListener(View.OnClickListener listener) {
        sureListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * Fires on every dismissal: confirm, close, the icon, or any other dismiss.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /**
     * true removes the close button from the layout, leaving confirm and the icon.
     */
    public void setHideClose(boolean hideClose) {
        closeView.setVisibility(hideClose ? View.GONE : View.VISIBLE);
    }

    public void setShowCloseIcon(boolean show) {
        closeIcon.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
