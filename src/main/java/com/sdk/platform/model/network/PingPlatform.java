/*
 * Measures latency and packet loss to the API host by running the system ping every 10 seconds on
 * a Timer thread. Getters expose the last figures to callers such as the online heartbeat. Any run
 * whose exit code is nonzero, or that finds loss of 100, a missing figure or an exception, marks
 * the network unavailable. Only a change from unavailable back to available triggers the game's
 * reconnect hook.
 */
package com.sdk.platform.model.network;

import android.util.Log;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ping 延迟类
 * <p>
 * ping delay class
 */
public class PingPlatform {
    private final Timer timer;
    private int ping;
    private int packetLoss;
    private volatile boolean networkAvailable;
    private volatile boolean lastNetworkState;
    private final String host;

    public PingPlatform(String host) {
        this.host = host;
        this.timer = new Timer();
        this.ping = -1;
        this.packetLoss = -1;
        this.networkAvailable = true;
        this.lastNetworkState = true;
        // The first probe runs at once, then every 10000 ms until onDestroy() cancels the timer.
        timer.schedule(new PingTask(), 0, 10000);
    }

    public int getPing() {
        return ping;
    }

    /**
     * 掉包率
     * Packet loss
     *
     * @return loss
     */
    public int getPacketLoss() {
        return packetLoss;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    private class PingTask extends TimerTask {

        @Override
        public void run() {
            try {
                runner();
            } catch (Exception e) {
                Log.e("Ping Error", e.getLocalizedMessage());
                // Both flags drop to false, so the next successful probe counts as a recovery and
                // triggers the reconnect hook.
                networkAvailable =false;
                lastNetworkState = false;
            }
        }
    }

    public void onDestroy() {
        timer.cancel();
    }


    private void runner() throws Exception {
        // 1. 提取纯 IP/域名（去除端口）
        String cleanHost = host.replace("https://", "")
                .replace("http://", "")
                .split(":")[0]; // 只取主机部分

        // 2. 执行系统 ping 命令
        Process process = Runtime.getRuntime().exec("ping -c 10 " + cleanHost);

        // Resets both figures to -1, so readers see -1 while this run parses; e.g. "3 packets
        // transmitted, 3 received, 0% packet loss" gives loss 0.
        boolean ok = process.waitFor() == 0;
        ping = -1;
        packetLoss = -1;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.contains("packet loss")) {
                    int index = 0;
                    String[] split = line.split(",");
                    for (String s : split) {
                        if (s.contains("packet loss")) {
                            break;
                        }
                        index++;
                    }
                    String number = split[index].replaceAll("[^0-9]", "").trim();
                    packetLoss = number.isEmpty() ? 100 : Integer.parseInt(number);
                }
                // For "rtt min/avg/max/mdev = 1.1/2.6/4.0/0.5 ms", element 4 after splitting on
                // "/" is "2.6", which rounds to a ping of 3.
                if (line.contains("avg")) {
                    String[] split = line.split("/");
                    double pingRet = Double.parseDouble(split[4]);
                    ping = (int) Math.round(pingRet);
                }
                PlatformLog.d(line);
            }
        } finally {
            process.destroy();
        }
        ok = ok && packetLoss < 100 && ping >= 0 && packetLoss >= 0;
        // Only a change of state acts: false to true calls networkReConnect(), while true to false
        // only records the new state.
        if (ok != lastNetworkState) {
            if (ok) {//网络恢复
                SDKPlatform.game().networkReConnect();
            }
            lastNetworkState = ok;
        }
        networkAvailable = ok;
    }

}
