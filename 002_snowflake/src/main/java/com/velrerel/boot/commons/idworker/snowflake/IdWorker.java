package com.velrerel.boot.commons.idworker.snowflake;

import com.velrerel.boot.commons.idworker.snowflake.workerId.WorkerIdFactory;

/**
 * Snowflake id: 41 bits of milliseconds since EPOCH, WORKER_ID_BITS of worker id and
 * SEQUENCE_BITS of sequence within the millisecond; the sign bit stays 0.
 */
public class IdWorker {

    /** 2020-01-01T00:00:00Z */
    public static final long EPOCH = 1577836800000L;
    public static final int WORKER_ID_BITS = 10;
    public static final int SEQUENCE_BITS = 12;
    public static final int MAX_WORKER_ID = (1 << WORKER_ID_BITS) - 1;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private final long workerId;
    private long sequence;
    private long lastTimestamp = -1L;

    public IdWorker(WorkerIdFactory workerIdFactory) {
        this.workerId = workerIdFactory.getWorkerId();
    }

    public synchronized long nextId() {
        long timestamp = timeGen();
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException("Clock moved backwards by " + (lastTimestamp - timestamp) + " ms, refusing to generate id");
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // This millisecond's sequence is used up: wait for the next one.
            while (sequence == 0 && timestamp <= lastTimestamp) {
                timestamp = timeGen();
            }
        } else {
            sequence = 0;
        }
        lastTimestamp = timestamp;
        return ((timestamp - EPOCH) << (WORKER_ID_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }

    protected long timeGen() {
        return System.currentTimeMillis();
    }
}
