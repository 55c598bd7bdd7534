/*
 * Sends JSON messages over a LanConnection and keeps each one pending until an ACK with its id
 * arrives. send() tags the message, gzips large payloads, splits big ones into base64 chunks and
 * registers every piece in pendingMessages. Each piece is sent once, then resent every 3 seconds
 * by a timer on a scheduler shared by all instances. onAck() removes the piece and cancels its
 * timer. pause() and resume() swap the connection, and resume() resends everything still pending.
 */
package app.lan;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * ReliableSender - 可靠发送：带 ACK 确认、超时重发与分片
 */
public class ReliableSender {

    /**
     * Static, so the timers of every sender instance share this one scheduler.
     */
    private static final ScheduledExecutorService retryScheduler = LanExecutors.newNamedScheduler("lan-retry");
    /**
     * Keyed by the message id, or by "msgId#idx" for a chunk; an ACK must carry that same key to
     * clear the entry.
     */
    private final Map<String, PendingMessage> pendingMessages = new ConcurrentHashMap<>();

    // volatile: 保证新连接对调度线程的可见性。
    // pause()/resume() 设置连接，sendOnce() 读取发送。
    private volatile LanConnection connection;

    public interface SendListener {
    }

    public ReliableSender(LanConnection conn, SendListener listener) {
        this.connection = conn;
    }

    private static class PendingMessage {
        final String id;
        final JSONObject payload;
        int retryCount;
        ScheduledFuture<?> ackTimer;

        PendingMessage(String id, JSONObject payload) {
            this.id = id;
            this.payload = payload;
        }
    }

    /**
     * Does one transmission attempt. While paused it does nothing, but the retry timer keeps
     * running and counting attempts. Send errors are only logged, so delivery relies on the retry
     * loop.
     */
    private void sendOnce(PendingMessage pending) {
        if (connection == null) {
            LanLog.warn("sendOnce: socket null (deferred) id=" + pending.id);
            return;
        }
        try {
            connection.send(pending.payload.toString());
        } catch (Exception e) {
            LanLog.error("sendOnce error id=" + pending.id + " ex=" + e);
        }
    }

    public void onAck(String ackId) {
        // Removing the entry first means a timer that fires later finds no key and stops.
        PendingMessage pm = pendingMessages.remove(ackId);
        if (pm != null) {
            // cancel(false) does not interrupt a timer task that is already running; that task
            // still checks pendingMessages.
            if (pm.ackTimer != null) pm.ackTimer.cancel(false);
            LanLog.info("ACK received id=" + ackId);
        } else {
            LanLog.warn("ACK for unknown id=" + ackId);
        }
    }

    /**
     * Resends every pending entry at once. Their retryCount is kept, so messages that waited
     * through a pause have fewer retries left.
     */
    public void resume(LanConnection newConn) {
        this.connection = newConn;
        LanLog.info("ReliableSender resume, pending=" + pendingMessages.size());
        for (PendingMessage pending : pendingMessages.values()) {
            sendOnce(pending);
        }
    }

    /**
     * Writes msgId and needAck into the caller's object before serializing it. All exceptions are
     * caught and logged, so the caller gets no failure signal.
     */
    public synchronized void send(JSONObject obj) {
        try {
            String id = UUID.randomUUID().toString();
            obj.put("msgId", id);
            obj.put("needAck", true);

            byte[] data = obj.toString().getBytes("UTF-8");
            // 512KB 及以上先 gzip 压缩
            boolean gzipUsed = data.length >= 524288;
            if (gzipUsed) {
                // Compression happens before the size check for chunking, so the chunk count is
                // based on the gzipped size.
                data = GzipUtils.compress(data);
            }

            LanLog.info("Send msgId=" + id + " bytes=" + data.length + " gzip=" + gzipUsed);

            // 超过 256KB 按 256KB 分片发送
            if (data.length > 262144) {
                // Ceiling division. For example, 300000 bytes (below the gzip threshold) gives
                // (300000+262143)/262144 = 2 chunks: chunk 0 holds bytes 0–262143 and chunk 1
                // holds the remaining 37856 bytes.
                int chunks = (data.length + 262144 - 1) / 262144;
                LanLog.info("Chunking msgId=" + id + " total=" + chunks);

                for (int i = 0; i < chunks; i++) {
                    int start = i * 262144;
                    int end = Math.min(data.length, start + 262144);
                    byte[] chunkData = new byte[end - start];
                    System.arraycopy(data, start, chunkData, 0, chunkData.length);

                    JSONObject chunkObj = new JSONObject();
                    chunkObj.put("type", "chunk");
                    chunkObj.put("msgId", id);
                    chunkObj.put("idx", i);
                    chunkObj.put("total", chunks);
                    chunkObj.put("gzip", gzipUsed);
                    chunkObj.put("needAck", true);
                    chunkObj.put("bin", Base64Utils.encodeBase64(chunkData));

                    // Each chunk is tracked and retried on its own under "id#i", so a lost chunk
                    // is resent without resending the others.
                    PendingMessage pm = new PendingMessage(id + "#" + i, new JSONObject(chunkObj.toString()));
                    pendingMessages.put(pm.id, pm);
                    sendOnce(pm);
                    scheduleRetry(pm);
                }
            } else {
                JSONObject singleObj = new JSONObject();
                singleObj.put("type", "single");
                singleObj.put("msgId", id);
                singleObj.put("gzip", gzipUsed);
                singleObj.put("needAck", true);
                singleObj.put("bin", Base64Utils.encodeBase64(data));

                PendingMessage pm = new PendingMessage(id, new JSONObject(singleObj.toString()));
                pendingMessages.put(pm.id, pm);
                sendOnce(pm);
                scheduleRetry(pm);
            }
        } catch (Exception e) {
            LanLog.error("send error: " + e);
        }
    }

    // 每 3 秒检查一次 ACK，最多重发 10 次
    private void scheduleRetry(PendingMessage pending) {
        // A one-shot delay that re-arms itself after each resend. The initial send plus 10 resends
        // at 3 s intervals means an unacknowledged entry is dropped on the 11th firing, about 33 s
        // after sending.
        pending.ackTimer = retryScheduler.schedule(new Runnable() {
            @Override
            public void run() {
                if (!pendingMessages.containsKey(pending.id)) return;

                pending.retryCount++;
                if (pending.retryCount > 10) {
                    pendingMessages.remove(pending.id);
                    LanLog.warn("ACK timeout id=" + pending.id + " retry=" + pending.retryCount);
                } else {
                    LanLog.warn("Retry id=" + pending.id + " attempt=" + pending.retryCount);
                    sendOnce(pending);
                    scheduleRetry(pending);
                }
            }
        }, 3L, TimeUnit.SECONDS);
    }

    public void pause() {
        this.connection = null;
        LanLog.warn("ReliableSender paused");
    }
}
