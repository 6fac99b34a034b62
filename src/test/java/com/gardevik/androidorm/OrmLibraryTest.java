/*
 * Exercises the ORM library through the app's own models and a model defined only here. The tests
 * cover the registered QuestionInfoProvider for saving, filtering, paging, counting and deleting;
 * a generated-key KeyedItem for inserts without a key; model ordering and JSON output; concurrent
 * date conversion; controller lookup before the application exists; and JSONService against a
 * local HTTP server. The exact row counts assume each test starts with an empty question table.
 */
package com.gardevik.androidorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.gardevik.androidorm.model.AbstractModel;
import com.gardevik.androidorm.model.DatabaseHelper;
import com.gardevik.androidorm.model.DatabaseProvider;
import com.gardevik.androidorm.model.JSONProvider;
import com.gardevik.androidorm.model.common.Model;
import com.gardevik.androidorm.model.common.ModelField;
import com.gardevik.androidorm.model.common.ModelFieldType;
import com.gardevik.androidorm.service.JSONService;
import com.gardevik.androidorm.utils.Utils;
import com.quarolio.driverpartner.AppTestCase;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.QuestionInfoProvider;
import com.quarolio.driverpartner.SampleController;
import com.quarolio.driverpartner.model.QuestionInfo;
import com.quarolio.driverpartner.model.ResultModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OrmLibraryTest extends AppTestCase {

    /**
     * The title is built from the id, so questions with different ids never share a title.
     */
    private static QuestionInfo question(String id, String index, String type) {
        QuestionInfo q = new QuestionInfo();
        q.setId(id);
        q.setIndex(index);
        q.setTitle("题目" + id);
        q.setQuestionTypeId(type);
        return q;
    }

    /** A model with a generated key and a Boolean, which no app model has. */
    @Model(tableName = "keyed_item")
    public static class KeyedItem extends AbstractModel {
        /**
         * The store generates this key, so a new item has a null id until it is inserted.
         */
        @ModelField(type = ModelFieldType.MFT_INTEGER, constraints = ModelField.DC_AUTO_PRIMARY_KEY)
        private Integer id;
        @ModelField(type = ModelFieldType.MFT_BOOLEAN)
        private Boolean done;
        @ModelField(type = ModelFieldType.MFT_STRING)
        private String name;

        public Integer getId() { return id; }
        public void setId(Integer id) { this.id = id; }
        public Boolean getDone() { return done; }
        public void setDone(Boolean done) { this.done = done; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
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
        // Filtering by the map keeps only the two questions of type 1.
        assertEquals(2, provider.list(byType).size());

        Map<String, String> page = new HashMap<>();
        page.put("QuestionTypeId", "1");
        page.put("Index", "2");
        // Filtering on type 1 and index 2 leaves only question 2 in the first page of up to ten,
        // ordered by Id.
        assertEquals("2", provider.listWithPager(page, "Id", 0, 10).get(0).getId());
        Map<String, String> count = new HashMap<>();
        count.put("QuestionTypeId", "1");
        assertEquals(2, provider.queryCount(count));
        // A null value in the count map does not narrow the count, which stays 2.
        count.put("Content", null);
        assertEquals(2, provider.queryCount(count));
        // An empty filter, an empty order and a page size of 0 still return all three rows.
        assertEquals(3, provider.listWithPager(new HashMap<String, String>(), "", 0, 0).size());

        // delete returns the number of rows removed; only question 3, of type 3, remains.
        assertEquals(2, provider.delete("QuestionTypeId = ?", new String[]{"1"}));
        assertEquals("3", provider.list().get(0).getId());
    }

    @Test
    public void insertOrUpdateAndInsertOrGetFromDbInsertAModelWithoutAKeyValue() {
        QuestionInfoProvider questions = BoaoApplication.getInstance().getProvider(QuestionInfoProvider.class);
        // Both methods must insert a QuestionInfo that is not yet stored, giving two rows.
        questions.insertOrUpdate(question("1", "1", "1"));
        questions.insertOrGetFromDb(question("2", "2", "1"));
        assertEquals(2, questions.list().size());

        DatabaseProvider<KeyedItem> provider = new DatabaseProvider<KeyedItem>(KeyedItem.class) {};
        // KeyedItem exists only in this test, so its table is created explicitly before use.
        provider.createTable(DatabaseHelper.getHelper().getWritableDatabase());
        KeyedItem item = new KeyedItem();
        item.setName("a");
        provider.insertOrUpdate(item);
        // insertOrUpdate writes the generated key back into item, so querying by getId finds the
        // row.
        assertEquals("a", provider.query(item.getId()).getName());
        KeyedItem other = new KeyedItem();
        provider.insertOrGetFromDb(other);
        // insertOrGetFromDb must likewise insert and fill in the key for an item that has none.
        assertNotNull(other.getId());
    }

    @Test
    public void modelsCompareAsEqualAndANullNestedModelSerializesAsNull() {
        QuestionInfo a = question("1", "1", "1");
        QuestionInfo b = question("2", "2", "1");
        // A model compares equal to itself, and sorting [a, b] must leave a first.
        assertEquals(0, a.compareTo(a));
        List<QuestionInfo> list = Arrays.asList(a, b);
        Collections.sort(list);
        assertSame(a, list.get(0));

        ResultModel result = new ResultModel();
        result.setCode("0");
        JSONObject json = new JSONProvider<ResultModel>(ResultModel.class).toJSONObject(result);
        assertEquals("0", json.getString("code"));
        // With data never set, the nested model appears as null rather than as an empty object.
        assertNull(json.get("data"));
    }

    @Test
    public void utilsDatesRoundTripOnSeveralThreadsAtOnce() throws Exception {
        List<Callable<Boolean>> tasks = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each of the four tasks starts one trillion milliseconds after the previous one and
            // steps by 3601 seconds over 2000 dates, so the threads convert different dates at the
            // same time. Every date is a whole number of seconds, so a format without milliseconds
            // can still round-trip it exactly.
            long base = t * 1000000000000L;
            tasks.add(() -> {
                for (int i = 0; i < 2000; i++) {
                    Date date = new Date(base + i * 3601000L);
                    if (!date.equals(Utils.toDate(Utils.toString(date)))) {
                        return false;
                    }
                }
                return true;
            });
        }
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            for (Future<Boolean> f : pool.invokeAll(tasks)) {
                // f.get rethrows any exception from its task, and assertTrue fails on any date
                // that did not survive toString then toDate.
                assertTrue(f.get());
            }
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void controllerLookedUpBeforeOnCreateIsBuilt() throws Exception {
        // The shared instance is cleared so the lookup runs as if before onCreate, and the finally
        // block restores it so later tests still see the Robolectric application.
        setStatic(AbstractApplication.class, "instance", null);
        try {
            assertNotNull(new BoaoApplication().getController(SampleController.class));
        } finally {
            setStatic(AbstractApplication.class, "instance", RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void jsonServiceParsesTheReplyAndGivesNullWhenTheCallFails() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method, plus the raw query for GET or the body for POST, so both
        // calls can be checked for the same encoded parameter.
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

            // No context matches this path, so the server answers 404, and getJSON must then
            // return null rather than throw.
            assertNull(service.getJSON(url.replace("/echo", "/missing"), params));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            http.stop(0);
        }
    }
}
