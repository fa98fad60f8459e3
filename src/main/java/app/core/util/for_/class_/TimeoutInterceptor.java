/*
 * Sets per-call connect, read and write timeouts by exact URL match. Email code, bind email and
 * upgrade get 10 seconds, file upload 30, S3 upload 300, and any other request 5. The table is
 * rebuilt from the current NeoUrl strings on each call.
 */
package app.core.util.for_.class_;

import android.util.Log;

import com.fenlevo.neosdk.base.NeoUrl;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String httpUrl = request.url().toString();
        HashMap<String, Integer> map = new HashMap<>();
        map.put(NeoUrl.emailCode(), 10);
        map.put(NeoUrl.bindEmail(), 10);
        map.put(NeoUrl.upgrade(), 10);
        map.put(NeoUrl.uploadFile(), 30);
        map.put(NeoUrl.uploadS3(), 300);

        int cto = 0;
        // The full URL string, query included, is compared, so a differing URL falls through to
        // the 5-second default.
        if (map.containsKey(httpUrl))
            cto = map.get(httpUrl);
        if (cto > 0) {
            Log.d("TimeoutDebug", httpUrl + "   " + cto);
            // These timeouts apply only to this call's chain, not to the client.
            return chain.withConnectTimeout(cto, TimeUnit.SECONDS)
                    .withReadTimeout(cto, TimeUnit.SECONDS)
                    .withWriteTimeout(cto, TimeUnit.SECONDS)
                    .proceed(request);
        }
        return chain.withConnectTimeout(5, TimeUnit.SECONDS)
                .withReadTimeout(5, TimeUnit.SECONDS)
                .withWriteTimeout(5, TimeUnit.SECONDS)
                .proceed(request);
    }
}
