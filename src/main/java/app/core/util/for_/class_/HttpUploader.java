/*
 * Sends the SDK's HTTP traffic through one shared OkHttp client that the static initializer
 * builds. File uploads run in two steps. postFileToS3 posts the file with an encrypted, RSA-signed
 * form, and when the reply has code 0 it passes the returned URL to postFileUrl, which reports
 * that URL with device and account details. Both steps update the shared UdpKeyManager fields:
 * they throttle new uploads through lastLoadTime and lastCheckTime and clear udpEnabled on many
 * failure paths. doPost sends an init request asynchronously and routes the result to an owner
 * reached through a PostCallbackBinding, while postForString blocks until it has the response
 * text.
 */
package app.core.util.for_.class_;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebSettings;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import okhttp3.logging.HttpLoggingInterceptor;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.else_.NeoDnsResolver;
import app.shield.download.SignatureUtil;
import app.core.util.for_.class_.PostCallbackBinding;
import gameinfo.case_.try_.SdkInitializer;
import app.core.util.feature.logging.UdpKeyManager;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All behavior is static, so the client, charset and cached user agent are shared by every caller
 * and every OkHttp callback thread.
 */
public class HttpUploader {
    /**
     * Holds the escaped user agent once doPost has computed it; while it is empty, the next doPost
     * call computes it again. It is volatile so a value written on one thread is visible on
     * others.
     */
    public static volatile String userAgent = "";
    /**
     * Built once in the static block and reused by every request, so its interceptors and timeouts
     * apply to all four request methods.
     */
    public static volatile OkHttpClient client;
    /**
     * Sent as Accept-Charset by buildHeaders; the static block sets it before any static method
     * can run.
     */
    public static String charset;
    public static HttpUploader instance = new HttpUploader();

    static {
        // Routes OkHttp's request and response logging to NeoLog.http instead of printing it
        // directly.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                NeoLog.http(message);
            }
        });
        // At BODY level the interceptor logs headers and full bodies, so the SIGN header and the
        // encrypted form fields appear in NeoLog.http output.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        interceptor.setLevel(level);
        // The interceptors run in the order they are added: logging first, then
        // TimeoutInterceptor, then RetryInterceptor(2). Both branches use a 5 second connect
        // timeout, a 5 second write timeout and an 8 second read timeout.
        if (NeoUrl.getIsTest()) {
            client = new OkHttpClient.Builder()
                    .dns(new NeoDnsResolver())
                    .addInterceptor(interceptor)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)  // 连接超时：5秒
                    .writeTimeout(5, TimeUnit.SECONDS)    // 写入超时：5秒
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        } else {
            client = new OkHttpClient.Builder()
                    .dns(new NeoDnsResolver())
                    .addInterceptor(interceptor)
                    .addInterceptor(new TimeoutInterceptor())
                    .addInterceptor(new RetryInterceptor(2))
                    .connectTimeout(5, TimeUnit.SECONDS)  // 连接超时：5秒
                    .writeTimeout(5, TimeUnit.SECONDS)    // 写入超时：5秒
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();
        }
        charset = "utf-8";
    }

    /**
     * Starts an upload of file unless the last completed upload of the same kind is too recent.
     * isDefault selects the kind, and with it the throttle field, the default or game path suffix,
     * and the preference where the returned URL is saved. The method returns at once; the work
     * runs on a background thread and finishes in OkHttp callbacks.
     */
    public static void postFileToS3(final File file, final boolean isDefault) {
        NeoLog.log("upload", "postFileToS3 file");
        try {
            long currentTime = NeoUtils.getTimes(false);
            if (isDefault) {
                // lastLoadTime advances only when postFileUrl succeeds for the default kind. For
                // example, with lastLoadTime 10000 and currentTime 11000 the gap is 1000, which is
                // below 1800, so the upload is skipped and udpEnabled is cleared.
                if (currentTime - UdpKeyManager.lastLoadTime < 1800L) {
                    NeoLog.e("postFileToS3 file limit! plz late");
                    UdpKeyManager.udpEnabled = false;
                    return;
                }
            } else {
                // The same rule applies to the game kind, measured against lastCheckTime, which
                // postFileUrl sets when a game-kind report succeeds.
                if (currentTime - UdpKeyManager.lastCheckTime < 1800L) {
                    NeoLog.e("postFileToS3 file limit! plz late");
                    UdpKeyManager.udpEnabled = false;
                    return;
                }
            }

            // Everything after the throttle check, including encryption, signing and request
            // building, runs off the caller's thread.
            ThreadUtil.runInSubThread(new Runnable() {

                @Override
                public void run() {
                    // This JSON is encrypted into the data form part. The path is
                    // android/<gameId>/default or android/<gameId>/game, depending on isDefault.
                    Map<String, Object> dataMap = new HashMap<>();
                    final long times = NeoUtils.getTimes(false);
                    dataMap.put("timestamp", times);
                    dataMap.put("type", 1);
                    if (isDefault) {
                        dataMap.put("path", "android/" + NeoData.getInstance().getGameId() + "/default");
                    } else {
                        dataMap.put("path", "android/" + NeoData.getInstance().getGameId() + "/game");
                    }
                    String jsonData = NeoUtils.getJson(dataMap);

                    String secret = NeoData.getInstance().getSecret();
                    String iv = NeoData.getInstance().getIv();

                    // Line breaks are removed from the secret, the iv, the ciphertext and the
                    // sign, so each is sent as a single-line value.
                    secret = secret.replaceAll("\r\n|\r|\n", "");
                    iv = iv.replaceAll("\r\n|\r|\n", "");
                    String encrypted = NeoUtils.getData(jsonData, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String sign = null;
                    try {
                        // The sign is built from iv followed by secret with the public key. If
                        // signing throws, udpEnabled is cleared and no request is built.
                        sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        UdpKeyManager.udpEnabled = false;
                        return;
                    }

                    MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);

                    // fileName stays empty if the name is empty or encoding fails, and the file
                    // part is still sent with that empty filename.
                    String fileName = "";
                    String name = file.getName();
                    if (name != null && !name.equals("")) {
                        try {
                            // The name is URL-encoded as UTF-8, so spaces become + and non-ASCII
                            // characters become percent escapes; for example, a b.txt becomes
                            // a+b.txt.
                            fileName = URLEncoder.encode(new String(name.getBytes(), "UTF-8"), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The file is read from disk as the files[] part. The other parts carry the
                    // identifiers, the sign and the encrypted payload.
                    RequestBody requestBody = mb.addFormDataPart("files[]", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), file.getAbsoluteFile()))
                            .addFormDataPart("gameId", NeoData.getInstance().getGameId())
                            .addFormDataPart("opId", NeoData.getInstance().getOpId())
                            .addFormDataPart("sdkVersion", NeoData.getInstance().getSdkVersion())
                            .addFormDataPart("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion())
                            .addFormDataPart("sign", sign)
                            .addFormDataPart("data", encrypted)
                            .build();

                    final Request request = new Request.Builder()
                            .url(NeoUrl.uploadS3())
                            .post(requestBody)
                            .build();
                    // enqueue returns immediately, and the callbacks run later on an OkHttp worker
                    // thread.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure only clears udpEnabled. The local file is not
                            // deleted, so a later call can upload it again.
                            UdpKeyManager.udpEnabled = false;
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read once into a string. A body that is not JSON throws
                            // in the try below and is handled as an error.
                            String string = response.body().string();
                            Log.d("jdoe", string);
                            Log.d("jdoe", "upload s3 time=" + (System.currentTimeMillis() - times));

                            try {
                                JSONObject object = new JSONObject(string);
                                int code = object.getInt("code");
                                // On code 0, the first entry of data.pic_url is taken as the
                                // uploaded file's URL. An empty array throws and ends in the
                                // catch, which clears udpEnabled.
                                if (code == 0) {
                                    JSONObject data = object.getJSONObject("data");
                                    JSONArray pic_url = data.getJSONArray("pic_url");
                                    String fileUrl = pic_url.getString(0);

                                    // The URL is saved before the local file is deleted, so the
                                    // upload result stays recorded after the local copy is gone.
                                    // postFileUrl clears the saved value again once its report
                                    // succeeds.
                                    if (isDefault) {
                                        NeoPreferencesUtils.saveS3FilePath(fileUrl);
                                    } else {
                                        NeoPreferencesUtils.saveGameFileUrl(fileUrl);
                                    }
                                    file.delete();
                                    if (isDefault) {
                                        String agent = userAgent;
                                        UdpUtil.udpInterface.deleteLogFile();
                                    }
                                    // The second step reports the URL. Only that step advances the
                                    // throttle timestamps, so an upload whose report fails can be
                                    // retried at once.
                                    postFileUrl(fileUrl, isDefault);
                                } else {
                                    NeoLog.e("postFileToS3 file  http error! code=" + code);
                                    UdpKeyManager.udpEnabled = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UdpKeyManager.udpEnabled = false;
                                NeoLog.e("postFileToS3 file  http error! exception:" + e.getLocalizedMessage());
                            }
                        }
                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an uploaded file URL together with game, device and account details. The JSON is
     * encrypted into the data part, and the RSA sign travels in the SIGN header through
     * buildHeaders rather than as a form part. On code 0, the saved URL for the kind is cleared
     * and its throttle time is set to now.
     */
    public static void postFileUrl(final String fileUrl, final boolean isDefault) {
        HashMap<String, Object> dataMap = new HashMap<>();
        long times = NeoUtils.getTimes(false);
        // The account comes from the logged-in user when that user has one; otherwise the last
        // saved login account is used.
        UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(ContextUtil.context);

        // opId and gameId must be numeric strings. Integer.valueOf runs outside the try block, so
        // a NumberFormatException reaches the caller. In the upload flow that caller is the
        // onResponse catch in postFileToS3, which clears udpEnabled.
        dataMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
        dataMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
        dataMap.put("hashValue", ((SignatureUtil) null).getHashValue(ContextUtil.context));
        dataMap.put("md5Value", ((SignatureUtil) null).getMd5Value(ContextUtil.context));
        dataMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
        dataMap.put("fileUrl", fileUrl);
        if (userLoginInfo != null && !TextUtils.isEmpty(userLoginInfo.getAccount())) {
            dataMap.put("account", userLoginInfo.getAccount());
        } else {
            dataMap.put("account", NeoPreferencesUtils.getLastLoginAccount());
        }

        dataMap.put("timestamp", times);
        String jsonData = NeoUtils.getJson(dataMap);
        String secret = NeoData.getInstance().getSecret();
        String iv = NeoData.getInstance().getIv();
        secret = secret.replaceAll("\r\n|\r|\n", "");
        iv = iv.replaceAll("\r\n|\r|\n", "");
        String encrypted = NeoUtils.getData(jsonData, secret, iv).replaceAll("\r\n|\r|\n", "");
        // Signing, header building and enqueueing share one try block, so a failure in any of them
        // means no request is sent. In that case only the game kind clears udpEnabled.
        try {
            String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("opId", NeoData.getInstance().getOpId())
                    .addFormDataPart("gameId", NeoData.getInstance().getGameId())
                    .addFormDataPart("data", encrypted)
                    .addFormDataPart("sdkVersion", NeoData.getInstance().getSdkVersion())
                    .addFormDataPart("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion())
                    .build();
            Request request = new Request.Builder()
                    .url(NeoUrl.uploadFile())
                    .headers(buildHeaders(sign))
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Only the default kind clears udpEnabled on a network failure. Neither kind
                    // clears its saved URL here.
                    if (isDefault) {
                        UdpKeyManager.udpEnabled = false;
                    }
                    NeoLog.d("upload file success");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    try {
                        JSONObject object = new JSONObject(string);
                        int code = object.getInt("code");
                        // Saving an empty string marks the report as done. The new timestamp
                        // starts the 1800 window that postFileToS3 checks before the next upload
                        // of this kind.
                        if (code == 0) {
                            if (isDefault) {
                                NeoPreferencesUtils.saveS3FilePath("");
                                UdpKeyManager.lastLoadTime = NeoUtils.getTimes(false);
                            } else {
                                UdpKeyManager.udpEnabled = false;
                                NeoPreferencesUtils.saveGameFileUrl("");
                                UdpKeyManager.lastCheckTime = NeoUtils.getTimes(false);
                            }
                        } else {
                            // A non-zero code leaves the saved URL in place for both kinds; only
                            // the game kind also clears udpEnabled.
                            if (!isDefault) {
                                UdpKeyManager.udpEnabled = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isDefault) {
                            UdpKeyManager.udpEnabled = false;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (!isDefault) {
                UdpKeyManager.udpEnabled = false;
            }
        }
    }

    /**
     * Adds one header, falling back to an empty value when Headers.Builder rejects the pair, for
     * example a null value. One bad value then costs only that header instead of failing the whole
     * set.
     */
    public static void addHeaderOrEmpty(Headers.Builder builder, String key, String value) {
        String header = "initHeader";

        try {
            NeoLog.logOne(key, value);
            builder.add(key, value);
        } catch (Exception e) {
            builder.add(key, "");
            NeoLog.e(header, "setRequestProperty " + key + " Exception", "");
        }
    }

    /**
     * Builds the header set for signed requests. Accept-Charset and Content-Type come first, then
     * SIGN, then the identification headers, each added through addHeaderOrEmpty, and sign2 last.
     */
    public static Headers buildHeaders(String sign) {

        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept-Charset", charset);
        builder.add("Content-Type", "application/x-www-form-urlencoded");
        NeoLog.i("initHeader", "setRequestProperty SIGN:", sign);
        // SIGN is added without the addHeaderOrEmpty fallback, so an invalid sign makes buildHeaders
        // throw. postFileUrl catches that; doPost does not.
        builder.add("SIGN", sign);

        addHeaderOrEmpty(builder, "gameId", NeoData.getInstance().getGameId());
        addHeaderOrEmpty(builder, "opId", NeoData.getInstance().getOpId());
        addHeaderOrEmpty(builder, "deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        addHeaderOrEmpty(builder, "LANG", AppHelper.getLanguage(NeoManager.getInstance().getContext()));
        addHeaderOrEmpty(builder, "sdkVersion", NeoData.getInstance().getSdkVersion());
        addHeaderOrEmpty(builder, "GAMEVERSION", SdkInitializer.getInstance().version);

        // The model header is named machinleModel here, while postForString sends machineModel, so
        // the two request paths use different header names.
        addHeaderOrEmpty(builder, "machinleModel", NeoUtils.getDeviceName());
        addHeaderOrEmpty(builder, "sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        addHeaderOrEmpty(builder, "common", NeoUtils.getCommon());
        addHeaderOrEmpty(builder, "sdkVersionTime", NeoData.getInstance().getSdkVersionTime());
        addHeaderOrEmpty(builder, "newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
        addHeaderOrEmpty(builder, "requestId", UdpUtil.udpInterface.getRequestId());

        // sign2 is derived from sign by fooTool, then Base64-decoded and read as UTF-8 text. It is
        // omitted when no context is set and sent as an empty value if any step throws.
        try {
            if (ContextUtil.context != null) {
                String sign2 = new String(Base64.decode(FoolToolInstances.fooTool.fooMethod(sign, ContextUtil.context).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), "UTF-8");
                builder.add("sign2", sign2);
            }
        } catch (Exception e) {
            builder.add("sign2", "");
        }

        return builder.build();
    }

    /**
     * Callbacks run on an OkHttp thread. marker must be a PostCallbackBinding, or the cast in the
     * callback throws. With no network, the toast is shown and the init owner is never called.
     */
    public static void doPost(final String realUrl, final Map params, final String sign, final Marker marker) {
        // params must not be null, because it is logged and iterated without a check.
        NeoLog.i("doPost", "realUrl:" + realUrl + " , params:" + params.toString(), "");
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
            return;
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        Set keys = params.keySet();
        // Each key is cast to String, so a key of any other type throws ClassCastException. A null
        // value is sent as an empty string, and any other value is converted by concatenation; for
        // example, 5 becomes "5".
        for (Object o : keys) {
            String key = (String) o;
            String value = params.get(key) != null ? "" + params.get(key) : "";
            formBuilder.add(key, value);
        }


        // User-Agent is removed from the built headers and added again below, so exactly one
        // User-Agent value is sent.
        Request.Builder builder = new Request.Builder()
                .url(realUrl)
                .headers(buildHeaders(sign))
                .removeHeader("User-Agent");
        String userAgent = "";
        // Once the escaped user agent is cached in the static field, later calls skip the lookup
        // and the escaping loop.
        if (!TextUtils.isEmpty(HttpUploader.userAgent)) {
            userAgent = HttpUploader.userAgent;
        } else {
            // WebSettings.getDefaultUserAgent exists from API 17. Below that, or if the call
            // throws, the http.agent system property is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(ContextUtil.context);
                } catch (Exception e) {
                    userAgent = System.getProperty("http.agent");
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }
            // Escape non-printable characters so the header value stays valid
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            HttpUploader.userAgent = sb.toString();
            userAgent = HttpUploader.userAgent;
        }

        Request request = builder.addHeader("User-Agent", userAgent)
                .post(formBuilder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts are reported with 1900001 and other I/O errors with 1901002, each with
                // the exception message and empty detail and extra values.
                PostCallbackBinding binding = (PostCallbackBinding) marker;
                if (e instanceof SocketTimeoutException) {
                    NeoLog.e("init", "init SocketTimeoutException:", e.getLocalizedMessage());
                    binding.owner.owner.showInitFailure(1900001, "init SocketTimeoutException:" + e.getMessage(), "", "");
                } else {
                    NeoLog.e("init", "init Exception:", e.getLocalizedMessage());
                    binding.owner.owner.showInitFailure(1901002, "init Exception:" + e.getMessage(), "", "");
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and closes the body, so it is read exactly once before parsing.
                String string = response.body().string();
                PostCallbackBinding binding = (PostCallbackBinding) marker;

                try {
                    NeoLog.d("init", "init result", string);
                    JSONObject object = new JSONObject(string);
                    int code = object.getInt("code");
                    // getString throws when msg is absent, so a code 0 response without msg ends
                    // in the catch and handleHotUpdate is not called.
                    String error = object.getString("msg");
                    if (code == 0) {
                        String value = object.getString("data");
                        // The data field is decrypted with the secret and iv held by the binding,
                        // and line breaks are removed before the result is handed to the owner.
                        String info = NeoUtils.decryptFromBase64(value, binding.secret, binding.iv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.d("init", "init result info:", info);
                        binding.owner.owner.handleHotUpdate(info);
                    } else {
                        // The server's error code is passed through unchanged, together with the
                        // binding's detail and extra values.
                        binding.owner.owner.showInitFailure(code, "init error code:" + code + " , msg" + error, binding.detail, binding.extra);
                    }

                } catch (Exception e) {
                    // Parse and decrypt errors are only logged; the owner is not notified in that
                    // case.
                    e.printStackTrace();
                    NeoLog.e("init", "init error", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Sends a synchronous POST and returns the raw body. It returns an empty string when offline
     * or when any exception occurs, so a caller cannot tell an empty body from a failure. On
     * Android's main thread the network call is rejected, and the catch turns that into an empty
     * result.
     */
    public static String postForString(String url, Map params) {
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
            return "";
        }

        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null params map sends an empty form.
        if (params != null) {
            Set keys = params.keySet();
            for (Object o : keys) {
                String key = (String) o;
                String value = params.get(key) != null ? "" + params.get(key) : "";
                formBuilder.add(key, value);
            }
        }
        Request.Builder builder = new Request.Builder().url(url);

        // Only the identification headers are sent; SIGN, sign2, Accept-Charset and Content-Type
        // from buildHeaders are absent.
        Headers.Builder headers = new Headers.Builder();
        addHeaderOrEmpty(headers, "gameId", NeoData.getInstance().getGameId());
        addHeaderOrEmpty(headers, "opId", NeoData.getInstance().getOpId());
        addHeaderOrEmpty(headers, "deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
        addHeaderOrEmpty(headers, "LANG", AppHelper.getLanguage(NeoManager.getInstance().getContext()));
        addHeaderOrEmpty(headers, "sdkVersion", NeoData.getInstance().getSdkVersion());
        addHeaderOrEmpty(headers, "GAMEVERSION", SdkInitializer.getInstance().version);
        addHeaderOrEmpty(headers, "machineModel", NeoUtils.getDeviceName());
        addHeaderOrEmpty(headers, "sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
        addHeaderOrEmpty(headers, "common", NeoUtils.getCommon());
        addHeaderOrEmpty(headers, "sdkVersionTime", NeoData.getInstance().getSdkVersionTime());
        addHeaderOrEmpty(headers, "newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
        addHeaderOrEmpty(headers, "requestId", UdpUtil.udpInterface.getRequestId());
        try {
            Request request = builder.headers(headers.build())
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", WebSettings.getDefaultUserAgent(ContextUtil.context))
                    .post(formBuilder.build())
                    .build();

            Response response = client.newCall(request).execute();
            // The body is returned whatever the HTTP status, because execute throws only on I/O
            // failure, so an error page comes back as ordinary text.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
