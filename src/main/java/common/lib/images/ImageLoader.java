/*
 * Fetches bitmaps by URL on a shared three-thread pool and keeps every decoded one in a static map
 * shared by all instances. A cache hit is set on the view at once. A miss downloads and decodes on
 * a worker, stores the bitmap, then posts to the activity's UI thread.
 */
package common.lib.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread and keeps them in memory. A loaded image is
 * set only while the view's tag is still its URL, since list rows are recycled.
 */
public class ImageLoader
{
	private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context)
	{
	}

	public void displayImage(final String url, final Activity activity, final ImageView view)
	{
		// The cache-hit path sets the bitmap without checking the tag.
		Bitmap cached = cache.get(url);
		if (cached != null)
		{
			view.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap;
				try
				{
					InputStream in = new URL(url).openStream();
					try
					{
						bitmap = BitmapFactory.decodeStream(in);
					}
					finally
					{
						in.close();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
				// An undecodable stream gives null, and nothing is cached, so a later call
				// downloads it again.
				if (bitmap == null)
				{
					return;
				}
				cache.put(url, bitmap);
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Callers must set the view's tag to this URL beforehand. If they did not,
						// or if a recycled row now holds another URL, the bitmap stays only in the
						// cache.
						if (url.equals(view.getTag()))
						{
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
