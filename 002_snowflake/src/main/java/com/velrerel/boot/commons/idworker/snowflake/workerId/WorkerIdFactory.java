/*
 * Contract for supplying a numeric worker id together with a string naming its type.
 */
package com.velrerel.boot.commons.idworker.snowflake.workerId;

public interface WorkerIdFactory {

    int getWorkerId();
    String getWorkerIdType();
}
