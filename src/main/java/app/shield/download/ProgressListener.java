/*
 * Callback base for reporting completed and total sizes of a transfer.
 */
package app.shield.download;

/**
 * 监听进度
 */
public abstract class ProgressListener {
    public ProgressListener() {
    }

    public abstract void onProgress(int completedSize, int totalSize);
}
