/*
 * Registers a Spring chain of beans: a random worker-id factory, an IdWorker built from it, and a
 * SequenceService built from that IdWorker. DependsOn enforces that creation order, and the two
 * lazy beans are built only on first injection.
 */
package com.velrerel.boot.commons.idworker.snowflake;

import com.velrerel.boot.commons.idworker.snowflake.workerId.RandomFactory;
import com.velrerel.boot.commons.idworker.snowflake.workerId.WorkerIdFactory;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Lazy;

@Configuration("RandomIdWorkerAutoConfig")
@EnableConfigurationProperties
public class RandomIdWorkerAutoConfig {

    @Bean("randomIdWorker")
    @DependsOn("randomWorkerIdFactory")
    @Lazy
    IdWorker idWorker(WorkerIdFactory workerIdFactory) {
        return new IdWorker(workerIdFactory);
    }

    @Bean("randomSequenceService")
    @DependsOn("randomIdWorker")
    @Lazy
    SequenceService sequenceService(IdWorker idWorker) {
        return new SequenceService(idWorker);
    }

    /**
     * 随机生成
     */
    @Bean("randomWorkerIdFactory")
    WorkerIdFactory randomFactory() {
        return new RandomFactory();
    }
}
