package com.evbevio.cyrivel.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The server's envelope with a list result maps onto HttpResp as the screens parse it, and a
 * LitePal table model is stored and read back as the screens query it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelMappingTest {

    @Test
    public void envelopeWithAListResultMapsOntoHttpResp() {
        HttpResp<List<Article>> resp = JSON.parseObject(
                "{\"resultCode\":10000,\"resultMsg\":\"ok\",\"expand\":\"1\",\"result\":[{\"id\":7,\"title\":\"Lhasa\",\"userId\":3}]}",
                new TypeReference<HttpResp<List<Article>>>() {
                });
        assertEquals(10000, resp.getResultCode());
        assertEquals(HttpResp.EXPAND_LOAD_MORE, resp.getExpand());
        assertEquals("Lhasa", resp.getResult().get(0).getTitle());
        assertEquals(3, resp.getResult().get(0).getUserId());
    }

    @Test
    public void tableModelIsSavedAndReadBack() {
        CacheDB cache = new CacheDB();
        cache.setUserId("42");
        cache.setMePeople_city("[{\"city\":\"Chengdu\"}]");
        cache.save();
        List<CacheDB> found = DataSupport.where("userId = ?", "42").find(CacheDB.class);
        assertEquals(1, found.size());
        assertEquals("[{\"city\":\"Chengdu\"}]", found.get(0).getMePeople_city());
    }
}
