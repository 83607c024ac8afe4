package app.core;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton queue of pending request strings, bounded by estimated bytes. The oldest entries are
 * dropped to make room.
 */
public class RequestQueue {

    private static final String TAG = RequestQueue.class.getSimpleName();
    private static RequestQueue instance;
    protected BlockingDeque<String> queue = new LinkedBlockingDeque<>();
    private AtomicInteger capacityBytes;
    private AtomicInteger queuedBytes;
    private boolean debug = false;

    /**
     * init must run before the other methods; until then the byte counters are null.
     */
    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    /**
     * For example, a 100-character request is estimated at 2*100+36 = 236 bytes.
     */
    private static int estimateSize(String request) {
        // two bytes per character, plus 36 bytes housekeeping overhead
        return 2 * request.length() + 36;
    }

    private int queueSize(){
        return this.queue.size();
    }
   /**
     * Set queue capacity.
     *
     * @param sizeKb new capacity in kilobytes.
     */

    public synchronized final void setCapacityKb(int sizeKb) {
        // For example, 512 KB gives 524288 bytes. Values above 2097151 overflow int. Already
        // queued requests are only evicted on the next enqueue.
        capacityBytes.set(sizeKb * 1024);
    }

    /**
     * Add a request to the queue.
     *
     * @param request the request string to queue.
     */
    public synchronized final void enqueue(String request) {
        int requestSize = estimateSize(request);
        // A request larger than the whole capacity can never fit: it is dropped, and the queue kept.
        if (requestSize > capacityBytes.get()) {
            return;
        }
        // Evicts from the head, oldest first, until the new request fits.
        while (capacityBytes.get() < queuedBytes.get() + requestSize) {
            if (debug) {
                Log.d(TAG, "Total requests in request queue: " + queueSize());
                Log.d(TAG, "Request queue capacity is full. Removing request");
            }
            int removedSize = estimateSize(queue.remove());
            queuedBytes.set(queuedBytes.get() - removedSize);
        }
        queue.add(request);
        // Note that this is an approximation.
        queuedBytes.getAndAdd(requestSize);
        if (debug) {
            Log.d(TAG, "Size of " + request + " in BYTES: " + requestSize);
        }
    }

    /**
     * Drain and flush the request queue
     */
    public synchronized final void flush() {
        try {
            // Hands every request to the sender, then clears the queue. Sending is asynchronous,
            // so this does not wait for delivery.
            Iterator<String> requests = queue.iterator();
            while (requests.hasNext()) {
                String request = requests.next();
                BeaconSender.getInstance().send(request);
            }
            // Clear the queue
            queue.clear();
            queuedBytes.set(0);
            if (debug){
                Log.d(TAG, "All requests processed. Current request queue size: " +queueSize());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception when sending queued requests: " + e);
        }
    }

    /**
     * Initialize the request queue.
     *
     * @param debug flag to indicate if debugging should be enabled.
     */
    public synchronized final void init(boolean debug) {
        // The default capacity is 1048576 bytes (1024 KB). Calling init again resets the capacity
        // and the counters.
        capacityBytes = new AtomicInteger(1024 * 1024);
        queuedBytes = new AtomicInteger(0);
        this.debug = debug;
        if (debug) {
            Log.d(TAG, "Request Queue initialized with capacity: " + 1024 + " KB");
        }
    }

    /**
     * Get queue capacity in bytes.
     */
    public synchronized final int getCapacityBytes() {
        return capacityBytes.get();
    }

    public synchronized final void clear() {
        queue.clear();
        queuedBytes.set(0);
    }
}
