/*
 * Fixed-size thread pool for beacon tasks, sized to the processor count, that tracks how many
 * tasks are currently running.
 */
package app.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BeaconExecutor extends ThreadPoolExecutor {

    private static final String TAG = BeaconExecutor.class.getSimpleName();
    private static int cpuCount = Runtime.getRuntime().availableProcessors();
    private AtomicInteger activeCount = new AtomicInteger(0);

    /**
     * Core and maximum sizes match, so the zero keep-alive has no effect, and the unbounded queue
     * holds extra tasks instead of rejecting them.
     */
    public BeaconExecutor() {
        // this number corresponds the number of threads
        super(cpuCount, cpuCount, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Paired with the decrement in afterExecute, which runs even when the task throws.
        this.activeCount.getAndIncrement();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        this.activeCount.getAndDecrement();
    }

    @Override
    protected void terminated() {
        super.terminated();
    }
}
