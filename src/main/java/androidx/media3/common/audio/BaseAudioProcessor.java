package androidx.media3.common.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    /**
     * inputEnded is set once end of input has been queued.
     */
    public boolean inputEnded;
    // buffer is the reusable buffer, outputBuffer the pending output.
    public ByteBuffer buffer;
    public ByteBuffer outputBuffer = buffer = AudioProcessor.EMPTY_BUFFER;
    // The pending formats are the configured ones, the others those taken over at the last flush.
    public AudioFormat pendingInputAudioFormat;
    public AudioFormat pendingOutputAudioFormat;
    public AudioFormat inputAudioFormat;
    public AudioFormat outputAudioFormat;

    public BaseAudioProcessor() {
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.pendingInputAudioFormat = notSet;
        this.pendingOutputAudioFormat = notSet;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
    }

    @Override
    public boolean isActive() {
        // Active only when onConfigure mapped the last configured input to a real format.
        return this.pendingOutputAudioFormat != AudioFormat.NOT_SET;
    }

    @Override
    public boolean isEnded() {
        // The identity check works because getOutput() swaps in the shared empty buffer.
        return this.inputEnded && this.outputBuffer == AudioProcessor.EMPTY_BUFFER;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer byteBuffer = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return byteBuffer;
    }

    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
        onQueueEndOfStream();
    }

    @Override
    public final AudioFormat configure(AudioFormat inputFormat) throws UnhandledAudioFormatException {
        this.pendingInputAudioFormat = inputFormat;
        this.pendingOutputAudioFormat = onConfigure(inputFormat);
        if (isActive()) {
            return this.pendingOutputAudioFormat;
        }
        return AudioFormat.NOT_SET;
    }

    @Override
    public final void flush() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
        this.inputAudioFormat = this.pendingInputAudioFormat;
        this.outputAudioFormat = this.pendingOutputAudioFormat;
        onFlush();
    }

    public abstract AudioFormat onConfigure(AudioFormat inputFormat) throws UnhandledAudioFormatException;

    public void onFlush() {
    }

    public void onQueueEndOfStream() {
    }

    public void onReset() {
    }

    /**
     * Reuses buffer if it holds at least size bytes, otherwise allocates a direct buffer of exactly
     * size in native order. Either way it becomes the pending output, so callers fill it and flip
     * it.
     */
    public final ByteBuffer replaceOutputBuffer(int size) {
        if (this.buffer.capacity() < size) {
            this.buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            this.buffer.clear();
        }
        ByteBuffer byteBuffer = this.buffer;
        this.outputBuffer = byteBuffer;
        return byteBuffer;
    }

    @Override
    public final void reset() {
        // Drops all formats and buffers, then calls onReset() for subclasses.
        ByteBuffer empty = this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
        this.buffer = empty;
        AudioFormat notSet = AudioFormat.NOT_SET;
        this.pendingInputAudioFormat = notSet;
        this.pendingOutputAudioFormat = notSet;
        this.inputAudioFormat = notSet;
        this.outputAudioFormat = notSet;
        onReset();
    }
}
