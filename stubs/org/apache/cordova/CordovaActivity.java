// Stand-in for this app's Cordova fork's CordovaActivity (the fork is not served): the real work is handed
// to the served Cordova 10.1.1 framework; it adds the fork's toolbar, page hooks and immersive status bar.
package org.apache.cordova;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class CordovaActivity extends AppCompatActivity {

    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;
    private View toolbar;
    private JSONObject lastError = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        setImmersiveMode(true);
    }

    protected void init() {
        appView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, preferences));
        appView.getView().setId(100);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (toolbar != null) {
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(appView.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    public void setToolbar(View toolbar) {
        this.toolbar = toolbar;
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    // 沉浸式状态栏：页面铺到状态栏下，工具栏让出状态栏的高度
    public void setImmersiveMode(boolean on) {
        View decor = getWindow().getDecorView();
        if (on) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft(), on ? getStatusBarHeight() : 0,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }

    // 页面开始加载、加载完成、加载出错时的钩子，界面在子类里响应
    public void pageStarted() {
    }

    public void pageFinished() {
    }

    // 加载出错：配置了errorUrl时打开它，否则提示错误并关闭页面
    public void receiveError() {
        String errorUrl = preferences.getString("errorUrl", null);
        if (errorUrl != null && !errorUrl.equals(lastError.optString("url"))) {
            appView.showWebPage(errorUrl, false, true, null);
        } else {
            appView.getView().setVisibility(View.GONE);
            // In this stub OK always finishes the activity; public Cordova's CordovaActivity shows
            // the same "Application Error" text but only finishes on OK when the error code is not
            // ERROR_HOST_LOOKUP.
            new AlertDialog.Builder(this).setTitle("Application Error")
                    .setMessage(lastError.optString("description") + " (" + lastError.optString("url") + ")")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                    .show();
        }
    }

    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            pageStarted();
        } else if ("onPageFinished".equals(id)) {
            pageFinished();
        } else if ("onReceivedError".equals(id)) {
            // Public Cordova unpacks this payload's errorCode, description and url into
            // onReceivedError; this stub keeps the whole object, and receiveError reads only
            // description and url.
            lastError = (JSONObject) data;
            receiveError();
        } else if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(preferences.getBoolean("KeepRunning", true));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(preferences.getBoolean("KeepRunning", true));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
