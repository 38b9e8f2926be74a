package garbebex.thesales.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import garbebex.thesales.listhelper.CatalogoAsyncImageLoader;

/**
 * Shows catalogue images in list rows, loading them off the UI thread through the cached
 * CatalogoAsyncImageLoader.
 */
public class ImageManager {

	private final Context context;
	private final CatalogoAsyncImageLoader loader = new CatalogoAsyncImageLoader();

	public ImageManager(Context context) {
		this.context = context;
	}

	/**
	 * Shows the image file in the view, now when cached, else once loaded. A recycled row whose tag
	 * no longer holds this path is left alone.
	 */
	public void displayImage(final String caminho, Activity activity, final ImageView imageView) {
		Drawable imagem = loader.loadDrawable(caminho, new CatalogoAsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(Drawable imgDrawable, String imageUrl) {
				if (imgDrawable != null && imageUrl.equals(imageView.getTag()))
					imageView.setImageDrawable(imgDrawable);
			}
		});
		if (imagem != null)
			imageView.setImageDrawable(imagem);
	}
}
