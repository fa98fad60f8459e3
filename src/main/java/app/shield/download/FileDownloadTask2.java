/*
 * Downloads one URL into a directory on a background thread, checks the result against an optional
 * MD5, and copies it to a fixed name under the slan folder. The constructor derives the target
 * path from the URL and prepares the directory. doInBackground streams the response through
 * copyStream into a ProgressOutputStream that counts bytes, and onPostExecute then validates and
 * moves the file. expectedMd5 must be set before execute, because it is read in onPostExecute. Any
 * exception in doInBackground sets downloadFailed, and onPostExecute checks that flag before
 * touching the file.
 */
package app.shield.download;

import android.os.AsyncTask;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;

import gameinfo.case_.try_.SdkInitializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 自定义下载器
 */
public class FileDownloadTask2 extends AsyncTask {

    /**
     * Running total of bytes written by ProgressOutputStream across all write calls; the new total
     * is published after each write.
     */
    public int downloadedBytes = 0;
    /**
     * Kept as a field so the catch in doInBackground can close it after a failure part-way
     * through.
     */
    public ProgressOutputStream outputStream;
    public URL url;
    public File targetFile;
    /**
     * Name of the final copy under slan/, taken from the constructor's third argument, e.g.
     * languageSensitive.txt.
     */
    public String fileName;
    public String outDir;
    /**
     * Read in onPostExecute: null skips the check, and any other value must match the file's MD5,
     * ignoring case.
     */
    public String expectedMd5;
    private boolean downloadFailed = false;

    public FileDownloadTask2(String url, String out,
                             String language) {
        try {
            this.fileName = language;
            this.outDir = out;
            this.url = new URL(url);
            // The saved file takes the last segment of the URL path, so .../cdn/words.txt becomes
            // <out>/words.txt. URL.getFile keeps any query string, so a query also ends up in the
            // name.
            String fileName = new File(this.url.getFile()).getName();
            NeoLog.i("DownloadShieldFileAsync", "fileName:" + fileName
                    + "   outdir:" + out, "");
            targetFile = new File(out, fileName);
            File dir = new File(out);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // An existing file at the target is removed and a missing one is created empty;
            // doInBackground repeats this step before opening the stream.
            if (targetFile.exists()) {
                targetFile.delete();
            } else {
                try {
                    targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (MalformedURLException e) {
            NeoLog.i("DownLoaderTask MalformedURLException:",
                    e.getLocalizedMessage(), "");
            e.printStackTrace();
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The cast holds because callers pass a String[] to execute.
        String[] str = (String[]) objects;
        try {
            String fileName = new File(url.getFile()).getName();
            NeoLog.i("download", "fileName:" + " outPath:"
                    + outDir, fileName);
            File tempFile = new File(outDir, fileName);
            File mFile = tempFile;
            File tmepfile = new File(outDir);
            if (!tmepfile.exists()) {
                NeoLog.i("download",
                        "!tmepfile.exists()", fileName);
                tmepfile.mkdirs();
            }
            if (mFile.exists()) {
                NeoLog.i("download", "mFile.exists()", fileName);
                mFile.delete();
            } else {
                try {
                    mFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            NeoLog.e("download",
                    "out=" + this.outDir + ",mUrl.getFile()=", this.url.getFile());
            URLConnection connection = this.url.openConnection();
            // Both connecting and each read wait at most 5 seconds before an exception ends the
            // download.
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            // getContentLength returns -1 when the server sends no length, and the completeness
            // check below then skips the comparison.
            int length = connection.getContentLength();
            if (mFile.exists() && length == mFile.length()) {
                NeoLog.e("download",
                        "mFile.exists() && length == mFile.length()", "");
                mFile.delete();
            }
            // Opening a FileOutputStream truncates any existing file at mFile, so each run writes
            // from byte zero.
            this.outputStream = new ProgressOutputStream(mFile);
            // The first progress value pairs 0 bytes with the expected total, e.g. {"0", "20480"};
            // later ones carry only the running total.
            publishProgress(new String[]{"0", "" + length});
            int bytesCopied = copyStream(connection.getInputStream(),
                    outputStream);
            // A short copy is only logged. downloadFailed stays false, so a truncated file is
            // rejected only by the MD5 check in onPostExecute, and only when expectedMd5 is set.
            if ((bytesCopied != length) && (length != -1)) {
                NeoLog.e("download",
                        "Download incomplete bytesCopied=" + bytesCopied
                                + ", length" + length, "");
            }
            outputStream.close();
        } catch (Exception e) {
            downloadFailed = true;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (targetFile != null) {
                targetFile.delete();
            }
            NeoLog.e("download", "dowanload file error:",
                    e.getLocalizedMessage());
            // Any failure, including a null url, deletes the downloaded file and registers one
            // hot-update retry, and onPostExecute then copies nothing.
            SdkInitializer.getInstance().addHotUpdateRetry(1);
        }
        // The AsyncTask result is always null; onPostExecute relies on downloadFailed instead.
        return null;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        // Values are either {bytes, total} from doInBackground or {bytes} from
        // ProgressOutputStream; nothing is done with them here.
        String[] progress = (String[]) values;
    }

    @Override
    public void onPostExecute(Object o) {
        // Always null, since doInBackground returns null.
        String result = (String) o;
        NeoLog.i("onPostExecute", "unused: " + result, "");
        // Runs on the main thread after doInBackground; a cancelled task, or one whose
        // doInBackground threw, does nothing further here.
        if (!this.isCancelled() && !downloadFailed) {
            if (!matchesExpectedMd5()) {
                NeoLog.e("onPostExecute", "md5 mismatch!" + this.targetFile.getPath(), "");
                this.targetFile.delete();
                return;
            }
            NeoLog.e("onPostExecute", "download!" + this.targetFile.getPath(), "");
            // Copies to slan/<fileName>, the path ShieldManager.init reads, then deletes the
            // downloaded file, unless the download already has that name.
            if (!this.targetFile.getName().equals(this.fileName)) {
                NeoUtils.copyFile(this.targetFile.getPath(), NeoManager.SD_CARD_PATH + "slan/" + this.fileName);
                this.targetFile.delete();
            }
        }
    }

    /**
     * Returns true when no MD5 was requested. Otherwise the comparison ignores case, so "AB12"
     * matches "ab12", and any exception while hashing counts as a mismatch.
     */
    private boolean matchesExpectedMd5() {
        if (this.expectedMd5 == null) {
            return true;
        }
        try {
            return this.expectedMd5.equalsIgnoreCase(NeoUtils.getFileMD5(this.targetFile));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * FileOutputStream that adds each written length to downloadedBytes and publishes the new
     * total; copyStream writes into it through a BufferedOutputStream.
     */
    public final class ProgressOutputStream extends FileOutputStream {
        public ProgressOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) {
            try {
                super.write(buffer, offset, length);
                downloadedBytes += length;
                publishProgress(new String[]{"" + downloadedBytes});
            } catch (Throwable e) {
                // The original exception, including a checked IOException, leaves write unchanged,
                // and copyStream then catches it as an IOException.
                throw rethrow(e);
            }
        }

        // 不声明受检异常，原样抛出
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // At the call site T is inferred as RuntimeException, and the unchecked cast is not
            // checked at run time, so the caught Throwable is thrown with its own type.
            throw (T) thrown;
        }
    }

    /**
     * Copies in 8192-byte chunks until end of stream and returns the number of bytes copied. An
     * IOException ends the copy early and is only printed, so the caller sees a short count rather
     * than an exception. The finally block closes both wrappers, which also closes the passed-in
     * streams.
     */
    public final int copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        int len;
        int bytesCopied = 0;
        BufferedInputStream bis = new BufferedInputStream(in, 8192);
        BufferedOutputStream bos = new BufferedOutputStream(out, 8192);
        try {
            while ((len = bis.read(buffer, 0, 8192)) != -1) {
                bos.write(buffer, 0, len);
                bytesCopied += len;
            }
            bos.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytesCopied;
    }
}
