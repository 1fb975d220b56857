/*
 * Records stereo 16-bit PCM at 11025 Hz from the microphone and turns it into a WAV file.
 * startRecording runs prepare, which derives a raw path and a WAV path from the requested file and
 * builds the AudioRecord. It then checks that the recorder really records and starts a
 * RecordingWriteTask thread. That thread copies samples to the raw file while the volatile
 * recording flag is true. Once releaseRecorder clears the flag, the thread writes the WAV as a
 * 44-byte header followed by the raw bytes.
 */
package app.audio.player;

import android.media.AudioRecord;
import android.text.TextUtils;

import app.common.FileUtils;
import app.storage.StoragePaths;

import g.v.account.device.DeviceUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AudioRecorder {

    public static final RecorderCompanion companion = new RecorderCompanion(null);

    public static final Lazy recorderLazy = LazyKt.lazy(RecorderFactory.instance);

    /**
     * Minimum AudioRecord buffer size in bytes, set by prepare and reused as the read-buffer
     * length in writeAudioData, startRecording and copyToWav.
     */
    public int bufferSize;
    public File outputFile;
    public AudioRecord audioRecord;
    /**
     * Written by the caller's thread and polled by the writer thread; true from a successful
     * startRecording until releaseRecorder.
     */
    public volatile boolean recording;

    /**
     * WAV destination; filePathNoExt holds the raw PCM file. Both are set in prepare.
     */
    public String filePath = "";
    public String filePathNoExt = "";

    public AudioRecorder() {
    }

    public AudioRecorder(DefaultConstructorMarker marker) {
        this();
    }

    // Writes the raw PCM stream to filePathNoExt until recording is turned off.
    public final void writeAudioData() {
        byte[] byteData = new byte[this.bufferSize];
        FileOutputStream rawOut = null;
        // record is read once. After releaseRecorder nulls the field, the loop still holds this
        // object but ends because recording is false.
        AudioRecord record = this.audioRecord;

        try {
            File file = new File(this.filePathNoExt);
            if (file.exists()) {
                file.delete();
            }

            // If opening fails, rawOut stays null and the loop keeps draining the recorder without
            // writing anything.
            rawOut = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        while (this.recording && record != null) {
            int read = record.read(byteData, 0, this.bufferSize);
            // Negative results such as -3 (AudioRecord.ERROR_INVALID_OPERATION) are error codes;
            // such reads are skipped, and only the bytes actually read are written.
            if (read > 0) {
                if (rawOut != null) {
                    try {
                        rawOut.write(byteData, 0, read);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        // The stream is closed before this method returns, so copyToWav, run next on the same
        // thread, reads a complete file.
        if (rawOut != null) {
            try {
                rawOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Example: outputFile /rec/a.wav gives filePath /rec/a.wav and filePathNoExt /rec/a. For
     * /rec/a.mp3, which contains no .wav, the raw path becomes /rec/a.mp3.pcm. These paths change
     * only when prepare runs.
     */
    public final void prepare() {
        File outFile = this.outputFile;
        String outPath;
        if (outFile != null && outFile.getAbsolutePath() != null) {
            outPath = this.outputFile.getAbsolutePath();
        } else {
            File cacheDir = StoragePaths.getCacheDir();
            outPath = cacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".wav";
        }

        this.filePath = outPath;
        outFile = this.outputFile;
        if (outFile != null && outFile.getAbsolutePath() != null) {
            String filePath = this.outputFile.getAbsolutePath();
            // Removes every occurrence of .wav, case-sensitively, not only a trailing one.
            outPath = StringsKt.replace(filePath, ".wav", "", false);
            if (outPath.equals(filePath)) {
                outPath = filePath + ".pcm";
            }
        } else {
            File cacheDir = StoragePaths.getCacheDir();
            // Without an output file the raw path is the cache directory path itself, ending in a
            // separator.
            outPath = cacheDir.getAbsolutePath() + File.separator;
        }

        this.filePathNoExt = outPath;
        System.currentTimeMillis();
        // 11025 Hz, channel mask 12 (CHANNEL_IN_STEREO) and encoding 2 (ENCODING_PCM_16BIT), read
        // from audio source 1 (MIC); copyToWav writes a header for this format.
        int frequency = (int) 11025L;
        byte channelConfiguration = 12;
        byte audioEncoding = 2;
        this.bufferSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration, audioEncoding);
        this.audioRecord = new AudioRecord(1, frequency, channelConfiguration, audioEncoding, this.bufferSize);
    }

    public final void stop() {
        this.releaseRecorder();
    }

    // Returns 1000 when started, 1002 if already recording, 1003 if it could not start, 1004 if the recorder is unusable.
    public final int startRecording(String outPath) {
        if (TextUtils.isEmpty(outPath)) {
            return 1003;
        } else {
            // outputFile is replaced before the recording check, so a call returning 1002 still
            // changes it while the running recording keeps its paths.
            this.outputFile = new File(outPath);
            if (this.recording) {
                return 1002;
            } else {
                // An AudioRecord exists only between prepare and releaseRecorder, so the paths
                // follow the new outPath after each release.
                if (this.audioRecord == null) {
                    this.prepare();
                }

                if (this.audioRecord == null) {
                    return 1003;
                } else {
                    try {
                        this.audioRecord.startRecording();
                    } catch (Exception e) {
                        // A failed start releases and nulls the recorder, so the next call
                        // prepares afresh.
                        this.releaseRecorder();
                        return 1003;
                    }

                    // 3 is AudioRecord.RECORDSTATE_RECORDING; any other state ends the attempt and
                    // discards the recorder.
                    if (this.audioRecord.getRecordingState() != 3) {
                        this.audioRecord.stop();
                        this.audioRecord.release();
                        this.audioRecord = null;
                        return 1004;
                    } else {
                        // A trial read confirms that samples arrive; these samples are discarded,
                        // not written to the file.
                        short[] pcmBuffer = new short[this.bufferSize];
                        int read = this.audioRecord.read(pcmBuffer, 0, this.bufferSize);
                        if (read <= 0) {
                            this.audioRecord.stop();
                            this.audioRecord.release();
                            this.audioRecord = null;
                            return 1004;
                        } else {
                            // recording must be true before the thread starts, or its loop would
                            // end at once.
                            this.recording = true;
                            new Thread(new RecordingWriteTask()).start();
                            return 1000;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing recording first ends the writer loop, which then closes the raw file and writes the
     * WAV. Nulling the field makes the next startRecording prepare again.
     */
    public final void releaseRecorder() {
        final AudioRecord record = this.audioRecord;
        if (record != null) {
            this.recording = false;

            DeviceUtils.runSafely(null, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    record.stop();
                    record.release();
                    return Unit.INSTANCE;
                }
            }, 1, null);
            this.audioRecord = null;
        }
    }

    public final void copyToWav(String pcmFileName, String wavFileName) {
        FileInputStream in = null;
        FileOutputStream out = null;
        byte channels = 2;
        // 2 * 176400 / 8 = 44100, equal to 11025 samples × 2 channels × 2 bytes per second.
        long longBitRate = 2 * 176400L / 8;

        byte[] data = new byte[this.bufferSize];

        // Example: 88200 raw bytes (two seconds of this format) give a data size of 88200, a RIFF
        // size of 88236 and a WAV file of 88244 bytes.
        try {
            in = new FileInputStream(pcmFileName);
            out = new FileOutputStream(wavFileName);
            long totalAudioLen = in.getChannel().size();
            long totalDataLen = totalAudioLen + (long) 36;
            this.writeWavHeader(out, totalAudioLen, totalDataLen, 11025L, channels, longBitRate);

            while (true) {
                int read = in.read(data);
                if (-1 == read) {
                    // Returning at end of input still runs the finally block, which closes both
                    // streams.
                    return;
                }

                out.write(data, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }

    }

    // Writes the 44-byte RIFF/WAVE header for 16-bit PCM data.
    public final void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        // "RIFF"
        header[0] = (byte) 82;
        header[1] = (byte) 73;
        header[2] = (byte) 70;
        header[3] = (byte) 70;
        // Multi-byte fields are little-endian, lowest byte first: a totalDataLen of 88236
        // (0x158AC) is stored as 0xAC, 0x58, 0x01, 0x00.
        header[4] = (byte) ((int) (totalDataLen & 255L));
        header[5] = (byte) ((int) (totalDataLen >> 8 & 255L));
        header[6] = (byte) ((int) (totalDataLen >> 16 & 255L));
        header[7] = (byte) ((int) (totalDataLen >> 24 & 255L));
        // "WAVE"
        header[8] = (byte) 87;
        header[9] = (byte) 65;
        header[10] = (byte) 86;
        header[11] = (byte) 69;
        // "fmt "
        header[12] = (byte) 102;
        header[13] = (byte) 109;
        header[14] = (byte) 116;
        header[15] = (byte) 32;
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // PCM format
        header[20] = 1;
        header[21] = 0;
        // Only the channel count comes from the caller; the fixed block align 4 and 16 bits per
        // sample match two 16-bit channels.
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) ((int) (longSampleRate & 255L));
        header[25] = (byte) ((int) (longSampleRate >> 8 & 255L));
        header[26] = (byte) ((int) (longSampleRate >> 16 & 255L));
        header[27] = (byte) ((int) (longSampleRate >> 24 & 255L));
        header[28] = (byte) ((int) (byteRate & 255L));
        header[29] = (byte) ((int) (byteRate >> 8 & 255L));
        header[30] = (byte) ((int) (byteRate >> 16 & 255L));
        header[31] = (byte) ((int) (byteRate >> 24 & 255L));
        // block align
        header[32] = (byte) 4;
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        // "data"
        header[36] = (byte) 100;
        header[37] = (byte) 97;
        header[38] = (byte) 116;
        header[39] = (byte) 97;
        header[40] = (byte) ((int) (totalAudioLen & 255L));
        header[41] = (byte) ((int) (totalAudioLen >> 8 & 255L));
        header[42] = (byte) ((int) (totalAudioLen >> 16 & 255L));
        header[43] = (byte) ((int) (255L & totalAudioLen >> 24));
        out.write(header, 0, 44);
    }

    /**
     * writeAudioData blocks until recording turns false, and only then is the raw file converted.
     * The WAV at filePath is therefore complete some time after releaseRecorder returns.
     */
    public final class RecordingWriteTask implements Runnable {
        @Override
        public void run() {
            writeAudioData();

            copyToWav(filePathNoExt, filePath);
        }
    }

    /**
     * Initializer for recorderLazy; builds the single recorder that companion.getInstance()
     * returns.
     */
    private static final class RecorderFactory extends Lambda<AudioRecorder> implements Function0<AudioRecorder> {
        public static final RecorderFactory instance = new RecorderFactory();

        @Override
        public final AudioRecorder invoke() {
            return new AudioRecorder(null);
        }

        RecorderFactory() {
            super(0);
        }
    }

    public static final class RecorderCompanion {
        public RecorderCompanion() {
        }

        public RecorderCompanion(DefaultConstructorMarker marker) {
            this();
        }

        // Probes whether the microphone can actually be opened for recording.
        public final boolean canRecord() {
            AudioRecord record = null;
            try {
                // 44100 Hz stereo 16-bit from audio source 0 (DEFAULT), independent of the format
                // prepare uses.
                int minBufferSize = AudioRecord.getMinBufferSize(44100, 12, 2);
                record = new AudioRecord(0, 44100, 12, 2, minBufferSize);
                record.startRecording();
                // An exception while creating or starting gives false and releases any record that
                // was created.
                boolean started = record.getRecordingState() == 3;
                record.stop();
                record.release();
                return started;
            } catch (Exception e) {
                if (record != null) {
                    record.release();
                }
                return false;
            }
        }

        public final AudioRecorder getInstance() {
            return (AudioRecorder) AudioRecorder.recorderLazy.getValue();
        }
    }
}
