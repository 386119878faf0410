/*
 * Uploads the file or image named by an UploadMessage to a storage bucket on a background thread
 * and reports the outcome to a listener. doInBackground builds the JCSService from config on first
 * use and caches it in the shared AppContextSetting instance. It then recompresses images (srcType
 * 1) into a cache file, puts the object into the bucket chosen by srcType, and turns the created
 * out-link into the message's outLink content. Failures are recorded in isError and errorMsg
 * rather than thrown, and onPostExecute reads isError to choose CODE_FAILED or CODE_SUCCESS for
 * the listener.
 */
package com.jd.platform.sdk.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.jd.jss.sdk.exceptions.ServiceException;
import com.jd.jss.sdk.security.JCSCredentials;
import com.jd.jss.sdk.service.JCSService;
import com.jd.jss.sdk.service.config.ConfigManager;
import com.jd.jss.sdk.service.impl.rest.httpclient.JCSRestService;
import com.jd.jss.sdk.service.model.StorageObject;
import com.jd.platform.sdk.AppContextSetting;
import com.jd.platform.sdk.asyncloadbitmap.ImageMgr;
import com.jd.platform.sdk.message.JSSConfigMessage;
import com.jd.platform.sdk.message.UploadMessage;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class UploadAsyncTask extends AsyncTask<UploadMessage, Integer, UploadMessage>  {
	private static final String TAG = "UploadAsyncTask";
	/**
	 * Holds the message being uploaded so that onCancelled, which receives no result argument, can
	 * still pass it to the listener.
	 */
	private UploadMessage result = null;
	/**
	 * Set by doInBackground when config loading or the upload fails, and reset in onPreExecute and
	 * after onPostExecute has reported.
	 */
	private boolean isError = false;
	private String errorMsg = null;
	private File originalFile = null;
	/**
	 * Cache copy of an image written before upload; originalFile is reassigned to it, so the
	 * compressed copy is what gets uploaded.
	 */
	private File commpressFile = null;
	/**
	 * Callback run on the UI thread with a CODE_* value and the same UploadMessage instance that
	 * was passed to execute.
	 */
	public interface OnUploadFinishListener{
		int CODE_SUCCESS = 1;
		int CODE_FAILED = 2;
		int CODE_CANCEL = 3;
		void onUploadFinish(int code, UploadMessage msg);
	}
	private OnUploadFinishListener lister ;
	/**
	 * Held weakly so a pending task does not keep the progress bar's view reachable after its
	 * screen is gone.
	 */
	private WeakReference<ProgressBar> mProgressBarReference;
	public UploadAsyncTask(ProgressBar progressBar, OnUploadFinishListener outerListerner){
		Log.d(TAG, "UploadAsyncTask->");
		if(progressBar != null)
			mProgressBarReference = new WeakReference<ProgressBar>(progressBar);
		this.lister = outerListerner;
	}
	@Override
	protected void onPreExecute() {
		this.isError = false;
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(UploadMessage result) {
		// Nothing is reported when the task was cancelled or execute got a null message; a
		// cancelled task reports through onCancelled instead.
		if (!isCancelled() && result != null ) {
             if (this.isError) {
            	 if(null != lister){
            		 lister.onUploadFinish(OnUploadFinishListener.CODE_FAILED, result);
            	 }
             } else {
            	 if(null != lister){
            		 lister.onUploadFinish(OnUploadFinishListener.CODE_SUCCESS, result);
            	 }
             }
             this.isError = false;
             super.onPostExecute(result);
         }
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		Log.d(TAG,"文件上传进度:"+values[0]);
		final ProgressBar progressBar =  mProgressBarReference.get();
		if(progressBar != null){
			progressBar.setProgress(values[0]);
		}
	}
	@Override
	protected void onCancelled() {
		// On cancel, only a recorded error is reported, and only if doInBackground already stored
		// the message; a cancel without an error reaches no listener.
		if (this.isError && result != null ) {
			if(null != lister){
				lister.onUploadFinish(OnUploadFinishListener.CODE_FAILED, result);
			}
		}
		super.onCancelled();
	}
	@Override
	protected UploadMessage doInBackground(UploadMessage... params) {
		UploadMessage uploadMsg = params[0];
		// Stored before any work so onCancelled can report this message.
		result = uploadMsg;
		JCSService service = null;
		/*
		 * 如果不是文本消息,文件需要上传
		 */
		Log.d(TAG, "如果不是文本消息,文件需要上传");
		if(uploadMsg != null){
			//获取service
			AppContextSetting appSettings= AppContextSetting.getInst();
			service = appSettings.service;
			//如果service==null,需要重新初始化配置
			if(service==null){
				try {
					JSSConfigMessage config = new JSSConfigMessage();
					config.init(AppContextSetting.getInst().getContext());
					// Missing keys throw into the catch below, which marks the task failed and
					// returns the message without uploading.
					if (TextUtils.isEmpty(config.jssAccessKey) || TextUtils.isEmpty(config.jssSercretkey)) {
						throw new RuntimeException("读取xml文件中的配置出现问题");
					}

					// Config is stored on appSettings so the bucket names read later from
					// appSettings.jssConfig come from this same config.
					appSettings.jssConfig = config;
					
					Log.d(TAG, "---UploadAsyncTask-> jssHostName is->" + appSettings.jssConfig.jssHostName);
					Log.d(TAG, "---UploadAsyncTask-> jssAccessKey is->" + appSettings.jssConfig.jssAccessKey);
					
					ConfigManager.getInstance().init(config.jssHostName, config.jssTimeout);
					JCSCredentials jcs_credentials = new JCSCredentials(config.jssAccessKey, config.jssSercretkey);
					service = new JCSRestService(jcs_credentials);
					appSettings.service = service;
				}catch(Exception e){
					Log.d(TAG, "Exception:if(service==null){ " + e.toString());
					this.errorMsg= "系统获取配置信息出错";
					this.isError = true;
					return uploadMsg;
				}
				
			}
			//开始上传文件或图片
			
			if (!TextUtils.isEmpty(uploadMsg.srcPath) && service != null) {
				originalFile = new File(uploadMsg.srcPath);
				// A missing or zero-length file also falls through with isError false and no
				// outLink set.
				if(originalFile.exists() && originalFile.length()>0){
					//图片先压缩后上传
					if(uploadMsg.srcType == 1){
						try {
							// The bitmap comes from ImageMgr's cache and is re-saved as
							// <cacheDir>/<currentTimeMillis><ext>, e.g. /a/b.jpg at time 12345
							// becomes <cacheDir>/12345.jpg; an IOException leaves originalFile as
							// the source, so the uncompressed file is uploaded.
							Bitmap originalBitmap = ImageMgr.getInstance().getBitmapFromCache(uploadMsg.srcPath);
							String commpressFilePath = FileUtils.getImageCacheDir()+ File.separator
									+ String.valueOf(System.currentTimeMillis()) + (uploadMsg.srcPath.lastIndexOf('.') >= 0 ? uploadMsg.srcPath.substring(uploadMsg.srcPath.lastIndexOf('.')) : "");
							ImageMgr.getInstance().save(commpressFilePath, originalBitmap);
							commpressFile = new File(commpressFilePath);
							originalFile = commpressFile;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					//开始上传文件
					StorageObject object = new StorageObject(originalFile);
					try {
	
						// srcType 1 picks the image bucket and 2 or 3 the file bucket; any other
						// value leaves the bucket name unset.
						switch (uploadMsg.srcType) {
						case 1:
							object.setBucketName(appSettings.jssConfig.jssImgBucketName);
							break;
						case 2:
							object.setBucketName(appSettings.jssConfig.jssFileBucketName);
							break;
						case 3: // 语音消息
							object.setBucketName(appSettings.jssConfig.jssFileBucketName);
							break;
						}
						service.putObject(object.getBucketName(), object);
					} catch (Exception serviceException) {
						if (serviceException instanceof ServiceException) {
							ServiceException e = (ServiceException) serviceException;
							if (e.getErrorJson()!=null) {
								Log.e(TAG, e.getErrorJson());
							}
							// A ServiceException with error code "106" does not count as a
							// failure, so the out-link is still created; other ServiceExceptions
							// record their message, and any other exception records a
							// network-fault message.
							if(!"106".equals(e.getErrorCode())){//106不是错误
								this.errorMsg = ((ServiceException) serviceException).getErrorMessage();
								this.isError = true;
							}
						} else {
							this.errorMsg= "网络故障";
							this.isError = true;
						}
					}
					
					//上传成功后生成外链
					if (!this.isError) {
						// Uses the bucket and object name from the StorageObject; the link is then
						// wrapped per srcType.
						String outlink = service.createOutLink(object.getBucketName(),object.getName(), 0);
						//JCS 每次上传文件返回的路径
						uploadMsg.outLink = createOutLinkForDifSrcType(outlink, uploadMsg.srcType);
					}
				}
			}
		}
		return uploadMsg;
	}
	
	/**
	 * 为不同的消息类型生成不同的文件上传后的返回路径
	 */
	private String createOutLinkForDifSrcType(String outlink, int srcType){
		Log.d("hh-outLink", outlink);	
		String content = null;
		if(srcType==3){//语音
			content = outlink;
		} else if(srcType==1){//图片消息
			content = String.format("<a rel=\"gallery\" title=\"\" href=\"%s\" >"
					+"<img class=\"message-img\" src=\"%s\" width='150px' height='53px'/>" +
					"</a>",	outlink, outlink);
		}else if(srcType==2){//文件
			content = String.format("<a href='%s' target=\"_blank\">"
					+"<img style=\"width:20px; height:20px;\" src=\"http://chat.example/img/send_file_icon.gif\" />"
					+"%s</a>", outlink,TextUtils.htmlEncode(originalFile.getName()));
		}
		Log.d("hh-content", content);	
		return content;
	}

}
