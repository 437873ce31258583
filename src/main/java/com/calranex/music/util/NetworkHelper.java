/*
 * Reads connectivity from the system services of the App singleton. checkNetwork picks a proxy
 * host from the active network's APN name and stores it in the static fields. It rebuilds the
 * MusicApiClient only when proxy use changes, then calls checkWifiState. checkWifiState compares
 * the live Wi-Fi state with the stored wifiEnabled flag and may update that flag.
 */
package com.calranex.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.net.MusicApiClient;

/**
 * 网络工具
 *
 */
public final class NetworkHelper
{
	//代理主机
    public static String proxyHost;
    //代理是否启用
    public static boolean proxyEnabled = false;
    //wifi是否启用
    public static boolean wifiEnabled = true;

    /**
     * 检查网络
     */
    public static int checkNetwork()
    {
        // The result is -1001 when no connected network is active and -1002 when one is. No other
        // value is returned.
        int retValue = -1001;
        //获取链接服务
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络状态
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
        if(networkinfo != null && networkinfo.isAvailable() && networkinfo.isConnected())
        {
            retValue = -1002;
            DebugLog.d();
            DebugLog.d();
            // getExtraInfo may return null. Calling equals on each literal handles that case by
            // falling through to the else branch.
            String apnType = networkinfo.getExtraInfo();
            boolean proxy = false;
            // Four APN names select a proxy, and the first three share one host. Any other name
            // clears proxyHost.
            if("cmwap".equals(apnType))//连接移动
            {
                proxyHost = "10.0.0.172";
                proxy = true;
            }
            else if("3gwap".equals(apnType))//连接联通
            {
                proxyHost = "10.0.0.172";
                proxy = true;
            }
            else if("uniwap".equals(apnType))//连接联通
            {
                proxyHost = "10.0.0.172";
                proxy = true;
            }
            else if("ctwap".equals(apnType))//连接电信
            {
                proxyHost = "10.0.0.200";
                proxy = true;
            }
            else
            {
                proxy = false;
                proxyHost = null;
            }
            // Because of this comparison, repeated calls on the same kind of network leave the
            // client alone, although proxyHost is still set on each connected call.
            if(proxyEnabled != proxy)
            {
                proxyEnabled = proxy;
                MusicApiClient.getInstance().initClient();
            }
            checkWifiState();
        }
        else
        {
            DebugLog.d();
        }
        return retValue;
    }

    /*
     * 检查Wifi状态
     */
    public static boolean checkWifiState()
    {
        // Any exception from the Wi-Fi service leaves the result false.
        boolean wifienabled = false;
        try
        {
        	//获取wifi服务
            WifiManager wifiManager = (WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE);
            //判断wifi是否开启
            if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
            {
                wifienabled = true;
            }
            else
            {
                wifienabled = false;
            }
        }
        catch(Exception e) { }
        //判断当前wifi启用状态和原始wifi启动状态
        if(wifienabled != wifiEnabled)
        {
        	//获取网络连接管理者
            ConnectivityManager conn = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取当前活跃的网络状态
            NetworkInfo ni = conn.getActiveNetworkInfo();
            // The stored flag changes only while a connected network whose type name does not end
            // in WIFI is active. Otherwise it is left as it is, and the mismatch is checked again
            // on the next call. The toast shows only when Wi-Fi is found off.
            if(ni != null && ni.isAvailable() && ni.isConnected() && !ni.getTypeName().endsWith("WIFI"))
            {
                wifiEnabled = wifienabled;
                if(!wifienabled)
                {
                    ToastUtils.showToastRes(App.getInstance(), R.string.set_gprs);
                }
            }
        }
        // The live Wi-Fi state is returned whether or not the stored flag was updated.
        return wifienabled;
    }
}
