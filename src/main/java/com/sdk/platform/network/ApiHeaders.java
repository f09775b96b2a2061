/*
 * Builds the shared headers for each platform request, including a short signature over the game
 * credentials, device id, request payload and a timestamp. initHeaders must run first, because
 * headers reads the stored config values and gameInfo. ApiRequest.getHeaders reaches this class
 * through the process-wide getInstance singleton. For GET the query string is signed; for other
 * methods the request body is signed.
 */
package com.sdk.platform.network;

import android.text.TextUtils;

import com.sdk.platform.common.SysKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ApiHeaders {
    private static volatile ApiHeaders instance;

    /**
     * Double-checked locking on the volatile field creates a single instance even when threads
     * race on the first call.
     */
    public static ApiHeaders getInstance() {
        if (instance == null) {
            synchronized (ApiHeaders.class) {
                if (instance == null) {
                    instance = new ApiHeaders();
                }
            }
        }
        return instance;
    }

    private ApiHeaders() {}
    private int gameId, channelId,  sdkVersion;
    private String  gameKey, mediaId, deviceId;
    private GameInfo gameInfo;
    /**
     * Stores the values every later headers call reads. gameInfo is kept by reference, so its
     * token is read fresh on each request.
     */
    public void initHeaders(PlatformConfig config, GameInfo gameInfo, String deviceId) {
        this.gameId = config.getGameId();
        this.channelId = config.getChannelId();
        this.gameKey = config.getGameKey();
        this.mediaId = config.getMediaId();
        this.deviceId = deviceId;
        this.sdkVersion = config.getSdkVersion();
        this.gameInfo = gameInfo;
    }

    public Map<String, String> headers(Request<?> request) throws AuthFailureError {
        String params = "";
        String url = request.getUrl();
        // For GET only the text after '?' is signed, so a URL without a query signs an empty byte
        // array.
        if (request.getMethod() == Request.Method.GET) {
            if (url.contains("?")) { // check if the URL contains "?"
                String[] urlParts = url.split("\\?");
                params = urlParts[1];
            }
            return headers(params.getBytes());
        }else {
            return headers(request.getBody());
        }
    }

    public Map<String, String> headers(byte[] body) {
        // One timestamp feeds both the signature and the timestamp header, so the two always
        // match.
        final long timestamp = System.currentTimeMillis();
        // gatewaySign
        String sign = gatewaySign(gameKey, gameId, channelId,
                mediaId, deviceId, body, timestamp);
        // headers
        Map<String, String> headers = new HashMap<>();
        String country = SysKit.me().country();
        String language = SysKit.me().language();
        String locale = SysKit.me().locale();
        int vc = SysKit.me().versionCode();
        String vn = SysKit.me().versionName();
        String token = gameInfo.getPlatformToken();

        headers.put("locale", locale);
        headers.put("language", language);
        // A null or empty country or token is sent as the literal text NULL.
        headers.put("country", TextUtils.isEmpty(country) ? "NULL" : country);
        headers.put("sign", sign);
        headers.put("token",  TextUtils.isEmpty(token) ? "NULL" : token);
        headers.put("gameId", String.valueOf(gameId));
        headers.put("channelId", String.valueOf(channelId));
        headers.put("mediaId", mediaId);
        headers.put("deviceId", deviceId);
        headers.put("vn", vn);
        headers.put("vc", String.valueOf(vc));
        headers.put("sv", String.valueOf(sdkVersion));
        headers.put("timestamp", String.valueOf(timestamp));
        return headers;
    }

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Computes MD5 over gameKey, gameId, channelId, mediaId and deviceId joined as text, followed
     * by the body bytes and then the decimal timestamp. The 16-byte digest becomes 32 lowercase
     * hex characters, and characters 10 to 19 are kept as a 10-character sign. If MD5 is
     * unavailable or a write fails, a fixed 10-character value is returned instead.
     */
    private String gatewaySign(String gameKey, int gameId,
                              int channelId, String mediaId,
                              String deviceId, byte[] body,
                              long timestamp) {
        try {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                output.write((gameKey + gameId + channelId + mediaId + deviceId).getBytes());
                output.write(body);
                output.write(String.valueOf(timestamp).getBytes());

                byte[] data = output.toByteArray();
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(data);

                // Each byte yields two hex characters, high nibble first: byte 0x3A becomes '3'
                // then 'a'.
                char[] out = new char[digest.length << 1];
                for (int i = 0, j = 0; i < digest.length; i++) {
                    out[j++] = DIGITS_LOWER[(digest[i] & 0xF0) >>> 4];
                    out[j++] = DIGITS_LOWER[digest[i] & 0xF];
                }
                return new String(out).substring(10, 20);
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return "0000000000";
        }
    }

}
