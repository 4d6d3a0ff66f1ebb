/*
 * Shows one line of text in a dialog using the core_dialog style that a touch outside closes. show
 * skips opening when the dialog is already showing or its AppCompatActivity is finishing.
 */
package org.calbetor.base.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnoto.plugin_core.R;

public class BaseTextDialog {

    private Dialog mDialog;
    /**
     * Kept so show can check whether the hosting activity is finishing.
     */
    private Context context;
    private TextView mTextView;

    public BaseTextDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.core_dialog);

        @SuppressLint("InflateParams")
        View root = LayoutInflater.from(context).inflate(R.layout.core_dialog_text, null);
        mTextView = root.findViewById(R.id.tv_text);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        if (!mDialog.isShowing()) {
            //保证界面不出错
            if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing()) {
                return;
            }
            mDialog.show();
        }
    }
}
