/*
 * Wraps each platform HTTP endpoint in one method, on a single shared instance that
 * NetPlatform.me() creates lazily. Each method joins the host with a PlatformUrl path and builds a
 * payload from its arguments, the device and the current GameInfo. Many payloads are encrypted
 * with des(). The method then wraps everything in an ApiRequest whose NetHandler parses the
 * response body and usually forwards the ApiResult to the caller's callback. Requests go into the
 * shared RequestQueue, so methods return at once and results arrive later. PlatformNetwork must
 * already be set up before the first me() call, because the constructor copies its host, queue,
 * config and game info.
 */
package com.sdk.platform.model.network;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.platform.common.Md5Kit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OfflineEvent;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.Placard;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.platform.network.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台 Api 接口
 * <p>
 * Platform Api
 */
public class NetPlatform {

    /**
     * Base URL that every endpoint path is appended to; the same value is handed to PingPlatform
     * as the host it probes.
     */
    private final String host;
    /**
     * Created once with the singleton, so probing starts when me() is first called; online() reads
     * its latest ping and packet-loss figures.
     */
    public final PingPlatform pingPlatform;
    /**
     * Shared queue that every method adds its request to; no method waits for the response.
     */
    private final RequestQueue queue;
    /**
     * Read here for isSdkUI(), which decides whether loading text is shown, and for
     * getChannelId(), which goes into the order-sign check.
     */
    private final PlatformConfig config;
    /**
     * Current user, server and role state, read at the moment each request is built; later changes
     * do not affect a request already queued.
     */
    private final GameInfo gameInfo;
    /**
     * volatile so that the double-checked locking in instance() never hands another thread a
     * partly constructed object.
     */
    private static volatile NetPlatform me;

    /**
     * 单例化
     *
     * @return 实例对象
     */
    private static NetPlatform instance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from both constructing one.
        if (me == null) {
            synchronized (NetPlatform.class) {
                if (me == null) {
                    me = new NetPlatform();
                }
            }
        }
        return me;
    }

    /**
     * 获取实例
     */
    public static NetPlatform me() {
        return instance();
    }

    /**
     * Copies the collaborators from PlatformNetwork into final fields once, so this instance keeps
     * using the values present at its creation.
     */
    private NetPlatform() {
        this.host = PlatformNetwork.me().host();
        this.pingPlatform = new PingPlatform(host);
        this.queue = PlatformNetwork.me().queue();
        this.config = PlatformNetwork.me().config();
        this.gameInfo = PlatformNetwork.me().gameInfo();
    }

    /**
     * launch接口调用
     * <p>Launch Api call
     *
     * @param callback onCallback
     */
    public void launch(final OnCallback<Launch> callback) {
        // Sends the device profile encrypted and parses the reply with Launch.parser; the plain
        // JSON is logged before encryption.
        String googleAdId = SysKit.me().googleAdId();
        String url = host + PlatformUrl.LAUNCH;
        // Joins the supported ABIs with commas, e.g. {"arm64-v8a","armeabi-v7a"} becomes
        // "arm64-v8a,armeabi-v7a".
        String deviceAbis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        ApiParam param = new ApiParam();
        param.put("osVersion", Build.VERSION.SDK_INT);
        param.put("deviceId", SysKit.me().deviceId());
        param.put("deviceId2", googleAdId);
        param.put("deviceAbis", deviceAbis);
        param.put("deviceBrand", Build.BRAND);
        param.put("deviceDevice", Build.DEVICE);
        param.put("deviceModel", Build.MODEL);
        param.put("deviceTotalRAM", SysKit.me().getTotalRam());
        String json = param.json();
        PlatformLog.d("launch json:" + json);
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<Launch> request = new ApiRequest<>(url, des, new NetHandler<Launch>() {
            @Override
            public Launch onParser(String body) throws JSONException {
                return Launch.parser(new JSONObject(body));
            }

            @Override
            public void onResult(ApiResult<Launch> result) {
                callback.onCallback(result);
            }
        });
        // Startup call, so no loading indicator is requested.
        request.disableLoading();
        queue.add(request);
    }

    /**
     * launchNewDay
     *
     * @param callback onCallback
     */
    public void launchNewDay(final OnCallback<String> callback) {
        // Sends the same encrypted device payload as launch(), but without logging, and returns
        // the raw body instead of a parsed Launch.
        String googleAdId = SysKit.me().googleAdId();
        String url = host + PlatformUrl.LAUNCH_NEW_DAY;
        String deviceAbis = TextUtils.join(",", Build.SUPPORTED_ABIS);
        ApiParam param = new ApiParam();
        param.put("osVersion", Build.VERSION.SDK_INT);
        param.put("deviceId", SysKit.me().deviceId());
        param.put("deviceId2", googleAdId);
        param.put("deviceAbis", deviceAbis);
        param.put("deviceBrand", Build.BRAND);
        param.put("deviceDevice", Build.DEVICE);
        param.put("deviceModel", Build.MODEL);
        param.put("deviceTotalRAM", SysKit.me().getTotalRam());
        String json = param.json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        });
        request.disableLoading();
        queue.add(request);
    }

    /**
     * ipChange
     *
     * @param callback onCallback
     */
    public void ipChange(final OnCallback<String> callback) {
        String url = host + PlatformUrl.IP_CHANGE;
        // An empty ApiParam is still serialized and encrypted, so the request carries an encrypted
        // body even with no fields.
        String json = new ApiParam().json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }

            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }
        });
        request.disableLoading();
        queue.add(request);
    }

    /**
     * preLogin
     *
     * @param callback onCallback
     */
    public void preLogin(Bundle params, final OnCallback<JSONObject> callback) {
        String url = host + PlatformUrl.PRE_LOGIN;
        ApiParam param = new ApiParam();
        // Copies every Bundle entry as text; String.valueOf turns a null value into "null" and a
        // number such as 5 into "5".
        for (String key : params.keySet()) {
            param.put(key, String.valueOf(params.get(key)));
        }
        String json = param.json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<JSONObject> request = new ApiRequest<>(url, des, new NetHandler<JSONObject>() {
            @Override
            public JSONObject onParser(String body) throws JSONException {
                return new JSONObject(body);
            }

            @Override
            public void onResult(ApiResult<JSONObject> result) {
                callback.onCallback(result);
            }
        });
        // Loading text is shown only when the SDK draws its own UI; otherwise the game handles
        // progress itself.
        if (config.isSdkUI()) {
            request.loading(ResKit.getRString("platform_login_verifying"));
        } else {
            request.disableLoading();
        }
        queue.add(request);
    }

    /**
     * 客户端验证接口
     *
     * @param callback onCallback
     */
    public void clientVerify(Bundle params, final OnCallback<ClientVerifyResult> callback) {
        String url = host + PlatformUrl.VERIFY;
        ApiParam param = new ApiParam();
        for (String key : params.keySet()) {
            param.put(key, String.valueOf(params.get(key)));
        }
        // pushToken and inviterId are added only when set, after the Bundle entries, followed by
        // the device's hour offset.
        String pushToken = gameInfo.getPushToken();
        if (pushToken != null) {
            param.put("pushToken", pushToken);
        }
        String inviterId = gameInfo.getInviterId();
        if (inviterId != null) {
            param.put("inviterId", inviterId);
        }
        param.put("offset", SysKit.me().offsetHours());
        String json = param.json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<ClientVerifyResult> request = new ApiRequest<>(url, des, new NetHandler<ClientVerifyResult>() {
            @Override
            public ClientVerifyResult onParser(String body) throws JSONException {
                return ClientVerifyResult.parser(body);
            }

            @Override
            public void onResult(ApiResult<ClientVerifyResult> result) {
                callback.onCallback(result);
            }
        });
        if (config.isSdkUI()) {
            request.loading(ResKit.getRString("platform_login_verifying"));
        } else {
            request.disableLoading();
        }
        queue.add(request);
    }

    /**
     * 激活确认
     *
     * @param activateCode 激活码
     * @param callback     onCallback
     */
    public void clientActivate(String token, String activateCode, final OnCallback<ClientVerifyResult> callback) {
        // Token and activation code go into the query string as given, with no body argument;
        // loading text is always shown, whatever isSdkUI() says.
        String url = host + PlatformUrl.ACTIVATE + "?token=" + token + "&activateCode=" + activateCode;
        ApiRequest<ClientVerifyResult> request = new ApiRequest<>(url, new NetHandler<ClientVerifyResult>() {
            @Override
            public ClientVerifyResult onParser(String body) throws JSONException {
                return ClientVerifyResult.parser(body);
            }

            @Override
            public void onResult(ApiResult<ClientVerifyResult> result) {
                callback.onCallback(result);
            }
        }).loading(ResKit.getRString("platform_activate_ing"));
        queue.add(request);
    }

    /**
     * 获取 服务器列表
     *
     * @param callback 回调接口
     */
    public void servers(final OnCallback<JSONArray> callback) {
        String url = host + PlatformUrl.SERVERS;
        // The body must be a JSON array; otherwise the JSONArray constructor throws JSONException
        // inside onParser.
        ApiRequest<JSONArray> request = new ApiRequest<>(url, new NetHandler<JSONArray>() {
            @Override
            public JSONArray onParser(String body) throws JSONException {
                return new JSONArray(body);
            }

            @Override
            public void onResult(ApiResult<JSONArray> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 角色列表
     * Roles
     *
     * @param userId   用户标识 User Id
     * @param callback 回调接口
     */
    public void roles(String userId, final OnCallback<JSONArray> callback) {
        // The user id is appended to the URL as given; the reply is parsed as a JSON array of
        // roles.
        String url = host + PlatformUrl.ROLE_LIST + "?userId=" + userId;
        ApiRequest<JSONArray> request = new ApiRequest<>(url, new NetHandler<JSONArray>() {
            @Override
            public JSONArray onParser(String body) throws JSONException {
                return new JSONArray(body);
            }

            @Override
            public void onResult(ApiResult<JSONArray> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 角色创建
     * Role Create
     */
    public void roleCreate() {
        // Posts the role built from GameInfo encrypted; onResult does nothing, so the caller gets
        // no result for this request.
        String url = host + PlatformUrl.ROLE_CREATE;
        ApiParam param = new ApiParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("serverName", gameInfo.getServerName());
        param.put("userId", gameInfo.getUserId());
        param.put("userType", gameInfo.getUserType());
        param.put("openId", gameInfo.getOpenId());
        param.put("roleId", gameInfo.getRoleId());
        param.put("roleName", gameInfo.getRoleName());
        param.put("roleType", gameInfo.getRoleType());
        param.put("roleGender", gameInfo.getRoleGender());
        param.put("roleData", gameInfo.getRoleData());
        String json = param.json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }

            @Override
            public void onResult(ApiResult<String> result) {
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 角色Start| Push
     *
     * @param start true: start , push: false
     */
    public void startOrPush(boolean start) {
        // Chooses the start or push endpoint from the flag and sends the whole GameInfo JSON
        // encrypted; the response is ignored.
        String url = host + (start ? PlatformUrl.ROLE_START : PlatformUrl.ROLE_PUSH);
        JSONObject jsonObject = gameInfo.toJson();
        String des = PlatformNetwork.me().des().encrypt(jsonObject.toString());
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }

            @Override
            public void onResult(ApiResult<String> result) {
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * createOrder
     *
     * @param callback onCallback
     */
    public void createOrder(String byGoogleProductId, String gameOrderId, String gamePushInfo, Map<String, Object> extraMap, final OnCallback<OrderPay> callback) {
        String url = host + PlatformUrl.ORDER_CREATE;
        // Order payload is plain JSON, not des-encrypted; with org.json, putting a null value
        // removes the key, so a null pushInfo is simply absent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("gameProductId", byGoogleProductId);
            jsonObj.put("gameOrderId", gameOrderId);
            jsonObj.put("pushInfo", gamePushInfo);
            jsonObj.put("roleId", gameInfo.getRoleId());
            jsonObj.put("roleName", gameInfo.getRoleName());
            jsonObj.put("serverId", gameInfo.getServerId());
            jsonObj.put("serverName", gameInfo.getServerName());
            JSONObject jsonObjInside = new JSONObject();
            // Extra fields go into a nested "extend" object, which is {} when the map is null or
            // empty.
            if (extraMap != null && extraMap.size() > 0) {
                for (String key : extraMap.keySet()) {
                    jsonObjInside.put(key, extraMap.get(key));
                }
            }
            jsonObj.put("extend", jsonObjInside);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObj.toString();
        ApiRequest<OrderPay> request = new ApiRequest<>(url, json, new NetHandler<OrderPay>() {
            @Override
            public OrderPay onParser(String body) throws JSONException {
                // getString throws JSONException when billingOrderId or billingOrderSign is
                // missing, so a reply without them never produces an OrderPay.
                JSONObject jsonObject = new JSONObject(body);
                String orderId = jsonObject.getString("billingOrderId");
                String sign = jsonObject.getString("billingOrderSign");
                // Recomputes the expected sign: e.g. userId "u1", order "o9" and channel "7" give
                // MD5 hex of "u1|o9|7", then MD5 hex of its first 10 characters, which must equal
                // billingOrderSign.
                String caStr = gameInfo.getUserId() + "|" + orderId + "|" + config.getChannelId();
                caStr = Md5Kit.encodeMD5Hex(caStr);
                // Guards substring: an empty hash yields "" as the expected sign instead of an
                // index error.
                String ba = !TextUtils.isEmpty(caStr) ? Md5Kit.encodeMD5Hex(caStr.substring(0, 10)) : "";
                if (!sign.equals(ba)) {
                    // A sign mismatch aborts parsing with an unchecked exception rather than a
                    // JSONException.
                    throw new RuntimeException("Order sign error");
                }
                // Every other key in the reply is copied into the OrderPay; only the id and sign
                // are left out.
                Iterator<String> keys = jsonObject.keys();
                OrderPay orderPay = new OrderPay(orderId);
                while (keys.hasNext()) {
                    String key = keys.next();
                    if ("billingOrderId".equals(key) || "billingOrderSign".equals(key)) {
                        continue;
                    }
                    orderPay.put(key, jsonObject.get(key));
                }
                return orderPay;
            }

            @Override
            public void onResult(ApiResult<OrderPay> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * verifyOrder
     *
     * @param callback onCallback
     */
    public void verifyOrder(boolean showLoading, boolean renewal, String orderId, Map<String, Object> extendMap, final OnCallback<String> callback) {
        // Verification payload is plain JSON; renew marks a renewal purchase together with the
        // current server and role.
        String url = host + PlatformUrl.ORDER_VERIFY;
        JSONObject jsonObject = new JSONObject();
        try {
            // The order id is sent only when non-empty, so a verify call may carry no
            // billingOrderId at all.
            if (!TextUtils.isEmpty(orderId)) {
                jsonObject.put("billingOrderId", orderId);
            }
            jsonObject.put("renew", renewal);
            jsonObject.put("serverId", gameInfo.getServerId());
            jsonObject.put("roleId", gameInfo.getRoleId());
            JSONObject extJs = new JSONObject();
            if (extendMap != null && !extendMap.isEmpty()) {
                for (String key : extendMap.keySet()) {
                    extJs.put(key, extendMap.get(key));
                }
            }
            // Unlike createOrder, "extend" is put as a JSON string, so the server receives an
            // escaped string, not a nested object.
            jsonObject.put("extend", extJs.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();

        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        });
        // With SDK UI on, showLoading false passes null loading text; with SDK UI off, loading is
        // disabled outright.
        if (config.isSdkUI()) {
            request.loading(showLoading ? ResKit.getRString("platform_pay_verifying") : null);
        } else {
            request.disableLoading();
        }
        // Sets a 3000 sleep value and a DefaultRetryPolicy built with 3 on this request only;
        // other endpoints keep their defaults.
        request.setSleep(3000);
        request.setRetryPolicy(new DefaultRetryPolicy(3));
        queue.add(request);
    }

    /**
     * 角色在线接口
     * Role Online
     *
     * @param callback onCallback
     */
    public void online(OnCallback<String> callback) {
        String url = host + PlatformUrl.ROLE_ONLINE;
        // Heartbeat payload holds the role's level, VIP level and battle points, plus the latest
        // network figures, and is sent encrypted.
        ApiParam param = new ApiParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("userId", gameInfo.getUserId());
        param.put("roleId", gameInfo.getRoleId());
        param.put("roleType", gameInfo.getRoleType());
        param.put("roleLevel", gameInfo.getRoleLevel());
        param.put("vipLevel", gameInfo.getVipLevel());
        param.put("battlePoints", gameInfo.getBattlePoints());
        // Both values are -1 before the first probe finishes, while a probe is running, or when
        // output lacks the figures.
        int ping = pingPlatform.getPing();
        int packetLoss = pingPlatform.getPacketLoss();
        param.put("ping", ping);
        param.put("packetLoss", packetLoss);
        String json = param.json();
        String des = PlatformNetwork.me().des().encrypt(json);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * biEvent
     *
     * @param callback onCallback
     */
    public void biEvent(final OfflineEvent event, OnCallback<String> callback) {
        // Event fields come from the OfflineEvent passed in; the user and role come from GameInfo
        // at send time.
        String url = host + PlatformUrl.LOG_EVENT;
        ApiParam param = new ApiParam();
        param.put("ts", event.getTimestamp());
        param.put("code", event.getEventName());
        param.put("extent", event.getExtend());
        // An empty user id or role id is sent as null rather than ""; serverId is sent as it is.
        param.put("userId", TextUtils.isEmpty(gameInfo.getUserId()) ? null : gameInfo.getUserId());
        param.put("serverId", gameInfo.getServerId());
        param.put("roleId", !TextUtils.isEmpty(gameInfo.getRoleId()) ? gameInfo.getRoleId() : null);
        // Serializes the params twice, once for the log line and once for encryption; the plain
        // JSON and the ciphertext are both logged.
        PlatformLog.d("biEvent json:" + param.json());
        String des = PlatformNetwork.me().des().encrypt(param.json());
        PlatformLog.d("biEvent data:" + des);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                // The event name is logged when the result arrives, linking each response to its
                // event.
                PlatformLog.d("biEvent onResult eventName:" + event.getEventName());
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 问卷调查接口, 获取相关信息
     * Get Survey information
     *
     * @param callback onCallback
     */
    public void surveyQuery(final OnCallback<Survey> callback) {
        String url = host + PlatformUrl.OPERATE_SURVEY_QUERY;
        // No query or body; the reply is handed to Survey.parser.
        ApiRequest<Survey> request = new ApiRequest<>(url, new NetHandler<Survey>() {
            @Override
            public Survey onParser(String body) throws JSONException {
                return Survey.parser(body);
            }

            @Override
            public void onResult(ApiResult<Survey> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 公告
     * Placard Query
     *
     * @param regionId 区域标识 region id
     * @param callback onCallback
     */
    public void placardQuery(int regionId, final OnCallback<Placard> callback) {
        // The region id is appended as a decimal query value; the reply is parsed by
        // Placard.parser.
        String url = host + PlatformUrl.OPERATE_PLACARD_QUERY + "?regionId=" + regionId;
        ApiRequest<Placard> request = new ApiRequest<>(url, new NetHandler<Placard>() {
            @Override
            public Placard onParser(String body) throws JSONException {
                return Placard.parser(body);
            }

            @Override
            public void onResult(ApiResult<Placard> result) {
                callback.onCallback(result);
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 问卷调查接口, 问卷列表
     * Get Survey question
     *
     * @param surveyId 问卷标识 survey id
     * @param callback onCallback
     */
    public void surveyQuestion(int surveyId, final OnCallback<List<SurveyQuestion>> callback) {
        String url = host + PlatformUrl.OPERATE_SURVEY_QUESTION + "?surveyId=" + surveyId;
        // Unlike most getters here, loading is not disabled, so the ApiRequest's default loading
        // behaviour applies.
        ApiRequest<List<SurveyQuestion>> request = new ApiRequest<>(url, new NetHandler<List<SurveyQuestion>>() {
            @Override
            public List<SurveyQuestion> onParser(String body) throws JSONException {
                return SurveyQuestion.parser(new JSONArray(body));
            }

            @Override
            public void onResult(ApiResult<List<SurveyQuestion>> result) {
                callback.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * surveyAnswer
     *
     * @param param    参数
     * @param callback onCallback
     */
    public void surveyAnswer(JSONObject param, final OnCallback<String> callback) {
        String url = host + PlatformUrl.OPERATE_SURVEY_ANSWER;
        // The caller-built JSON is logged and sent as is, without encryption.
        String json = param.toString();
        PlatformLog.d("surveyAnswer:" + json);
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        });
        queue.add(request);
    }

    /**
     * cd key 激活
     *
     * @param code     兑换码
     * @param callback onCallback
     */
    public void cdKey(String code, final OnCallback<String> callback) {
        // Redemption payload is plain JSON holding the code with the current user, server and
        // role.
        String url = host + PlatformUrl.OPERATE_CD_KEY;
        ApiParam param = new ApiParam();
        param.put("code", code);
        param.put("userId", gameInfo.getUserId());
        param.put("serverId", gameInfo.getServerId());
        param.put("roleId", gameInfo.getRoleId());
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        });
        queue.add(request);
    }

    /**
     * 客服聊天记录
     *
     * @param param    参数
     * @param callback onCallback
     */
    public void feedback(JSONObject param, OnCallback<String> callback) {
        String url = host + PlatformUrl.OPERATE_FEEDBACK_CHAT;
        String json = param.toString();
        // The caller's JSON is sent as is, without encryption; the body is returned unparsed.
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) {
                return body;
            }
        });
        queue.add(request);
    }

    /**
     * requestAdUnitIds
     *
     * @param callback onCallback
     */
    public void requestAdUnitIds(String pluginBriefName, String paramKeyList, OnCallback<String> callback) {
        ApiParam param = new ApiParam();
        param.put("pluginBriefName", pluginBriefName);
        param.put("paramKeyList", paramKeyList);
        // Parameters go into the URL through param.url(true); no body argument is passed.
        String url = host + PlatformUrl.OPERATE_REQUEST_AD_UNIT_IDS + "?" + param.url(true);
        ApiRequest<String> request = new ApiRequest<>(url, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * requestAdUnitId
     *
     * @param callback onCallback
     */
    public void requestAdUnitId(String pluginBriefName, String paramKeyList, String positionId, OnCallback<String> callback) {
        ApiParam param = new ApiParam();
        param.put("pluginBriefName", pluginBriefName);
        param.put("paramKeyList", paramKeyList);
        param.put("positionId", positionId);
        // Uses the same endpoint as requestAdUnitIds, adding positionId to the query.
        String url = host + PlatformUrl.OPERATE_REQUEST_AD_UNIT_IDS + "?" + param.url(true);
        ApiRequest<String> request = new ApiRequest<>(url, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 反馈问题
     *
     * @param content  内容
     * @param star     星
     * @param callback onCallback
     */
    public void requestFeedbackData(String content, int star, OnCallback<String> callback) {
        String url = host + PlatformUrl.OPERATE_REQUEST_FEEDBACK_DATA;
        // Sends the rating and text with the current role id as plain JSON.
        ApiParam param = new ApiParam();
        param.put("roleId", gameInfo.getRoleId());
        param.put("content", content);
        param.put("star", star);
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * abSampleHit
     *
     * @param callback onCallback
     */
    public void abSampleHit(String param, OnCallback<String> callback) {
        // The caller supplies the JSON string ready-made; it is logged, encrypted as is, and the
        // ciphertext is logged too.
        String url = host + PlatformUrl.SAMPLE_HIT;
        PlatformLog.d("abSampleHit json:" + param);
        String des = PlatformNetwork.me().des().encrypt(param);
        PlatformLog.d("abSampleHit data:" + des);
        ApiRequest<String> request = new ApiRequest<>(url, des, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * 获取用户标签
     *
     * @param callback onCallback
     */
    public void getUserTags(OnCallback<String> callback) {
        String url = host + PlatformUrl.TAGS;
        // Unlike ipChange, the empty ApiParam JSON is sent without encryption.
        String json = new ApiParam().json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String body) throws JSONException {
                return body;
            }
        }).disableLoading();
        queue.add(request);
    }
}
