/*
 * Tracks the device's current network type in a lazily created singleton and reports changes to
 * the game layer. On N and later, init registers a ConnectivityManager callback that maps
 * capabilities to 0 for none, 1 for Wi-Fi, 2 for cellular and 3 for other, then passes the code to
 * setCurrentNetType. Below N, init only creates a NetworkChangeReceiver, which onStart registers
 * and onStop unregisters. init must run first, since the lifecycle methods do nothing while
 * context is null. The query methods read ConnectivityManager directly and ignore the stored type.
 */
package com.sdk.platform.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.network.NetworkChangeReceiver;

public class NetworkKit {
    private static final String TAG = "NetworkKit";
    /**
     * volatile so the double-checked locking in instance() never hands out a partly built object.
     */
    private static volatile NetworkKit me;
    private Context context;
    /**
     * Last code set through setCurrentNetType; starts at 0, the no-network code.
     */
    private int currentNetType = 0;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean isRegistered = false;
    private NetworkCallback networkCallback;
    /**
     * True until the first change of type, which is stored without notifying.
     */
    private boolean isFirst = true;

    public int getCurrentNetType() {
        return this.currentNetType;
    }

    /**
     * Trace from the start, where the type is 0: reports of 1, 2, 0, 1 each store their value, and
     * ipChange fires for the 2 and the last 1 but not the first 1 or the 0. A first report of 0
     * returns early and leaves isFirst true.
     */
    public void setCurrentNetType(final int currentNetType) {
        PlatformLog.i("setCurrentNetType:" + currentNetType);
        if (currentNetType == this.currentNetType) {// 网络类型未变化
            return;
        }
        if (currentNetType != 0 && !isFirst) {// 非无网络时通知 IP 变化
            SDKPlatform.game().ipChange();
        }
        this.currentNetType = currentNetType;
        isFirst = false;
    }

    private NetworkKit() { }

    public static NetworkKit instance() {
        if (me == null) {
            synchronized (NetworkKit.class) {
                if (me == null) {
                    me = new NetworkKit();
                }
            }
        }
        return me;
    }

    /**
     * Keeps the context for the lifecycle methods. Below N the receiver is only created here and
     * gets nothing until onStart.
     */
    public void init(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerNetworkCallback(context);
        }else {
            networkReceiver = new NetworkChangeReceiver();
        }
    }

    public void onStart() {
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (!isRegistered) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.registerReceiver(networkReceiver, intentFilter);
                    isRegistered = true;
                }
            }
        }
    }

    public void onStop() {
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (isRegistered) {
                    try {
                        // unregisterReceiver throws IllegalArgumentException for a receiver that
                        // is not registered; it is logged and the flag still resets.
                        context.unregisterReceiver(networkReceiver);
                    } catch (IllegalArgumentException e) {
                        PlatformLog.e(e);
                    }
                    isRegistered = false;
                }
            }
        }
    }

    /**
     * Only the callback used on N and later is removed here; the receiver used below N is handled
     * by onStop.
     */
    public void onDestroy() {
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (networkCallback != null) {
                    unregisterNetworkCallback(context);
                }
            }
        }
    }

    /**
     * 判断是否有网络连接
     *
     * @param context
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise reports
        // whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断WIFI网络是否可用
     *
     * @param context
     */
    public boolean isWifiConnected(Context context) {
        // Matches the active network's type name against wifi, ignoring case, so a null or empty
        // name gives false.
        String netType = getNetType(context);
        if (TextUtils.isEmpty(netType)) {
            return false;
        }
        if (netType.equalsIgnoreCase("wifi")) {
            return true;
        }
        return false;
    }

    /**
     * 判断MOBILE网络是否可用
     *
     * @param context
     */
    public boolean isMobileConnected(Context context) {
        // Looks at the mobile network whatever the active one is, so it can be true while Wi-Fi is
        // active.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return 当前活动网络的类型名称，无网络时为 null
     */
    @SuppressLint("MissingPermission")
    public String getNetType(Context context) {
        // context must not be null, since it is used without a check; only connMgr is checked for
        // null.
        String typeName = null;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                typeName = networkInfo.getTypeName();
            }
        }
        return typeName;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void registerNetworkCallback(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A network matches when it has internet capability and either transport, cellular or
        // Wi-Fi.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        networkCallback = new NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                PlatformLog.d("Network capabilities changed: " + networkCapabilities);
                // Fires on every capability update, including repeats of the same type, which
                // setCurrentNetType ignores.
                updateNetworkType(network);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // The lost network has no capabilities left, so the network still active (if any)
                // gives the type.
                updateNetworkType(cm.getActiveNetwork());
            }

            // Wi-Fi is tested before cellular, so a network with both transports counts as 1. Type
            // 3 can come from onLost, whose active network need not match the request.
            private void updateNetworkType(Network network) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if(nc != null) {
                    if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {				//表示此网络可访问互联网
                        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {				// wifi
                            PlatformLog.d("Network updateNetworkType: 1");
                            setCurrentNetType(1);
                        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {			// 移动蜂窝
                            PlatformLog.d("Network updateNetworkType: 2");
                            setCurrentNetType(2);
                        } else {
                            PlatformLog.d("Network updateNetworkType: 3");
                            setCurrentNetType(3);												// 其它网络（NET）
                        }
                    } else {
                        PlatformLog.d("Network updateNetworkType: 0");
                        PlatformLog.d("Network hasInternet: " + false);
                        setCurrentNetType(0);													// 无网络
                    }
                }else {
                    // Missing capabilities are treated the same as no internet access.
                    PlatformLog.d("Network updateNetworkType: 0");
                    PlatformLog.d("Network nc = null");
                    setCurrentNetType(0);														// 无网络
                }
            }
        };
        cm.registerNetworkCallback(request, networkCallback);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void unregisterNetworkCallback(Context context) {
        // Unregisters the callback object that registerNetworkCallback stored; before registration
        // it does nothing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
    }
}
