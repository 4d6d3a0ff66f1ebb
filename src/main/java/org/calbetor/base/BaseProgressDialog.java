/*
 * Shows a small borderless, transparent, non-cancelable loading dialog with an optional text
 * label, 137 dp square. The dialog is shown at construction and by show(), but only while the
 * context is an AppCompatActivity that is not finishing. cancel() posts cancelRunnable on the
 * TextView with a 500 ms delay, and show() and the dialog's cancel listener remove that pending
 * runnable, so a show() within those 500 ms keeps the dialog up. cancelImmediately skips the delay
 * and applies the same activity check.
 */
package org.calbetor.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnoto.plugin_core.R;

import org.calbetor.base.utils.DensityUtil;

public class BaseProgressDialog {

    private Dialog mDialog;
    private Context context;
    private TextView mTextView;
    /**
     * One shared instance is needed because removeCallbacks only removes the exact Runnable object
     * that was posted.
     */
    private Runnable cancelRunnable = () -> cancelImmediately();

    public BaseProgressDialog(Context context) {
        this.context = context;
        mDialog = new Dialog(context, R.style.core_dialog);

        // Inflated without a parent, so the root's own layout size is ignored and the window size
        // is set explicitly below.
        @SuppressLint("InflateParams")
        View root = LayoutInflater.from(context).inflate(R.layout.core_dialog_progress, null);
        mTextView = root.findViewById(R.id.textview);
        this.setCancelable(false);
        mDialog.setContentView(root);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // For example, at density 3.0 this gives (int)(137 * 3 + 0.5) = 411 px for each side.
        params.width = DensityUtil.dip2px(context, 137);
        params.height = DensityUtil.dip2px(context, 137);
        mDialog.getWindow().setAttributes(params);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setDimAmount(0); //调节灰色背景透明度
        // Clears a delayed cancel that is still pending, so it does not run after the dialog has
        // already been cancelled another way.
        mDialog.setOnCancelListener(dialog -> mTextView.removeCallbacks(cancelRunnable));

        //保证界面不出错
        if (context instanceof AppCompatActivity) {
            // A context that is not an AppCompatActivity, such as the application context, never
            // gets the dialog shown here or in show().
            if (!((AppCompatActivity) context).isFinishing()) {
                mDialog.show();
            }
        }
    }

    public void cancel() {
        // Posting through the view runs the cancel on the UI thread, and the wait gives a
        // following show() the chance to remove it.
        mTextView.postDelayed(cancelRunnable, 500);
    }

    public void cancelImmediately() {
        if (mDialog.isShowing()) {
            //保证界面不出错
            if (context != null && context instanceof AppCompatActivity) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    if (mDialog.isShowing()) {
                        mDialog.cancel();
                    }
                }
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }


    public void setText(String label) {
        // A null or empty label hides the TextView, while the text is still assigned.
        if (TextUtils.isEmpty(label)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        mTextView.setText(label);
    }

    public void setText(int labelResId) {
        // Resource id 0 means no label: the view is hidden and no text is set.
        if (labelResId == 0) {
            mTextView.setVisibility(View.GONE);
            return;
        }
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(labelResId);
    }

    public void show() {
        // Any pending delayed cancel is dropped first, even when the dialog is already visible.
        mTextView.removeCallbacks(cancelRunnable);
        if (!mDialog.isShowing()) {
            if (context != null && context instanceof AppCompatActivity) {
                if (!((AppCompatActivity) context).isFinishing()) {
                    mDialog.show();
                }
            }
        }
    }
}
