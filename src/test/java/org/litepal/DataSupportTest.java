package org.litepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The LitePal stand-in over Robolectric's SQLite: a model saved, found with where/order/limit,
 * updated and deleted.
 */
@RunWith(RobolectricTestRunner.class)

public class DataSupportTest {

    public static class Note extends DataSupport {
        private long id;
        private String userId;
        private String title;
        private long createTime;
        private int syncState;
        @Column(ignore = true)
        private String draft;

        public Note() {
        }

        Note(String userId, String title, long createTime) {
            this.userId = userId;
            this.title = title;
            this.createTime = createTime;
        }
    }

    @Before
    public void setUp() {
        LitePalApplication.initialize(RuntimeEnvironment.getApplication());
        DataSupport.deleteAll(Note.class);
    }

    @Test
    public void savesAndFindsWithWhereOrderLimit() {
        Note first = new Note("u1", "a", 10);
        first.draft = "not stored";
        assertTrue(first.save());
        assertTrue(new Note("u1", "b", 30).save());
        assertTrue(new Note("u1", "c", 20).save());
        assertTrue(new Note("u2", "d", 40).save());
        assertTrue(first.id > 0);

        List<Note> latest = DataSupport.where("userId = ? and createTime > ?", "u1", "5")
                .order("createTime desc").limit(2).find(Note.class);
        assertEquals(2, latest.size());
        assertEquals("b", latest.get(0).title);
        assertEquals("c", latest.get(1).title);
        assertEquals(3, DataSupport.where("userId = ?", "u1").count(Note.class));

        Note loaded = DataSupport.find(Note.class, first.id);
        assertEquals(first.id, loaded.id);
        assertEquals("a", loaded.title);
        assertEquals(10, loaded.createTime);
        assertNull(loaded.draft);
    }

    @Test
    public void updatesAndDeletes() {
        Note a = new Note("u1", "a", 10);
        a.save();
        Note b = new Note("u1", "b", 20);
        b.save();
        new Note("u2", "c", 30).save();

        // saving a saved model rewrites its row
        a.title = "a2";
        assertTrue(a.save());
        assertEquals(3, DataSupport.where().count(Note.class));
        // update(id) writes only the fields a new model would not have
        Note change = new Note();
        change.title = "b2";
        assertEquals(1, change.update(b.id));
        ContentValues values = new ContentValues();
        values.put("syncState", 3);
        assertEquals(2, DataSupport.updateAll(Note.class, values, "userId = ?", "u1"));

        List<Note> u1 = DataSupport.where("userId = ?", "u1").order("id").find(Note.class);
        assertEquals("a2", u1.get(0).title);
        assertEquals("b2", u1.get(1).title);
        assertEquals(20, u1.get(1).createTime);
        assertEquals(3, u1.get(1).syncState);

        assertEquals(1, u1.get(0).delete());
        assertEquals(1, DataSupport.deleteAll(Note.class, "syncState = ?", "3"));
        List<Note> left = DataSupport.where().find(Note.class);
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).title);
    }
}
