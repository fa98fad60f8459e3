/*
 * Downloads one URL into a directory and then acts on the result according to the saved file's
 * name. The constructor works out the target file and prepares it. doInBackground copies the
 * response through ProgressFileOutputStream, which publishes byte counts. onProgressUpdate feeds
 * those counts to an optional progress dialog. onPostExecute hands a ".neo" archive to
 * ExtractNeoTask. For a "NeoMd" manifest it loads the local and downloaded manifests and passes
 * both to DownloadManager.compareMd5. Failures are reported through
 * SdkInitializer.addHotUpdateRetry with a numeric code.
 */
package app.shield.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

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
import java.util.Map;

public class FileDownloadTask extends AsyncTask {
    /**
     * Running total across all writes, shared with the inner stream; it becomes the dialog's
     * progress value.
     */
    public int downloadedBytes = 0;
    /**
     * Set only when a context is given; passed on to ExtractNeoTask.
     */
    public Context context;
    public  URL url; // 对应下载的URL
    public  File targetFile; // 保存为本地的文件。
    public  ProgressFileOutputStream outputStream;


    public  ProgressDialog progressDialog;
    /**
     * A null context means no dialog at all; DownloadManager passes null for the manifest
     * download.
     */
    public FileDownloadTask(String url,String outdir,Context context) {
        if(context != null){
            this.progressDialog = new ProgressDialog(context);
            this.progressDialog.setCancelable(false);
            this.context = context;
        }else {
            this.progressDialog=null;
        }
        try {
            this.url=new URL(url);
            // The target name is the last path segment of the URL, so ".../7/fenlevo/NeoMd" is
            // saved as outdir/NeoMd.
            String name =  new File(this.url.getFile()).getName();
            NeoLog.i("DownLoaderTask", "fileName:" + name + "   outdir:" + outdir, "");
            this.targetFile =  new File(outdir, name);
            File tmepfile = new File(outdir);
            if(!tmepfile.exists()) {
                NeoLog.i("DownLoaderTask", "mkdir", "");
                tmepfile.mkdirs();
            }
            // An old file is deleted here, and a missing one is created empty. Either way,
            // FileOutputStream later truncates or recreates it.
            if (this.targetFile.exists()){
                NeoLog.i("DownLoaderTask", "file exists", "");
                this.targetFile.delete();
                NeoLog.i("DownLoaderTask", "file delete", "");
            }else {
                try {
                    this.targetFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
             NeoLog.i("DownLoaderTask", " mUrl.getFile():" + this.url.getFile()+"   outdir:"+outdir, "");
        } catch (MalformedURLException e1) {
            NeoLog.e("DownLoaderTask", "DownLoaderTask MalformedURLException:", e1.getLocalizedMessage());
            e1.printStackTrace();
        }

    }

    /**
     * Returns the number of bytes copied as a Long, or -1 on any failure; onPostExecute acts only
     * when the result is 0 or more.
     */
    public Object doInBackground(Object[] arg0) {
        int bytesCopied = 0;

        try {
            URLConnection connection = this.url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // getContentLength is -1 when the server sends no length; the progress handler turns
            // that into an indeterminate bar.
            int length = connection.getContentLength();
            if (targetFile.exists() && length == targetFile.length()) {
                NeoLog.e("download","file exsits.re download：file "+targetFile.getName()+" already exits!!","");
                targetFile.delete();
            }
            outputStream = new ProgressFileOutputStream( targetFile);
            // 这里会触发onProgressUpdate对UI进行的更新。
            publishProgress(new Integer[] { 0, length });

            InputStream is = connection.getInputStream();

            bytesCopied = copyStream( is, (OutputStream) outputStream);
            // copyStream returns -1 on a read or write error. Throwing here sends the task to the
            // shared failure path.
            if (bytesCopied < 0) {
                throw new IOException("download interrupted");
            }

            // A size mismatch is only logged; the task still counts as a success.
            if (bytesCopied != length && length != -1) {
                NeoLog.e("download","Download incomplete bytesCopied=" +bytesCopied+ ", length" +length,"");
            }

            // copyStream has already closed this stream through its buffered wrapper; closing a
            // FileOutputStream again does nothing.
            outputStream.close();
        } catch (Exception e) {
            NeoLog.e("download", "dowanload error:", e.getLocalizedMessage());
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            bytesCopied = -1;
            // Code 1 marks a failed transfer.
            SdkInitializer.getInstance().addHotUpdateRetry(1);
        }
        return (long) bytesCopied;
    }

    /**
     * Lets the inner stream publish progress through its enclosing task.
     */
    public static void reportProgress( FileDownloadTask paramFileDownloadTask, Object[] arrayOfObject)
    {
        paramFileDownloadTask.publishProgress(arrayOfObject);
    }

    /**
     * Copies in 8 KB chunks and returns the total byte count, or -1 after an IOException. The
     * finally block closes both streams passed in.
     */
    public final int copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 8 * 1024;
        byte[] bytes = new byte[buffer_size];
        BufferedInputStream bis = new BufferedInputStream(is, buffer_size);
        BufferedOutputStream bos = new BufferedOutputStream(os, buffer_size);
        int count=0;
        try {
            for (;;) {
                int len = bis.read(bytes, 0, buffer_size);
                if (len == -1) break;
                bos.write(bytes, 0, len);
                count += len;
            }
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            count = -1;
        }finally {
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
        return count;
    }



    /**
     * Counts each write as it reaches the file and publishes the running total. Writes arrive in
     * chunks that the BufferedOutputStream passes down, so the bar moves in steps of up to about 8
     * KB.
     */
    public final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file) throws FileNotFoundException {
            super(file);
        }

        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            super.write(buffer, byteOffset, byteCount);
            // 这时候后台线程会发布进度，然后触发onProgressUpdate方法，从而更新了进度条百分比或者数值。
            downloadedBytes += byteCount;
            FileDownloadTask.reportProgress(FileDownloadTask.this, new Integer[] { downloadedBytes });
        }
    }
    /**
     * Runs on the UI thread before the download starts, which is why DownloadManager starts this
     * task from the UI thread when it passes a context.
     */
    public void onPreExecute() {
        if(progressDialog != null) {
            progressDialog.setTitle("Downloading...");
            progressDialog.setMessage(this.targetFile.getName());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface arg0) {
                    // cancel(false) only marks the task cancelled and does not interrupt the
                    // transfer already running.
                    FileDownloadTask.this.cancel(false);
                }
            });
            progressDialog.show();
        }
    }
    public void onPostExecute(Object result) {
        Long increase=(Long)result;
        if(progressDialog!= null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // A result of -1 or a cancelled task skips all follow-up work.
        if (!this.isCancelled() && increase >= 0) {
            NeoLog.i("onPostExecute", "mFile.getPath():", targetFile.getPath() + targetFile.getName());
            if (targetFile.getName().endsWith(".neo")) {
                ExtractNeoTask extractNeoTask = new ExtractNeoTask(targetFile.getPath(), NeoManager.SD_CARD_PATH, context,true);
                extractNeoTask.execute(new Void[0]);
            }else if (targetFile.getName().endsWith("NeoMd")) {
                // The comparison runs only when NeoUtils.getFielPath reports a non-empty path;
                // otherwise the update is reported with code 3.
                if(!TextUtils.isEmpty(NeoUtils.getFielPath("","NeoMd"))) {
                    NeoLog.i("onPostExecute", "start_md5 check", "");
                    NeoLog.i("onPostExecute", "localMd5Path:" + NeoManager.SD_CARD_PATH + "fenlevo/NeoMd", "");
                    NeoLog.i("onPostExecute", "onlineMd5Path:" + targetFile.getPath(), "");
                    // The local manifest lives under SD_CARD_PATH + "fenlevo/NeoMd", while the
                    // fresh one sits at SD_CARD_PATH/NeoMd. MultiFileDownloadTask later copies the
                    // fresh one over the local one.
                    String localMd5String = NeoUtils.getFileString(new File(NeoManager.SD_CARD_PATH + "fenlevo/NeoMd"));
                    String onlineMd5String = NeoUtils.getFileString(targetFile);
                    try {
                        NeoLog.i("onPostExecute", "localMd5：" + localMd5String, "");
                        NeoLog.i("onPostExecute", "onlineMd5：" + onlineMd5String, "");
                        Map<String, String> localMd5Map = NeoUtils.StringToMap(localMd5String);
                        Map<String, String> onlineMd5Map = NeoUtils.StringToMap(onlineMd5String);
                        DownloadManager.getInstance().compareMd5(localMd5Map, onlineMd5Map);
                    } catch (Exception e) {
                        NeoLog.e("onPostExecute", "checkMd5 Exception:", e.getLocalizedMessage());
                        // Code 2 marks a manifest that could not be read or compared.
                        SdkInitializer.getInstance().addHotUpdateRetry(2);
                    }
                }else {
                    NeoLog.e("onPostExecute", "download error,local not exsits","");
                    SdkInitializer.getInstance().addHotUpdateRetry(3);
                }
            } else {
                NeoLog.e("onPostExecute", "file not neo file!",targetFile.getName());
            }
        }
    }
    public void onProgressUpdate(Object[] values)
    {
        Integer[] values_int=(Integer[])values;
        if (progressDialog != null) {
            // Length message, for example {0, 2048}: the bar's maximum becomes 2048, or the bar
            // becomes indeterminate if the length was -1.
            if (values_int.length > 1) {
                int increase = (int) values_int[1];
                if (increase == -1) {
                    this.progressDialog.setIndeterminate(true);
                } else {
                    this.progressDialog.setMax(increase);
                }
            } else {
                // Progress message, for example {1024} after the first 1 KB write.
                this.progressDialog.setProgress(values_int[0]);
            }
        }
    }



}
