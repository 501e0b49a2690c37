package com.welletec.android.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

class DrawableEncoder {
	interface EncodedCallback
	{
		void onEncoded(String base64);
	}

	/**
	 * The base64 PNG is delivered on the main thread through onPostExecute, and str is null if
	 * encoding failed.
	 */
	static void encodeDrawable(final Drawable drawable, final EncodedCallback callback)
	{
		// Encode on asynchronous task and deliver via callback
		new AsyncTask<Void, Void, Void>() {
			String str;

			@Override
			protected Void doInBackground(Void... voids)
			{
				// If the drawable is already a bitmap, simply get the bitmap
				Bitmap bitmap;
				if (drawable instanceof BitmapDrawable)
				{
					bitmap = ((BitmapDrawable)drawable).getBitmap();
				} else
				{
					// Create a transparent bitmap of the drawable's intrinsic size and draw into it
					bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					drawable.draw(canvas);
				}

				// Encode the bitmap into a base64 string, compressing and encoding at the same time
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// NO_WRAP keeps the output on one line, so it can sit inside comma-separated
				// messages without line breaks.
				Base64OutputStream base64 = new Base64OutputStream(output, android.util.Base64.NO_WRAP);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, base64);
				try
				{
					// close flushes the final base64 padding, so it must come before output is
					// read.
					base64.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				try
				{
					str = new String(output.toByteArray(), "UTF-8");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v)
			{
				super.onPostExecute(v);
				callback.onEncoded(str);
			}
		}.execute();
	}
}
