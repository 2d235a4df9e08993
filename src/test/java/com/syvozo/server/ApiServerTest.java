package com.syvozo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiServerTest {

    private final OkHttpClient client = new OkHttpClient();
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer().start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.getUrl() + path).post(form.build());
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void logsInWithTheSmsCodeAndChecksTheToken() throws Exception {
        assertEquals(200, post("user/getcode", null, "mobile", "13800000001", "event", "mobilelogin").get("code").getAsInt());
        String code = server.getStore().lastCode("13800000001");
        assertTrue(code.matches("\\d{4}"));
        String wrong = code.equals("0000") ? "0001" : "0000";
        assertNotEquals(200, post("user/loginmobile", null, "phone", "13800000001", "code", wrong).get("code").getAsInt());

        JsonObject login = post("user/loginmobile", null, "phone", "13800000001", "code", code);
        assertEquals(200, login.get("code").getAsInt());
        String token = login.getAsJsonObject("data").getAsJsonObject("userinfo").get("token").getAsString();
        assertEquals(server.getStore().byMobile("13800000001").token, token);

        assertNotEquals(200, post("user/logout", null).get("code").getAsInt());
        assertEquals(200, post("user/logout", token).get("code").getAsInt());
        assertNotEquals(200, post("user/logout", token).get("code").getAsInt());
        assertNotEquals(200, post("user/nothing", token).get("code").getAsInt());
    }
}
