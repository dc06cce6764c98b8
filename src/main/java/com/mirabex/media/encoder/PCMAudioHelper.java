/*
 * Reads and writes PCM sample files that begin with a 44-byte RIFF/WAVE header, using streams that
 * encode multi-byte values in the platform's native byte order. Reading runs startReadFromFile,
 * which parses the header, then any number of readSomeSamples calls, then stopReadFromFile.
 * Writing runs startWriteToFile, which writes a header with a zero data size, then
 * writeSomeSamples, which adds each batch's byte count to that header, then stopWriteToFile, which
 * patches the two size fields in place. Both paths share one header field and one path field, so
 * an instance serves one file at a time.
 */
package com.mirabex.media.encoder;

import com.axhive.logging.LogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PCMAudioHelper {

    /**
     * Holds the header fields in file order; byte rate and block align are computed from channels,
     * sample rate and bit depth whenever they are asked for.
     */
    public static class Header {
        public char[] chunkId = new char[] { 'R', 'I', 'F', 'F' };
        public char[] format = new char[] { 'W', 'A', 'V', 'E' };
        public char[] subchunk1Id = new char[] { 'f', 'm', 't', ' ' };

        public int subchunk1Size = 16;
        public short audioFormat = 1;
        public short numChannels;
        public int sampleRate;
        public short bitsPerSample;
        public static char[] subchunk2Id = new char[] { 'd', 'a', 't', 'a' };
        public int subchunk2Size;

        /**
         * The RIFF size counts everything after its own 8-byte id and size field: the 36 remaining
         * header bytes plus the data, so 2048 data bytes give 2084.
         */
        public int getChunkSize() {
            return subchunk2Size + 36;
        }

        /**
         * Inverse of getChunkSize, so a chunk size of 100 gives 64 data bytes.
         */
        public void setChunkSize(int chunkSize) {
            subchunk2Size = chunkSize - 36;
        }

        /**
         * Bytes per second, e.g. 44100 Hz, 2 channels and 16 bits give 44100*2*16/8 = 176400.
         */
        public int getByteRate() {
            return sampleRate * numChannels * bitsPerSample / 8;
        }

        public void setByteRate(int byteRate) {

        }

        /**
         * Bytes per sample frame, e.g. 2 channels at 16 bits give 4.
         */
        public short getBlockAlign() {
            return (short)(numChannels * bitsPerSample / 8);
        }

        public void setBlockAlign(short blockAlign) {

        }

        /**
         * Reads the fields in the same order save writes them, so the stream must sit at the start
         * of the file, and the byte order comes from the stream; any short read ends with
         * EndOfPCMFIleException.
         */
        public void load(SpecialInputStream inputStream)
                throws IOException, EndOfPCMFIleException {
            chunkId[0] = (char)inputStream.readByte();
            chunkId[1] = (char)inputStream.readByte();
            chunkId[2] = (char)inputStream.readByte();
            chunkId[3] = (char)inputStream.readByte();

            // This sets subchunk2Size from the RIFF size, but the data chunk's own size, read at
            // the end of this method, overwrites it.
            setChunkSize(inputStream.readInt());

            format[0] = (char)inputStream.readByte();
            format[1] = (char)inputStream.readByte();
            format[2] = (char)inputStream.readByte();
            format[3] = (char)inputStream.readByte();

            subchunk1Id[0] = (char)inputStream.readByte();
            subchunk1Id[1] = (char)inputStream.readByte();
            subchunk1Id[2] = (char)inputStream.readByte();
            subchunk1Id[3] = (char)inputStream.readByte();

            subchunk1Size = inputStream.readInt();

            audioFormat = inputStream.readShort();
            numChannels = inputStream.readShort();

            sampleRate = inputStream.readInt();

            setByteRate(inputStream.readInt());

            setBlockAlign(inputStream.readShort());
            bitsPerSample = inputStream.readShort();

            subchunk2Id[0] = (char)inputStream.readByte();
            subchunk2Id[1] = (char)inputStream.readByte();
            subchunk2Id[2] = (char)inputStream.readByte();
            subchunk2Id[3] = (char)inputStream.readByte();

            subchunk2Size = inputStream.readInt();
        }

        /**
         * Writes exactly 44 bytes; chunk size, byte rate and block align are derived at write time
         * from the current field values.
         */
        public void save(SpecialOutputStream outputStream) throws IOException {
            outputStream.writeByte((byte)chunkId[0]);
            outputStream.writeByte((byte)chunkId[1]);
            outputStream.writeByte((byte)chunkId[2]);
            outputStream.writeByte((byte)chunkId[3]);

            outputStream.writeInt(getChunkSize());

            outputStream.writeByte((byte)format[0]);
            outputStream.writeByte((byte)format[1]);
            outputStream.writeByte((byte)format[2]);
            outputStream.writeByte((byte)format[3]);

            outputStream.writeByte((byte)subchunk1Id[0]);
            outputStream.writeByte((byte)subchunk1Id[1]);
            outputStream.writeByte((byte)subchunk1Id[2]);
            outputStream.writeByte((byte)subchunk1Id[3]);

            outputStream.writeInt(subchunk1Size);

            outputStream.writeShort(audioFormat);
            outputStream.writeShort(numChannels);

            outputStream.writeInt(sampleRate);
            outputStream.writeInt(getByteRate());
            outputStream.writeShort(getBlockAlign());
            outputStream.writeShort(bitsPerSample);

            outputStream.writeByte((byte)subchunk2Id[0]);
            outputStream.writeByte((byte)subchunk2Id[1]);
            outputStream.writeByte((byte)subchunk2Id[2]);
            outputStream.writeByte((byte)subchunk2Id[3]);

            // This field lands at byte offset 40, the position stopWriteToFile later rewrites.
            outputStream.writeInt(subchunk2Size);
        }
    }
    /**
     * The read, write and stop methods use these streams directly, so each must follow a
     * successful start call.
     */
    private SpecialInputStream inputStream;
    private SpecialOutputStream outputStream;
    /**
     * Kept so stopWriteToFile can reopen the same file to patch its sizes.
     */
    private String path;
    /**
     * Replaced by each start call; while writing, it tracks the running data byte count.
     */
    private Header header;

    public Header getHeader() {
        return header;
    }

    /**
     * Returns false if the file cannot be opened or ends before a full header, closing the stream
     * in the latter case; on success the stream stays open for readSomeSamples.
     */
    public boolean startReadFromFile(String path) {
        header = new Header();
        this.path = path;
        try {
            inputStream = new SpecialInputStream(
                    new BufferedInputStream(new FileInputStream(path)),
                    ByteOrder.nativeOrder());
        } catch (FileNotFoundException e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to open file: " + path, e);
            return false;
        }
        try {
            header.load(inputStream);
        } catch (EndOfPCMFIleException e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail read header");
            try {
                inputStream.close();
            } catch (IOException e1) {
                LogFactory.get().e(PCMAudioHelper.class, "Fail to load header", e1);
            }
            return false;
        } catch (IOException e) {
            try {
                inputStream.close();
            } catch (IOException e1) {
                LogFactory.get().e(PCMAudioHelper.class, "Fail to load header", e1);
            }
            return false;
        }
        return true;
    }

    /**
     * Fills buffer from index offset up to but not including maxSize, so maxSize is an end index,
     * not a count. Reaching the end returns the partial count, e.g. offset 10, maxSize 100 and 30
     * samples left give 30; any other failure gives -1.
     */
    public int readSomeSamples(short[] buffer, int maxSize, int offset) {
        int i = offset;
        try {
            for (; i < maxSize; ++i) {
                buffer[i] = inputStream.readShort();
            }
            return i - offset;
        } catch (EndOfPCMFIleException e) {
            return i - offset;
        } catch (Exception e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to save samples", e);
            return -1;
        }
    }

    public boolean stopReadFromFile() {
        boolean result = false;
        try {
            inputStream.close();
            result = true;
        } catch (Exception e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to close input file");
        }
        System.gc();
        return result;
    }

    /**
     * The header is written with a zero data size as a placeholder, because the total is only
     * known when stopWriteToFile patches it.
     */
    public boolean startWriteToFile(String path, int numChannels, int sampleRate,
                                    int bitsPerSample) {
        header = new Header();
        header.bitsPerSample = (short)bitsPerSample;
        header.numChannels = (short)numChannels;
        header.sampleRate = sampleRate;
        header.subchunk2Size = 0;
        this.path = path;

        try {
            outputStream = new SpecialOutputStream(new BufferedOutputStream(
                    new FileOutputStream(path)), ByteOrder.nativeOrder());
        } catch (FileNotFoundException e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to open file: " + path, e);
            return false;
        }

        try {
            header.save(outputStream);
        } catch (IOException e) {
            try {
                outputStream.close();
            } catch (IOException e1) {
                LogFactory.get().e(PCMAudioHelper.class, "Fail to save header", e1);
            }
            return false;
        }
        return true;
    }

    /**
     * Writes the first size samples and flushes, then counts 2 bytes per sample into the data
     * size, e.g. 1024 samples add 2048; the count changes only when the whole batch succeeds.
     */
    public boolean writeSomeSamples(short[] buffer, int size) {
        try {
            for (int i = 0; i < size; ++i) {
                outputStream.writeShort(buffer[i]);
            }
            outputStream.flush();
            header.subchunk2Size += size * 2;
        } catch (Exception e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to save samples", e);
            return false;
        }
        return true;
    }

    /**
     * Closes the stream first so every buffered byte is in the file, then reopens it to rewrite
     * the RIFF size at offset 4 and the data size at offset 40; the patch is skipped if closing
     * failed, and any failure returns false.
     */
    public boolean stopWriteToFile() {
        boolean result = false;
        try {
            outputStream.close();
            result = true;
        } catch (Exception e) {
            LogFactory.get().e(PCMAudioHelper.class, "Fail to close output file");
        }

        if (result) {
            try {
                RandomAccessFile file = new RandomAccessFile(path, "rw");

                // RandomAccessFile writes big-endian, the header is little-endian
                file.seek(4);
                file.writeInt(Integer.reverseBytes(header.getChunkSize()));

                file.seek(40);
                file.writeInt(Integer.reverseBytes(header.subchunk2Size));

                file.close();
            } catch (Exception e) {
                result = false;
                LogFactory.get().e(PCMAudioHelper.class, "Fail to update file");
            }
        }
        System.gc();
        return result;
    }

    /**
     * Milliseconds as data bytes divided by byte rate, e.g. 352800 bytes at 176400 bytes per
     * second give 2000; -1 before any start call. With a zero byte rate the float division gives 0
     * for empty data and Integer.MAX_VALUE otherwise.
     */
    public int calculateDuration () {
        if (header != null) {
            return (int)((float)(header.subchunk2Size) / (float)(header.getByteRate()) * 1000.0f);
        }
        return -1;
    }

    /**
     * Reads fixed-width values in the byte order chosen at construction, reusing one small buffer
     * per width.
     */
    public static class SpecialInputStream extends FilterInputStream {
        private byte[] data1 = new byte[1];
        private ByteBuffer data2;
        private ByteBuffer data4;
        private ByteBuffer data8;

        public SpecialInputStream(InputStream in, ByteOrder order) {
            super(in);

            data2 = ByteBuffer.allocate(2).order(order);
            data4 = ByteBuffer.allocate(4).order(order);
            data8 = ByteBuffer.allocate(8).order(order);
        }

        /**
         * A read that returns fewer bytes than the width, including -1 at end of stream, is
         * treated as the end of the data.
         */
        public short readShort() throws IOException, EndOfPCMFIleException {
            if (in.read(data2.array()) < 2) {
                throw new EndOfPCMFIleException();
            }
            // getShort advances the position to 2; the flip after it sets position 0 with limit 2,
            // so the next call decodes from the start of the array again instead of underflowing.
            short result = data2.getShort();
            ((Buffer) data2).flip();
            return result;
        }

        public int readInt() throws IOException, EndOfPCMFIleException {
            if (in.read(data4.array()) < 4) {
                throw new EndOfPCMFIleException();
            }
            int result = data4.getInt();
            ((Buffer) data4).flip();
            return result;
        }

        public long readLong() throws IOException, EndOfPCMFIleException {
            if (in.read(data8.array()) < 8) {
                throw new EndOfPCMFIleException();
            }
            long result = data8.getLong();
            ((Buffer) data8).flip();
            return result;
        }

        public byte readByte() throws IOException, EndOfPCMFIleException {
            if (in.read(data1) < 1) {
                throw new EndOfPCMFIleException();
            }
            return data1[0];
        }
    }

    public static class SpecialOutputStream extends FilterOutputStream {
        private ByteBuffer data2;
        private ByteBuffer data4;
        private ByteBuffer data8;

        public SpecialOutputStream(OutputStream out, ByteOrder order) {
            super(out);

            data2 = ByteBuffer.allocate(2).order(order);
            data4 = ByteBuffer.allocate(4).order(order);
            data8 = ByteBuffer.allocate(8).order(order);
        }

        /**
         * putShort fills the array, the whole array is written, and the flip afterwards returns
         * the position to 0 so the next put fits within the 2-byte limit.
         */
        public void writeShort(short value) throws IOException {
            data2.putShort(value);
            out.write(data2.array());
            ((Buffer) data2).flip();
        }

        public void writeInt(int value) throws IOException {
            data4.putInt(value);
            out.write(data4.array());
            ((Buffer) data4).flip();
        }

        public void writeLong(long value) throws IOException {
            data8.putLong(value);
            out.write(data8.array());
            ((Buffer) data8).flip();
        }

        /**
         * FilterOutputStream writes only the low 8 bits of the value.
         */
        public void writeByte(byte value) throws IOException {
            out.write(value);
        }
    }

    /**
     * Checked signal that the input ran out before a full value was read; readSomeSamples treats
     * it as the normal end of samples.
     */
    public static class EndOfPCMFIleException extends Exception {}
}
