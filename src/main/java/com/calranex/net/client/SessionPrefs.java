/*
 * Persists and reads per-user session values through Android SharedPreferences, plus one value
 * read from a text file in the app's files directory. Every save uses commit(), which writes
 * before returning. saveAccessToken also copies the token into MusicApi.accessToken, so the
 * in-memory value matches what was stored.
 */
package com.calranex.net.client;

import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.net.MusicApi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 保存和读取会话相关的数据
 */
public final class SessionPrefs {
    
    /**
     * All session values live in the private "Calranex_Net" preferences. An unset plan id reads as
     * 6.
     */
    public static int getSubscriptionPlanId() {
        return App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE)
                .getInt("subscriptionplanid", 6);
    }
    
    public static void saveAccessToken(String token) {
        // The boolean returned by commit() is ignored, so a failed write goes unnoticed.
        App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE).edit().putString("AccessToken", token)
                .commit();
        // Set after the commit. The refresh token and token secret savers do not update any static
        // field.
        MusicApi.accessToken = token;
    }
    
    public static int getMemberId() {
        // An unset member id reads as 1.
        return App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE)
                .getInt("memberid", 1);
    }
    
    /**
     * 保存 refresh token
     */
    public static void saveRefreshToken(String token) {
        App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE).edit().putString("RefreshToken", token)
                .commit();
    }
    
    /**
     * 返回 mid.txt 中保存的 MID
     */
    public static String readMid() {
        // Starting from "" means a missing file or a read failure returns an empty string instead
        // of throwing. An empty file can still return null, because readLine gives null at end of
        // stream.
        String mid = "";
        String midPath = App.getInstance().getFilesDir() + "/mid.txt";
        if (FileUtils.isRegularFile(midPath)) {
            BufferedReader midReader = null;
            try {
                midReader = new BufferedReader(new FileReader(midPath));
                // Only the first line of the file is used.
                mid = midReader.readLine();
                midReader.close();
                
            } catch (Exception e) {
                e.getMessage();
                DebugLog.error();
                // The reader is closed here because the close on the success path was skipped when
                // the exception hit.
                if (midReader != null) {
                    try {
                        midReader.close();
                    } catch (IOException closeError) {
                        closeError.getMessage();
                        DebugLog.error();
                    }
                }
            }
        }
        
        return mid;
    }
    
    /**
     * 保存Token秘钥
     */
    public static void saveTokenSecret(String secret) {
        App.getInstance().getSharedPreferences("Calranex_Net", App.MODE_PRIVATE).edit().putString("TokenSecret", secret)
                .commit();
    }
}
