package com.zeus.unitynativedownloader;

/**
 * DownloadHelper's working copy of the engine's IDownloadArg: the size, range and thread settings
 * may change while the download runs; the result still goes to the engine's object.
 */
public class DownloadArg {
    private final IDownloadArg arg;
    private final boolean splitFile;
    public String[] sourceUrls;
    public String destPath;
    public String md5;
    public long targetSize;
    public long fromIndex;
    public long toIndex;
    public boolean isMultiThread;
    public int threadLimit;
    public boolean endbleSpeedLimit;

    public DownloadArg(IDownloadArg arg) {
        this.arg = arg;
        splitFile = arg.GetSplitFile();
        sourceUrls = arg.GetSourceUrls();
        destPath = arg.GetDestPath();
        md5 = arg.GetMd5();
        targetSize = arg.GetTargetSize();
        fromIndex = arg.GetFromIndex();
        toIndex = arg.GetToIndex();
        isMultiThread = arg.GetIsMultiThread();
        threadLimit = arg.GetThreadLimit();
        endbleSpeedLimit = arg.GetEnableSpeedLimit();
    }

    public boolean GetSplitFile() {
        return splitFile;
    }

    public long GetTargetSize() {
        return targetSize;
    }

    public void OnComplete(boolean isOk) {
        arg.OnComplete(isOk);
    }
}
