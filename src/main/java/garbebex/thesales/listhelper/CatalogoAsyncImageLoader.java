/*
 * Loads image files from local paths into Drawables off the calling thread, keeping soft
 * references to the results in a map keyed by path. loadDrawable answers straight from that map
 * while the cached Drawable is still alive. Otherwise it returns null at once, decodes on a new
 * thread through loadImage, stores the result, and posts it through a Handler to the
 * ImageCallBack.
 */
package garbebex.thesales.listhelper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CatalogoAsyncImageLoader {
	/*
	 * 軟引用是用來解決記憶體的問題的一種方案，
	 * 它是這樣工作的，當某些物件，只有軟引用關聯著他的時候，在堆空間不足的時候，GC會考慮回收這部分內存，
	 * 而且不是像弱引用一樣只要GC運行就回收，至少會等到堆空間不足是才回收
	 */
	private HashMap<String, SoftReference<Drawable>> drawableMap = new HashMap<String, SoftReference<Drawable>>();
	
	public Drawable loadDrawable(final String imagePath, final ImageCallBack imageCallBack) {
		// 判斷Map中是否有對應的鍵值，有的話再判斷SoftReference對應的物件是否還存在，存在則直接返回。
		synchronized (drawableMap) {
			if(drawableMap.containsKey(imagePath)) {
				// 取得軟引用中的Drawable物件
				SoftReference<Drawable> softReference = drawableMap.get(imagePath);
				// An entry can exist while its Drawable is gone, either because it was reclaimed
				// or because a failed load stored null; both cases fall through to a fresh load.
				Drawable drawable = softReference.get();
				// 如果Drawable物件不爲空，則直接回傳Drawable物件
				if(drawable != null) {
					return drawable;
				}
			}
		}
		
		// The Handler is created on the calling thread, so handleMessage and the callback run
		// there; the no-argument constructor needs that thread to have a Looper.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				imageCallBack.imageLoaded((Drawable) msg.obj, imagePath);
			}
		};
		//建立一個新執行緒，在新執行緒中讀取本機圖片檔並回傳
		new Thread() {
			public void run() {
				// If the file cannot be opened, the callback receives null.
				Drawable drawable;
				try {
					drawable = loadImage(imagePath);
				} catch (RuntimeException e) {
					drawable = null;
				}
				// 在HashMap中加入對新Drawable的軟引用
				synchronized (drawableMap) {
					drawableMap.put(imagePath, new SoftReference<Drawable>(drawable));
				}
				
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		
		// Null means the image arrives later through the callback; every cache miss starts its own
		// thread, even for a path that is already loading.
		return null;
	}
	
	public static Drawable loadImage(String path) {
		InputStream bis = null;
		try {
			// 載入圖片
			bis = new BufferedInputStream(new FileInputStream(path), 1024);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		Log.i("CatalogoAsyncImageLoader", path);
		try {
			return Drawable.createFromStream(bis, "src");
		} finally {
			try {
				bis.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public interface ImageCallBack {
		public void imageLoaded(Drawable imgDrawable, String imageUrl);
	}
}
