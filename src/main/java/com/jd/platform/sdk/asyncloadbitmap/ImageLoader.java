/*
 * Downloads images off the calling thread: each start call wraps a URL, a cache path computed from
 * it by FileUtils and an optional cookie in a BitmapDownloader, which runs on a lazily created
 * pool of three threads. The downloader decodes the HTTP response into a Bitmap, hands it to
 * ImageMgr to save and cache when a path exists, and then reports through the Handler given at
 * construction. stop tears down both the pool and the handler; a later start creates a new pool,
 * but results are no longer delivered because the handler stays null.
 */
package com.jd.platform.sdk.asyncloadbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jd.platform.sdk.http.HttpNetUtils;
import com.jd.platform.sdk.utils.FileUtils;
import com.jd.platform.sdk.utils.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * [异步加载图片，通过handler返回bitmap对象]
 */
public class ImageLoader
{
    public static String    TAG        = "ImageLoader";
    
    /**
     * Bundle keys used when the result message carries no Bitmap object: the URL, the cache path
     * and the result code (0 once an attempt got through decoding without an exception, -1 when
     * all attempts failed).
     */
    public static String    HANDLE_KEY_URL = "url";
    public static String    HANDLE_KEY_PATH = "path";
    public static String    HANDLE_KEY_RETCODE = "retCode";
    
    public Context           mContext; 
    
    public Handler handler; 

    public ImageLoader(Context context, Handler handler)
    {
        super();
        this.mContext = context;
        this.handler = handler;
    }
    
    /**
     * A null URL is ignored and nothing is reported to the handler.
     */
    public void start(final String aUrl)
    {
        Log.d(TAG, "start=>>url is->" + aUrl);
        
        if (null == aUrl)
        {
            return;
        }
        
        BitmapDownloader downloader = new BitmapDownloader(aUrl,
                FileUtils.getImageCacheFilePath(aUrl));
        executeRunnable(downloader);
    }
    
    /**
     * Same as start(String), except the cookie is sent as a Cookie request header when it is
     * non-empty.
     */
    public void start(final String aUrl, final String aCookie)
    {
        Log.d(TAG, "start=>>url is->" + aUrl);
        
        if (null == aUrl)
        {
            return;
        }
        
        BitmapDownloader downloader = new BitmapDownloader(aUrl,
                FileUtils.getImageCacheFilePath(aUrl), aCookie);
        executeRunnable(downloader);
    }
    
    /**
     * shutdownNow interrupts running downloads; clearing the handler and its queued messages makes
     * any downloader that still finishes return without sending, since run checks the handler for
     * null first.
     */
    public void stop()
    {
        if      (executorServicel!=null) 
        {
            executorServicel.shutdownNow();
            executorServicel = null;
        }
         
        if (null != handler)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    
    private ExecutorService executorServicel;
    /**
     * Rejects a null task and creates the pool on first use. If the pool refuses the task, for
     * example after shutdown, it is replaced by a new three-thread pool and the task is tried once
     * more; a second refusal drops the task without notice.
     */
    public void executeRunnable(Runnable runnable)
    {
        if (runnable == null) {
            throw new NullPointerException();
        }
        
        if (executorServicel == null) {
            executorServicel = Executors.newFixedThreadPool(3);
        }
        
        try
        {  
            executorServicel.execute(runnable);
        } catch (RejectedExecutionException e) {
            executorServicel = null;
            executorServicel = Executors.newFixedThreadPool(3);
            
            try
            {  
                executorServicel.execute(runnable);
            } catch (RejectedExecutionException ie) {
            
            }
        }
    }
    

    /**
     * [下载图片]
     */
    public class BitmapDownloader implements Runnable
    {   
        public BitmapDownloader(String aUrl, String aFilePath)
        {
            super();
            url = aUrl;
            path = aFilePath;
        }
        
        public BitmapDownloader(String aUrl, String aFilePath, String aCookie)
        {
            super();
            url = aUrl;
            path = aFilePath;
            cookie = aCookie;
        }

        @Override
        public void run()
        {
            Log.d(TAG, "run()=>>");
            
            // Up to three attempts: retCode stays -1 until one attempt gets through decoding, and
            // i-- counts down on every pass, so a null connection or an exception also uses up an
            // attempt. Example: failures on the first two tries and success on the third end with
            // retCode 0; three failures leave -1.
            int i = 3;
            int retCode = -1;
            while (-1 == retCode && (i--) > 0)
            {
                HttpURLConnection con = HttpNetUtils.getConncetion(mContext, url);

                if (con == null)
                {
                    continue;
                }

                try
                {
                    con = HttpNetUtils.getConncetion(mContext, url);

                    if (!TextUtils.isEmpty(cookie))
                    {
                        con.addRequestProperty("Cookie", cookie);
                    }
                    
                    con.setDoInput(true);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // decodeStream returns null rather than throwing for data it cannot decode, so
                    // retCode can become 0 while bitmap is still null.
                    bitmap = BitmapFactory.decodeStream(con.getInputStream(),
                            null, options);
                    
                    Log.d(TAG, "download was finished->"+url+"  file->"+path);
                    
                    Map<String, List<String>> headFields = con.getHeaderFields();
                    
                    if (!headFields.isEmpty())
                    {
                        for (String key: headFields.keySet())
                        {
                            if (TextUtils.isEmpty(key))
                            {
                                continue;
                            }
                        }
                    }
                    
                    // 保存文件
                    if (null != path)
                    {
                        // When a path is known, the bitmap goes to ImageMgr for disk and memory
                        // caching and the local reference is dropped, so the message below carries
                        // the Bundle and receivers reload the image by path.
                        ImageMgr.getInstance().save(path, bitmap);
                        ImageMgr.getInstance().put(path, bitmap);
                        bitmap = null;
                    }
                    
                    retCode = 0;
                } catch (IOException ie) {
                    Log.d(TAG, "IOException->" + url + "  file->" + path+"   ->exception>>"+ie.toString());
                    continue;
                } catch (Exception ie) {
                    Log.d(TAG, "Exception->" + url + "  file->" + path+"   ->exception>>"+ie.toString());
                    continue;
                } finally
                {
                    // The connection is released after every attempt, including those that throw.
                    if (con != null)
                    {
                        con.disconnect();
                    }
                }
            }
            
            // stop may have cleared the handler while this task was running.
            if (null == handler)
            {
                return;
            }
                
            Message msg = handler.obtainMessage();
            // msg.obj holds the Bitmap only when no path was given and decoding succeeded;
            // otherwise the Bundle describes the URL, path and retCode.
            if (null == bitmap)
            {
                Bundle data = new Bundle();
                
                data.putString(HANDLE_KEY_URL, url);
                data.putString(HANDLE_KEY_PATH, path);
                data.putInt(HANDLE_KEY_RETCODE, retCode);
                msg.setData(data);
            } else
            {
                msg.obj = bitmap;
            }
            
            handler.sendMessage(msg);
        }
        
        private String  url;
        private String  path;
        private String  cookie;
        private Bitmap  bitmap;
    }
}
