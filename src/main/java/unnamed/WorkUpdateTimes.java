package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Server update time ("upd_time") of each finished work, by work id, as last seen by the state
 * poll.
 */
public final class WorkUpdateTimes {
    public static final ConcurrentHashMap<String, Double> TIMES = new ConcurrentHashMap<>();

    public static void put(String workId, double updTime) {
        TIMES.put(workId, updTime);
    }
}
