package com.dalletix.quotes.notifications;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID {
    public static final int NEW_CONTENT_ID = 0;
    /**
     * The counter starts at 1 and getID pre-increments, so the first id is 2. Ids stay clear of
     * NEW_CONTENT_ID until the counter wraps.
     */
    private final static AtomicInteger counter = new AtomicInteger(1);

    public static int getID() {
        return counter.incrementAndGet();
    }

}
