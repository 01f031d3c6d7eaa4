/*
 * Shows a two-button layout and forwards each button's click to one listener that is set after
 * construction. onClick never dismisses the dialog, so the listener decides what happens to it.
 */
package io.dcloud.uniplugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import uni.dcloud.io.uniplugin_module_baiduface.R;

/**
 * 采集超时的提示框：重新采集或返回
 */
public class TimeoutDialog extends Dialog implements View.OnClickListener {
    private OnTimeoutDialogClickListener mOnTimeoutDialogClickListener;

    public TimeoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_time_out);
        findViewById(R.id.btn_dialog_recollect).setOnClickListener(this);
        findViewById(R.id.btn_dialog_return).setOnClickListener(this);
    }

    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        mOnTimeoutDialogClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click does nothing.
        if (mOnTimeoutDialogClickListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_recollect) {
            mOnTimeoutDialogClickListener.onRecollect();
        } else {
            mOnTimeoutDialogClickListener.onReturn();
        }
    }

    public interface OnTimeoutDialogClickListener {
        void onRecollect();

        void onReturn();
    }
}
