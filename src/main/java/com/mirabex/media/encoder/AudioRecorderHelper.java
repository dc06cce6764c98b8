/*
 * Records mono 16-bit microphone audio into a WAV file and plays a WAV file back, each on its own
 * background thread. startRecord and startPlay fill the shared fields (sample rate, channel
 * config, format, buffer size, audioBuffer, pcmAudioHelper) before starting the worker. loop and
 * readLoop then move buffers between the Android audio device and PCMAudioHelper, forward each
 * chunk to the StatusListener and report the outcome through onStopRecord. Recording and playback
 * overwrite the same fields, and the stop methods only raise the shared needStopThread flag.
 */
package com.mirabex.media.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorderHelper {

    private int sampleRate;
    private int channelConfig;
    private int audioFormat;

    private int bufferSize;
    private short[] audioBuffer;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;
    /**
     * Cleared before each worker starts and set by the stop methods; the worker checks it once per
     * iteration, so a stop takes effect only after the current read or write returns.
     */
    private AtomicBoolean needStopThread = new AtomicBoolean();

    private PCMAudioHelper pcmAudioHelper;
    private StatusListener statusListener;
    private String wavePath;
    private String aacPath;

    /**
     * Probed from highest to lowest, so the first rate the device accepts wins.
     */
    public static final int[] SAMPLE_RATES = new int[] {
            48000, 44100, 32000, 22050, 16000,
            11025,  8000
    };

    /**
     * Delegates to the helper created by the latest startRecord or startPlay; before either call
     * pcmAudioHelper is null and this throws NullPointerException.
     */
    public int calculateDuration() {
        return pcmAudioHelper.calculateDuration();
    }

    /**
     * Callbacks run on the worker thread; onReceiveData gets the shared audioBuffer, which the
     * next read overwrites, so data kept beyond the call must be copied.
     */
    public interface StatusListener {
        void onReceiveData(short[] audioBuffer, int size);
        void onStopRecord(boolean result);
        void onEncoded(boolean result);
    }

    public AudioRecorderHelper(String wavePath,
                               String aacPath, StatusListener listener) {
        this.statusListener = listener;
        this.wavePath = wavePath;
        this.aacPath = aacPath;
    }

    /**
     * Returns the first supported sample rate, or 0 if none is supported.
     */
    private int selectSampleRateByBufferSize() {
        int sampleRate = 0;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a negative error code for unsupported rates, so the first
        // positive size picks the rate: if 48000 fails and 44100 gives a positive size, the result
        // is 44100; if all fail, 0 is returned and bufferSize keeps the last error code.
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATES[i],
                    channelConfig, audioFormat);
            if (bufferSize > 0) {
                sampleRate = SAMPLE_RATES[i];
                break;
            }
        }
        return sampleRate;
    }

    /**
     * Returns false when the file cannot be opened or the minimum buffer size is not positive;
     * otherwise it starts playback and readLoop on a new thread.
     */
    public boolean startPlay() {
        pcmAudioHelper = new PCMAudioHelper();
        audioBuffer = null;
        if (pcmAudioHelper.startReadFromFile(wavePath)) {
            PCMAudioHelper.Header header = pcmAudioHelper.getHeader();
            sampleRate = header.sampleRate;
            channelConfig = header.numChannels == 1?
                    AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            audioFormat = header.audioFormat;
            bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                    channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                audioBuffer = new short[bufferSize];
            }
        } else {
            pcmAudioHelper.stopReadFromFile();
        }

        if (audioBuffer != null) {
            // Releases a track left over from an earlier playback before replacing it.
            if (audioTrack != null) {
                audioTrack.release();
            }
            needStopThread.set(false);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readLoop();
                }
            }).start();
            return true;
        }

        return false;
    }

    private void readLoop() {
        boolean needStop = false;
        while (!needStop && !needStopThread.get()) {
            int readedSize = pcmAudioHelper.readSomeSamples(
                    audioBuffer, bufferSize, 0);
            // A positive count is forwarded and played, 0 is treated as end of file and reports
            // the helper's close result, and a negative count reports false.
            if (readedSize > 0) {
                statusListener.onReceiveData(audioBuffer, readedSize);
                audioTrack.write(audioBuffer, 0, readedSize);
            } else if (readedSize == 0) {
                needStop = true;
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack = null;
                }
                boolean result = pcmAudioHelper.stopReadFromFile();
                statusListener.onStopRecord(result);
            } else {
                needStop = true;
                if (audioTrack != null) {
                    audioTrack.release();
                    audioTrack = null;
                }
                pcmAudioHelper.stopReadFromFile();
                statusListener.onStopRecord(false);
            }
        }
        // Reached only when the stop flag ended the loop, so cleanup and reporting happen here
        // instead.
        if (!needStop) {
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            boolean result = pcmAudioHelper.stopReadFromFile();
            statusListener.onStopRecord(result);
        }
    }

    public boolean startRecord() {
        audioBuffer = null;
        if (audioBuffer == null) {
            // If no rate is supported, sampleRate is 0, getMinBufferSize returns a non-positive
            // error, audioBuffer stays null and the method returns false.
            sampleRate = selectSampleRateByBufferSize();
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig,
                    audioFormat);
            if (bufferSize > 0) {
                audioBuffer = new short[bufferSize];
            }
        }

        boolean result = false;
        if (audioBuffer != null) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    sampleRate, channelConfig, audioFormat, bufferSize);
            pcmAudioHelper = new PCMAudioHelper();
            // The mapping helpers turn the mono 16-bit settings into 1 channel and 16 bits for the
            // WAV header.
            result = pcmAudioHelper.startWriteToFile(wavePath, getChannelsCount(channelConfig),
                    sampleRate, getBitSizeOfFormat(audioFormat));
            // Recording starts only once the file is open; otherwise both the recorder and the
            // file are closed.
            if (result) {
                audioRecord.startRecording();
                needStopThread.set(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loop();
                    }
                }).start();
            } else {
                audioRecord.release();
                pcmAudioHelper.stopWriteToFile();
            }
        }
        return result;
    }

    private void loop() {
        boolean needStop = false;
        while (!needStop && !needStopThread.get()) {
            // Blocks until the recorder delivers samples; a non-positive count or a failed write
            // ends the loop with needStop set.
            int readedSize = audioRecord.read(audioBuffer, 0, audioBuffer.length);
            if(readedSize > 0) {
                if (pcmAudioHelper.writeSomeSamples(audioBuffer, readedSize)) {
                    statusListener.onReceiveData(audioBuffer, readedSize);
                } else {
                    needStop = true;
                }
            } else {
                needStop = true;
            }
        }
        audioRecord.release();
        boolean result = pcmAudioHelper.stopWriteToFile();
        // Success is reported only when the stop flag ended the loop and the file closed
        // successfully.
        statusListener.onStopRecord(!needStop && result);
    }

    public void stopRecordAudio() {
        needStopThread.set(true);
    }

    public void stopPlayAudio() {
        if (audioTrack != null) {
            // Stops the track at once; readLoop still releases it when it sees the flag.
            audioTrack.stop();
        }
        needStopThread.set(true);
    }

    private void doEncode() {
        statusListener.onEncoded(true);
    }

    /**
     * Runs on a new thread, so onEncoded arrives on that thread, not the caller's.
     */
    public void encode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doEncode();
            }
        }).start();
    }

    /**
     * Bits per sample for the WAV header; other encodings map to 0.
     */
    private static int getBitSizeOfFormat(int format) {
        if (format == AudioFormat.ENCODING_PCM_16BIT) {
            return 16;
        } else if (format == AudioFormat.ENCODING_PCM_8BIT) {
            return 8;
        } else {
            return 0;
        }
    }

    /**
     * Only input channel masks are recognised; any other mask, output masks included, maps to 0.
     */
    private static int getChannelsCount(int channelConfig) {
        if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            return 1;
        } else if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            return 2;
        } else {
            return 0;
        }
    }
}
