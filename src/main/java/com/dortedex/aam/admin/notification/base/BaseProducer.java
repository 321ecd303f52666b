/*
 * Turns raw database change events into batched JSON-RPC "update" notifications on one STOMP topic
 * per subclass. addEvent queues events, and process drains them on one thread at a time: it
 * validates each event, converts it to a BaseEvent and hands it to the subclass processNotify
 * under the object lock. The subclass calls notify, which merges items into eventCache. The first
 * addition after a flush schedules sendMessage one second later on a private daemon thread. If the
 * backlog exceeds the configured limit, a single reload item replaces the cache and the queue is
 * discarded.
 */
package com.dortedex.aam.admin.notification.base;

import com.dortedex.aam.admin.apiweb.v1.controller.stomp.JsonRpcNotification;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.NotificationSender;
import com.dortedex.aam.admin.listener.FSEventType;
import com.dortedex.aam.admin.notification.SubscribeEvent;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.netspeaker.common.gen.enums.SecEPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.logging.log4j.message.FormattedMessage;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.simp.user.SimpUserRegistry;
import org.springframework.scheduling.annotation.Async;

/**
 * Base producer using BaseEvent
 *
 * @param <T> type of data in notification
 */
@Slf4j
@RequiredArgsConstructor
public abstract class BaseProducer<T> {

    /**
     * Compared against the raw queue length in process, not against the cache size.
     */
    @Value("${websocket.topic.notification.limit}")
    private int cacheLimit;
    /**
     * Next batch to send; notify, sendMessage and process all touch it while holding the lock on
     * this.
     */
    private List<NotificationItem<T>> eventCache = new ArrayList<>();

    protected final NotificationSender sender;
    private final SimpUserRegistry simpUserRegistry;
    /**
     * Set while some thread is draining the queue, so concurrent process calls return at once.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Unprocessed raw events; only addEvent adds to it, and only process takes from or clears it.
     */
    private final BlockingQueue<SubscribeEvent> eventQueue = new LinkedBlockingDeque<>();
    /**
     * Runs the delayed sendMessage calls; being a daemon thread it does not keep the JVM alive,
     * and getTopic is called for its name only when the thread is created.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread t = new Thread(runnable);
                t.setDaemon(true);
                t.setName(getTopic() + "-scheduler");
                return t;
            });

    /**
     * True while a flush is pending, which limits each producer to at most one scheduled
     * sendMessage at a time.
     */
    private final AtomicBoolean sendScheduled = new AtomicBoolean(false);


    protected void sendMessage() {
        try {
            synchronized (this) {
                // An empty cache sends nothing, for example when every queued event was invalid.
                if (!eventCache.isEmpty()) {
                    JsonRpcNotification<List<NotificationItem<T>>> resultNotif = new JsonRpcNotification<>();
                    resultNotif.setMethod("update");
                    resultNotif.setParams(eventCache);
                    sender.sendMessage(resultNotif, getTopic());
                    // The list is replaced rather than cleared, so later additions cannot change
                    // the list the sent notification refers to.
                    eventCache = new ArrayList<>();
                }
            }
        } finally {
            // The flag is reset before the queue check so a new flush can be scheduled; if raw
            // events are still waiting, the next batch goes out one second later.
            sendScheduled.set(false);
            if (!eventQueue.isEmpty() && sendScheduled.compareAndSet(false, true)) {
                scheduler.schedule(this::sendMessage, 1, TimeUnit.SECONDS);
            }
        }
    }

    /**
     * Called under the lock from process, and without it from processFs; implementations map the
     * event to data and call notify.
     */
    public abstract void processNotify(BaseEvent apiEvent);

    public abstract List<String> getTables();

    public abstract String getTopic();

    public abstract SecEPermission[] getPermissions();

    /**
     * Decides which cached item a new notification merges into; it is never called with a reload
     * item.
     */
    protected abstract boolean isSimilarEvent(NotificationItem<T> ev1, NotificationItem<T> ev2);

    /**
     * Returns the live list, which is replaced after every send.
     */
    protected List<NotificationItem<T>> getEventCache() {
        return eventCache;
    }

    /**
     * True when any connected user has a subscription whose destination equals getTopic exactly.
     */
    public boolean hasActiveSubscription() {
        return !simpUserRegistry
                .findSubscriptions(subscription -> subscription.getDestination().equals(getTopic()))
                .isEmpty();
    }

    /**
     * Only queues the event; nothing is sent until process drains the queue.
     */
    public boolean addEvent(SubscribeEvent subscribeEvent) {
        return eventQueue.add(subscribeEvent);
    }

    @Async
    public void process() {
        // getAndSet lets exactly one caller enter; the others return immediately and leave their
        // events to the running loop.
        if (!running.getAndSet(true)) {
            try {
                while (!eventQueue.isEmpty()) {
                    // The backlog check runs before each take; example: with a limit of 50 and 51
                    // queued events, one reload item is cached and all 51 events are dropped.
                    if (eventQueue.size() > cacheLimit) {
                        notify(null, WsActionType.UPDATED, true);
                        eventQueue.clear();
                        break;
                    }
                    try {
                        // Only this loop removes items, so take returns the element the isEmpty
                        // check just saw.
                        SubscribeEvent dbEvent = eventQueue.take();
                        BaseEvent apiEvent = new BaseEvent();

                        String tab = dbEvent.getT();
                        // The checks below only mark the event, so a blank table, missing key,
                        // blank properties or an action getEnumAction cannot map all lead to the
                        // same single log line.
                        boolean invalidEvent = tab == null || tab.trim().isEmpty();

                        if (dbEvent.getK() == null) {
                            invalidEvent = true;
                        }

                        String props = dbEvent.getJ();
                        if (props == null || props.trim().isEmpty()) {
                            invalidEvent = true;
                        }

                        WsActionType action = WsActionType.getEnumAction(dbEvent);
                        if (action == null) {
                            invalidEvent = true;
                        }

                        if (invalidEvent) {
                            log.error(new FormattedMessage("Invalid DbEvent for topic {0} on table {1}",
                                    getTopic(), tab).toString());
                            continue;
                        }

                        // Lowercased to match the lowercase table cases in the subclass switches.
                        apiEvent.setTable(tab.toLowerCase());
                        apiEvent.setPrimaryKey(dbEvent.getK());
                        apiEvent.setAction(action);
                        apiEvent.setProperties(props);

                        // While a reload is cached, individual changes are skipped, because the
                        // client will reload everything anyway.
                        synchronized (this) {
                            if (!isReloadInCache()) {
                                processNotify(apiEvent);
                            }
                        }

                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops; the remaining events stay queued
                        // for the next process call.
                        log.error("Ending Producer process thread...");
                        Thread.currentThread().interrupt();
                        break;
                    }

                }
            } finally {
                // Released in finally so that an exception from processNotify does not block every
                // later process call.
                running.set(false);
            }
        }
    }

    /**
     * Process event from Filesystem
     *
     * @param data to notify
     * @param fsEventType type of event
     * @throws JsonProcessingException if error during json processing
     */
    public void processFs(T data, FSEventType fsEventType) throws JsonProcessingException {
        // Carries only properties and action, and goes straight to processNotify, without the
        // queue or the lock taken in process.
        BaseEvent fsEvent = new BaseEvent();
        // A new default mapper serializes data on each call; a serialization failure propagates to
        // the caller.
        ObjectMapper objectMapper = new ObjectMapper();
        fsEvent.setProperties(objectMapper.writeValueAsString(data));
        // Directory create, rename and delete map to ADDED, UPDATED and REMOVED; any other type
        // leaves the action unset.
        switch (fsEventType) {
            case CREATE_DIR -> fsEvent.setAction(WsActionType.ADDED);
            case RENAME_DIR -> fsEvent.setAction(WsActionType.UPDATED);
            case DELETE_DIR -> fsEvent.setAction(WsActionType.REMOVED);
        }
        processNotify(fsEvent);
    }

    /**
     * this forces the client to reload the whole data model. see
     * {@link NotificationItem#isReloadNeeded()}
     */
    public void notifyReload() {
        // Null data with reloadNeeded true clears the cache and leaves one reload item, unless one
        // is already waiting.
        notify(null, WsActionType.UPDATED, true);
    }

    protected void notify(T data, WsActionType action) {
        notify(data, action, false);
    }
    /**
     * Synchronized because process, processFs and the scheduler thread all reach the cache.
     */
    protected synchronized void notify(T data, WsActionType action, boolean reloadNeeded) {
        // Null data counts only as a reload marker, and nothing is added while a reload is
        // pending.
        if ((data == null && !reloadNeeded) || isReloadInCache()) {
            return;
        }
        NotificationItem<T> notif = new NotificationItem<>();
        notif.setData(data);
        notif.setAction(action.toString());
        notif.setTopic(getTopic());
        notif.setReloadNeeded(reloadNeeded);

        // A reload makes all earlier items pointless, so it replaces them.
        if (!eventCache.isEmpty()) {
            if (reloadNeeded) {
                eventCache.clear();
                addToCache(notif);
            } else {
                boolean mod = false;
                // Scans from newest to oldest and stops at the first similar item; mod records
                // whether the new item was absorbed.
                for (int i = eventCache.size() - 1; i >= 0; i--) {
                    NotificationItem<T> ev = eventCache.get(i);
                    if (isSimilarEvent(ev, notif)) {
                        mod = true;
                        if (ev.getAction().equals(WsActionType.ADDED.toString())) {
                            // ADDED followed by REMOVED keeps both items, and the REMOVED one is
                            // appended after it.
                            if (notif.getAction().equals(WsActionType.REMOVED.toString()))
                                mod = false;
                            else {
                                // ADDED followed by a change keeps ADDED with the newest data;
                                // example: ADDED then UPDATED for id 7 sends one ADDED carrying
                                // the UPDATED payload.
                                BeanUtils.copyProperties(notif, ev);
                                ev.setAction(WsActionType.ADDED.toString());
                            }
                        } else if (ev.getAction().equals(WsActionType.REMOVED.toString())) {
                            // REMOVED then ADDED becomes one UPDATED item; a second REMOVED is
                            // dropped as a duplicate, and any other action is appended.
                            if(notif.getAction().equals(WsActionType.ADDED.toString())) {
                                BeanUtils.copyProperties(notif, ev);
                                ev.setAction(WsActionType.UPDATED.toString());
                            } else if(!notif.getAction().equals(WsActionType.REMOVED.toString()))
                                mod = false;
                        } else if (ev.getAction().equals(WsActionType.UPDATED.toString())) {
                            // An UPDATED item takes both the data and the action of the new item,
                            // so a later REMOVED turns it into REMOVED.
                            BeanUtils.copyProperties(notif, ev);
                        }
                        break;
                    }
                }
                // Appended when no similar item absorbed it.
                if (!mod) {
                    addToCache(notif);
                }
            }
        } else {
            addToCache(notif);
        }
    }

    /**
     * A reload item always sits alone, because reloads clear the cache first and notify refuses
     * additions while one is pending.
     */
    private boolean isReloadInCache() {
        return eventCache.size() == 1 && eventCache.getFirst().isReloadNeeded();
    }

    /**
     * Empty hook that subclasses can override to react when a user's websocket closes.
     */
    public void afterWebsocketConnectionClosed(String username) {
    }

    private void addToCache(NotificationItem<T> notif) {
        eventCache.add(notif);
        // Only the first addition after a flush schedules sendMessage one second ahead; later
        // additions join that batch.
        if (sendScheduled.compareAndSet(false, true)) {
            scheduler.schedule(this::sendMessage, 1, TimeUnit.SECONDS);
        }
    }
}
