package com.gardevik.androidorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.androidorm.service.JSONService;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.QuestionInfoProvider;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class OrmLibraryTest extends AppTestCase {

    private static QuestionInfo question(String id, String index, String type) {
        QuestionInfo q = new QuestionInfo();
        q.setId(id);
        q.setIndex(index);
        q.setTitle("题目" + id);
        q.setQuestionTypeId(type);
        return q;
    }

    @Test
    public void registeredProviderSavesListsQueriesCountsAndDeletes() {
        QuestionInfoProvider provider = BoaoApplication.getInstance().getProvider(QuestionInfoProvider.class);
        provider.insert(question("1", "1", "1"));
        provider.insert(question("2", "2", "1"));
        provider.insert(question("3", "3", "3"));

        assertEquals(3, provider.list().size());
        Map<String, Object> byType = new HashMap<>();
        byType.put("QuestionTypeId", "1");
        assertEquals(2, provider.list(byType).size());

        Map<String, String> page = new HashMap<>();
        page.put("QuestionTypeId", "1");
        page.put("Index", "2");
        assertEquals("2", provider.listWithPager(page, "Id", 0, 10).get(0).getId());
        Map<String, String> count = new HashMap<>();
        count.put("QuestionTypeId", "1");
        assertEquals(2, provider.queryCount(count));

        assertEquals(2, provider.delete("QuestionTypeId = ?", new String[]{"1"}));
        assertEquals("3", provider.list().get(0).getId());
    }

    @Test
    public void jsonServiceParsesTheReplyAndGivesNullWhenTheCallFails() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = ("{\"method\":\"" + ex.getRequestMethod() + "\",\"got\":\""
                    + (query != null ? query : body) + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/echo";
            Map<String, Object> params = new HashMap<>();
            params.put("name", "abc");
            JSONService service = new JSONService();

            JSONObject posted = service.postJSON(url, params);
            assertEquals("POST", posted.getString("method"));
            assertEquals("name=abc", posted.getString("got"));
            JSONObject got = service.getJSON(url, params);
            assertEquals("GET", got.getString("method"));
            assertEquals("name=abc", got.getString("got"));

            assertNull(service.getJSON(url.replace("/echo", "/missing"), params));
        } finally {
            http.stop(0);
        }
    }
}
