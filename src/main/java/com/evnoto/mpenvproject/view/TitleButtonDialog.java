/*
 * Builds a two-button dialog with a title and message from the dialog_title_button layout, and
 * hands each button click, with this wrapper, to one optional listener. Clicks do nothing while no
 * listener is set, and the buttons do not close the dialog themselves, so the listener must call
 * dismiss. The listener is read at click time, so setButtonListener may be called before or after
 * show.
 */
package com.evnoto.mpenvproject.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.gov.jinan.jnjtj.jst.R;

public class TitleButtonDialog {

    private Dialog mDialog;
    private TextView mTitleView;
    private TextView mTextView;
    private OnButtonListener buttonListener;

    public interface OnButtonListener {
        void onLeftButtonClick(TitleButtonDialog dialog);

        void onRightButtonClick(TitleButtonDialog dialog);
    }

    public TitleButtonDialog(Context context, boolean cancelable) {
        mDialog = new Dialog(context);
        // Drops the platform title bar so the layout's own title view is the only one.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        @SuppressLint("InflateParams")
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_title_button, null);
        mTitleView = root.findViewById(R.id.tv_dialog_title);
        mTextView = root.findViewById(R.id.tv_dialog_text);
        //左按钮：取消，右按钮：确定
        root.findViewById(R.id.btn_dialog_left).setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onLeftButtonClick(this);
            }
        });
        root.findViewById(R.id.btn_dialog_right).setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onRightButtonClick(this);
            }
        });
        // When false, the back key cannot close the dialog; only a listener's dismiss call can.
        mDialog.setCancelable(cancelable);
        mDialog.setContentView(root);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setButtonListener(OnButtonListener listener) {
        this.buttonListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
