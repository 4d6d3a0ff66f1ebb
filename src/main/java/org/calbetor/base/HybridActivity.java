/*
 * Cordova activity that hosts a local web page with a hidden toolbar and a loading dialog.
 * onCreate reads the intent, sets the theme when the progress dialog is enabled, builds the
 * toolbar, runs Cordova's own setup, and then loads the page through setAboutPubPlatBean and
 * toLoad. The page path comes from the HYBRID_PATH extra or falls back to www/index.html under the
 * app's files directory, and a "params" query value is appended to it. An intent that carries a
 * data URI instead supplies those params from its query and also passes them to the page's
 * getNoticeParams function when a web view exists. pageStarted and pageFinished show and dismiss
 * the dialog.
 */
package org.calbetor.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.evnoto.plugin_core.R;

import java.io.File;

import org.apache.cordova.CordovaActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.apache.cordova.CordovaWebView;
import com.evnoto.mp.sdk.core.utils.ToastUtil;
import org.calbetor.base.view.BaseTextDialog;

public class HybridActivity extends CordovaActivity {

    public final static String HYBRID_PATH = "HYBRID_PATH";
    public final static String SHOW_PROGRESS = "SHOW_PROGRESS";

    private TextView toolbarTitle;
    private String title;
    private Toolbar toolbar;
    private View toolbarln;
    private BaseProgressDialog progressDialog;
    private BaseTextDialog textDialog;
    private boolean showProgress = true;

    private String noticeParams;

    /**
     * Absolute file path of the page; toLoad also uses this field to build the final URL with its
     * query appended.
     */
    private String hybridPath;

    private void getExtras(Intent intent) {
        if (intent != null) {
            // A data URI and the extras are alternatives: with a URI, showProgress, title and
            // hybridPath keep their current values.
            Uri uri = intent.getData();
            if (uri == null) {
                showProgress = intent.getBooleanExtra(SHOW_PROGRESS, true);
                title = intent.getStringExtra(CordovaConst.TITLE);
                hybridPath = intent.getStringExtra(HYBRID_PATH);
            } else {
                noticeParams = uri.getQueryParameter("params");
                String evalStr = "getNoticeParams(" + toJsArgument(noticeParams) + ")";
                // The JavaScript call is made only when a web view already exists, while
                // noticeParams is kept in both cases for toLoad to put in the URL. On onNewIntent
                // only these fields change and the page is not reloaded.
                if (appView != null) {
                    appView.getEngine().evaluateJavascript(evalStr, value -> {
                        System.out.println("获取到了js执行结果:" + value);
                    });
                }
            }
        }
    }

    /**
     * Turns the raw query value into a JavaScript argument literal. Objects, arrays, numbers and
     * booleans are passed as they stand, and everything else is quoted. For example, "{\"id\":5}"
     * becomes an object literal, "42" becomes 42, and abc, which JSONTokener reads as a plain
     * string, becomes "abc" with quotes.
     */
    private static String toJsArgument(String value) {
        if (value == null) {
            return "null";
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                return parsed.toString();
            }
            if (parsed instanceof Number || parsed instanceof Boolean) {
                return String.valueOf(parsed);
            }
        } catch (JSONException e) {
            // not JSON, passed on as a string
        }
        return JSONObject.quote(value);
    }

    private void initView() {
        // The toolbar is built and handed to setToolbar, but both the toolbar and its container
        // start hidden.
        toolbarln = LayoutInflater.from(this).inflate(R.layout.core_toolbar_ln_cordova, null);
        toolbar = toolbarln.findViewById(R.id.toolbar);
        ImageView back_iv = toolbarln.findViewById(R.id.iv_back);
        toolbarTitle = toolbarln.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setVisibility(View.GONE);

        // The navigation arrow goes through onBackPressed, while the iv_back image finishes the
        // activity directly.
        toolbar.setNavigationOnClickListener((View v) -> onBackPressed());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        setToolbar(toolbarln);

        back_iv.setOnClickListener((v) -> finish());
        toolbarln.setVisibility(View.GONE);
    }

    private void toLoad() {
        // The existence check applies only to the default path; when that file is missing a toast
        // is shown and nothing is loaded.
        if (TextUtils.isEmpty(hybridPath)) {
            hybridPath = this.getFilesDir().getPath() + File.separator + "www" + File.separator + "index.html";
            File file = new File(hybridPath);
            if (!file.exists()) {
                ToastUtil.show(this, "应用加载错误！");
                return;
            }
        }
        // The separator keeps any query already in the path. For example, "/x/www/index.html" with
        // params "a b" becomes "/x/www/index.html?params=a%20b", and a path that already holds
        // "?p=1" gets "&params=..." instead.
        if (!hybridPath.contains("?")) {
            hybridPath = hybridPath + "?";
        } else {
            hybridPath = hybridPath + "&";
        }

        hybridPath = hybridPath + "params=" + Uri.encode(noticeParams);

        loadUrl("file://" + hybridPath);
    }

    /**
     * Goes through the dialog's 500 ms delayed cancel, so a page start within that time keeps the
     * dialog visible.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancel();
        }
    }

    public void cancelProgressDialogImmediately() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancelImmediately();
        }
    }

    @Override
    public int getStatusBarHeight() {
        return ImmersionBar.getStatusBarHeight(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read first because showProgress decides whether the theme is applied, and the
        // theme is set before super.onCreate builds any views.
        getExtras(getIntent());
        if (showProgress) {
            setTheme();
        }
        initView();
        super.onCreate(savedInstanceState);
        // The page is loaded only after super.onCreate has run Cordova's own setup.
        setAboutPubPlatBean();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses the dialog and closes the activity at once, without going back through
        // the web view's history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelProgressDialog();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getExtras(intent);
    }

    @Override
    public void pageFinished() {
        cancelProgressDialogImmediately();
        super.pageFinished();
    }

    @Override
    public void pageStarted() {
        if (showProgress) {
            // The first call creates the dialog, whose constructor already shows it; later calls
            // reuse that same dialog.
            showProgressDialog("加载中");
        }
        super.pageStarted();
    }

    @Override
    public void receiveError() {
        super.receiveError();
    }

    public void setAboutPubPlatBean() {
        toolbarTitle.setText(title);
        toLoad();
    }

    // 沉浸式状态栏
    @Override
    public void setImmersiveMode(boolean on) {
        super.setImmersiveMode(on);
        final Window window = getWindow();
        // Lets the window draw behind the system bars so that a navigation bar colour can be
        // applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    public void setTheme() {
        setTheme(R.style.BaseBlueAPPTheme);
    }

    /**
     * The dialog is created lazily and then reused, so its text and cancelable state are set again
     * on every call.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(this);
        }
        progressDialog.setText(msg);
        //设置进度条不可取消
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void showTextDialog(String msg) {
        if (textDialog == null) {
            textDialog = new BaseTextDialog(this);
        }
        textDialog.setText(msg);
        textDialog.show();
    }
}
