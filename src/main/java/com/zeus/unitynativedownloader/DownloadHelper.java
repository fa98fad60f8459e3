/*
 * Downloads one remote file over HTTP into a destination path by splitting its byte range into
 * numbered part files, fetching them in parallel with Range requests on a shared cached thread
 * pool, then joining them into a final temporary file, optionally checking its MD5 and renaming it
 * into place. StartDownLoad resets state and, when no size is given, looks it up with a HEAD
 * request; CalcTaskCount builds the parts and skips those already complete on disk.
 * PrepareDownload hands queued parts to workers up to a thread cap, and each Download calls back
 * into it unless aborted, which eventually leads to TryFinish, CombineFiles, CheckMd5 and Finish.
 * Counters shared across threads track bytes, active workers, failures and routines inside
 * abortable work, while static fields throttle reads across all instances. Abort only sets a flag
 * that the loops poll.
 */
package com.zeus.unitynativedownloader;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadHelper {

    /**
     * Placed between the destination path and the part index to name each part file, as destPath +
     * TempMarkStr + i + ".temp"; CalcRealDownloadSize matches part files on destPath +
     * TempMarkStr.
     */
    public static final String TempMarkStr = "_temp_";
    /**
     * Bytes received by every instance together; Download compares it before and after a failed
     * attempt to decide whether the part made progress.
     */
    private static AtomicLong _allReceived = new AtomicLong(0);
    /**
     * Upper bound on concurrent part downloads per instance, lowered further by the argument's
     * thread limit in MaxThreadNum.
     */
    private static int _maxThreadNum = 12;
    /**
     * Shared by all instances and created on the first StartDownLoad; a cached pool grows its
     * threads with the submitted tasks.
     */
    private static ExecutorService executorService;
    /**
     * Start of the current throttling slice, shared by all instances; reset under limitSpeedLock
     * once the slice's byte budget is used.
     */
    static long startTime = System.currentTimeMillis();
    /**
     * Bytes read by all throttled workers since startTime; compared against LimitSpeed / 10 each
     * read.
     */
    static AtomicInteger limitReadBytes = new AtomicInteger(0);
    static Object limitSpeedLock = new Object();
    //限定 1M 
    public static long LimitSpeed = 1 * 1024 * 1024;

    /**
     * Attempts allowed per part before it is marked failed; a positive override replaces it,
     * applied only in ResetState.
     */
    final private int DEFAULT_RETRY_COUNT_LIMIT = 2;
    /**
     * Only read in ResetState, so a change takes effect on the next StartDownLoad or Refresh.
     */
    private int OVERRIDE_RETRY_COUNT_LIMIT = 0;
    private int _retryCountLimit = DEFAULT_RETRY_COUNT_LIMIT;
    /**
     * Part size, recomputed from the target size in CalcTaskCount.
     */
    private long _maxClipSize = 2 * 1024 * 1024;
    /**
     * Set by Finish; once true, PrepareDownload schedules nothing more.
     */
    private volatile boolean _isComplete = false;
    /**
     * Read buffer size; the constructor shrinks it when speed limiting is on, and throttled reads
     * use a tenth of it.
     */
    private int _streamBufferSize = 20 * 1024;
    /**
     * Every part in index order; CombineFiles joins them in this order and TryFinish checks each
     * one's flags.
     */
    private List<DownloadUnit> _allDownloadUnitList;
    /**
     * Parts still to fetch; failed parts are put back here when another part succeeds.
     */
    private LinkedBlockingQueue<DownloadUnit> _toDownloadUnitQueue;
    /**
     * Index into the source URLs used only for the size lookup; each part rotates its own index.
     */
    private int _urlIndex = 0;
    private long _startTime = 0;
    private long _endTime = 0;
    private AtomicLong _totalReceived = new AtomicLong(0);
    private AtomicInteger unitFailedCount = new AtomicInteger(0);
    /**
     * Bit set of ErrorType flags OR'd in from any thread; success in CheckMd5 clears it.
     */
    private int _error;
    /**
     * Workers submitted and not yet finished; PrepareDownload compares it with the thread cap and
     * calls TryFinish at zero.
     */
    private AtomicInteger downloadingCount = new AtomicInteger(0);
    /**
     * Set after the first MD5 mismatch so the single re-download appends _refreshStr to every part
     * URL.
     */
    private boolean _hasMD5Retry = false;
    private String _refreshStr = "";
    /**
     * Number of routines currently inside abortable work; IsAborting reports true while aborted
     * and this is positive.
     */
    private AtomicInteger _abortPoint = new AtomicInteger(0);

    /**
     * Target size minus bytes already in part files, so it counts only what remains; -1 until
     * CalcTaskCount runs.
     */
    public long RealNeedDownloadSize = -1;

    public volatile boolean IsAbort = false;

    private DownloadArg _arg;

    public static DownloadHelper CreateDownloader(IDownloadArg arg) {
        return new DownloadHelper(arg);
    }

    /**
     * _arg must be set before MaxThreadNum is read, since that reads the thread settings. With
     * speed limiting, the buffer becomes LimitSpeed / threads / 10, e.g. 1048576 / 12 / 10 = 8738
     * bytes, below the 20480 default; Math.max keeps it at least 1 for a tiny limit.
     */
    public DownloadHelper(IDownloadArg arg) {
        _arg = new DownloadArg(arg);
        if (_arg.endbleSpeedLimit){
            _streamBufferSize = Math.max(1, Math.min(_streamBufferSize, (int)(LimitSpeed / MaxThreadNum() / 10)));
        }
        ResetState();
    }

    /**
     * Thread cap: single-thread mode gives 1; multi-thread gives the smaller of 12 and a positive
     * threadLimit, e.g. a limit of 4 gives 4 and a limit of 0 gives 12.
     */
    private int MaxThreadNum() {
        if (_arg.isMultiThread) {
            if (_arg.threadLimit > 0) {
                return Math.min(_maxThreadNum, _arg.threadLimit);
            }
            return _maxThreadNum;
        }
        return 1;
    }


    /**
     * 设置是否限制下载速度
     */
    public void EnableSpeedLimit(boolean enble){
        // Only toggles the flag; the buffer size is adjusted only in the constructor.
        _arg.endbleSpeedLimit = enble;
    }
    /**
     * 设置下载速度
     */
    public static void SetLimitSpeed(long limitSpeed){
        // Static, so it changes the throttle for every instance at once; buffer sizes already
        // computed are not recomputed.
        LimitSpeed=limitSpeed;
    }

    public void SetOverrideRetryCountLimit(int limit) {
        OVERRIDE_RETRY_COUNT_LIMIT = limit;
    }

    public void SetIsMultiThread(boolean isMultiThread) {
        if (_arg.isMultiThread != isMultiThread) {
            _arg.isMultiThread = isMultiThread;
        }
    }

    public void SetThreadLimit(int limit) {
        // Ignored while multi-thread mode is off, so the order of SetIsMultiThread and
        // SetThreadLimit calls matters.
        if (_arg.isMultiThread && _arg.threadLimit != limit) {
            _arg.threadLimit = limit;
        }
    }

    public int Error() {
        return _error;
    }

    /**
     * Thrown when a chunk is larger than the usable space left, and caught apart from other
     * IOExceptions so it sets HardDiskFull.
     */
    public class HardDiskFullException extends IOException {

    }

    /**
     * Each code is a distinct bit so several can be OR'd into _error at once.
     */
    private class ErrorType {
        public static final int None = 0;
        public static final int NetError = 1;
        public static final int IOException = 2;
        public static final int Exception = 4;
        public static final int CombineFile = 8;
        public static final int MissingFile = 16;
        public static final int HardDiskFull = 32;
        public static final int MD5Error = 64;
    }

    /**
     * Returns the highest set bit of the error set by halving until one remains. With 1|8|64 = 73:
     * 73, 36, 18, 9, 4, 2, 1 takes six halvings, so it returns 1 << 6 = 64, the MD5 error.
     */
    public int TopPriorityError() {
        if (Error() == ErrorType.None) {
            return ErrorType.None;
        }
        int num = Error();
        int bitIndex = 0;
        while (true) {
            if (num / 2 == 0) {
                return 1 << bitIndex;
            } else {
                num = num / 2;
                ++bitIndex;
            }
        }
    }

    /**
     * Bytes per second from bytes received and elapsed milliseconds, e.g. 5000000 bytes over 2500
     * ms gives 2000000; zero before the parts are set up or when no time has passed.
     */
    public long AvgDownloadSpeed() {
        long timeSpan = DownloadTime();
        if (RealNeedDownloadSize > 0 && _startTime != 0 && timeSpan != 0) {
            return _totalReceived.get() * 1000 / timeSpan;
        }
        return 0;
    }

    /**
     * Elapsed milliseconds: zero before start, running time while _endTime is unset, fixed span
     * once TryFinish records the end.
     */
    public long DownloadTime() {
        if (_startTime == 0) {
            return 0;
        }
        if (_endTime == 0) {
            return System.currentTimeMillis() - _startTime;
        }
        return _endTime - _startTime;
    }

    /**
     * Clamped so progress never exceeds the size still needed when the run began.
     */
    public long TotalReceived() {
        if (_totalReceived.get() > RealNeedDownloadSize) {
            return RealNeedDownloadSize;
        }
        return _totalReceived.get();
    }

    /**
     * Only replaces the arguments and resets state; StartDownLoad must still be called.
     */
    public void Refresh(IDownloadArg arg) {
        _arg = new DownloadArg(arg);
        ResetState();
    }

    /**
     * Clears counters and flags before a run. A split file keeps its given range and derives its
     * size, e.g. fromIndex 100 and toIndex 199 give 100 bytes; otherwise the range is the whole
     * file, and an unknown size of 0 leaves toIndex at -1 until the size lookup sets it.
     */
    private void ResetState() {
        _error = ErrorType.None;
        _urlIndex = 0;
        unitFailedCount.set(0);
        downloadingCount.set(0);
        _totalReceived.set(0);

        _isComplete = false;
        IsAbort = false;
        _abortPoint.set(0);

        _retryCountLimit = OVERRIDE_RETRY_COUNT_LIMIT > 0 ? OVERRIDE_RETRY_COUNT_LIMIT : DEFAULT_RETRY_COUNT_LIMIT;
        _hasMD5Retry = false;
        _refreshStr = "";

        if (_arg.GetSplitFile()) {
            _arg.targetSize = _arg.toIndex - _arg.fromIndex + 1;
        } else {
            _arg.fromIndex = 0;
            _arg.toIndex = _arg.targetSize - 1;
        }

    }

    //开始下载
    public void StartDownLoad() {
        ResetState();

        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }

        // Without a known size, the lookup runs on the pool so the caller is not blocked; it tries
        // each URL in turn and fails with NetError when none reports a positive length.
        if (_arg.GetTargetSize() <= 0) {
            _abortPoint.incrementAndGet();
            executorService.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (IsAbort == false) {
                                // The first URL is tried here; the loop below moves on only while
                                // the reported length is not positive.
                                _arg.targetSize = getFileLength(_arg.sourceUrls[_urlIndex]);
                                while (_arg.targetSize <= 0) {
                                    ++_urlIndex;
                                    if (_urlIndex >= _arg.sourceUrls.length) {
                                        _error |= ErrorType.NetError;
                                        Finish(false);
                                        break;
                                    }
                                    _arg.targetSize = getFileLength(_arg.sourceUrls[_urlIndex]);
                                }
                                if (_arg.targetSize > 0) {
                                    // toIndex was derived from the unknown size in ResetState, so
                                    // it is set again before the parts are built.
                                    _arg.toIndex = _arg.targetSize - 1;
                                    CalcTaskCount();
                                }
                            }
                            _abortPoint.decrementAndGet();
                        }
                    }
            );
        } else {
            CalcTaskCount();
        }
    }

    //获取文件大小
    public long getFileLength(String sourceUrl) {
        // Sends a HEAD request and returns the Content-Length header as an int, which
        // HttpURLConnection gives as -1 when absent; empty URLs and failures give 0, which the
        // caller treats as unusable.
        if (sourceUrl == null || "".equals(sourceUrl)) {
            return 0L;
        }
        int code = -1;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(sourceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            code = conn.getResponseCode();
            return conn.getContentLength();

        } catch (Exception e) {
            Log.e("Unity", "[DownloadHelper]getFileLength: ", e.fillInStackTrace());
            // code stays -1 unless the response code was read before the failure, so most failures
            // count as NetError.
            if (code == 404) {
                _error |= ErrorType.MissingFile;
            } else {
                _error |= ErrorType.NetError;
            }
            return 0L;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * When the joined file from an earlier run already has the target size, downloading is skipped
     * and only the MD5 check runs; otherwise the range is split into parts.
     */
    private void CalcTaskCount() {
        File finalFile = new File(GetFinalTempPath(_arg.destPath));
        if (finalFile.exists() && finalFile.length() == _arg.targetSize) {
            _totalReceived.set(RealNeedDownloadSize > 0 ? RealNeedDownloadSize : _arg.targetSize);
            executorService.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            CheckMd5();
                        }
                    }
            );
        } else {
            //按文件大小的十分之一切分（限定在 1M 到 8M 之间）分段下载，最后将这些分段合并
            _maxClipSize = _arg.targetSize / 10;
            // Part size is a tenth of the file, kept between 1 MiB and 8 MiB: 50 MiB gives 5 MiB
            // parts, 5 MiB rises to 1 MiB, 200 MiB caps at 8 MiB.
            if (_maxClipSize < 1024 * 1024) {
                _maxClipSize = 1024 * 1024;
            }
            if (_maxClipSize > 8 * 1024 * 1024) {
                _maxClipSize = 8 * 1024 * 1024;
            }
            int taskCount = 1;
            if (_arg.targetSize > _maxClipSize) {
                // Rounds up so the last part takes the remainder, e.g. 5500000 / 1048576 = 5.25
                // gives 6 parts.
                taskCount = (int) Math.ceil(((double) _arg.targetSize) / _maxClipSize);
            }
            _allDownloadUnitList = new ArrayList<>(taskCount);
            _toDownloadUnitQueue = new LinkedBlockingQueue<>();
            RealNeedDownloadSize = _arg.targetSize;
            _startTime = System.currentTimeMillis();
            for (int i = 0; i < taskCount; ++i) {
                // Part i covers fromIndex + clip * i through fromIndex + clip * (i + 1) - 1, cut
                // at toIndex; with fromIndex 0 and 1 MiB parts, part 5 of a 5500000-byte file
                // spans 5242880 to 5499999.
                long to = Math.min(_arg.toIndex, _maxClipSize * (i + 1) + _arg.fromIndex - 1);
                long from = _maxClipSize * i + _arg.fromIndex;
                String tempPath = _arg.destPath + TempMarkStr + i + ".temp";
                DownloadUnit unit = new DownloadUnit(this._arg.sourceUrls, tempPath, from, to, i);
                _allDownloadUnitList.add(unit);
                File readFile = new File(tempPath);
                // Bytes already on disk are subtracted from the remaining size; a complete part is
                // marked done and not queued, while a partial one is queued and resumed from its
                // length in Download.
                if (readFile.exists()) {
                    RealNeedDownloadSize -= readFile.length();
                    if (readFile.length() == (to - from + 1)) {
                        unit.Finish = true;
                        unit.Success = true;
                        continue;
                    }
                }
                _toDownloadUnitQueue.add(unit);
            }
            // A null unit just starts scheduling, with no finished part to account for.
            PrepareDownload(null);
        }
    }

    /**
     * Called once after setup and again by each worker as it ends, so it is synchronized. A
     * successful part puts every failed part back in the queue with a fresh retry count; a failed
     * part merges its Error bits.
     */
    private void PrepareDownload(DownloadUnit finishUnit) {
        _abortPoint.incrementAndGet();

        synchronized (this) {
            if (IsAbort == false && _isComplete == false) {
                if (finishUnit != null) {
                    if (finishUnit.Success) {
                        for (int i = 0; i < _allDownloadUnitList.size(); ++i) {
                            DownloadUnit unit = _allDownloadUnitList.get(i);
                            if (unit.Finish && !unit.Success) {
                                unit.Finish = false;
                                unit.RetryCount = 0;
                                _toDownloadUnitQueue.add(unit);
                            }
                        }
                    } else {
                        _error |= finishUnit.Error;
                    }
                }
                // Stops submitting when the queue is empty, the thread cap is reached or any part
                // has failed since the last success. The counter is raised before submitting so
                // the next check sees the new worker.
                while (IsAbort == false && _toDownloadUnitQueue.size() > 0 && unitFailedCount.get() == 0 && downloadingCount.get() < MaxThreadNum()) {

                    final DownloadUnit finalUnit = _toDownloadUnitQueue.poll();
                    downloadingCount.incrementAndGet();
                    executorService.submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Download(finalUnit);
                                }
                            }
                    );
                }
                // No worker running means every queued part has ended or nothing was queued, e.g.
                // when all parts were already on disk.
                if (downloadingCount.get() == 0) {
                    TryFinish();
                }
            }
        }
        _abortPoint.decrementAndGet();
    }

    /**
     * Loops over attempts until the part finishes, the download is aborted or attempts run out.
     * With a limit of 2, attempts run with RetryCount 1 and 2, and the third pass raises it to 3
     * and marks the part failed.
     */
    private void Download(DownloadUnit downloadUnit) {
        _abortPoint.incrementAndGet();

        byte[] buff = new byte[_streamBufferSize];
        while (IsAbort == false && downloadUnit.Finish == false && downloadUnit.RetryCount <= _retryCountLimit) {
            // Global byte count before this attempt, used after a network error to detect progress
            // by any worker.
            long curAllReceived = _allReceived.get();
            ++downloadUnit.RetryCount;
            if (downloadUnit.RetryCount > _retryCountLimit) {
                downloadUnit.Finish = true;
                downloadUnit.Success = false;
            } else {
                HttpURLConnection con = null;
                InputStream is = null;
                FileOutputStream tempFileOutputStream = null;
                int readLen = 0;
                int code = -1;
                long roundSuccessReadLen = 0;
                try {
                    File tempFile = new File(downloadUnit.TempSavePath);
                    long currentLength = tempFile.length();
                    // Opens the part file in append mode, creating it if needed, so resumed bytes
                    // follow those already written.
                    tempFileOutputStream = CreateFileStream(downloadUnit.TempSavePath);
                    // A full-length part file counts as done; a longer one is deleted and fetched
                    // again. The continue still runs the finally block and uses up an attempt.
                    if (currentLength >= (downloadUnit.To - downloadUnit.From + 1)) {
                        if (currentLength == (downloadUnit.To - downloadUnit.From + 1)) {
                            downloadUnit.Finish = true;
                            downloadUnit.Success = true;
                        } else {
                            tempFile.delete();
                        }
                        continue;
                    }
                    roundSuccessReadLen = 0;
                    // After an MD5 retry, the time-based query is appended to the URL.
                    URL url = new URL(downloadUnit.CurUrl() + (_hasMD5Retry ? _refreshStr : ""));
                    code = -1;
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Connection", "close");
                    con.setConnectTimeout(5 * 1000);
                    con.setReadTimeout(5 * 1000);
                    // Asks only for the missing tail, e.g. From 1048576 with 300000 bytes on disk
                    // and To 2097151 gives bytes=1348576-2097151.
                    con.setRequestProperty("Range", "bytes=" + (downloadUnit.From + currentLength) + "-" + (downloadUnit.To));
                    con.connect();
                    code = con.getResponseCode();
                    // A 200 ignored the Range and sends the whole file, which only a part holding the
                    // whole file can take, written again from its start.
                    if (code == 206 || code == 200 && downloadUnit.From == 0 && con.getContentLength() == downloadUnit.To + 1) {//返回值为 206 代表支持断点续传，200 则不支持
                        if (code == 200) {
                            // The stream appends, so bytes kept from an earlier attempt are
                            // cleared before the whole file is written again.
                            tempFileOutputStream.getChannel().truncate(0);
                        }
                        is = con.getInputStream();
                        // Reads until the stream ends or the download is aborted; an ended stream
                        // marks the part done.
                        while (IsAbort == false) {
                            // throttle once the bytes read in this 100ms slice exceed the share of LimitSpeed
                            if (_arg.endbleSpeedLimit && limitReadBytes.get() > LimitSpeed / 10) {
                                synchronized(limitSpeedLock){
                                    // if run to a very small time slice, then wait sometime
                                    long curTime = System.currentTimeMillis();
                                    long n = curTime - startTime;
                                    // Sleeps out the rest of the slice, e.g. 70 ms when it began
                                    // 30 ms ago; threads waiting on the lock then find the counter
                                    // reset and read again.
                                    if (n < 100){
                                        Thread.sleep(100 - n);
                                    }
                                    // reset the counter to ensure the accurate
                                    limitReadBytes.set(0);
                                    startTime = System.currentTimeMillis();
                                }
                                continue;
                            }
                            if (_arg.endbleSpeedLimit) {
                                // Throttled reads take a tenth of the buffer, e.g. 873 of 8738
                                // bytes, so one read overshoots the budget by little.
                                readLen = is.read(buff, 0, _streamBufferSize / 10);
                            } else {
                                readLen = is.read(buff, 0, _streamBufferSize);
                            }
                            if (readLen <= 0 || IsAbort) {
                                break;
                            }
                            // Checked before writing so a full disk fails the part instead of
                            // leaving a partial write.
                            if (readLen > tempFile.getUsableSpace()) {
                                throw new HardDiskFullException();
                            }
                            roundSuccessReadLen += readLen;
                            if (_arg.endbleSpeedLimit){
                                limitReadBytes.addAndGet(readLen);
                            }
                            tempFileOutputStream.write(buff, 0, readLen);
                            tempFileOutputStream.flush();
                            _totalReceived.addAndGet(readLen);
                            _allReceived.addAndGet(readLen);
                        }
                        tempFileOutputStream.flush();
                        // An aborted part stays unfinished, and its file is resumed from its
                        // length on a later run.
                        if (IsAbort == false) {
                            downloadUnit.Finish = true;
                            downloadUnit.Success = true;
                        }
                    } else {
                        // Any other status sets an error bit and moves this part to the next URL;
                        // the attempt still counts.
                        if (404 == code) {
                            _error |= ErrorType.MissingFile;
                        } else {
                            _error |= ErrorType.NetError;
                        }
                        downloadUnit.SwitchNextUrl();
                        Log.e("Unity", "[DownloadHelper]responseCode:" + code);
                    }
                } catch (HardDiskFullException hardDiskFullException) {
                    downloadUnit.Finish = true;
                    downloadUnit.Success = false;
                    _error |= ErrorType.HardDiskFull;
                    Log.e("Unity", "[DownloadHelper]" + "HardDiskFullException");
                } catch (SocketException | SocketTimeoutException e) {//网络异常
                    //本轮有数据读到时重试次数置0
                    if (roundSuccessReadLen > 0 || _allReceived.get() > curAllReceived) {
                        // Progress by this part or any other worker gives this part a fresh set of
                        // attempts.
                        downloadUnit.RetryCount = 0;
                    }
                    if (404 == code) {
                        _error |= ErrorType.MissingFile;
                    } else {
                        _error |= ErrorType.NetError;
                    }
                    downloadUnit.SwitchNextUrl();
                    Log.e("Unity", "[DownloadHelper]" + e.toString(), e.fillInStackTrace());
                } catch (IOException e) {
                    // Other I/O failures, such as writing the part file, also rotate the URL and
                    // use up an attempt.
                    _error |= ErrorType.IOException;
                    Log.e("Unity", "[DownloadHelper]" + e.toString(), e.fillInStackTrace());
                    downloadUnit.SwitchNextUrl();
                } catch (Exception e) {
                    _error |= ErrorType.Exception;
                    downloadUnit.SwitchNextUrl();
                    Log.e("Unity", "[DownloadHelper]" + e.toString(), e.fillInStackTrace());
                } finally {
                    // Closes the connection and both streams on every path; close failures are
                    // only logged.
                    if (con != null) {
                        con.disconnect();
                    }
                    if (tempFileOutputStream != null) {
                        try {
                            tempFileOutputStream.close();
                        } catch (Exception close) {
                            Log.e("Unity", "[DownloadHelper]" + close.toString(), close.fillInStackTrace());
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception close) {
                            Log.e("Unity", "[DownloadHelper]" + close.toString(), close.fillInStackTrace());
                        }
                    }
                }
            }
        }

        // Decremented before PrepareDownload so its thread cap and idle check no longer count this
        // worker.
        downloadingCount.decrementAndGet();
        if (IsAbort == false) {
            if (downloadUnit.Success) {
                // A success clears the failure count so scheduling resumes; a failure blocks new
                // submissions until some part succeeds.
                unitFailedCount.set(0);
            } else {
                unitFailedCount.incrementAndGet();
            }
            // Skipped on abort, so nothing more is scheduled and TryFinish is never reached.
            PrepareDownload(downloadUnit);
        }
        _abortPoint.decrementAndGet();
    }

    /**
     * Runs under PrepareDownload's lock. With no failure pending it waits until every part is
     * finished; with one pending it goes on at once and reports failure through the Success check
     * below.
     */
    private void TryFinish() {
        if (unitFailedCount.get() == 0) {
            for (int i = 0; i < _allDownloadUnitList.size(); ++i) {
                if (!_allDownloadUnitList.get(i).Finish) {
                    return;
                }
            }
        }

        _endTime = System.currentTimeMillis();

        for (int i = 0; i < _allDownloadUnitList.size(); ++i) {
            if (!_allDownloadUnitList.get(i).Success) {
                Finish(false);
                return;
            }
        }
        // Joins the parts; a successful join goes on to the MD5 check, a failed one finishes
        // unsuccessfully.
        Boolean isSuccess = CombineFiles();
        if (IsAbort == false) {
            if (isSuccess) {
                CheckMd5();
            } else {
                Finish(false);
            }
        }
    }

    /**
     * With an MD5 given, the joined file's lowercase hex digest must equal it exactly. On the
     * first mismatch the joined file is deleted and every part is fetched again with a time-based
     * query; a second mismatch fails. Without an MD5 the file is saved at once. Success clears
     * every earlier error bit.
     */
    private void CheckMd5() {
        _abortPoint.incrementAndGet();
        if (_arg.md5 != null && !"".equals(_arg.md5)) {
            String fileMD5 = getFileMD5(GetFinalTempPath(_arg.destPath));
            if (IsAbort == false) {
                if (fileMD5 != null && !"".equals(fileMD5) && fileMD5.equals(_arg.md5)) {
                    SaveFile();
                    _error = ErrorType.None;
                    Finish(true);
                } else {
                    Log.e("Unity", "[DownloadHelper]" + _arg.destPath + "MD5:" + fileMD5 + ", targetMd5:" + _arg.md5);
                    _error |= ErrorType.MD5Error;
                    File tempFile = new File(GetFinalTempPath(_arg.destPath));
                    tempFile.delete();
                    if (_hasMD5Retry == false) {
                        _hasMD5Retry = true;
                        Calendar ca = Calendar.getInstance();
                        // Concatenates year, 1-based month, day, hour and minute without
                        // separators, so the query changes every minute.
                        _refreshStr = "?Time=" + ca.get(Calendar.YEAR) + (ca.get(Calendar.MONTH) + 1) + ca.get(Calendar.DATE) + ca.get(Calendar.HOUR_OF_DAY) + ca.get(Calendar.MINUTE);

                        _totalReceived.set(0);
                        _endTime = 0;
                        _startTime = 0;
                        // _hasMD5Retry stays true, so this second run gets no further MD5 retry.
                        CalcTaskCount();
                    } else {
                        Finish(false);
                    }
                }
            }
        } else {
            SaveFile();
            _error = ErrorType.None;
            Finish(true);
        }
        _abortPoint.decrementAndGet();
    }

    /**
     * Reads the file in 2048-byte chunks and writes two lowercase hex digits per byte, padding
     * single digits, e.g. 0x0a becomes "0a". A missing file or any failure gives an empty string,
     * which CheckMd5 treats as a mismatch.
     */
    private static String getFileMD5(String targetPath) {
        File file = new File(targetPath);
        if (!file.exists() || !file.isFile()) {
            return "";
        }

        byte[] buffer = new byte[2048];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 2048)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            StringBuffer hexString = new StringBuffer();
            byte[] mdbytes = digest.digest();
            for (int i = 0; i < mdbytes.length; i++) {
                String hex = Integer.toHexString(0xff & mdbytes[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    //获取下载完成后保存的临时目录
    private static String GetFinalTempPath(String destPath) {
        return destPath + ".finalTemp";
    }

    /**
     * Marks completion before the callback so any worker calling PrepareDownload afterwards
     * schedules nothing.
     */
    private void Finish(boolean isOk) {
        _isComplete = true;
        _arg.OnComplete(isOk);
    }

    //文件合并
    private Boolean CombineFiles() {
        // Deletes any stale joined file, then appends each part in index order and deletes each
        // part after copying; a single part is renamed instead. Errors set HardDiskFull or
        // CombineFile and return false.
        _abortPoint.incrementAndGet();
        String finalPath = GetFinalTempPath(_arg.destPath);
        File finalFile = new File(finalPath);
        if (finalFile.exists()) {
            finalFile.delete();
        }
        byte[] buff = new byte[_streamBufferSize];
        int readLen = 0;
        try {
            if (this._allDownloadUnitList.size() > 1) {
                FileOutputStream outputStream = CreateFileStream(finalPath);
                for (int i = 0; i < this._allDownloadUnitList.size(); ++i) {
                    DownloadUnit unit = this._allDownloadUnitList.get(i);
                    // A missing part file gives null here, and the resulting exception is reported
                    // as CombineFile.
                    FileInputStream readStream = unit.GetReadStream();
                    while (IsAbort == false && (readLen = readStream.read(buff, 0, _streamBufferSize)) > 0) {
                        if (IsAbort) {
                            break;
                        }

                        if (readLen > finalFile.getUsableSpace()) {
                            throw new HardDiskFullException();
                        }
                        outputStream.write(buff, 0, readLen);
                    }
                    readStream.close();
                    if (IsAbort) {
                        _abortPoint.decrementAndGet();
                        return false;
                    }
                    unit.DeleteTempFile();
                }
                outputStream.flush();
                outputStream.close();
            } else {
                DownloadUnit unit = this._allDownloadUnitList.get(0);
                File tempFile = new File(unit.TempSavePath);
                tempFile.renameTo(finalFile);
            }
        } catch (HardDiskFullException hardDiskFullException) {
            _error |= ErrorType.HardDiskFull;
            Log.e("Unity", "[DownloadHelper]" + "HardDiskFullException");
            _abortPoint.decrementAndGet();
            return false;
        } catch (IOException e) {
            _error |= ErrorType.CombineFile;
            Log.e("Unity", "[DownloadHelper]" + e.toString(), e.fillInStackTrace());
            _abortPoint.decrementAndGet();
            return false;
        } catch (Exception e) {
            _error |= ErrorType.CombineFile;
            Log.e("Unity", "[DownloadHelper]" + e.toString(), e.fillInStackTrace());
            _abortPoint.decrementAndGet();
            return false;
        }
        _abortPoint.decrementAndGet();

        return true;
    }

    /**
     * Replaces the destination by deleting any existing file and renaming the joined file onto its
     * path.
     */
    private void SaveFile() {
        String finalPath = GetFinalTempPath(_arg.destPath);
        File aimFile = new File(_arg.destPath);
        if (aimFile.exists()) {
            aimFile.delete();
        }
        File finalFile = new File(finalPath);
        finalFile.renameTo(aimFile);
    }

    /**
     * One inclusive byte range [From, To] with its own part file, URL rotation and attempt count;
     * Finish and Success are volatile because workers write them while PrepareDownload and
     * TryFinish read them.
     */
    private class DownloadUnit {
        private int _urlIndex = 0;
        private String[] _sourceUrl;
        public volatile boolean Finish = false;
        public volatile boolean Success = false;
        public String TempSavePath;
        public long From;
        public long To;
        public int Index;
        public int RetryCount = 0;
        public int Error = ErrorType.None;

        public DownloadUnit(String[] sourceUrl, String saveTempPath, long from, long to, int index) {
            _sourceUrl = sourceUrl;
            TempSavePath = saveTempPath;
            From = from;
            To = to;
            Index = index;
        }

        public String CurUrl() {
            return _sourceUrl[_urlIndex];
        }

        public void SwitchNextUrl() {
            // Wraps around, e.g. with three URLs the index goes 0, 1, 2, 0.
            _urlIndex = (++_urlIndex) % _sourceUrl.length;
        }

        public FileInputStream GetReadStream() throws FileNotFoundException {
            File file = new File(TempSavePath);
            if (file.exists()) {
                return new FileInputStream(TempSavePath);
            }
            return null;
        }

        public void DeleteTempFile() {
            File file = new File(TempSavePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }


    /**
     * Creates missing directories and the file, then opens it in append mode so existing bytes are
     * kept.
     */
    private FileOutputStream CreateFileStream(String targetPath) throws IOException {
        File pathFile = new File(targetPath);
        if (!pathFile.exists()) {
            createParentPath(pathFile);
            pathFile.createNewFile();
        }
        return new FileOutputStream(targetPath, true);
    }


    /**
     * 创建目录
     */
    private static void createParentPath(File file) {
        // mkdirs creates every missing level, so the recursive call finds the parent already
        // exists.
        File parent = file.getParentFile();// 获取目录
        if (parent != null) {
            // 若父类不存在，则递归创建
            if (!parent.exists()) {
                parent.mkdirs();
                // 递归创建上级目录
                createParentPath(parent);
            }
        }
    }


    /**
     * Only sets the flag; workers stop at their next check, and IsAborting stays true until they
     * leave their abortable work.
     */
    public void Abort() {
        IsAbort = true;
    }

    public boolean IsAborting() {
        return IsAbort && _abortPoint.get() > 0;
    }

    /**
     * Subtracts the sizes of part files under the destination's directory, searched recursively,
     * whose path contains destPath + TempMarkStr; e.g. 10000000 with parts of 3000000 and 1000000
     * gives 6000000. The path must contain a "." and a "/", or the substring calls throw.
     */
    public static long CalcRealDownloadSize(String destPath, long downloadSize) {
        File finalFile = new File(destPath);
        String extension = destPath.substring(destPath.lastIndexOf("."));
        String fileName = destPath.substring(0, destPath.length() - extension.length());
        String filePath = fileName.substring(0, fileName.lastIndexOf("/"));
        String matchName = destPath + TempMarkStr;
        List<String> allFiles = getFiles(filePath);
        for (int i = 0; i < allFiles.size(); ++i) {
            String aimFilePath = allFiles.get(i);
            if (aimFilePath.contains(matchName)) {
                File file = new File(aimFilePath);
                downloadSize = downloadSize - file.length();
            }
        }
        return downloadSize;
    }

    /**
     * Lists files recursively; a path that is not a directory returns itself, and an empty or
     * unreadable directory returns an empty list.
     */
    public static List<String> getFiles(String path) {
        List<String> allFiles = new LinkedList<>();
        File dir = new File(path);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                return allFiles;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    allFiles.addAll(getFiles(files[i].getPath()));
                } else {
                    allFiles.add(files[i].getPath());
                }
            }
        } else {
            allFiles.add(dir.getPath());
        }
        return allFiles;
    }
}
