package com.evnoto.mpenvproject.ui;

import app.common.net.callback.Callback2;
import app.common.core.net.HttpRequest;
import app.common.util.FileUtils;
import app.common.util.NetworkUtils;
import app.common.util.PermissionUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.gov.jinan.jnjtj.jst.R;

import com.google.gson.reflect.TypeToken;
import com.evnoto.mp.sdk.core.utils.GsonUtil;
import com.evnoto.mp.sdk.core.utils.SharedPreferencesHelper;
import com.evnoto.mp.sdk.core.utils.ToastUtil;
import com.evnoto.mp.sdk.core.utils.ZipUtil;
import com.evnoto.mpenvproject.application.MPEnvApplication;
import com.evnoto.mpenvproject.bean.HybridVersionInfo;
import com.evnoto.mpenvproject.bean.SettingInfoBean;
import com.evnoto.mpenvproject.bean.VersionInfo;
import com.evnoto.mpenvproject.view.RoundProgressBarWidthNumber;
import com.evnoto.mpenvproject.view.TitleButtonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.calbetor.apppackage.OpenApp;
import org.calbetor.base.BaseProgressDialog;
import org.calbetor.base.HybridActivity;

/**
 * Single-screen activity that finishes itself when it launches HybridActivity or when the user
 * declines to continue.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Container for the spinner, progress ring and text; initView hides it and it is shown only
     * once storage permission is granted.
     */
    private RelativeLayout loadingLayout;
    /**
     * Percentage ring, shown only while a bundle download reports progress; the show helpers below
     * switch it back to INVISIBLE.
     */
    private RoundProgressBarWidthNumber initProgressBar;
    private TextView progressText;
    /**
     * Indeterminate spinner, also used as the anchor view whose post() queues UI updates coming
     * from background callbacks.
     */
    private ProgressBar loadingProgressBar;

    //按钮提示框
    private TitleButtonDialog titleButtonDialog;

    //设置数据
    private SettingInfoBean settingInfo;
    /**
     * Copied from settingInfo in loadSettingsAndCheckUpdate. An empty app version URL skips the
     * app check, and an empty hotPatchingUrl skips the bundle check.
     */
    private String appVersionUrl;
    private String hotPatchingUrl;
    /**
     * Switch string for the bundle check; only the exact value "0" disables it, so null or any
     * other value leaves it enabled.
     */
    private String checkHybridUpdate;

    /**
     * Created lazily by showProgressDialog and reused afterwards.
     */
    private BaseProgressDialog progressDialog;
    //正在下载的H5版本，解压成功后保存
    private HybridVersionInfo downloadingHybridVersion;
    /**
     * Assigned only in loadSettingsAndCheckUpdate, so checkHybridVersion and the download path
     * depend on that method having run first.
     */
    private SharedPreferencesHelper preferencesHelper;

    /**
     * Preference keys. checkHybridVersion compares the stored version string, and both values are
     * written only after a downloaded bundle has produced index.html.
     */
    public static final String hybridVersionKey  = "HYBRID_VERSION";
    public static final String hybridModifyTimeKey  = "HYBRID_MODIFYTIME";

    /**
     * Window flags are set before the layout is inflated. The start flow begins with the
     * permission check because the later steps copy and unpack files.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        //隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_splash);
        initView();
        checkStoragePermission();
    }

    /**
     * Only the write-storage request code is handled; a grant takes the same path as
     * onStoragePermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionUtils.REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 存储权限成功
                this.loadingLayout.setVisibility(View.VISIBLE);
                loadSettingsAndCheckUpdate();
            } else {
                // Without the permission the bundle cannot be unpacked, so a message is shown and
                // the activity closes after 1.2 seconds, leaving the toast time to appear.
                ToastUtil.show(this, "存储权限为必须权限！");
                //延时退出
                loadingLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1200L);
            }
        }
    }

    private void checkStoragePermission() {
        // Passes onStoragePermissionGranted as the callback; results of a system permission
        // request arrive in onRequestPermissionsResult instead.
        PermissionUtils.checkWriteStoragePermission(this, o -> onStoragePermissionGranted(o));
    }

    /**
     * The argument is ignored; this only reveals the loading layout and starts the update flow.
     */
    private void onStoragePermissionGranted(Object o) {
        // 存储权限成功
        this.loadingLayout.setVisibility(View.VISIBLE);
        loadSettingsAndCheckUpdate();
    }

    /***
     * 初始化数据
     * */
    private void loadSettingsAndCheckUpdate() {
        // Opens the preferences store with an empty name; checkHybridVersion later reads this same
        // instance, and the download path writes to it after a successful download.
        preferencesHelper = new SharedPreferencesHelper(this, "");
        //获取配置URL
        settingInfo = MPEnvApplication.getInstance().getSettingInfo();
        //检测APP版本
        appVersionUrl = settingInfo.getAPP_VERSION_URL();
        //检测HMTL5更新
        hotPatchingUrl = settingInfo.getHOT_PATCHING_URL();
        //检测HMTL5是否需要更新
        checkHybridUpdate = settingInfo.getCHECK_HYBRID_UPDATE();
        //检测网络状况
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Only one check is started, in priority order. The app version check runs when its
            // URL is set and CHECK_UPDATE is not "0"; otherwise the bundle check runs under the
            // same rule; otherwise the bundled asset is unpacked. For example, CHECK_UPDATE null
            // with a URL set still runs the app check.
            if (!TextUtils.isEmpty(appVersionUrl) && !TextUtils.equals("0", settingInfo.getCHECK_UPDATE())) {
                checkAppVersion();//检测APP 版本
            } else if (!TextUtils.isEmpty(hotPatchingUrl) && !TextUtils.equals("0", checkHybridUpdate)) {
                checkHybridVersion(hotPatchingUrl);//检测H5版本
            } else {
                postProgressTipRes(R.string.loading);
                //初始化资源内置资源
                unzipAssetsHybrid(this);
            }
        } else {
            //无网络：本地存在H5则直接进入
            launchLocalHybridIfExists();
        }
    }

    /*****
     * 检测APP版本
     * */
    public void checkAppVersion() {
        postProgressTipRes(R.string.check_app_version_ing);
        // Asks the version service about this package name; buildType is always sent as "1".
        HttpRequest httpRequest = new HttpRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("buildKey", getPackageName());
        params.put("buildType", "1");
        httpRequest.postJson(settingInfo.getAPP_VERSION_URL(), GsonUtil.getInstance().toJson(params), new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(String body) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // Response<VersionInfo> rather than a raw map.
                com.evnoto.mpenvproject.bean.Response<VersionInfo> response = GsonUtil.getInstance().fromJson(body, new TypeToken<com.evnoto.mpenvproject.bean.Response<VersionInfo>>() {
                }.getType());

                if (response != null) {//获取内置HMTL5
                    // A reply that is not a success falls back to the bundled asset rather than to
                    // the bundle check.
                    if (!response.isSuccess()) {
                        unzipAssetsHybrid(SplashActivity.this);
                    } else {
                        VersionInfo versionInfo = response.getData();
                        if (versionInfo != null) {
                            //版本比较
                            String versionName = "";
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionName = pInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Any difference in the version strings opens the dialog, whatever its
                            // direction: installed "1.2.0" against server "1.1.9" still prompts.
                            // If the package lookup fails, versionName stays empty.
                            if (!TextUtils.equals(versionName, versionInfo.getVersion())) {
                                //弹出对话
                                showUpdateDialog(versionInfo);
                            } else {
                                //获取内置HMTL5
                                unzipAssetsHybrid(SplashActivity.this);
                            }
                        }
                    }
                } else {//直接启动Hybrid
                    // When parsing yields null, HybridActivity is launched with an empty path
                    // instead of the index.html location.
                    launchHybrid("");
                }
            }

            @Override
            public void onError(String msg) {
                //版本检测错误信息
                postProgressTipRes(R.string.check_app_version_failed);
                // The retry reruns the whole app-version request; the dialog's left button closes
                // the activity.
                showRetryDialog(getString(R.string.check_app_version_failed), new Callback2() {
                    @Override
                    public void run() {
                        checkAppVersion();
                    }
                });
            }
            @Override
            public void onComplete() {

            }
        });
    }

    /*****
     * 启动Hybrid
     * */
    private void startHybridFlow() {
        //是否需要检测更新
        if (!TextUtils.isEmpty(hotPatchingUrl) && !TextUtils.equals("0", checkHybridUpdate)) {
            //更新HMTL5
            checkHybridVersion(hotPatchingUrl);
        } else {
            //判断是否存在H5，存在则启动
            if (!TextUtils.isEmpty(getIndexHtmlPath(this)) && new File(getIndexHtmlPath(SplashActivity.this)).exists()) {
                launchHybrid(getIndexHtmlPath(this));
            } else {
                //初始化资源内置资源
                loadingProgressBar.post(() -> showLoadingSpinner());
                unzipAssetsHybrid(this);
            }
        }
    }

    /**
     * Builds <files dir>/www/index.html, the page launchHybrid opens after extraction; if
     * getFilesDirPath returned /data/app/files, the result is /data/app/files/www/index.html.
     */
    public static String getIndexHtmlPath(Context context) {
        return new StringBuilder()
                .append(FileUtils.getFilesDirPath(context))
                .append(File.separator).append("www")
                .append(File.separator).append("index.html").toString();
    }

    /*****
     * 检测Hybrid版本
     * */
    private void checkHybridVersion(String hotPatchingUrlStr) {
        postProgressTipRes(R.string.check_hybrid_version_ing);
        Map<String, Object> params = new HashMap<>();
        // The request body is {"objID":""}; the reply's data carries the current bundle version
        // and its download URL.
        params.put("objID", "");
        new HttpRequest().postJson(hotPatchingUrlStr, GsonUtil.getInstance().toJson(params), new HttpRequest.ResponseListener() {

            @Override
            public void onSuccess(String body) {
                try {
                    com.evnoto.mpenvproject.bean.Response<HybridVersionInfo> response = GsonUtil.getInstance().fromJson(body, new TypeToken<com.evnoto.mpenvproject.bean.Response<HybridVersionInfo>>() {
                    }.getType());
                    HybridVersionInfo hybridVersionInfo = response.getData();
                    if (hybridVersionInfo != null) {
                        // Stored before any download starts, because the download callback writes
                        // this object's version and create time to preferences once index.html
                        // exists.
                        downloadingHybridVersion = hybridVersionInfo;
                        //比较前端hybrid版本是否相等
                        String version = preferencesHelper.getStringValue(hybridVersionKey);
                        // When the stored version is non-empty and equals the server's, the
                        // unpacked files are reused if index.html is still there, and are
                        // downloaded again otherwise. A differing or missing stored version
                        // downloads the new zip only when a URL is given.
                        if (!TextUtils.isEmpty(version) && TextUtils.equals(version, hybridVersionInfo.getVersion())) {
                            if (new File(getIndexHtmlPath(SplashActivity.this)).exists()) {
                                launchHybrid(getIndexHtmlPath(SplashActivity.this));
                            } else {
                                downloadHybridZip(SplashActivity.this, hybridVersionInfo.getDownloadURL());
                            }
                        } else {
                            //下载HMTL5
                            if (!TextUtils.isEmpty(hybridVersionInfo.getDownloadURL())) {
                                downloadHybridZip(SplashActivity.this, hybridVersionInfo.getDownloadURL());
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors and null failures, such as a null response, are handled like a
                    // network error and fall back to local files.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                //本地存在H5则直接进入
                launchLocalHybridIfExists();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Wrapper used by the delayed close after a size mismatch.
     */
    private void finishActivity() {
        this.finish();
    }

    /**
     * Offline and error fallback: launches the extracted bundle when index.html exists, and
     * otherwise rebuilds it from the bundled asset.
     */
    private void launchLocalHybridIfExists() {
        boolean isLocalHybridExist = new File(getIndexHtmlPath(this)).exists();
        if (isLocalHybridExist) {
            launchHybrid(getIndexHtmlPath(this));
        } else {
            //初始化资源内置资源
            unzipAssetsHybrid(this);
        }
    }

    /**
     * Switches the view from spinner to percentage ring on each progress report.
     */
    private void updateDownloadProgress(long current, long length, boolean isFinished) {
        progressText.setText(R.string.update_hybrid_ing);
        loadingProgressBar.setVisibility(View.GONE);
        initProgressBar.setVisibility(View.VISIBLE);
        // The percentage is computed in long before narrowing, so large byte counts do not
        // overflow: 512 of 2048 bytes gives 51200 / 2048 = 25. A zero length gives 0 rather than
        // dividing by zero.
        int progress = length == 0 ? 0 : (int) (current * 100 / length);
        initProgressBar.setProgress(progress);
    }

    /**
     * Streams the response body into zipPathNew in 2 KB chunks. Try-with-resources closes both
     * streams even if writing throws, and an IOException propagates to onResponse, which offers a
     * full re-download.
     */
    private void saveResponseToFile(Response res, String zipPathNew) throws IOException {
        try (InputStream inputStream = res.body().byteStream()) {
            // Writing happens only while external storage reports MEDIA_MOUNTED; otherwise nothing
            // is written, and the later size check compares against whatever file is at the path.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File targetFile = new File(zipPathNew);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                } else {
                    // An existing zip from an earlier download or asset copy is deleted first so
                    // the new data replaces it.
                    targetFile.delete();
                    targetFile.createNewFile();//新建文件
                }
                try (FileOutputStream fos = new FileOutputStream(new File(zipPathNew))) {
                    byte[] buf = new byte[2048];
                    int readLen = 0;
                    while (-1 != (readLen = inputStream.read(buf))) {
                        fos.write(buf, 0, readLen);
                    }
                    fos.flush();
                }
            }
        }
    }

    /**
     * Returns true when the download is bad: a present Content-Length header must equal the saved
     * file's length as a decimal string. For example, header "1048576" with a 1048570-byte file
     * fails, while a missing header skips the check and returns false.
     */
    private boolean checkContentLength(Response res, String zipPathNew) {
        Headers responseHeaders = res.headers();
        String contentLength = "";
        if (responseHeaders != null) {
            contentLength = responseHeaders.get("Content-Length");
        }
        File targetFile = new File(zipPathNew);
        if (contentLength != null && !contentLength.equals(targetFile.length() + "")) {//发生错误
            //加载完毕
            loadingLayout.setVisibility(View.GONE);
            //显示提示
            ToastUtil.showLongToast(SplashActivity.this, "应用加载出错,请联系管理员。即将关闭APP");
            //延时结束
            loadingLayout.postDelayed(() -> finishActivity(), 3000);
            // On a mismatch the loading view is hidden, a message is shown and the activity closes
            // after three seconds; no retry is offered.
            return true;
        }
        return false;
    }

    private void downloadHybridZip(Context context, String hotPatchingUrlStr) {
        postProgressTipRes(R.string.update_hybrid_ing);
        String cacheDirPath = context.getCacheDir().toString();
        String zipPathNew = cacheDirPath + File.separator + "www" + ".zip";
        //下载HTMl5
        HttpRequest.download(hotPatchingUrlStr, null, (current, contentLength, done) -> {
            //更新下载进度
            updateDownloadProgress(current, contentLength, done);
        }, new Callback() {
            // On network failure, the tip and the retry dialog are posted to the UI thread through
            // progressText rather than shown from this callback.
            @Override
            public void onFailure(Call call, IOException e) {
                //更新失败
                progressText.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                postProgressTipRes(R.string.init_hybrid_failed);
                                //等待重试
                                showRetryDialog(getString(R.string.update_hybrid_failed), new Callback2() {
                                    @Override
                                    public void run() {
                                        downloadHybridZip(context, hotPatchingUrlStr);
                                    }
                                });
                            }
                        }
                );
            }

            @Override
            public void onResponse(Call call, Response res) {
                if (res != null) {
                    try {
                        //保存文件
                        saveResponseToFile(res, zipPathNew);
                        //比较大小
                        boolean isCheckContentLength = checkContentLength(res, zipPathNew);
                        // A size mismatch has already scheduled the activity to close, so
                        // extraction is skipped.
                        if (isCheckContentLength) return;
                        //本地解压路径
                        String localPathToHybridStr = FileUtils.getFilesDirPath(context);
                        postProgressTipRes(R.string.init_hybrid_ing);
                        try {
                            //判断sdcard是否挂载
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                //初始化解压
                                try {
                                    // Extraction runs on the callback's own thread; a false
                                    // return, an exception or a missing index.html each leads to a
                                    // retry dialog.
                                    if (ZipUtil.decompress(zipPathNew, localPathToHybridStr)) {
                                        String indexPath = getIndexHtmlPath(context);
                                        if (!TextUtils.isEmpty(indexPath)) {
                                            if (new File(indexPath).exists()) {
                                                // The version is recorded only after index.html is
                                                // confirmed, so when extraction fails the stored
                                                // version stays the old one and the next check
                                                // downloads again.
                                                preferencesHelper.putStringValue(hybridModifyTimeKey, downloadingHybridVersion.getCreateTime());
                                                preferencesHelper.putStringValue(hybridVersionKey, downloadingHybridVersion.getVersion());
                                                launchHybrid(indexPath);
                                            } else {
                                                //等待重试
                                                progressText.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        //更新失败
                                                        showRetryDialog(getString(R.string.hybrid_is_empty), new Callback2() {
                                                            @Override
                                                            public void run() {
                                                                downloadHybridZip(context, hotPatchingUrlStr);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } else {
                                            onInitHybridFailed(context, hotPatchingUrlStr);
                                        }
                                    } else {
                                        onInitHybridFailed(context, hotPatchingUrlStr);
                                    }
                                } catch (Exception es) {
                                    onInitHybridFailed(context, hotPatchingUrlStr);
                                    es.printStackTrace();
                                }
                            } else {
                                onInitHybridFailed(context, hotPatchingUrlStr);
                            }
                        } catch (Exception uze) {
                            onInitHybridFailed(context, hotPatchingUrlStr);
                            uze.printStackTrace();
                        }
                    } catch (Exception noe) {
                        //更新失败
                        postProgressTipRes(R.string.init_hybrid_failed);
                        //等待重试
                        showRetryDialog(getString(R.string.update_hybrid_failed), new Callback2() {
                            @Override
                            public void run() {
                                downloadHybridZip(context, hotPatchingUrlStr);
                            }
                        });
                        noe.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shared failure handler for the extraction stage; its retry goes through
     * retryDownloadHybridZip to a fresh download rather than re-extracting the saved zip.
     */
    private void onInitHybridFailed(Context context, String hotPatchingUrlStr) {
        postProgressTipRes(R.string.init_hybrid_failed);
        showRetryDialog(getString(R.string.init_hybrid_failed), new Callback2() {
            @Override
            public void run() {
                retryDownloadHybridZip(context, hotPatchingUrlStr);// 重试
            }
        });
    }

    private void unzipAssetsHybrid(Context context) {
        // Opening the asset only probes that it exists; a failure posts the empty-bundle tip, but
        // the copy and extraction below still run.
        try (InputStream www = context.getAssets().open("www.zip")) {
            if (www == null) {
                postProgressTipRes(R.string.hybrid_is_empty);
            }
        } catch (IOException e) {
            e.printStackTrace();
            postProgressTipRes(R.string.hybrid_is_empty);
        }
        String cacheDirPath = context.getCacheDir().toString();
        // 释放到缓存目录
        String zipPathNew = cacheDirPath + File.separator + "www" + ".zip";
        //新建线程拷贝文件
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                //拷贝资源文件
                FileUtils.copyAssets(context, "www.zip", zipPathNew);
                // The copy result is not reported; onPostExecute runs on the UI thread and starts
                // extraction regardless.
                return null;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                //本地解压路径
                String localPathToHybridStr = FileUtils.getFilesDirPath(context);
                //判断sdcard是否挂载
                try {
                    // Extraction starts only when external storage reports MEDIA_MOUNTED;
                    // otherwise nothing further happens and the screen stays as it is.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                        //后台线程解压
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        //初始化解压
                                        try {
                                            // A false decompress result and a missing index.html
                                            // after extraction both offer a retry that repeats the
                                            // asset copy and extraction.
                                            if (ZipUtil.decompress(zipPathNew, localPathToHybridStr)) {
                                                String indexPath = getIndexHtmlPath(context);
                                                if (!TextUtils.isEmpty(indexPath)) {
                                                    if (new File(indexPath).exists()) {
                                                        // The launch is posted because this runs on the
                                                        // extraction thread and launchHybrid starts an
                                                        // activity and finishes this one.
                                                        progressText.post(() -> launchHybrid(indexPath));
                                                    } else {
                                                        //等待重试
                                                        progressText.post(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                //更新失败
                                                                showRetryDialog(getString(R.string.hybrid_is_empty), new Callback2() {
                                                                    @Override
                                                                    public void run() {
                                                                        unzipAssetsHybrid(SplashActivity.this);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                //解压失败，等待重试
                                                progressText.post(() -> showRetryDialog(getString(R.string.hybrid_is_empty), () -> unzipAssetsHybrid(SplashActivity.this)));
                                            }
                                        } catch (Exception es) {
                                            //更新失败
                                            postProgressTipRes(R.string.hybrid_is_empty);
                                            // Extraction exceptions only show the empty-bundle
                                            // tip, without a retry dialog.
                                            es.printStackTrace();
                                        }
                                    }
                                }

                        ).start();

                    }
                } catch (Exception uze) {
                    //更新失败
                    postProgressTipRes(R.string.hybrid_is_empty);
                }

            }
        }.execute();
    }

    /**
     * Shows the spinner with a text message and hides the percentage ring; it touches views, so it
     * must run on the UI thread.
     */
    private void showProgressText(final String text) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        initProgressBar.setVisibility(View.INVISIBLE);
        progressText.setText(text);
    }

    /**
     * Queues showProgressText through the spinner's post, so callers on network or worker threads
     * can update the text.
     */
    private void postProgressText(String text) {
        loadingProgressBar.post(new Runnable() {
            @Override
            public void run() {
                showProgressText(text);
            }
        });
    }

    /**
     * Resource-id counterpart of showProgressText with the same view switching.
     */
    private void showProgressTextRes(final int resId) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        initProgressBar.setVisibility(View.INVISIBLE);
        progressText.setText(resId);
    }

    /**
     * Posted form that the flow uses from any thread to show a status string from resources.
     */
    private void postProgressTipRes(int resId) {
        loadingProgressBar.post(new Runnable() {
            @Override
            public void run() {
                showProgressTextRes(resId);
            }
        });
    }

    /**
     * Resets to the indeterminate spinner without changing the text.
     */
    private void showLoadingSpinner() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        initProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the generic loading string through the posted path.
     */
    private void showLoadingMessage() {
        postProgressTipRes(R.string.loading);
    }

    /**
     * Retry entry for extraction failures; it starts the download again from scratch.
     */
    private void retryDownloadHybridZip(Context context, String hotPatchingUrlStr) {
        downloadHybridZip(context, hotPatchingUrlStr);
    }

    /**
     * 启动Hybrid
     */
    private void launchHybrid(String hybridPath) {
        // The loading message is queued through post rather than set directly, since this method
        // is also reached from background callbacks.
        progressText.post(new Runnable() {
            @Override
            public void run() {
                //展示加载消息
                showLoadingMessage();
            }
        });
        Intent intent = new Intent(this, HybridActivity.class);
        // When the app provides a drawable named screen, HybridActivity receives SHOW_PROGRESS
        // false; otherwise that extra is left unset.
        boolean hasScreenDrawable = hasDrawableResource("screen");
        if (hasScreenDrawable) {
            intent.putExtra("SHOW_PROGRESS", false);
        }
        intent.putExtra("HYBRID_PATH", hybridPath);
        startActivity(intent);
        // This screen finishes right after the hand-off, and the fade transition set afterwards
        // replaces the default animation for this switch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 初始化view
     */
    private void initView() {
        initProgressBar = findViewById(R.id.pb_init);
        loadingProgressBar = findViewById(R.id.pb_loading);
        progressText = findViewById(R.id.tv_progress);
        loadingLayout = findViewById(R.id.rl_loading);
        // The loading area stays hidden until storage permission is granted.
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 判断drawable中是否存在指定的图片
     * @param drawableResName 请传入除了后缀名的部分（如：my_drawable_resource），不要传后缀名（如：.png）
     * @return true：存在，false：不存在
     */
    public boolean hasDrawableResource(String drawableResName) {
        // Looks the name up under the Java package of this class first, then under the application
        // package, since the two can differ; getIdentifier returns 0 when nothing is found.
        int resId = getResources().getIdentifier(drawableResName,
                "drawable",
                getClass().getPackage().getName());
        if (resId == 0) {
            resId = getResources().getIdentifier(drawableResName,
                    "drawable",
                    getPackageName());
        }
        return resId != 0;
    }

    /***
     * 显示更新对话
     * */
    public void showUpdateDialog(VersionInfo versionInfo) {
        // The update dialog is created once and reused; each call replaces its title, text and
        // listener.
        if (titleButtonDialog == null) {
            titleButtonDialog = new TitleButtonDialog(this, false);
        }
        titleButtonDialog.setTitle("发现新版本"+versionInfo.getVersion());
        String appDescribe = versionInfo.getAppDescribe();
        if (!TextUtils.isEmpty(appDescribe)) {
            // Turns literal backslash-n sequences in the server text into real line breaks.
            appDescribe = appDescribe.replace("\\n", "\n");
            String hint = appDescribe + "\n是否现在升级";
            titleButtonDialog.setText(hint);
        } else {
            titleButtonDialog.setText("是否现在升级");
        }
        titleButtonDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                // Left button: when isMustUpdate is "1" the app cannot go on without updating, so
                // it closes; otherwise the dialog is dismissed and the bundle flow starts.
                if (TextUtils.equals(versionInfo.getIsMustUpdate(), "1")) {
                    //结束程序
                    finish();
                } else {
                    titleButtonDialog.dismiss();
                    //获取内置HMTL5
                    startHybridFlow();
                }
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                //开启下载
                String dataUrl = versionInfo.getDownloadUrl();
                // Right button: opens the download URL in the system browser and then closes this
                // screen.
                Intent intent = OpenApp.getSystemBrowser(dataUrl);
                startActivity(intent);
                titleButtonDialog.dismiss();
                finish();
            }
        });
        titleButtonDialog.show();
    }

    /***
     * 显示重试对话
     * */
    public void showRetryDialog(String hint, Callback2 callback2) {
        // A new dialog is built on each call; the left button closes the activity, and the right
        // button dismisses the dialog before running the retry callback.
        TitleButtonDialog titleRetryDialog = new TitleButtonDialog(this, false);
        titleRetryDialog.setTitle("出错");
        hint = hint + "\n是否重试";
        titleRetryDialog.setText(hint);
        titleRetryDialog.setButtonListener(new TitleButtonDialog.OnButtonListener() {
            @Override
            public void onLeftButtonClick(TitleButtonDialog dialog) {
                titleRetryDialog.dismiss();
                finish();
            }

            @Override
            public void onRightButtonClick(TitleButtonDialog dialog) {
                titleRetryDialog.dismiss();
                callback2.run();
            }
        });
        titleRetryDialog.show();
    }

    /**
     * Creates one progress dialog lazily and reuses it; the user cannot dismiss it.
     */
    public void showProgressDialog(String hint) {
        if (progressDialog == null) {
            progressDialog = new BaseProgressDialog(this);
        }
        progressDialog.setText(hint);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Cancels the dialog if one was ever created; calling this before showProgressDialog does
     * nothing.
     */
    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.cancel();
        }
    }

}
