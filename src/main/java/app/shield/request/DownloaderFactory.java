/*
 * Creates, from a path, a Pair describing a downloader.
 */
package app.shield.request;

public interface DownloaderFactory {
    Pair createDownloader(String path);
}
