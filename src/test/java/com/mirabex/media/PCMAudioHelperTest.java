/*
 * Runs AudioRecorderHelper twice with a single StatusListener. The first run records from a shadow
 * AudioRecord that produces a synthetic sine, stopping once 48000 samples have arrived. The second
 * run plays the file back. Between the two runs, PCMAudioHelper reads the WAV header and duration.
 * State shared with the listener lives in one-element arrays, and a fresh latch before each run
 * lets the test block until onStopRecord.
 */
package com.mirabex.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioRecord;

import com.mirabex.media.encoder.AudioRecorderHelper;
import com.mirabex.media.encoder.PCMAudioHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records a 440 Hz tone to a WAV file and plays it back, through PCMAudioHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PCMAudioHelperTest {

    @Test
    public void recordsAndReadsWav() throws Exception {
        // Gives each AudioRecord a source that fills buffers with a 440 Hz sine of amplitude
        // 12000. The counter t keeps the phase continuous across reads.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    private long t = 0;

                    @Override
                    public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                        for (int i = 0; i < size; i++, t++) {
                            // The sine is evaluated at the record's own rate; at 44100 Hz, for
                            // example, one cycle spans about 100 samples.
                            buffer[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * t / record.getSampleRate()));
                        }
                        return size;
                    }
                };
            }
        });
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.wav");
        final int[] count = new int[1];
        final short[][] played = new short[1][0];
        final boolean[] result = new boolean[1];
        final boolean[] recording = {true};
        final CountDownLatch[] stopped = {new CountDownLatch(1)};
        final AudioRecorderHelper[] recorder = new AudioRecorderHelper[1];
        recorder[0] = new AudioRecorderHelper(wav.getPath(), null, new AudioRecorderHelper.StatusListener() {
            @Override
            public void onReceiveData(short[] audioBuffer, int size) {
                // Appends this buffer's size samples to all the samples received so far.
                short[] all = new short[count[0] + size];
                System.arraycopy(played[0], 0, all, 0, count[0]);
                System.arraycopy(audioBuffer, 0, all, count[0], size);
                played[0] = all;
                count[0] += size;
                // While recording, the listener stops the recorder once at least 48000 samples are
                // in; during playback recording[0] is false, so the whole file plays.
                if (recording[0] && count[0] >= 48000) {
                    recorder[0].stopRecordAudio();
                }
            }

            @Override
            public void onStopRecord(boolean ok) {
                result[0] = ok;
                stopped[0].countDown();
            }

            @Override
            public void onEncoded(boolean ok) {
            }
        });

        // The test then blocks for up to 20 s on the latch that onStopRecord releases.
        assertTrue(recorder[0].startRecord());
        assertTrue(stopped[0].await(20, TimeUnit.SECONDS));
        assertTrue(result[0]);
        short[] recorded = played[0];

        PCMAudioHelper reader = new PCMAudioHelper();
        assertTrue(reader.startReadFromFile(wav.getPath()));
        int sampleRate = reader.getHeader().sampleRate;
        assertEquals(1, reader.getHeader().numChannels);
        assertEquals(16, reader.getHeader().bitsPerSample);
        // The expected duration in milliseconds is samples * 1000 / rate, so 48000 samples at
        // 48000 Hz give 1000 ms. The delta of 1 absorbs rounding.
        assertEquals(recorded.length * 1000L / sampleRate, reader.calculateDuration(), 1);
        reader.stopReadFromFile();

        // Resets the shared state for playback and creates a new latch, because a CountDownLatch
        // cannot be counted down again once it reaches zero.
        recording[0] = false;
        count[0] = 0;
        played[0] = new short[0];
        stopped[0] = new CountDownLatch(1);
        assertTrue(recorder[0].startPlay());
        assertTrue(stopped[0].await(20, TimeUnit.SECONDS));
        assertTrue(result[0]);
        // Playback must deliver exactly as many samples as were received while recording.
        assertEquals(recorded.length, count[0]);
        int crossings = 0;
        // Counts steps from negative to non-negative over the first second of playback; a 440 Hz
        // sine gives 440 of them, within 2.
        for (int i = 1; i < sampleRate; i++) {
            if (played[0][i - 1] < 0 && played[0][i] >= 0) {
                crossings++;
            }
        }
        assertEquals(440, crossings, 2);
    }
}
