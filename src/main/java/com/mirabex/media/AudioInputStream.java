/*
 * Strips in-band metadata blocks from a stream of audio bytes and turns each block into a
 * name/value map. read pulls 8192-byte chunks from the wrapped stream and hands out at most
 * metaDataOffset audio bytes. It then reads one length byte and that many 16-byte units of
 * metadata, which parseMetadata matches against FIELD and publishes through the getters and the
 * change callback. After each chunk refill, checkConnection compares the wrapped stream's
 * connection number; on a new one it takes that stream's offset and restarts the audio/metadata
 * cycle.
 */
package com.mirabex.media;

import com.mirabex.media.utils.BasePacketInputStream;
import com.axhive.logging.LogFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Audio of a SHOUTcast/Icecast stream: removes the ICY metadata blocks that come every
 * metadataOffset (icy-metaint) bytes and parses them (StreamTitle='...';StreamUrl='...';).
 */
public class AudioInputStream extends BasePacketInputStream {

    public enum MetaDataType {
        METADATA_TYPE_NORMAL,
        /* no title, only the url of the commercial (StreamUrl) */
        METADATA_TYPE_COMMERCIAL
    }

    /**
     * Matches name='value'; pairs. The lazy group ends a value at the first quote followed by a
     * semicolon, so StreamTitle='A - B';StreamUrl=''; gives StreamTitle as A - B and StreamUrl as
     * empty.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)='(.*?)';");

    private final BasePacketInputStream stream;
    /**
     * Bytes read from the wrapped stream. The range chunkPosition to chunkSize is the part not yet
     * consumed, and read refills only when that range is empty.
     */
    private final byte[] chunk = new byte[8192];
    private int chunkPosition = 0;
    private int chunkSize = 0;

    /**
     * Collects one metadata block as it arrives across chunks. metadataFilled counts every byte of
     * the block, including bytes that no longer fit.
     */
    private final byte[] metadataBuffer;
    private int metadataFilled;
    /* audio bytes before the next metadata block */
    private int audioLeft;
    /* metadata bytes still to read, -1 when the length byte comes next */
    private int metadataLeft = -1;

    /**
     * Trimmed text of the last block seen, so an unchanged block triggers no parse and no
     * callback.
     */
    private String metadataText = null;
    /**
     * volatile so a getter on any thread sees the latest assignment. parseMetadata builds a new
     * map and swaps it in whole rather than changing the old one.
     */
    private volatile Map<String, String> metadata = null;
    private volatile MetaDataType metaDataType = MetaDataType.METADATA_TYPE_NORMAL;
    private volatile String metaDataCommercialUrl = null;

    private Runnable onMetadataChanged;
    private Runnable onMetadataOffsetChanged;
    private Runnable onReconnected;

    /**
     * audioLeft starts at metadataOffset, so the first metadata block is expected after that many
     * audio bytes. An offset of zero or less makes read pass everything through as audio.
     */
    public AudioInputStream(BasePacketInputStream stream, int metadataOffset, int metadataBufferLength) {
        this.stream = stream;
        this.metaDataOffset = metadataOffset;
        this.audioLeft = metadataOffset;
        this.metadataBuffer = new byte[metadataBufferLength];
    }

    public void setOnMetadataChanged(Runnable onMetadataChanged) {
        this.onMetadataChanged = onMetadataChanged;
    }

    public void setOnMetadataOffsetChanged(Runnable onMetadataOffsetChanged) {
        this.onMetadataOffsetChanged = onMetadataOffsetChanged;
    }

    public void setOnReconnected(Runnable onReconnected) {
        this.onReconnected = onReconnected;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public MetaDataType getMetaDataType() {
        return metaDataType;
    }

    public String getMetaDataCommercialUrl() {
        return metaDataCommercialUrl;
    }

    public int getMetadataOffset() {
        return metaDataOffset;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        while (true) {
            if (chunkPosition >= chunkSize) {
                int read = stream.read(chunk, 0, chunk.length);
                if (read < 0) {
                    return -1;
                }
                chunkPosition = 0;
                chunkSize = read;
                // Checked after every refill, so a connection change resets the cycle before any
                // byte of the new chunk is consumed.
                checkConnection();
            }
            int available = chunkSize - chunkPosition;
            // Audio branch: it returns as soon as any audio is copied, so metadata never reaches
            // the caller's buffer. With an offset, count is also capped at audioLeft so the copy
            // stops at the next block boundary.
            if (metaDataOffset <= 0 || audioLeft > 0) {
                int count = Math.min(length, available);
                if (metaDataOffset > 0) {
                    count = Math.min(count, audioLeft);
                    audioLeft -= count;
                }
                System.arraycopy(chunk, chunkPosition, buffer, offset, count);
                chunkPosition += count;
                return count;
            }
            // A negative metadataLeft means the next byte is the length byte, counted in 16-byte
            // units: 2 gives 32 bytes, and 0 gives an empty block that ends at once without a
            // parse.
            if (metadataLeft < 0) {
                metadataLeft = (chunk[chunkPosition++] & 0xff) * 16;
                metadataFilled = 0;
            } else {
                int count = Math.min(metadataLeft, available);
                // A block larger than metadataBuffer is still consumed from the stream, but its
                // bytes are not stored and the block is not parsed.
                if (metadataFilled + count <= metadataBuffer.length) {
                    System.arraycopy(chunk, chunkPosition, metadataBuffer, metadataFilled, count);
                }
                metadataFilled += count;
                metadataLeft -= count;
                chunkPosition += count;
            }
            // Block complete: parse it, then expect the length byte again after another
            // metaDataOffset audio bytes.
            if (metadataLeft == 0) {
                if (metadataFilled > 0 && metadataFilled <= metadataBuffer.length) {
                    parseMetadata(new String(metadataBuffer, 0, metadataFilled, Charset.forName("UTF-8")));
                }
                metadataLeft = -1;
                audioLeft = metaDataOffset;
            }
        }
    }

    private void checkConnection() {
        int newConnection = stream.getConnection();
        if (newConnection == connection) {
            return;
        }
        // A change away from connection 0 is the first connection, not a reconnect, so
        // onReconnected fires only from the second connection on.
        boolean reconnected = connection != 0;
        connection = newConnection;
        int newOffset = stream.getMetaDataOffset();
        boolean offsetChanged = newOffset != metaDataOffset;
        metaDataOffset = newOffset;
        audioLeft = newOffset;
        // Any half-read metadata block of the old connection is dropped, and the new connection
        // starts with audio.
        metadataLeft = -1;
        if (offsetChanged && onMetadataOffsetChanged != null) {
            onMetadataOffsetChanged.run();
        }
        if (reconnected && onReconnected != null) {
            onReconnected.run();
        }
    }

    private void parseMetadata(String text) {
        text = text.trim();
        if (text.equals(metadataText)) {
            return;
        }
        metadataText = text;
        Map<String, String> values = new HashMap<String, String>();
        Matcher matcher = FIELD.matcher(text);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2));
        }
        // A block without any name='value'; pair leaves metadata and type unchanged, although
        // metadataText has already been updated.
        if (values.isEmpty()) {
            return;
        }
        String title = values.get("StreamTitle");
        String url = values.get("StreamUrl");
        // A block counts as a commercial when the title is missing or empty and a url is present.
        // metaDataCommercialUrl is written only here, so it keeps the last commercial url after
        // normal titles return.
        if ((title == null || title.length() == 0) && url != null && url.length() > 0) {
            metaDataType = MetaDataType.METADATA_TYPE_COMMERCIAL;
            metaDataCommercialUrl = url;
        } else {
            metaDataType = MetaDataType.METADATA_TYPE_NORMAL;
        }
        LogFactory.get().i(AudioInputStream.class, "Metadata: " + text);
        metadata = values;
        if (onMetadataChanged != null) {
            onMetadataChanged.run();
        }
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
