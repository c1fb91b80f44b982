package com.thanosfisherman.wifiutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/** Stand-in for WifiUtils (not served): a WifiManager scan. */
public class WifiUtils {
    private final Context context;
    private ScanResultsListener listener;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores the flag, unlike WifiUtils, which turns its logging on or off.
     */
    public static void enableLog(boolean enabled) {}

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    public WifiUtils scanWifi(ScanResultsListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                context.unregisterReceiver(this);
                listener.onScanResults(wifiManager.getScanResults());
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
    }

    public interface ScanResultsListener {
        void onScanResults(List<ScanResult> scanResults);
    }
}
