/*
 * Measures how quickly one host answers and reports two average times, in milliseconds, to a
 * ProgressListener. It tries three TCP connects to the first port in a '|'-separated port list. It
 * then makes three InetAddress.isReachable probes. Each average is taken over the successful tries
 * only, and is -1 when every try failed. Any exception reports (-1, -1). A null host returns
 * without calling the callback.
 */
package app.shield.download;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PingTask implements Runnable {
    public final String portSpec;
    public final String host;
    public final ProgressListener callback;
    public PingTask(String port, String ip, ProgressListener callback) {
        this.portSpec=port;
        this.host=ip;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only the first entry is used; "443|80" gives port 443.
        String[] ports =portSpec.split("\\|");
        if(null!=host){
            try {
                int port = Integer.valueOf(ports[0]);
                long totalTime = 0;
                int successCount = 0;
                int failCount = 0;
                NeoLog.i("toPing port:"+port);

                NeoLog.i("toPing", "hostname ip:" + host, "");
                for (int i = 0; i < 3; i++) {
                    try {
                        long startTime = System.currentTimeMillis();
                        Socket socket = new Socket();
                        // Each try opens a fresh socket with a 5 second connect timeout, and the
                        // time taken to connect is the sample.
                        socket.connect(new InetSocketAddress(host, port), 5000);
                        long endTime = System.currentTimeMillis();
                        socket.close();

                        long pingTime = endTime - startTime;
                        totalTime += pingTime;
                        successCount++;
                        NeoLog.i("toPing Ping " + successCount+": " +pingTime+" ms");
                    } catch (IOException e) {
                        NeoLog.i("toPing IOException: " +  successCount+": "  + "Timeout");
                        // This counter is only used in the log lines; failCount alone decides the
                        // average.
                        successCount++;
                        failCount++;
                    }
                }

                // 计算平均延迟时间
                double tcpAverageTime = totalTime;
                // For example, samples of 40 ms and 60 ms with one timeout give 100 / (3 - 1) = 50
                // ms.
                tcpAverageTime = (3 - failCount) > 0 ? tcpAverageTime / (3 - failCount) : -1;
                NeoLog.i("toPing TCP Ping time: " + tcpAverageTime+" ms");

                InetAddress inetAddress = InetAddress.getByName(host);
                int timeout = 5000; // 超时时间，单位毫秒
                double totalIcmpTime = 0;
                int repeatCount = 3; // 重复测试次数
                int icmpSuccessCount = 0;

                for (int i = 0; i < repeatCount; i++) {
                    long startTime = System.nanoTime(); // 开始纳秒时间
                    // isReachable uses an ICMP echo where the process may, and otherwise a TCP
                    // echo attempt. It waits up to 5 seconds.
                    boolean reachable = inetAddress.isReachable(timeout); // 发送测试请求

                    if (reachable) {
                        long endTime = System.nanoTime(); // 结束纳秒时间
                        double responseTime = endTime - startTime; // 计算响应时间
                        responseTime /= 1000000.0; // 纳秒转换为毫秒
                        totalIcmpTime += responseTime;
                        icmpSuccessCount++;

                        NeoLog.i("toPing Ping " + " 回应时间：" + responseTime + " ms");
                    } else {
                        NeoLog.i("toPing Ping " +  " 请求超时");
                    }
                }

                // 计算平均延迟时间
                double icmpAverageTime = totalIcmpTime;
                // Only reachable probes are added and counted, so three timeouts give -1.
                icmpAverageTime = icmpSuccessCount > 0 ? icmpAverageTime / icmpSuccessCount : -1;
                NeoLog.i("toPing Ping icmpTime:" +icmpAverageTime+" ms");
                // Both averages are cut to whole milliseconds; 50.7 becomes 50.
                callback.onProgress((int)tcpAverageTime,(int)icmpAverageTime);

            } catch (Exception e) {
                NeoLog.e("toPing Exception:"+e.getLocalizedMessage());
                // This also covers a port that is not a number and a host name that cannot be
                // resolved.
                callback.onProgress(-1,-1);
            }
        }
    }
}
