/*
 * Fetches the device id in the background through MusicApiManager.requestMid and handles the reply
 * on the UI thread in onPostExecute. A ResponseHeader reply only logs a trace. A DataResult reply
 * stores its data in AppInfo.deviceId and writes it to mid.txt in the app's files directory. Any
 * other result, including null, is ignored. The package constructor takes an extra byte that it
 * ignores and delegates to the private one.
 */
package com.calranex.music.activity;

import android.os.AsyncTask;

import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.net.AppInfo;
import com.calranex.net.MusicApiManager;
import com.calranex.net.parsers.json.DataResult;
import com.calranex.net.parsers.json.ResponseHeader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class HeaderFetchTask extends AsyncTask
{
    final LogoActivity activity;

    private HeaderFetchTask(final LogoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        DebugLog.trace();
        final MusicApiManager api = new MusicApiManager();
        return api.requestMid();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        DebugLog.trace();
        if (result instanceof ResponseHeader)
        {
            final int status = ((ResponseHeader) result).status;
            if (status == 0)
            {
                DebugLog.trace();
            }
        }
        else if (result instanceof DataResult)
        { // 解析得到mid
            final DataResult mResult = (DataResult) result;
            // The id goes into memory before the file write, so it stays set even if writing fails
            // below.
            AppInfo.deviceId = mResult.data; // 保存到内存中。
            final String mid = mResult.data;
            // 保存到文件中。
            String filePath = App.getInstance().getFilesDir() + "/mid.txt";
            // An existing regular file at the path is deleted first, so after a successful write
            // the file holds only the new id.
            if (FileUtils.isRegularFile(filePath))
            {
                FileUtils.deleteFileByPath(filePath);
            }
            OutputStream os = null;
            // A failed open or write, or a null data value failing at getBytes, lands in the
            // catch, which closes the stream only if it was opened; getBytes uses the platform
            // default charset.
            try
            {
                os = new FileOutputStream(filePath);
                os.write(mid.getBytes());
                os.flush();
                os.close();
            }
            catch (Exception e)
            {
                e.getMessage();
                DebugLog.error();
                if (os != null)
                {
                    try
                    {
                        os.close();
                    }
                    catch (IOException e1)
                    {
                        e1.getMessage();
                        DebugLog.error();
                    }
                }
            }
        }
    }

    HeaderFetchTask(LogoActivity activity, byte marker)
    {
        this(activity);
    }
}
