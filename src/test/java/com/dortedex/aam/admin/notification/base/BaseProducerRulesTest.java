/*
 * Drives a small BaseProducer subclass with hand-built SubscribeEvent rows and a mocked
 * NotificationSender, calling process() directly and then capturing the one "update" message sent
 * to the topic. The producer's data is "key:row" text, so each sent item shows both which entity
 * it stands for and whose row survived the merging. setUp lowers cacheLimit to 10 through
 * reflection, which makes a backlog overflow reachable with eleven events. Every test calls
 * process() once or twice and still expects exactly one send, because sentItems fails if a second
 * message arrives.
 */
package com.dortedex.aam.admin.notification.base;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.notification.SubscribeEvent;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The rules every producer inherits: one message per second, one item per entity, a reload past the
 * backlog limit, and invalid change events skipped.
 */
class BaseProducerRulesTest {

    /**
     * Used by the producer and matched by eq() in every verify, so a send to another destination
     * does not count.
     */
    private static final String TOPIC = "/topic/rules";

    private NotificationSender sender;
    /**
     * Built anew in setUp, so events queued by one test never reach the next.
     */
    private RowProducer producer;

    /** Sends each row's "name" as data; rows of the same id are one entity. */
    static class RowProducer extends BaseProducer<String> {
        RowProducer(NotificationSender sender) {
            super(sender, mock(SimpUserRegistry.class));
        }

        @Override
        public void processNotify(BaseEvent apiEvent) {
            // Data is the primary key, a colon and the row; the assertions expect key 1 with row
            // "b" to read "1:b".
            notify(apiEvent.getPrimaryKey() + ":" + apiEvent.getProperties(), apiEvent.getAction());
        }

        @Override
        public List<String> getTables() {
            // The first test sends table "ROWS" and still gets its item, so the assertions expect
            // the table match to ignore case.
            return List.of("rows");
        }

        @Override
        public String getTopic() {
            return TOPIC;
        }

        @Override
        public SecEPermission[] getPermissions() {
            return new SecEPermission[]{SecEPermission.AAM_SITE_READ};
        }

        @Override
        protected boolean isSimilarEvent(NotificationItem<String> ev1, NotificationItem<String> ev2) {
            // Two items are the same entity when the text before the first colon is equal, so
            // "3:d" and "3:e" merge while "3:e" and "4:f" stay apart.
            return ev1.getData().split(":")[0].equals(ev2.getData().split(":")[0]);
        }
    }

    @BeforeEach
    void setUp() {
        sender = mock(NotificationSender.class);
        producer = new RowProducer(sender);
        // The field name must match the private field in BaseProducer; if it is renamed, setField
        // fails and every test fails in setUp.
        ReflectionTestUtils.setField(producer, "cacheLimit", 10);
    }

    /**
     * The arguments are table, primary key, action code and row; the first test's expected output
     * shows codes 0, 1 and 2 read as ADDED, UPDATED and REMOVED.
     */
    private static SubscribeEvent event(String table, Integer key, Integer code, String row) {
        SubscribeEvent event = new SubscribeEvent();
        event.setT(table);
        event.setK(key);
        event.setE(code);
        event.setJ(row);
        return event;
    }

    @SuppressWarnings("unchecked")
    private List<NotificationItem<String>> sentItems() {
        ArgumentCaptor<JsonRpcNotification<?>> captor = ArgumentCaptor.forClass(JsonRpcNotification.class);
        // The first verify waits up to 3 s for a send; the second waits 1.5 s more and requires
        // exactly one send in total, so two messages fail the test, and captor.getValue() is the
        // last one captured.
        verify(sender, timeout(3000)).sendMessage(captor.capture(), eq(TOPIC));
        verify(sender, after(1500).times(1)).sendMessage(captor.capture(), eq(TOPIC));
        assertThat(captor.getValue().getMethod()).isEqualTo("update");
        // The params of an "update" notification are the item list, hence the unchecked cast.
        return (List<NotificationItem<String>>) captor.getValue().getParams();
    }

    private static List<String> describe(List<NotificationItem<String>> items) {
        // Turning items into "ACTION data" strings lets containsExactly compare the whole merged
        // sequence in order.
        return items.stream().map(item -> item.getAction() + " " + item.getData()).toList();
    }

    @Test
    void changesOfOneSecondGoOutAsOneMessageWithOneItemPerEntity() {
        producer.addEvent(event("ROWS", 1, 0, "a"));   // ADDED then UPDATED: stays ADDED, newest data
        producer.addEvent(event("rows", 1, 1, "b"));
        producer.addEvent(event("rows", 2, 1, "c"));   // UPDATED then REMOVED: REMOVED
        producer.addEvent(event("rows", 2, 2, "c"));
        producer.addEvent(event("rows", 3, 2, "d"));   // REMOVED then ADDED: UPDATED
        // The events after this call still go out in the same message: key 3 is REMOVED here and
        // ADDED after it, which the test expects to merge into one UPDATED item carrying "e".
        producer.process();
        producer.addEvent(event("rows", 3, 0, "e"));
        producer.addEvent(event("rows", 4, 0, "f"));   // ADDED then REMOVED: both stay
        producer.addEvent(event("rows", 4, 2, "f"));
        producer.process();

        assertThat(describe(sentItems())).containsExactly(
                "ADDED 1:b", "REMOVED 2:c", "UPDATED 3:e", "ADDED 4:f", "REMOVED 4:f");
    }

    @Test
    void backlogPastTheLimitBecomesOneReload() {
        // Eleven distinct keys cannot merge, so the backlog is one past the limit of 10 that setUp
        // set.
        for (int i = 1; i <= 11; i++) {
            producer.addEvent(event("rows", i, 1, "x"));
        }
        producer.process();
        producer.addEvent(event("rows", 12, 1, "later"));   // absorbed by the pending reload
        producer.process();

        List<NotificationItem<String>> items = sentItems();
        assertThat(items).hasSize(1);
        // The reload item has no data but names the topic, so a client knows what to fetch again.
        assertThat(items.getFirst().isReloadNeeded()).isTrue();
        assertThat(items.getFirst().getData()).isNull();
        assertThat(items.getFirst().getTopic()).isEqualTo(TOPIC);
    }

    @Test
    void invalidEventsAreSkipped() {
        // Each of the first six events breaks one rule: a null or blank table, a null key, a null
        // row, the unknown code 7, or a null code. Only key 9 may reach the message.
        producer.addEvent(event(null, 1, 1, "no table"));
        producer.addEvent(event(" ", 1, 1, "blank table"));
        producer.addEvent(event("rows", null, 1, "no key"));
        producer.addEvent(event("rows", 1, 1, null));
        producer.addEvent(event("rows", 1, 7, "unknown action"));
        producer.addEvent(event("rows", 1, null, "no action"));
        producer.addEvent(event("rows", 9, 1, "valid"));
        producer.process();

        assertThat(describe(sentItems())).containsExactly("UPDATED 9:valid");
    }
}
