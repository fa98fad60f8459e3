package com.zeus.unitynativedownloader;

/**
 * One download as the game engine describes it when it calls DownloadHelper: where from, where
 * to, the expected MD5, the size and byte range, the thread and speed settings, and where the
 * result goes.
 */
public interface IDownloadArg {
    String[] GetSourceUrls();

    String GetDestPath();

    String GetMd5();

    long GetTargetSize();

    boolean GetSplitFile();

    long GetFromIndex();

    long GetToIndex();

    boolean GetIsMultiThread();

    int GetThreadLimit();

    boolean GetEnableSpeedLimit();

    void OnComplete(boolean isOk);
}
