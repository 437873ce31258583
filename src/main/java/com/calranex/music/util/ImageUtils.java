/*
 * Decodes a drawable resource or an image file into a bitmap scaled to a requested width. Each
 * decode first reads only the image bounds, then decodes with a subsample factor taken from the
 * width ratio, then scales to the exact size and recycles the intermediate bitmap. Any exception
 * or OutOfMemoryError gives null. normalizeCoverUrl separately makes cover URLs absolute against
 * MusicApi.imageUrl.
 */
package com.calranex.music.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calranex.net.MusicApi;

public final class ImageUtils {
    public static Bitmap decodeScaledResource(Resources resource, int resId, int width) {
        // Keeps the aspect ratio. Example: a 1200x900 resource at width 300 gives ratio 4.0 and
        // height 225, decodes with inSampleSize 4, then scales to exactly 300x225.
        Bitmap bitmap = null;

        if (resource == null)
            return null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resource, resId, options);
            int w = options.outWidth;
            int h = options.outHeight;

            double ratio = (double) w / width;

            int height = (int) Math.rint(h / ratio);

            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The cast truncates, so a ratio of 2.9 samples by 2 and the decode stays at least as
            // large as the target. A ratio below 1 gives 0, which BitmapFactory treats as 1.
            options2.inSampleSize = (int) (ratio);
            options2.inJustDecodeBounds = false;
            options2.inPurgeable = true;
            // outWidth and outHeight are output fields that the decode overwrites; the final size
            // comes from createScaledBitmap.
            options2.outHeight = height;
            options2.outWidth = width;
            Bitmap temp = BitmapFactory.decodeResource(resource, resId,
                    options2);
            bitmap = Bitmap
                    .createScaledBitmap(temp, width, height, true);
            // createScaledBitmap can return its input when the size already matches, so temp is
            // recycled only when it is a separate bitmap.
            if (temp != null && bitmap != temp)
                temp.recycle();
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * Scales so the shorter side equals width. Example: 1600x1200 at width 400 gives height 300 <
     * 400, so ratio becomes 3 and the size is 533x400. 1200x1600 gives 400x533.
     */
    public static Bitmap decodeScaledFile(String filePath, int width) {
        Bitmap bitmap = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int w = options.outWidth;
            int h = options.outHeight;

            double ratio = (double) w / width;

            int height = (int) Math.rint(h / ratio);
            if (height < width) {
                ratio = (double) h / width;
                w = (int) Math.rint(w / ratio);
                h = width;
            } else {
                w = width;
                h = height;
            }

            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            // The ratio here belongs to whichever side was set to width, so the subsampled decode
            // stays at least that large.
            options2.inSampleSize = (int) (ratio);
            options2.inJustDecodeBounds = false;
            options2.inPurgeable = true;
            options2.outHeight = h;
            options2.outWidth = w;
            Bitmap temp = BitmapFactory.decodeFile(filePath, options2);
            bitmap = Bitmap
                    .createScaledBitmap(temp, w, h, true);
            if (temp != null && bitmap != temp)
                temp.recycle();
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {

        }

        return bitmap;
    }

    /**
     * 对专辑封面的URL进行处理
     * @param coverUrl 封面URL
     */
    public static String normalizeCoverUrl(String coverUrl) {
        String url = null;
        // Null or empty input, as judged by StringUtils.isEmpty, gives null.
        if (StringUtils.isEmpty(coverUrl)) {
            url = null;
        } else {
            // A relative path gets MusicApi.imageUrl in front.
            if (!coverUrl.startsWith("http:") && !coverUrl.startsWith("https:")) {
                url = new StringBuilder(MusicApi.imageUrl).append(coverUrl)
                        .toString();
            } else {
                url = coverUrl;
            }

            // Strips everything between the base URL and the first "album", or else the first
            // "artist": base + "x/album/1.jpg" becomes base + "album/1.jpg". A URL without the
            // base URL is kept as it is.
            int start = url.indexOf(MusicApi.imageUrl);
            if (start >= 0) {
                start += MusicApi.imageUrl.length();
                int pos = url.indexOf("album", start);
                if (pos > 0) {
                    StringBuilder buff = new StringBuilder(url);
                    buff.delete(start, pos);

                    url = buff.toString();
                } else {
                    pos = url.indexOf("artist", start);
                    if (pos > 0) {
                        StringBuilder buff = new StringBuilder(url);
                        buff.delete(start, pos);

                        url = buff.toString();
                    }
                }
            }
        }

        return url;
    }
}
