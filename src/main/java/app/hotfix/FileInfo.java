/*
 * Holds one server-listed file: its download URL, its relative path under .neohot, and its
 * expected MD5.
 */
package app.hotfix;

public class FileInfo {
    public String url;
    public String filePath;
    public String md5;

    public FileInfo(String url, String filePath, String md5) {
        this.url = url;
        this.filePath = filePath;
        this.md5 = md5;
    }
}
