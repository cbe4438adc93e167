package com.garsavan.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches bitmaps on one background thread, caches them by URL string through soft references, and
 * reports results through a Handler bound to the thread that created this loader, which must have
 * a Looper.
 */
public class ImageThreadLoader {
	
	private static final String TAG = "ImageThreadLoader";
	
	// Read and written by the caller's thread and the loader thread alike.
	private final Map<String, SoftReference<Bitmap>> Cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private final ArrayList<QueueItem> Queue = new ArrayList<QueueItem>();
	private final Handler handler = new Handler();
	private QueueRunner runner = new QueueRunner();
	private Thread thread = new Thread(runner);
	
	public interface ImageLoadedListener {
		public void imageLoaded(Bitmap imageBitmap, int _index);
	}
	/**
	 * Returns the cached bitmap while its soft reference holds it. Otherwise it queues the load
	 * and returns null, and the result comes later through listener. A bad url throws here,
	 * before anything is queued.
	 */
	public Bitmap loadImage(String url, int _index,  ImageLoadedListener listener) throws MalformedURLException
	{
		Bitmap ret = null;
		
		if (this.Cache.containsKey(url))
		{
			SoftReference<Bitmap> ref = this.Cache.get(url);
			if (ref != null && (ret = ref.get()) != null) return ret;
		}
		
		Log.v(TAG, url);
		
		QueueItem qi = new QueueItem();
		
		qi.url = new URL(url);
		qi.index = _index;
		qi.listener = listener;
		
		// The loader thread takes items and decides to end under the queue's lock, so an item
		// added here is either taken by it or finds the fresh thread that it leaves behind.
		synchronized (this.Queue) {
		this.Queue.add(qi);
		
        // A Thread can be started only once, so a finished thread is replaced by a new one running
        // the same runner.
        if (this.thread.getState() == Thread.State.NEW) {
            this.thread.start();
        } else if (this.thread.getState() == Thread.State.TERMINATED) {
            this.thread = new Thread(this.runner);
            this.thread.start();
        }
		}

		
		return ret;
	}
	
	/**
	 * Items keep their place in the queue, but their callbacks are skipped because every posted
	 * runnable checks listener for null.
	 */
	public void CancelDownload(){
		this.handler.removeCallbacksAndMessages(thread);
		this.thread.interrupt();
		synchronized (this.Queue) {
		for(QueueItem i : this.Queue){
			i.listener = null;
		}
		}
	}
	
	/**
	 * Returns null when the connection fails or the data cannot be decoded as an image.
	 */
	public static Bitmap readBitmapFromNetwork(URL url) {
        Bitmap result = null;

        InputStream is = null;
        BufferedInputStream bis = null;
        try {
        	URLConnection conn = url.openConnection();
	        conn.connect();
	        is = conn.getInputStream();
	        bis = new BufferedInputStream(is);
	        	      
	        result = BitmapFactory.decodeStream(bis);

        } catch (MalformedURLException ex) {
            Log.e(TAG, "Bad ad URL", ex);
        } catch (IOException ex) {
            Log.e(TAG, "Could not get remote ad image", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.w(TAG, "Error closing stream.");
                }
            }
        }
       
        return result;
	}
	
	private final class QueueItem {
		public URL url;
		public ImageLoadedListener listener;
		public int index = 0;
	}
	
	private class QueueRunner implements Runnable {

		@Override
		public void run() {
			// Drains the queue in order until it is empty and then the thread ends. A later
			// loadImage starts a fresh thread.
			synchronized (this) {
				
				while(true){
					final QueueItem item;
					synchronized (Queue) {
						if (Queue.isEmpty()) {
							thread = new Thread(this);
							return;
						}
						item = Queue.remove(0);
					}
					
					
					
					// A cache hit is still posted, so listeners are always called on the handler's
					// thread. A reference that the collector cleared counts as a miss.
					SoftReference<Bitmap> cached = Cache.get(item.url.toString());
					if (cached != null && cached.get() != null){
								handler.post(new Runnable() {										
										@Override
										public void run() {
											// listener is read at delivery time, so a
											// CancelDownload after posting still suppresses the
											// callback.
											if(item.listener != null){
												SoftReference<Bitmap> ref = Cache.get(item.url.toString());
												if (ref != null) {
													item.listener.imageLoaded(ref.get(), item.index);
												}
											}
										}
											
								});
					} else {
						
						final Bitmap bmp = readBitmapFromNetwork(item.url);
						
						if (bmp != null){
							Cache.put(item.url.toString(), new SoftReference<Bitmap>(bmp));
							
							handler.post(new Runnable() {										
								@Override
								public void run() {
									if(item.listener != null){
										Log.v("readBitmapFromNetwork", String.format("%d", item.index));
										
										item.listener.imageLoaded(bmp, item.index);
									}
								}
								});
						} else {
							// Failed loads are not cached, so the same URL is fetched again next
							// time, and the listener receives null.
							handler.post(new Runnable() {										
								@Override
								public void run() {
									if(item.listener != null){
										Log.v("readBitmapFromNetwork--failed", String.format("%d", item.index));
										item.listener.imageLoaded(null, item.index);
									}
								}
							});
						}
					}
					
				}
				
			}

		}
		

	}
}
