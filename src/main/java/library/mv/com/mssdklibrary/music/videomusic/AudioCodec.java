package library.mv.com.mssdklibrary.music.videomusic;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * 从视频中提取音乐：先把音轨解码成 PCM 文件，再把 PCM 编码成 AAC（ADTS）文件。
 * 两步都在后台线程执行，结果在主线程回调；GetMusicState 可中途取消
 */
public class AudioCodec {
    private static final long TIMEOUT_US = 10000;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;
    private static final int BIT_RATE = 128000;
    /**
     * ADTS 采样率表，下标即头里的 frequency index
     */
    private static final List<Integer> ADTS_RATES = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AudioDecodeListener {
        void decodeOver();

        void decodeFail();
    }

    /**
     * 取消标记；解码时也记下 PCM 的采样率和声道数，编码按它们读取
     */
    public static class GetMusicState {
        private volatile boolean cancel;
        private int sampleRate = SAMPLE_RATE;
        private int channels = CHANNELS;

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }
    }

    /**
     * 把音视频文件的音轨解码为 PCM（16 位，按源格式的采样率和声道数输出）
     */
    public static void getPCMFromAudio(final String srcPath, final String pcmPath, final AudioDecodeListener listener, final GetMusicState state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = decode(srcPath, pcmPath, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(listener, ok);
            }
        }).start();
    }

    /**
     * 把 PCM 文件编码为 AAC 文件
     */
    public static void PCM2Audio(final String pcmPath, final String dstPath, final AudioDecodeListener listener, final GetMusicState state) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ok = encode(pcmPath, dstPath, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(listener, ok);
            }
        }).start();
    }

    private static void deliver(final AudioDecodeListener listener, final boolean ok) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.decodeOver();
                } else {
                    listener.decodeFail();
                }
            }
        });
    }

    private static boolean decode(String srcPath, String pcmPath, GetMusicState state) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(srcPath);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = f;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            return false;
        }
        if (state != null) {
            state.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            state.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();
        FileOutputStream out = new FileOutputStream(pcmPath);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        try {
            while (!outputDone) {
                if (state != null && state.isCancel()) {
                    return false;
                }
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer buffer = decoder.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(chunk);
                    out.write(chunk);
                    decoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            return true;
        } finally {
            out.close();
            decoder.stop();
            decoder.release();
            extractor.release();
        }
    }

    private static boolean encode(String pcmPath, String dstPath, GetMusicState state) throws IOException {
        int sampleRate = state != null ? state.sampleRate : SAMPLE_RATE;
        int channels = state != null ? state.channels : CHANNELS;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 * 1024);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        FileInputStream in = new FileInputStream(pcmPath);
        FileOutputStream out = new FileOutputStream(dstPath);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] readBuffer = new byte[8192];
        boolean inputDone = false;
        boolean outputDone = false;
        long presentationUs = 0;
        try {
            while (!outputDone) {
                if (state != null && state.isCancel()) {
                    return false;
                }
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(inIndex);
                        buffer.clear();
                        int len = in.read(readBuffer, 0, Math.min(readBuffer.length, buffer.remaining()));
                        if (len <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(readBuffer, 0, len);
                            encoder.queueInputBuffer(inIndex, 0, len, presentationUs, 0);
                            presentationUs += 1000000L * len / (2 * channels * sampleRate);
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer buffer = encoder.getOutputBuffer(outIndex);
                        byte[] packet = new byte[info.size + 7];
                        addAdtsHeader(packet, packet.length, sampleRate, channels);
                        buffer.position(info.offset);
                        buffer.get(packet, 7, info.size);
                        out.write(packet);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            return true;
        } finally {
            in.close();
            out.close();
            encoder.stop();
            encoder.release();
        }
    }

    /**
     * ADTS 头：AAC LC，采样率和声道数同 PCM
     */
    private static void addAdtsHeader(byte[] packet, int packetLen, int sampleRate, int channels) {
        int profile = 2;
        int freqIdx = ADTS_RATES.indexOf(sampleRate);
        int chanCfg = channels;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
