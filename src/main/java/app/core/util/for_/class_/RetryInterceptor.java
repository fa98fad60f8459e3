/*
 * Retries an OkHttp call up to retryCount more times when it throws, returns a non-2xx status, or
 * returns a JSON body whose code is not 0 and whose repeat is 1. Before the first attempt it asks
 * NeoData to refresh DNS if its routerMap is empty, and each failed HTTP attempt reports the host
 * through addError. Requests to the log upload and server time URLs get a single attempt. If no
 * attempt yields a response, the last exception is thrown as an IOException.
 */
package app.core.util.for_.class_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class RetryInterceptor implements Interceptor {
    public int retryCount;
    public RetryInterceptor(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Returns the body text when up to 16 code points from its first 64 bytes hold no control
     * characters other than whitespace. Otherwise, or when the length is known to be zero, it
     * returns null. Any exception gives "".
     */
    public final String bodyToString(final ResponseBody body) {
        try {
            boolean isPlaintext;
            BufferedSource source = body.source();
            // Loads the whole body into the source's buffer so it can be inspected and cloned.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                try {
                    // Uses the declared charset, falling back to UTF-8 when none is given or it is
                    // unsupported.
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    charset = StandardCharsets.UTF_8;
                }
            }
            try {
                Buffer prefix = new Buffer();
                // The sample is capped at 64 bytes, so a 10-byte body copies all 10.
                long byteCount = buffer.size() < 64 ? buffer.size() : 64;
                buffer.copyTo(prefix, 0, byteCount);
                isPlaintext = true;
                for (int i = 0; i < 16; i++) {
                    if (prefix.exhausted()) {
                        break;
                    }
                    int codePoint = prefix.readUtf8CodePoint();
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        isPlaintext = false;
                        break;
                    }
                }
            } catch (EOFException e) {
                // A prefix cut off inside a multi-byte sequence counts as binary.
                isPlaintext = false;
            }
            if (!isPlaintext) {
                return null;
            }
            // An unknown length (-1) is still read; only a known zero length returns null.
            if (body.contentLength() != 0) {
                assert charset != null;
                // Reading from a clone leaves the buffered bytes in place, so whoever gets the
                // response can still read the full body.
                return buffer.clone().readString(charset);
            }
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (NeoData.getInstance().routerMap.isEmpty())
            NeoData.getInstance().refreshDns();
        Response response = null;
        Exception lastError = null;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            lastError = e;
            e.printStackTrace();
        }
        // log upload and server time requests are never retried
        if (!request.url().toString().equals(NeoUrl.logPort()) && !request.url().toString().equals(NeoUrl.getTimeUrl())) {
            int retryNum = 0;
            // Every retrying branch increments retryNum. With retryCount 2, a request that always
            // fails is sent 3 times.
            while (retryNum < retryCount) {
                if (response == null || !response.isSuccessful()) {//服务器错误 非200, 重试！
                    NeoLog.upload("neodns", "network error", "retryNum:" + retryNum + ", url=" + request.url());
                    NeoData.getInstance().addError(request.url().host());
                    String err = request.url().toString();
                    retryNum++;
                    NeoLog.d(err + "第" + retryNum + "次重试 （dns解析）");
                    // The failed response is closed before it is replaced.
                    if (response != null) {
                        response.close();
                        response = null;
                    }
                    try {
                        response = chain.proceed(request);
                    } catch (Exception e) {
                        lastError = e;
                        e.printStackTrace();
                    }
                    continue;
                }
                // successful response: retry only when the body has no code=0 and asks for repeat=1
                String body = bodyToString(response.body());
                // A binary or empty body is accepted without checking JSON.
                if (body == null)
                    return response;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body);
                    Boolean int_code = jsonObject.has("code") && jsonObject.getInt("code") == 0;
                    if (int_code)
                        return response;
                    // For example, {"code":5,"repeat":1} is retried, while {"code":5} is returned
                    // as is.
                    Boolean int_net = !(jsonObject.has("repeat") && jsonObject.getInt("repeat") == 1);
                    if (int_net)
                        return response;
                    retryNum++;
                    String err = request.url().toString();
                    NeoLog.d(err + "第" + retryNum + "次重试 （网络数据异常）");
                    NeoLog.e( "网络错误重试" );
                    // Only data errors wait 3 seconds; HTTP failures are retried at once.
                    try { Thread.sleep(3000); } catch (InterruptedException e) { e.printStackTrace(); }
                    response.close();
                    response = null;
                    try {
                        response = chain.proceed(request);
                    } catch (Exception e) {
                        lastError = e;
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return response;
                }
            }
        }
        // The response is null only when the last proceed threw, and lastError holds that
        // exception.
        if (response == null) {
            throw lastError instanceof IOException ? (IOException) lastError : new IOException(lastError);
        }
        return response;
    }
}
