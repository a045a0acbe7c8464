package com.velrerel.boot.commons.idworker.snowflake.workerId;

import com.velrerel.boot.commons.idworker.snowflake.IdWorker;

import java.util.concurrent.ThreadLocalRandom;

/**
 * 随机生成workerId: drawn once, within the range that IdWorker can hold.
 */
public class RandomFactory implements WorkerIdFactory {

    private final int workerId = ThreadLocalRandom.current().nextInt(IdWorker.MAX_WORKER_ID + 1);

    @Override
    public int getWorkerId() {
        return workerId;
    }

    @Override
    public String getWorkerIdType() {
        return "random";
    }
}
