package com.velrerel.boot.commons.idworker.snowflake;

/**
 * 应用获取下一个id的入口
 */
public class SequenceService {

    private final IdWorker idWorker;

    public SequenceService(IdWorker idWorker) {
        this.idWorker = idWorker;
    }

    public long nextId() {
        return idWorker.nextId();
    }
}
