/*
 * Checks the request path shared by the SDK's network calls, from signing and body encoding
 * through to how failures come back. The first test recomputes the sign header for a known body.
 * It then makes a signed POST, whose body the backend decrypts and stores, and a signed GET, and
 * both must succeed. The second test makes the backend answer the ip-change route with API error
 * codes, and then stops it. Each failure must arrive as a result object rather than a thrown
 * exception. The ipChange helper turns the callback API into a blocking call by waiting until its
 * callback has set a result.
 */
package com.sdk.platform.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.network.NetPlatform;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.backend.Backend;

public class ApiRequestTest extends SdkTestBase {

    /**
     * Each call uses a fresh reference, so a result from an earlier call can never satisfy the
     * wait; waitFor blocks until the callback has run.
     */
    private static ApiResult<String> ipChange() {
        AtomicReference<ApiResult<String>> result = new AtomicReference<>();
        NetPlatform.me().ipChange(result::set);
        waitFor("ip-change result", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void signedRequestsWithDesBodyReachTheParser() throws Exception {
        PlatformConfig c = PlatformNetwork.me().config();
        // The headers are built for the body "{}", and the same text must appear inside the sign
        // input.
        Map<String, String> h = ApiHeaders.getInstance().headers("{}".getBytes(StandardCharsets.UTF_8));
        // The sign is ten hex characters cut from the MD5 of the concatenated config ids, device
        // id, body and timestamp: characters at indices 10 to 19 of the 32-character digest.
        assertEquals(Backend.md5(c.getGameKey() + c.getGameId() + c.getChannelId() + c.getMediaId()
                + h.get("deviceId") + "{}" + h.get("timestamp")).substring(10, 20), h.get("sign"));

        // POST with a DES body: the backend checks the sign, decrypts the body, and the parser builds the Launch.
        AtomicReference<ApiResult<Launch>> launch = new AtomicReference<>();
        NetPlatform.me().launch(launch::set);
        waitFor("launch result", () -> launch.get() != null);
        assertTrue(launch.get().toString(), launch.get().ok());
        assertNotNull(launch.get().getData().getGateway());
        // The backend stores the decrypted body of each launch request; taking the last entry ties
        // the check to this request.
        List<com.google.gson.JsonElement> sent = backend.stored("launch");
        JsonObject body = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals(SysKit.me().deviceId(), body.get("deviceId").getAsString());

        // GET: the sign covers the query string.
        AtomicReference<ApiResult<String>> query = new AtomicReference<>();
        // A GET to the plugin query route, whose parameters must be covered by the sign for the
        // backend to accept it.
        NetPlatform.me().requestAdUnitIds("max", "monetization_type", query::set);
        waitFor("plugin query result", () -> query.get() != null);
        assertTrue(query.get().toString(), query.get().ok());
    }

    @Test
    public void banApiErrorAndRefusedConnectionArriveAsFailedResults() {
        String path = "/service-user/client/ip-change";
        // The route now answers with API code 1, a message and error data, which must reach the
        // result fields unchanged.
        backend.fail(path, 1, "banned", "until tomorrow");
        ApiResult<String> ban = ipChange();
        assertEquals(1, ban.getCode());
        assertTrue(ban.isApiError());
        assertEquals("banned", ban.getMsg());
        assertEquals("until tomorrow", ban.getErrorData());

        // A second failure without error data must leave getErrorData null rather than an empty
        // string.
        backend.fail(path, 3, "maintenance", null);
        ApiResult<String> api = ipChange();
        assertEquals(3, api.getCode());
        assertTrue(api.isApiError());
        assertEquals("maintenance", api.getMsg());
        assertNull(api.getErrorData());

        // Stopping the backend comes last, because any later request in this test would be refused
        // too. A refused connection is a failed result that is not an API error, and it carries
        // the localized connection message.
        Backend.stop();
        ApiResult<String> refused = ipChange();
        assertFalse(refused.ok());
        assertFalse(refused.isApiError());
        assertEquals(ResKit.getRString("platform_network_connection"), refused.getMsg());
    }
}
