package garbebex.thesales.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class MapUtils {

	/**
	 * Draws the drawable (vector or shape) into a bitmap of its own size for a map marker.
	 * Throws Resources.NotFoundException for an unknown id.
	 */
	public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int res) {
		Drawable drawable = ContextCompat.getDrawable(context, res);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		drawable.draw(new Canvas(bitmap));
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/** The enabled location provider that best fits a fine accuracy, or null when none is enabled. */
	public static String getBestProvider(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		return lm.getBestProvider(criteria, true);
	}
}
