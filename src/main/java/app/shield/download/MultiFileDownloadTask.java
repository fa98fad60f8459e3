/*
 * Downloads a list of URLs one after another into one directory. Afterwards it copies each
 * downloaded file whose MD5 matches the manifest to its path under SD_CARD_PATH.
 * DownloadManager.compareMd5 supplies the URLs and a map from '|'-separated paths to expected
 * hashes. doInBackground drains pendingUrls from the front, and a failed file does not stop the
 * rest. onPostExecute checks the hashes, copies the files, and then replaces the local manifest
 * with the downloaded one.
 */
package app.shield.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiFileDownloadTask extends AsyncTask {
	/**
	 * Keys are paths with '|' as the separator; values are the expected online MD5 strings.
	 */
	public Map<String, String> fileMd5Map;//网络资源的md5,用于和本地md5进行对比
	public String outputDir;
	public int downloadedBytes = 0;
	public ProgressFileOutputStream outputStream;
	/**
	 * A file is added before its download is tried, so failed downloads are listed too;
	 * onPostExecute's MD5 check filters them out.
	 */
	public List<File> downloadedFiles=new ArrayList<>();


	
	/**
	 * This is the caller's own list. Entries are removed as they are handled, so it is empty when
	 * the task finishes.
	 */
	public List<String> pendingUrls;
	public ProgressDialog progressDialog;
    public MultiFileDownloadTask(List<String> urls,Map<String, String> fileMd5Map, String outdir,Context context) {
		this.pendingUrls = urls;
		this.fileMd5Map=fileMd5Map;
		int count  = pendingUrls.size();
		this.outputDir = outdir;
		if (context != null) {
			this.progressDialog = new ProgressDialog(context);
			this.progressDialog.setCancelable(false);
		}else {
			this.progressDialog=null;
		}
	}
	
	@Override
	public Object doInBackground(Object[] params) {
		
		// Each pass handles the head URL and then removes it. For example, 3 URLs give 3 passes,
		// whether each download succeeds or fails.
		while(pendingUrls.size()>0){
			try {
				URL url = new URL(pendingUrls.get(0));		
				String fileName = new File(url.getFile()).getName();
				NeoLog.i("download", "file name= "+ fileName + " outPath = " + outputDir,"");
				File mFile = new File(outputDir, fileName);

				//下载文件统计地址
				downloadedFiles.add(mFile);

				File tmepfile = new File(outputDir);
				if(!tmepfile.exists()) {
					NeoLog.i("download", " tmepfile.mkdirs()","");
					tmepfile.mkdirs();
				}

				if (mFile.exists()) {
					mFile.delete();
					NeoLog.i("download", "mFile.exists()","");
				}
				else {
					try {
						mFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				NeoLog.i("download", "out=" + outputDir + ",mUrl.getFile()=" + url.getFile(),"");
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				int length = connection.getContentLength();
				if( mFile.exists() && length == mFile.length()) {
					NeoLog.e("download", "mFile.exists() && length == mFile.length()","");
					mFile.delete();
				}
				outputStream = new ProgressFileOutputStream(mFile);
				// These String progress messages reach onProgressUpdate, which ignores them; the
				// dialog counts files instead.
				publishProgress(new String[] {""+0, ""+length});

				InputStream is = connection.getInputStream();

				// On an IOException this copyStream keeps the partial count instead of returning
				// -1. A broken transfer shows up only as the mismatch log below.
				int bytesCopied =copyStream(is, outputStream);

				if (bytesCopied != length && length != -1) {
					NeoLog.e("download", "Download incomplete bytesCopied=" +bytesCopied+ ", length" +length,"");
				}
				outputStream.close();
			} catch (Exception e) {
				NeoLog.e("download", "download error:", e.getLocalizedMessage());
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				// A failure is logged and reported with code 1, and the loop then moves on to the
				// next URL.
				SdkInitializer.getInstance().addHotUpdateRetry(1);
			}
			pendingUrls.remove(0);
			if(progressDialog != null && pendingUrls.size()>=0) {

				// incrementProgressBy may be called from this background thread. The bar's maximum
				// is the URL count, so it advances one step per URL.
				progressDialog.incrementProgressBy(1);

			}
		}
		return null;
	}
	public static void reportProgress( MultiFileDownloadTask paramFileDownloadTask, Object[] paramArrayOfObject)
    {
        paramFileDownloadTask.publishProgress(paramArrayOfObject);
    }
    public void onPreExecute() {
    	// The dialog is skipped when there is no context or no URL.
    	if(progressDialog!= null && pendingUrls.size()!=0) {
			if (!progressDialog.isShowing()) {
				progressDialog.setMessage("Downloading File ...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface arg0) {
						MultiFileDownloadTask.this.cancel(false);
					}
				});
				progressDialog.setMax(pendingUrls.size());
				progressDialog.show();
			}
		}
	}
	public void onPostExecute(Object result) {
		NeoLog.i("onPostExecute","unused: "+(String)result,"");
		if(progressDialog!= null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		if (!this.isCancelled()) {
			// Code 1 is reported once for each downloaded file here and once more at the end.
			for (File file : downloadedFiles) {
				SdkInitializer.getInstance().addHotUpdateRetry(1);
				NeoLog.i("onPostExecute","file down ",file.getPath());
				for (String key : fileMd5Map.keySet()) {
					// A file matches a key by final name and by hash. For example, key
					// "res|img|a.png" matches a.png with the expected MD5, which is copied to
					// SD_CARD_PATH + "res/img/a.png".
					String filePaths[] = key.split("\\|");
					String filePath = key.replace("|","/");
					try {
						if (file.getName().equals(filePaths[filePaths.length - 1]) && NeoUtils.getFileMD5(file).equals(fileMd5Map.get(key))) {
							NeoLog.i("onPostExecute","######### check  key !",key);
							NeoUtils.copyFile(file.getPath(), NeoManager.SD_CARD_PATH + filePath);
						}
					} catch (Exception e) {
						// A hashing or copying error skips only that key; the other keys and files
						// are still checked.
						NeoLog.e("onPostExecute","check MD% Exception!",e.getLocalizedMessage());
					}
				}
			}
			// 用下载的NeoMd覆盖本地的NeoMd
			NeoUtils.copyFile(NeoManager.SD_CARD_PATH + "/NeoMd", NeoManager.SD_CARD_PATH + "/fenlevo/NeoMd");

			// The local manifest is replaced however many files matched, so the next comparison
			// uses the online hashes.
			SdkInitializer.getInstance().addHotUpdateRetry(1);

		}

    }
    public void onProgressUpdate(Object[] values)
    {

    }

	/**
	 * The same 8 KB copy as FileDownloadTask's, except that an IOException leaves the count at the
	 * bytes copied so far. Both streams are closed on return.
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
	 * Adds each write to downloadedBytes, which runs across all files in the batch, and publishes
	 * the total as a String.
	 */
	public final class ProgressFileOutputStream  extends FileOutputStream {

		public ProgressFileOutputStream(File file) throws FileNotFoundException {
			super(file);
		}
		
		public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException { 
			super.write(buffer, byteOffset, byteCount);
			downloadedBytes += byteCount;
			 MultiFileDownloadTask.reportProgress( MultiFileDownloadTask.this, new String []
		    {
		    "" +downloadedBytes
		    });
		}
	}
}
