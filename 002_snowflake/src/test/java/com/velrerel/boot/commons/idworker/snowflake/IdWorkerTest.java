package com.velrerel.boot.commons.idworker.snowflake;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.velrerel.boot.commons.idworker.snowflake.workerId.WorkerIdFactory;

import java.util.function.LongSupplier;

import org.junit.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

public class IdWorkerTest {

    @Configuration
    @EnableAutoConfiguration
    static class App {
    }

    private static final long T = IdWorker.EPOCH + 5;

    private static long workerIdOf(long id) {
        return (id >> IdWorker.SEQUENCE_BITS) & IdWorker.MAX_WORKER_ID;
    }

    private static IdWorker worker(LongSupplier clock) {
        return new IdWorker(new WorkerIdFactory() {
            public int getWorkerId() {
                return 7;
            }

            public String getWorkerIdType() {
                return "fixed";
            }
        }) {
            @Override
            protected long timeGen() {
                return clock.getAsLong();
            }
        };
    }

    @Test
    public void randomSequenceServiceHandsOutIncreasingIdsOfItsWorker() {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(App.class).web(false).run()) {
            assertThat(context.getBeanFactory().containsSingleton("randomIdWorker")).isFalse();
            assertThat(context.getBeanFactory().containsSingleton("randomSequenceService")).isFalse();
            SequenceService service = context.getBean("randomSequenceService", SequenceService.class);
            int workerId = context.getBean("randomWorkerIdFactory", WorkerIdFactory.class).getWorkerId();
            long last = 0;
            for (int i = 0; i < 20000; i++) {
                long id = service.nextId();
                assertThat(id).isGreaterThan(last);
                assertThat(workerIdOf(id)).isEqualTo(workerId);
                last = id;
            }
        }
    }

    @Test
    public void idIsTimeWorkerAndSequence() {
        IdWorker worker = worker(() -> T);
        long first = worker.nextId();
        assertThat(first).isEqualTo((5L << 22) | (7 << 12));
        assertThat(worker.nextId()).isEqualTo(first + 1);
    }

    @Test
    public void usedUpSequenceWaitsForTheNextMillisecond() {
        int[] calls = {0};
        IdWorker worker = worker(() -> calls[0]++ <= 4096 ? T : T + 1);
        long last = 0;
        for (int i = 0; i < 4096; i++) {
            last = worker.nextId();
        }
        assertThat(last & 4095).isEqualTo(4095);
        assertThat(worker.nextId()).isEqualTo((6L << 22) | (7 << 12));
    }

    @Test
    public void clockSteppingBackIsRefused() {
        long[] now = {T};
        IdWorker worker = worker(() -> now[0]);
        worker.nextId();
        now[0] = T - 1;
        assertThatThrownBy(worker::nextId).isInstanceOf(IllegalStateException.class);
    }
}
