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
    public ByteBuffer outputBuffer = buffer = AudioProcessor.a;
    // d and e are the configured formats, b and c the ones taken over at the last flush.
    public l d;
    public l e;
    public l b;
    public l c;

    public BaseAudioProcessor() {
        l notSet = l.e;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
    }

    @Override
    public boolean a() {
        // Active only when onConfigure mapped the last configured input to a real format.
        return this.e != l.e;
    }

    @Override
    public boolean b() {
        // The identity check works because c() swaps in the shared empty buffer.
        return this.inputEnded && this.outputBuffer == AudioProcessor.a;
    }

    @Override
    public ByteBuffer c() {
        ByteBuffer byteBuffer = this.outputBuffer;
        this.outputBuffer = AudioProcessor.a;
        return byteBuffer;
    }

    @Override
    public final void e() {
        this.inputEnded = true;
        onQueueEndOfStream();
    }

    @Override
    public final l f(l inputFormat) throws UnhandledAudioFormatException {
        this.d = inputFormat;
        this.e = onConfigure(inputFormat);
        if (a()) {
            return this.e;
        }
        return l.e;
    }

    @Override
    public final void flush() {
        this.outputBuffer = AudioProcessor.a;
        this.inputEnded = false;
        this.b = this.d;
        this.c = this.e;
        onFlush();
    }

    public abstract l onConfigure(l inputFormat) throws UnhandledAudioFormatException;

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
        ByteBuffer empty = this.outputBuffer = AudioProcessor.a;
        this.inputEnded = false;
        this.buffer = empty;
        l notSet = l.e;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
        onReset();
    }
}
