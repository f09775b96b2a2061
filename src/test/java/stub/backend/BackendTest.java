package stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.SdkTestBase;
import com.sdk.platform.network.ApiHeaders;

import org.junit.Test;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BackendTest extends SdkTestBase {

    private JsonObject get(String pathAndQuery, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.prop("sdkHost") + pathAndQuery).openConnection();
        headers.forEach(c::setRequestProperty);
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void badSignIsRefusedAndTheBackendStopsAndStartsAgain() throws Exception {
        init();
        String path = "/service-operate/client/placard/query?regionId=1";
        Map<String, String> headers = ApiHeaders.getInstance().headers("regionId=1".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, get(path, headers).get("code").getAsInt());
        headers.put("sign", "0000000000");
        assertEquals(401, get(path, headers).get("code").getAsInt());

        Backend.stop();
        assertNull(Backend.get());
        try {
            get(path, headers);
            throw new AssertionError("a stopped backend answered");
        } catch (ConnectException expected) {
            // nothing listens any more
        }
        backend = Backend.start();
        assertTrue(get(path, ApiHeaders.getInstance().headers("regionId=1".getBytes(StandardCharsets.UTF_8))).get("data").isJsonObject());
    }
}
