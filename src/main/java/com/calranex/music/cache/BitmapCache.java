/*
 * Caches decoded bitmaps from app resources or files as soft references keyed by source plus
 * target width, and returns local paths for network images. getResourceBitmap and getBitmap first
 * trim the table, then return a live cached bitmap or decode a new one and store it. downloadImage
 * answers from downloadedPaths or from the cover file on disk. Otherwise it queues the callback
 * under its URL in pendingCallbacks and starts one ImageDownloadTask thread, which shares both
 * maps with this class and fills them as downloads end.
 */
package com.calranex.music.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.calranex.music.App;
import com.calranex.music.util.ImageUtils;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.StringUtils;
import com.calranex.music.util.Md5Utils;
import com.calranex.music.util.FileUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 图片文件资源的内存缓存方式
 */
public final class BitmapCache {

    /**
     * 保存引用关系
     */
    static Map pendingCallbacks = new Hashtable();

    /**
     * 保存图片下载之后返回的本地路径
     */
    static Map downloadedPaths = new Hashtable();

    /**
     * 内部缓存的图片
     */
    private static Map bitmapCache = new Hashtable();

    /**
     * 下载线程
     */
    private static Thread downloadThread;

    /**
     * Get the resource bitmap scaled to the given maxWidth.
     */
    public static Bitmap getResourceBitmap(Resources res, int imageId,
            int maxWidth) {

        // Trimming runs before the lookup, so once more than 20 entries exist the whole table is
        // emptied and this call decodes afresh.
        trimCache();
        // 如果没有传入最大显示宽度，则默认为系统宽度
        if (maxWidth <= 0) {
            maxWidth = App.getInstance().screenWidth;
        }

        // The key joins the id and the width as text, e.g. id 12 at width 480 gives "12480", so
        // one image at two widths is cached twice.
        String key = String.valueOf(imageId) + maxWidth;
        SoftReference ref = (SoftReference) bitmapCache.get(key);
        // 如果是第一次访问或者被回收了，就重新缓存
        if (ref == null || ref.get() == null
                || ((Bitmap) ref.get()).isRecycled()) {
            // A missing entry, a reference the collector has cleared or a bitmap already recycled
            // each lead to a fresh decode that replaces the entry.
            Bitmap bmp = ImageUtils.decodeScaledResource(res, imageId,
                    maxWidth);
            ref = new SoftReference(bmp);
            bitmapCache.put(key, ref);
        }
        return (Bitmap) ref.get();

    }

    /**
     * Get the file bitmap scaled to the given maxWidth, or null for an empty path.
     */
    public static Bitmap getBitmap(String filePath, int maxWidth) {

        trimCache();

        // An empty path returns null before any width or cache work is done.
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }

        // 如果没有传入最大显示宽度，则默认为系统宽度
        if (maxWidth <= 0) {
            maxWidth = App.getInstance().screenWidth;
        }

        // Same key scheme as for resources: the path text followed by the width.
        String key = String.valueOf(filePath) + maxWidth;
        SoftReference ref = (SoftReference) bitmapCache.get(key);
        // 如果是第一次访问或者被回收了，就重新缓存
        if (ref == null || ref.get() == null
                || ((Bitmap) ref.get()).isRecycled()) {
            Bitmap bmp = ImageUtils.decodeScaledFile(filePath, maxWidth);
            ref = new SoftReference(bmp);
            bitmapCache.put(key, ref);
        }
        return (Bitmap) ref.get();

    }

    /**
     * 加入下载任务，如果图片已经存在，则返回图片本地路径，否则放入队列并执行异步下载
     * 
     * @param imageUrl
     *            图片网络地址
     * @param callback
     *            下载完成之后的回调
     * @return 图片本地路径，需要异步下载时返回null
     */
    public static String downloadImage(String imageUrl,
            ImageLoadCallback callback) {

        DebugLog.debug();

        // 图片地址为空，直接返回空值
        if (StringUtils.isEmpty(imageUrl)) {
            return null;
        }

        // 检测当前图片是否已经下载过了。
        if (downloadedPaths.containsKey(imageUrl)) {
            // A URL seen before returns its recorded path; after a failed download that is an
            // empty string, so the download is not tried again.
            return (String) downloadedPaths.get(imageUrl);
        }

        // 计算图片本地路径
        String coverName = Md5Utils.md5Hex(imageUrl);
        // The file name is the MD5 hex of the URL, the same name ImageDownloadTask writes to, so a
        // file saved in an earlier run is returned at once.
        String imagePath = FileUtils.getCoverPath(coverName);
        // 检测本地是否已经存在该图片文件。
        if (FileUtils.fileExists(imagePath)) {
            return imagePath;
        }

        // 图片需要下载，登记到下载队列
        synchronized (pendingCallbacks) {
            // Callers waiting on one URL share one list, so it is fetched once and every callback
            // is told.
            if (pendingCallbacks.containsKey(imageUrl)) {
                DebugLog.info();

                // 添加进去即可。
                ((List) pendingCallbacks.get(imageUrl)).add(callback);

            } else {
                DebugLog.info();

                // 新建列表添加进去。
                List requests = new ArrayList();
                requests.add(callback);
                pendingCallbacks.put(imageUrl, requests);
            }
        }

        // 开启下载线程
        if (null == downloadThread) {
            // Only a request that finds no thread starts one; that task then serves every URL
            // queued later.
            downloadThread = new Thread(new ImageDownloadTask());
            downloadThread.start();
        }

        // A null result tells the caller to wait for its callback.
        return null;

    }

    /**
     * 检测并且裁剪缓存。
     */
    static void trimCache() {
        // 超过最大数量则清除
        if (bitmapCache.size() > 20) {
            // Drops every entry rather than evicting some, then requests a collection so the
            // released bitmaps may be reclaimed.
            bitmapCache.clear();
            System.gc();
        }
    }
}
