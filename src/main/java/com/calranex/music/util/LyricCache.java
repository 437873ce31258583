package com.calranex.music.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 歌词缓存:按路径保存已转成UTF-8的歌词内容,同一文件再次显示时不必重新识别编码
 */
public final class LyricCache
{
	private static final Map<String, SoftReference<byte[]>> cache = new HashMap<String, SoftReference<byte[]>>();

	/**
	 * Returns the lyric file at path as UTF-8 bytes, or null when it cannot be read. The key holds
	 * the file's size and time, so a lyric downloaded again to the same path is read anew.
	 */
	public static byte[] readBytes(String path)
	{
		if (path == null)
		{
			return null;
		}
		File file = new File(path);
		if (!file.isFile())
		{
			return null;
		}
		String key = path + "|" + file.length() + "|" + file.lastModified();
		synchronized (cache)
		{
			SoftReference<byte[]> ref = cache.get(key);
			if (ref != null && ref.get() != null)
			{
				return ref.get();
			}
		}
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
			String charset = FileUtils.getFileCharset(path);
			byte[] bytes = new String(out.toByteArray(), charset).getBytes("UTF-8");
			synchronized (cache)
			{
				cache.put(key, new SoftReference<byte[]>(bytes));
			}
			return bytes;
		}
		catch (Exception e)
		{
			DebugLog.error();
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
