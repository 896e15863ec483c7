package com.galmeto.kkcommon.db.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.SecretaryMessage;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message centre's secretary notices: kept per account, newest first, a notice of the same id
 * overwritten, with one summary row that marks how many older ones the server still holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretaryMessageTableTest {
    private static final long TOM = 10004;

    private static SecretaryMessage notice(long account, long msgId, long time, String text) {
        SecretaryMessage r = new SecretaryMessage();
        r.setTargetId(account);
        r.setUserId(msgId);
        r.setCreateTime(time);
        r.setSignature(text);
        return r;
    }

    private static ArrayList<BaseRecord> load(MessageDatabase table, long account) throws Exception {
        final ArrayList<BaseRecord> out = new ArrayList<BaseRecord>();
        final boolean[] done = new boolean[1];
        table.loadMessages(list -> {
            if (list != null) {
                out.addAll(list);
            }
            done[0] = true;
        }, account, Long.MAX_VALUE, 50);
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return out;
    }

    @Test
    public void noticesAreKeptPerAccountNewestFirstWithTheServerMark() throws Exception {
        SecretaryMessageTable table = new SecretaryMessageTable(RuntimeEnvironment.getApplication());
        ArrayList<BaseRecord> batch = new ArrayList<BaseRecord>();
        batch.add(notice(TOM, 1, 1000, "welcome"));
        batch.add(notice(TOM, 2, 3000, "your gift arrived"));
        batch.add(notice(10001, 3, 2000, "for lily"));
        table.saveMessages(batch);
        // the same notice again, changed: it replaces the first
        batch.clear();
        batch.add(notice(TOM, 1, 1000, "welcome back"));
        table.saveMessages(batch);
        // the server holds 5 more, older than the oldest kept
        table.saveMessage(TOM, 0, 1000, 5);

        ArrayList<BaseRecord> tom = load(table, TOM);
        assertEquals(3, tom.size());
        assertEquals("your gift arrived", tom.get(0).getSignature());
        // at the same time the summary row (msg_id 0, the count) comes after the notice
        assertEquals("welcome back", tom.get(1).getSignature());
        assertEquals(0, ((SecretaryMessage) tom.get(2)).getUserId());
        assertEquals(5, ((SecretaryMessage) tom.get(2)).getSort());

        // all fetched: the mark goes
        table.saveMessage(TOM, 1000, 1000, 0);
        assertEquals(2, load(table, TOM).size());
        assertEquals(1, load(table, 10001).size());
    }
}
