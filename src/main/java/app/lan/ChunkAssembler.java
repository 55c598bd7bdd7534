/*
 * Turns incoming protocol JSON messages into complete byte payloads for a Listener. A single
 * message carries the whole base64 payload in its bin field, optionally gzip-compressed. A chunk
 * message carries one piece, keyed by idx out of total; pieces are buffered per msgId in
 * chunkStates and joined in index order once every index is present. The shared MessageDeduper
 * filters duplicates, but acks go to the listener before that filtering. chunkTimes holds the last
 * activity per msgId, so unfinished assemblies are swept after 60 seconds.
 */
package app.lan;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 分包消息重组器
 * 职责
 * 1 处理 single 单包消息 可能gzip压缩
 * 2 处理 chunk 分片消息 按idx重组
 * 3 基于 MessageDeduper 判重 避免重复重组
 * 4 自动清理超时未完成的 chunk 重组
 * 5 通过 Listener 回调业务层
 */
public class ChunkAssembler {

    /**
     * onAck gets msgId for a single and msgId#idx for a chunk. onComplete gets the payload after
     * decompression, and its gzip flag tells whether the data was compressed on the wire.
     */
    public interface Listener {
        //单包或分片重组完成回调
        void onComplete(String msgId, byte[] payload, boolean gzip) throws Exception;

        //需要ack 的回调
        void onAck(String msgId);
    }

    /**
     * total and gzip are taken from whichever chunk of a message arrives first. received counts
     * the distinct indexes stored in chunks.
     */
    private static class ChunkState {
        final int total;
        final boolean gzip;
        final Map<Integer, byte[]> chunks;
        int received;

        ChunkState(int total, boolean gzip) {
            this.total = total;
            this.gzip = gzip;
            this.chunks = new HashMap<>();
            this.received = 0;
        }
    }

    private final MessageDeduper messageDeduper;
    /**
     * chunkStates and chunkTimes share msgId keys and are added and removed together.
     */
    private final Map<String, ChunkState> chunkStates = new ConcurrentHashMap<>();
    private final Map<String, Long> chunkTimes = new ConcurrentHashMap<>();

    public ChunkAssembler(MessageDeduper deduper) {
        this.messageDeduper = deduper;
    }

    /**
     * 处理协议消息
     * 处理 single 和 chunk
     * chunk 重组完成后触发 onComplete
     */
    public void handleMessage(JSONObject message, Listener listener) throws Exception {
        String type = message.optString("type", "");
        if ("ack".equals(type)) {
            return;
        }
        String msgId = message.optString("msgId", "");
        // The ack is requested before the duplicate check, so a resent copy still gets
        // acknowledged even though it is then dropped.
        if (message.optBoolean("needAck", false)) {
            String ackKey = "chunk".equals(type) ? msgId + "#" + message.optInt("idx", 0) : msgId;
            LanLog.debug("ACK requested for " + ackKey);
            listener.onAck(ackKey);
        }
        if ("single".equals(type)) {
            if (messageDeduper.markSeen(msgId)) {
                LanLog.debug("Drop duplicate single " + msgId);
                return;
            }
            boolean gzip = message.optBoolean("gzip", false);
            byte[] payload = Base64Utils.decodeBase64(message.optString("bin", ""));
            if (gzip) {
                payload = GzipUtils.decompress(payload);
            }
            LanLog.info("Single ready msgId=" + msgId + " bytes=" + payload.length + " gzip=" + gzip);
            listener.onComplete(msgId, payload, gzip);
            return;
        }
        if ("chunk".equals(type)) {
            int idx = message.optInt("idx", 0);
            int total = message.optInt("total", 1);
            boolean gzip = message.optBoolean("gzip", false);
            // Dedup works per piece rather than per message, so each idx of one msgId gets through
            // once.
            String chunkKey = msgId + "#" + idx;
            if (messageDeduper.markSeen(chunkKey)) {
                LanLog.debug("Drop duplicate chunk " + chunkKey);
                return;
            }
            byte[] payload = Base64Utils.decodeBase64(message.optString("bin", ""));
            ChunkState state = chunkStates.get(msgId);
            if (state == null) {
                state = new ChunkState(total, gzip);
                chunkStates.put(msgId, state);
                chunkTimes.put(msgId, System.currentTimeMillis());
                LanLog.info("Assemble start msgId=" + msgId + " total=" + total + " gzip=" + gzip);
            } else {
                // Each chunk refreshes the timestamp, so the 60 second limit counts from the
                // latest piece.
                chunkTimes.put(msgId, System.currentTimeMillis());
            }
            // The sweep runs only when a chunk arrives, and only after the current msgId was
            // refreshed, so it never removes the message being handled.
            removeExpiredChunks();
            // Indexes outside 0..total-1 and repeats are not counted, so received can only reach
            // total when every slot holds a piece.
            if (idx >= 0 && idx < state.total && !state.chunks.containsKey(idx)) {
                state.chunks.put(idx, payload);
                state.received++;
                LanLog.debug("Chunk received msgId=" + msgId + " idx=" + idx + "/" + (total - 1));
            }
            // With total 0 this holds at once, and an empty payload is delivered.
            if (state.received == state.total) {
                // Sizes are summed with addExact, which throws ArithmeticException on int
                // overflow. For example, parts of 4, 5 and 3 bytes give 12 and are copied at
                // offsets 0, 4 and 9.
                int totalLength = 0;
                for (int i = 0; i < state.total; i++) {
                    totalLength = Math.addExact(totalLength, state.chunks.get(i).length);
                }
                byte[] combined = new byte[totalLength];
                int position = 0;
                for (int i = 0; i < state.total; i++) {
                    byte[] part = state.chunks.get(i);
                    System.arraycopy(part, 0, combined, position, part.length);
                    position += part.length;
                }
                if (state.gzip) {
                    combined = GzipUtils.decompress(combined);
                }
                LanLog.info("Assemble complete msgId=" + msgId + " bytes=" + combined.length);
                listener.onComplete(msgId, combined, state.gzip);
                // The entry is removed after onComplete; if the listener throws, it stays until
                // the timeout sweep.
                chunkStates.remove(msgId);
                chunkTimes.remove(msgId);
            }
        }
    }

    /**
     * 清理超时 chunk
     * 防止异常分片长期驻留内存
     */
    private void removeExpiredChunks() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> iterator = chunkTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            if (now - entry.getValue() > 60_000) { // 60 秒超时
                String id = entry.getKey();
                chunkStates.remove(id);
                iterator.remove();
                LanLog.warn("[ASSEMBLER] ChunkState timeout removed: " + id);
            }
        }
    }
}
