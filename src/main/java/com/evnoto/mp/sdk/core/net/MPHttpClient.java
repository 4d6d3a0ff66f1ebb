/*
 * Wraps the SDK's HttpClient request builders in plain calls for form GET and POST, RESTful
 * GET/POST/PATCH/DELETE, file and image downloads, and multipart uploads, each handed a caller's
 * callback. Base URLs and file-server credentials are read from SDKInit.getSDKOptions() at every
 * call, not stored here. When needAccessToken is true, a token is fetched from TokenUtil per call
 * and added as "access_token", either as a URL parameter or as a normal parameter depending on the
 * method. Apart from the download methods, each request method calls the callback's onStart
 * synchronously before building and dispatching the request.
 */
package com.evnoto.mp.sdk.core.net;

import android.os.Environment;
import android.text.TextUtils;

import com.evnoto.mp.sdk.core.callback.HttpCallback;
import com.evnoto.mp.sdk.core.client.SDKInit;
import com.evnoto.mp.sdk.core.client.options.SDKOptions;
import com.evnoto.mp.sdk.core.net.error.ExceptionEngine;
import com.evnoto.mp.sdk.core.net.error.MPError;
import com.evnoto.mp.sdk.core.net.http.HttpClient;
import com.evnoto.mp.sdk.core.net.http.callback.ProgressCallback;
import com.evnoto.mp.sdk.core.net.http.mode.CacheMode;
import com.evnoto.mp.sdk.core.net.http.mode.DownProgress;
import com.evnoto.mp.sdk.core.net.http.request.BaseHttpRequest;
import com.evnoto.mp.sdk.core.net.http.request.PostRequest;
import com.evnoto.mp.sdk.core.net.interceptor.RequestPreProcessInterceptord;
import com.evnoto.mp.sdk.core.net.model.ApiResponse;
import com.evnoto.mp.sdk.core.net.model.Request;
import com.evnoto.mp.sdk.core.net.request.ApiGetRequest;
import com.evnoto.mp.sdk.core.net.request.ApiPostRequest;
import com.evnoto.mp.sdk.core.net.restfulRequest.RestfulApiDeleteRequest;
import com.evnoto.mp.sdk.core.net.restfulRequest.RestfulApiGetRequest;
import com.evnoto.mp.sdk.core.net.restfulRequest.RestfulApiPatchRequest;
import com.evnoto.mp.sdk.core.net.restfulRequest.RestfulApiPostRequest;
import com.evnoto.mp.sdk.core.net.restfulinterceptor.RestfulRequestPreProcessInterceptord;
import com.evnoto.mp.sdk.core.net.token.TokenUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless apart from the shared instance, so every method builds a fresh request from its
 * arguments plus global SDK settings.
 */
public class MPHttpClient {
    /**
     * Single shared instance, created on the first call to either getInstance or getCacheInstance;
     * both return the same object.
     */
    private static MPHttpClient mpHttpClient;

    /**
     * Returns the same shared instance as getInstance, but on every call also reconfigures
     * HttpClient's API disk cache for the current user when that user has both a company id and a
     * uid.
     */
    public static MPHttpClient getCacheInstance() {
        if (mpHttpClient == null) {
            mpHttpClient = new MPHttpClient();
        }

         // With no user, or an empty company id or uid, the cache configuration is left as it was,
         // so a previous user's settings stay in effect.
         if (SDKInit.getUser() != null && !TextUtils.isEmpty(SDKInit.getUser().getCompId()) && !TextUtils.isEmpty(SDKInit.getUser().getUid())) {
            // The cache directory is company id and uid joined with no separator (compId "c1", uid
            // "u9" gives "c1u9"), and the size cap is 1024*1024*50 = 52,428,800 bytes, that is 50
            // MB.
            HttpClient.getApiCacheBuilder()
                    .diskDir(SDKInit.getUser().getCompId()+SDKInit.getUser().getUid())
                    .diskMaxSize(1024 * 1024 * 50)
                     .build();
        }
        return mpHttpClient;
    }

    public static MPHttpClient getInstance() {
        if (mpHttpClient == null) {
            mpHttpClient = new MPHttpClient();
        }
        return mpHttpClient;
    }

    /**
     * Cancels by tag, so the caller must pass the tag the request was built with: get uses the
     * base url, the url-based post uses "post_" + subfix, Request-based post uses "post" +
     * businessID, downloads use fileId or url, and upload uses fileId; the RESTful methods set no
     * tag here.
     */
    public void cancelHttpRequest(String tag) {
        HttpClient.cancelTag(tag);
    }

    /**
     * 新get
     * @param url
     * @param bodyParams
     * @param httpCallback
     * @param <T>
     */
    public <T> void get(String url, String subfix, HashMap<String, String> bodyParams, HttpCallback<T> httpCallback) {
        // onStart fires before the request exists, so a callback sees it even when the request
        // fails immediately.
        httpCallback.onStart();
        // url is the base address and subfix the path; tagging with the base url means
        // cancelHttpRequest(url) cancels every pending get sent to that base.
        HttpClient.BASE(new ApiGetRequest(subfix).baseUrl(url).addParams(bodyParams).tag(url).interceptor(RequestPreProcessInterceptord.getInstance())).request(httpCallback);
    }

    /**
     * 新post
     * @param url
     * @param bodyParams
     * @param httpCallback
     * @param <T>
     */
    public <T> void post(String url, String subfix, HashMap<String, String> bodyParams, HttpCallback<T> httpCallback) {
        httpCallback.onStart();
        // Tag is "post_" + subfix, so subfix "user/info" gives "post_user/info"; note the
        // underscore, which the Request-based post tags do not have.
        BaseHttpRequest request = HttpClient.POST(subfix).tag("post_"+subfix).interceptor(RequestPreProcessInterceptord.getInstance());
        // An empty or null url keeps whatever base URL HttpClient.POST assigned instead of
        // overriding it.
        if (!TextUtils.isEmpty(url)) {
            request.baseUrl(url);
        }
        // Null or empty params skip addParams entirely, so addParams never receives null.
        if (bodyParams == null || bodyParams.isEmpty()) {
            request.request(httpCallback);
        } else {
            request.addParams(bodyParams).request(httpCallback);
        }
    }

    /**
     * Override this method for file/img download
     *
     * @param url:文件名(含后缀)
     * @param fileId
     * @param fileClasses:一级目录 image,file,audio
     * @param httpCallback
     */
    public void downloadFile(String url, String fileId, String fileClasses, HttpCallback<DownProgress> httpCallback) {
        // The path is fileId under the file server URL; with an empty url, the saved file is named
        // after fileId (url "", fileId "abc" saves as "abc"), the root name is empty, and
        // fileClasses becomes the directory.
        HttpClient.DOWNLOAD(fileId).baseUrl(SDKInit.getSDKOptions().fileServerUrl).tag(fileId).setFileName(TextUtils.isEmpty(url) ? fileId : url).setRootName("").setDirName(fileClasses).request(httpCallback);
    }

    /**
     * Override this method for file/img download
     *
     * @param url:文件名(含后缀)
     * @param fileId
     * @param fileClasses:一级目录 image,file,audio
     * @param rootName:隐藏目录名. 根目录+隐藏目录
     * @param httpCallback
     */
    public void downloadFile(String url, String fileId, String fileClasses, String rootName, HttpCallback<DownProgress> httpCallback) {
        // Same as the overload above, except the caller chooses the root directory name instead of
        // an empty one.
        HttpClient.DOWNLOAD(fileId).baseUrl(SDKInit.getSDKOptions().fileServerUrl).tag(fileId).setFileName(TextUtils.isEmpty(url) ? fileId : url).setRootName(rootName).setDirName(fileClasses).request(httpCallback);
    }
    /**
     * @param url:下载地址
     * @param suffixUrl:url的后缀路径
     * @param fileDirName:文件名(含后缀)
     * @param httpCallback
     */
    public void downloadFileUrl(String url, String suffixUrl, String fileDirName, HttpCallback<DownProgress> httpCallback) {
        // Fetches baseUrl + suffixUrl, tagged by the base url, saved as fileDirName with empty
        // root and directory names.
        HttpClient.DOWNLOAD(suffixUrl).baseUrl(url).tag(url).setFileName(fileDirName).setRootName("").setDirName("").request(httpCallback);
    }

    /**
     * @param url:下载地址
     * @param suffixUrl:url的后缀路径,同时作为子目录名
     * @param fileDirName:文件名(含后缀)
     * @param dirname:目录名
     * @param httpCallback
     */
    public void downloadFileUrl(String url, String suffixUrl, String fileDirName,String dirname, HttpCallback<DownProgress> httpCallback) {
        // suffixUrl is both the request path and the last directory level: dirname "docs" and
        // suffixUrl "v1" save under "docs/v1" when the separator is "/".
        HttpClient.DOWNLOAD(suffixUrl).baseUrl(url).tag(url).setFileName(fileDirName).setRootName("").setDirName(dirname+ File.separator+suffixUrl).request(httpCallback);
    }
    public String getImagePath(String url) {
        // Only computes a path, no I/O: url "a.jpg" gives <public DCIM>/Camera/a.jpg, the same
        // folder that downloadImage and downloadImageUrl write into.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + url;
    }

    public void downloadImage(String url, String fileid, String dirname,HttpCallback<DownProgress> httpCallback) {
        // fileid is the request path; the parameter named dirname is used as the file name, and
        // the file goes to the public DCIM directory's "Camera" folder.
        HttpClient.DOWNLOAD(fileid).baseUrl(url).tag(url).setFileName(dirname)
                .setRootName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .setDirName("Camera").request(httpCallback);
    }

    public void downloadImageUrl(String url, String dirname,HttpCallback<DownProgress> httpCallback) {
        // An empty path means the base url itself is fetched; dirname is again the saved file
        // name.
        HttpClient.DOWNLOAD("").baseUrl(url).tag(url).setFileName(dirname)
                .setRootName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                .setDirName("Camera").request(httpCallback);
    }

    /**
     * post请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void post(Request request, HttpCallback<T> callback) {
        // Defaults: path "services/params", token required, local cache off, empty cache key.
        post("services/params", request, callback, true, false, "");
    }

    public final <T> void post(Request request, HttpCallback<T> callback,boolean isLocalCache,String key) {
        // Same defaults as above, but with the caller's local-cache flag and cache key.
        post("services/params", request, callback, true, isLocalCache, key);
    }

    /**
     * Sends Request.toString() as the form field "json" to the SDK web URL, without the cache
     * settings of the six-argument overload.
     */
    public final <T> void post(String subfixUrl, Request request, HttpCallback<T> callback, boolean needAccessToken) {
        callback.onStart();
        if (needAccessToken) {
            // The token is read fresh on each call and goes into the URL query as access_token,
            // not into the form body.
            String accessToken = TokenUtil.getToken();
            BaseHttpRequest basehttprequest= HttpClient.BASE(new ApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).tag("post" + request.getBusinessID()).addForm("json", request.toString()).addUrlParam("access_token", accessToken));
            // If attaching the interceptor throws, the error is only printed and the request is
            // still sent, without preprocessing.
            try {
                basehttprequest.interceptor(RequestPreProcessInterceptord.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
            basehttprequest.request(callback);
        } else {
            // Without a token the interceptor is attached inline, so any exception from it
            // propagates to the caller instead of being caught.
            HttpClient.BASE(new ApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).tag("post" + request.getBusinessID()).addForm("json", request.toString()).interceptor(RequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }
    /**
     * post请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void post(String subfixUrl, Request request, HttpCallback<T> callback, boolean needAccessToken, boolean isLocalCache, String
            key) {
        // Both branches build the same request except for the access_token URL parameter; cache
        // mode is always FIRST_REMOTE, with the caller's local-cache flag and key.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            ApiPostRequest base=new ApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).tag
                    ("post" + request.getBusinessID()).addForm("json",
                            request.toString()).addUrlParam("access_token",accessToken).interceptor(RequestPreProcessInterceptord.getInstance());
            // These three cache settings are applied after the builder chain because they are set
            // on the concrete ApiPostRequest, not passed through HttpClient.BASE.
            base.setLocalCache(isLocalCache);
            base.cacheKey(key);
            base.cacheMode(CacheMode.FIRST_REMOTE);
            HttpClient.BASE(base).request(callback);
        } else {
            ApiPostRequest base=new ApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).tag("post" + request.getBusinessID()).addForm("json",
                    request.toString()).interceptor(RequestPreProcessInterceptord.getInstance());
            base.setLocalCache(isLocalCache);
            base.cacheKey(key);
            base.cacheMode(CacheMode.FIRST_REMOTE);
            HttpClient.BASE(base).request(callback);
        }
    }
    /**
     *   get请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulGet(String subfixUrl, Map< String, String > request, HttpCallback<T> callback, boolean needAccessToken) {
     // Delegates with local cache off and an empty cache key.
     restfulGet( subfixUrl,  request, callback,  needAccessToken, false, "");
    }

    /**
     *   get请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulGet(String subfixUrl, Map< String, String > request, HttpCallback<T> callback, boolean needAccessToken, boolean isLocalCache, String key) {
        // Both branches attach the RESTful interceptor inside a try block, so a failure there is
        // printed and the request still goes out.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            // Here the token is added with addParam alongside the caller's map, after addParams,
            // rather than as a separate URL parameter; no tag is set, so this request cannot be
            // cancelled by tag through this class.
            RestfulApiGetRequest base=new RestfulApiGetRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request).addParam("access_token",accessToken).setLocalCache(isLocalCache).cacheKey(key);
            BaseHttpRequest baseHttpRequest = HttpClient.BASE(base.cacheMode(CacheMode.FIRST_REMOTE));
            try {
                baseHttpRequest.interceptor(RestfulRequestPreProcessInterceptord.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
            baseHttpRequest.request(callback);
        } else {
            RestfulApiGetRequest base=new RestfulApiGetRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request).setLocalCache(isLocalCache).cacheKey(key);
            BaseHttpRequest baseHttpRequest = HttpClient.BASE(base.cacheMode(CacheMode.FIRST_REMOTE));
            try {
                baseHttpRequest.interceptor(RestfulRequestPreProcessInterceptord.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
            baseHttpRequest.request(callback);
        }
    }
    /**
     *   post请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulPost(String subfixUrl, Map< String, String > request, HttpCallback<T> callback, boolean needAccessToken) {
        // Map-based RESTful POST: the caller's map becomes request parameters, and the token, when
        // needed, becomes a URL parameter; no caching or tag is set.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            RestfulApiPostRequest base=new RestfulApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl) .addUrlParam("access_token",accessToken).addParams(request);
            BaseHttpRequest baseHttpRequest = HttpClient.BASE(base);
            try {
                baseHttpRequest.interceptor(RestfulRequestPreProcessInterceptord.getInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
            baseHttpRequest.request(callback);
        } else {
            RestfulApiPostRequest base =  new RestfulApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }

    /**
     * 新post 直接带头部
     * @param url
     * @param bodyParams
     * @param httpCallback
     * @param <T>
     */
    public final <T> void restfulPostWithNewUrl(String url, String urlpre,  Map< String, String > bodyParams, Map< String, String > headMap, HttpCallback<T> httpCallback) {
        // Unlike the other RESTful methods, this adds no interceptor, token or tag: url is the
        // path, urlpre the base, and headMap is sent as headers.
        httpCallback.onStart();
        HttpClient.BASE(new PostRequest(url).baseUrl(urlpre).addHeaders(headMap).addParams(bodyParams)).request(httpCallback);
    }
    /**
     *   post请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulPost(String subfixUrl, String request, HttpCallback<T> callback, boolean needAccessToken) {
        callback.onStart();
        // The JSON text is URL-encoded with the platform default charset before use as the body,
        // so {"a":1} becomes %7B%22a%22%3A1%7D and spaces become "+"; the String-based
        // restfulPatch sends its JSON unencoded.
        String data = URLEncoder.encode(request);
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            // Token as URL parameter, encoded text as the JSON body.
            RestfulApiPostRequest base=new RestfulApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl) .addUrlParam("access_token",accessToken).setJson(data);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            RestfulApiPostRequest base =  new RestfulApiPostRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).setJson(data);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }

    /**
     *   patch请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulPatch(String subfixUrl, String request, HttpCallback<T> callback, boolean needAccessToken) {
        // Sends the request string unchanged as the JSON body, with the token, when needed, as a
        // URL parameter.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            RestfulApiPatchRequest base = new RestfulApiPatchRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).setJson(request).addUrlParam("access_token",accessToken);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            RestfulApiPatchRequest base = new RestfulApiPatchRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).setJson(request);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }

    /**
     *   patch请求,参数以表单形式提交
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulPatch(String subfixUrl, Map< String, String > request, HttpCallback<T> callback, boolean needAccessToken) {
        // Form-style PATCH: the map becomes parameters and the token is added with addParam,
        // matching restfulGet rather than restfulPost.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            RestfulApiPatchRequest base = new RestfulApiPatchRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request).addParam("access_token",accessToken);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            RestfulApiPatchRequest base = new RestfulApiPatchRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }


    /**
     * delete请求
     * @param request
     * @param callback
     * @param <T>
     */
    public final <T> void restfulDelete(String subfixUrl, Map< String, String > request, HttpCallback<T> callback, boolean needAccessToken) {
        // DELETE carries the map as parameters, with the token added via addParam after them when
        // needed; no tag or cache settings.
        callback.onStart();
        if (needAccessToken) {
            String accessToken = TokenUtil.getToken();
            RestfulApiDeleteRequest base = new RestfulApiDeleteRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request).addParam("access_token",accessToken);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        } else {
            RestfulApiDeleteRequest base = new RestfulApiDeleteRequest(subfixUrl).baseUrl(SDKInit.getSDKOptions().webUrl).addParams(request);
            HttpClient.BASE(base.interceptor(RestfulRequestPreProcessInterceptord.getInstance())).request(callback);
        }
    }


    // uploads with the given file id
    public void uploadFile(String fileId, File file, String wV, String hV, ProgressCallback<ApiResponse<String>> httpCallback) {
        // Passes an empty url, so the upload goes to the file server base URL with no extra path.
        uploadFile("", fileId, file, wV, hV, httpCallback);
    }

    // uploads with an empty file id
    public void uploadFile(File file, String wV, String hV, ProgressCallback<ApiResponse<String>> httpCallback) {
        // Both the url and the file id are empty, so the request is also tagged with an empty
        // string.
        uploadFile("", "", file, wV, hV, httpCallback);
    }

    /**
     * onStart always fires first; a null or missing file then gets onError with
     * FILE_NOT_EXISTS_ERROR and returns without sending anything.
     */
    private void uploadFile(String url, String fileId, File file, String wV, String hV, ProgressCallback<ApiResponse<String>> httpCallback) {
        httpCallback.onStart();
        if (file == null || !file.exists()) {
            httpCallback.onError(ExceptionEngine.getApiException(MPError.FILE_NOT_EXISTS_ERROR));
            return;
        }

        // Account id and secret key come from the SDK options and travel as ordinary parameters
        // next to the file; wV + "" turns a null width or height into the text "null".
        SDKOptions options = SDKInit.getSDKOptions();
        HttpClient
                .UPLOAD(url, httpCallback)
                .baseUrl(options.fileServerUrl)
                .addParam("accountId", options.accountId4FileServer)
                .addParam("secretKey", options.secretKey4FileServer)
                .addParam("fileId", fileId)
                .addParam("widthV", wV + "")
                .addParam("heightV", hV + "")
                .addFile("file", file)
                .tag(fileId).request(httpCallback);
    }

}
