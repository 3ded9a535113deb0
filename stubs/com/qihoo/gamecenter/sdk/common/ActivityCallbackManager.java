/*
 * Stand-in for the host SDK's callback registry (outside code): the host registers the game's
 * callback under an id, puts the id in the container's intent as callback_id, and the container
 * answers it.
 */
package com.qihoo.gamecenter.sdk.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityCallbackManager {
    private static final Map<Long, IDispatcherCallback> CALLBACKS = new ConcurrentHashMap<Long, IDispatcherCallback>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static long register(IDispatcherCallback callback) {
        long id = NEXT_ID.getAndIncrement();
        CALLBACKS.put(id, callback);
        return id;
    }

    public static boolean isCallbackExist(long id) {
        return CALLBACKS.containsKey(id);
    }

    public static IDispatcherCallback get(long id) {
        return CALLBACKS.get(id);
    }
}
