/*
 * Buffers log lines in UdpCacheList, appends them to a per-day text file in a "neolog" folder
 * under the app cache directory, and then prunes, zips and hands those files to NeoProvider for
 * upload. logFile adds a timestamp and calls addCache, which flushes the shared cache through
 * writeLog once it grows past logFileNum entries. uploadFile keeps only the newest files, zips the
 * folder into a "zip" folder and posts the archive. checkUploadFile re-posts what is already in
 * that folder or a stored remote path, then does the same for a "gameLog" folder. All state is
 * static, and most methods catch and print their own exceptions.
 */
package com.velrorex.neoudp.udp;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.intercept.NeoProvider;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * 使用本文件需要工程中有NeoUtils和NeoLog
 */
public class NeoLogFile {
    /**
     * Set when listing the "zip" or "gameLog" folder throws in checkUploadFile; nothing in this
     * class resets it.
     */
    private static boolean uploadError = false;
    /**
     * Flush threshold for addCache: the cache is written once it holds more than this many
     * entries, so with 25 the 26th entry triggers writeLog.
     */
    private static int logFileNum = 25;
    /**
     * Number of newest "neolog" files that deleteOldFile keeps; pruning starts only when at least
     * this many exist.
     */
    private static int deleteFileSize = 3;


    /**
     * Writes each cached entry on its own line to today's file from checkFileAndDir. The cache is
     * cleared only after the write and close succeed, so if the file cannot be resolved or
     * written, the exception is caught and the entries stay for the next flush.
     */
    public static void writeLog() {
        File file;
        FileWriter fileWriter;
        BufferedWriter bufferedWriter = null;
        try {
            file = checkFileAndDir();
            // Append mode keeps the lines from earlier flushes on the same day.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < UdpCacheList.size(); i++) {
                sb.append(UdpCacheList.getItem(i) + "\n");
            }
            bufferedWriter.write(sb.toString());
            bufferedWriter.close();
            UdpCacheList.clear();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the app's external cache folder when external storage is mounted or built in,
     * otherwise the internal cache folder. The "neolog", "zip" and "gameLog" folders all sit under
     * this path.
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Lists files in the log folder whose names start with "neolog", in no set order. Returns null
     * when the folder cannot be resolved or listed, so callers must check for null as well as for
     * an empty list.
     */
    public static ArrayList<File> getFileList() {
        try {
            File file = NeoLogFile.getNeoLogDir();
            if (file != null) {
                File[] temFiles = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith("neolog");
                    }
                });
                List<File> tem = Arrays.asList(temFiles);
                return new ArrayList<File>(tem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses the array in 4 KB chunks. gzip.close() must run before toByteArray() because
     * closing writes the remaining deflated data and the GZIP trailer. On any exception it returns
     * null.
     */
    public static byte[] gZip(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            byte[] buffer = new byte[1024 * 4];
            int n = 0;

            while ((n = bis.read(buffer, 0, buffer.length)) > 0) {
                gzip.write(buffer, 0, n);
            }

            gzip.close();
            bis.close();
            b = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns the "neolog" folder under getDiskCacheDir for the shared context and creates it on
     * first use. Any exception, such as one caused by a missing context, yields null.
     */
    public static File getNeoLogDir() {
        try {
            String path = getDiskCacheDir(ContextUtil.context);
            File file = new File(path, "neolog");
            if (!file.exists()) {
                file.mkdir();
            }
            return file;
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Resolves today's log file and creates it if needed. The name is month (0-based in Time,
     * hence +1) then day, each padded to two digits: March 5 gives "neolog0305.txt". Returns null on failure.
     */
    private static File checkFileAndDir() {
        try {
            File parent = getNeoLogDir();
            Time t = new Time();
            t.setToNow();
            int month = t.month;
            int day = t.monthDay;
            // Locale.ROOT keeps the digits ASCII, so the name matches the one that deleteLogFile
            // builds.
            File file = new File(parent, String.format(Locale.ROOT, "neolog%02d%02d.txt", month + 1, day));
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores "startLog:endLog" in the shared cache and drops entries whose endLog is null or
     * empty.
     */
    public static void addCache(String startLog, String endLog) {
        if (!TextUtils.isEmpty(endLog)) {
            UdpCacheList.addItem(startLog + ":" + endLog);
            if (UdpCacheList.size() != 0) {
                if (UdpCacheList.size() > logFileNum) {
                    writeLog();
                }
            }
        }
    }

    /**
     * Does nothing until ContextUtil.context is set, because every file path comes from it.
     * checkFileAndDir runs first so today's file exists before the first flush. The timestamp
     * prefix makes a cached line read "timestamp:startLog:endLog".
     */
    public static void logFile(String startLog, String endLog) {
        if (ContextUtil.context == null) {
            return;
        }
        checkFileAndDir();
        try {
            startLog = NeoUtils.getTimestamp() + ":" + startLog;
            addCache(startLog, endLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With SDK upload enabled, it posts the first file in the "zip" folder, or else the stored S3
     * path, and returns right after either post. The game log branch runs only if nothing was
     * posted there. It posts the first "gameLog" entry when the network type is 2, and otherwise
     * posts the stored game file URL if there is one. postFile gets true for SDK logs and false
     * for game logs.
     */
    public static void checkUploadFile() {
        NeoLog.log("upload", "开始检查是否存在文件");
        NeoProvider.getInstance().udpLoadCache();
        if(NeoProvider.getInstance().enableSdkUpload()){
        try {
            File parent = new File(getDiskCacheDir(ContextUtil.context), "zip");
            File[] files = parent.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return new File(dir, filename).isFile();
                }
            });
            if (files != null && files.length > 0) {
                NeoProvider.getInstance().postFile(files[0], true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadError = true;
        }
        try {
            if (!TextUtils.isEmpty(NeoPreferencesUtils.getS3FilePath())) {
                NeoProvider.getInstance().postFile(NeoPreferencesUtils.getS3FilePath(),true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        if(NeoProvider.getInstance().enableGameLogUpload()){
            NeoLog.log("upload", "enableGameLogUpload");
            try {
                File parent = new File(getDiskCacheDir(ContextUtil.context), "gameLog");
                Log.d("wendjia","wendjia:"+parent.listFiles().length);
                File[] files = parent.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        String path = dir.getPath().toLowerCase(Locale.ROOT);
                        return !path.endsWith("zip");
                    }
                });
                if (files != null) {
                    if (files.length > 0) {
                        if(NeoData.getInstance().getNetworkType()==2){
                            NeoProvider.getInstance().postFile(files[0],false);
                            return;
                        }else{
                            NeoLog.d(NeoData.getInstance().getNetworkType()+"wendjia net type");
                        }
                    }else{
                        NeoLog.d("wendjia no file");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                uploadError = true;
            }
            try {
                if (!TextUtils.isEmpty(NeoPreferencesUtils.getGameFileUrl())) {
                    NeoProvider.getInstance().postFile(NeoPreferencesUtils.getGameFileUrl(),false);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NeoLog.log("upload", "disenableGameLogUpload");
        }


    }

    /**
     * When at least deleteFileSize "neolog" files exist, sorts them newest first by lastModified
     * and deletes every file after that count. For example, with 5 files and a limit of 3, indexes
     * 3 and 4 are removed. If the sort fails, deletion still runs on the order from getFileList.
     */
    public static void deleteOldFile() {
        try {
            ArrayList<File> list = getFileList();
            if (list != null && list.size() >= deleteFileSize) {
                try {
                    Collections.sort(list, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            long diff;
                            try {
                                // Only the sign of the long difference is returned, so large time
                                // gaps cannot overflow an int.
                                diff = f2.lastModified() - f1.lastModified();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return f1.compareTo(f2);

                            }// 降序
                            return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int i = 0; i < list.size(); i++) {
                    if (i >= deleteFileSize) {
                        try {
                            list.get(i).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once when the SDK upload switch is off. Otherwise, on a background thread, it
     * prunes old log files, then zips the whole "neolog" folder into the "zip" folder and posts
     * the archive. Nothing is zipped when no "neolog" file is left.
     */
    public static void uploadFile() {
        if(!NeoProvider.getInstance().enableSdkUpload()){
            NeoLog.e("the sdk upload switch is close, plz check");
            return;
        }
        try {
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deleteOldFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        ArrayList<File> list = getFileList();
                        if (list == null || list.size() <= 0) {
                            return;
                        }

                        String data = getNeoLogDir().getAbsolutePath();
                        File parent = new File(getDiskCacheDir(ContextUtil.context), "zip");
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        File file = NeoProvider.getInstance().zipFile(data, parent.getAbsolutePath(), "zip");
                        if (file!=null) {
                            NeoProvider.getInstance().postFile(file, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }



    }




}
