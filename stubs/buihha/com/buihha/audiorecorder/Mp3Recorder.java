// Stand-in for the buihha audio recorder library (com.buihha.audiorecorder.Mp3Recorder), which is
// not served here. It records from the microphone with android.media.AudioRecord into a real audio
// file, 16 kHz 16-bit mono PCM in a WAV container (the MP3 encoder of the library is native code
// that can't be had), in the folder where the app looks for recordings (the app's
// AppConstants.AUDIO_DIR under external storage). startRecording hands back the file's name.
package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Mp3Recorder {

    private static final String DIRECTORY = "/AskDr/audio";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;
    private volatile IOException writeError;
    private RandomAccessFile output;
    private File file;

    public Mp3Recorder() {
    }

    /** Starts recording into a new file; returns the file's name (inside the recordings folder). */
    public synchronized String startRecording() throws IOException {
        if (recording) {
            return file.getName();
        }
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = BYTES_PER_SECOND / 10;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("microphone not available");
        }
        file = new File(directory, System.currentTimeMillis() + ".wav");
        output = new RandomAccessFile(file, "rw");
        output.setLength(0);
        output.write(wavHeader(0));
        audioRecord = record;
        writeError = null;
        recording = true;
        record.startRecording();
        final byte[] buffer = new byte[bufferSize];
        final RandomAccessFile out = output;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long started = System.currentTimeMillis();
                long written = 0;
                try {
                    while (recording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                            written += read;
                        }
                        // keep to the pace of real time where the source answers faster
                        long ahead = written * 1000 / BYTES_PER_SECOND - (System.currentTimeMillis() - started);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                } catch (IOException e) {
                    writeError = e;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "Mp3Recorder");
        thread.start();
        return file.getName();
    }

    /** Stops recording and completes the file. */
    public synchronized void stopRecording() throws IOException {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            long dataLength = output.length() - 44;
            output.seek(0);
            output.write(wavHeader(dataLength));
        } finally {
            output.close();
            output = null;
        }
        if (writeError != null) {
            throw writeError;
        }
    }

    private static byte[] wavHeader(long dataLength) {
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (36 + dataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, 1);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, BYTES_PER_SECOND);
        putShort(header, 32, 2);
        putShort(header, 34, 16);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
        target[offset + 2] = (byte) (value >> 16);
        target[offset + 3] = (byte) (value >> 24);
    }

    private static void putShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }
}
