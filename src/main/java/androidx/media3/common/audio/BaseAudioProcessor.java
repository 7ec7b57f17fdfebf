package androidx.media3.common.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    /**
     * h is set once end of input has been queued.
     */
    public boolean h;
    // f is the reusable buffer, g the pending output.
    public ByteBuffer f;
    public ByteBuffer g = f = AudioProcessor.a;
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
        // Active only when h mapped the last configured input to a real format.
        return this.e != l.e;
    }

    @Override
    public boolean b() {
        // The identity check works because c() swaps in the shared empty buffer.
        return this.h && this.g == AudioProcessor.a;
    }

    @Override
    public ByteBuffer c() {
        ByteBuffer byteBuffer = this.g;
        this.g = AudioProcessor.a;
        return byteBuffer;
    }

    @Override
    public final void e() {
        this.h = true;
        j();
    }

    @Override
    public final l f(l inputFormat) throws UnhandledAudioFormatException {
        this.d = inputFormat;
        this.e = h(inputFormat);
        if (a()) {
            return this.e;
        }
        return l.e;
    }

    @Override
    public final void flush() {
        this.g = AudioProcessor.a;
        this.h = false;
        this.b = this.d;
        this.c = this.e;
        i();
    }

    public abstract l h(l inputFormat) throws UnhandledAudioFormatException;

    public void i() {
    }

    public void j() {
    }

    public void k() {
    }

    /**
     * Reuses f if it holds at least size bytes, otherwise allocates a direct buffer of exactly
     * size in native order. Either way it becomes the pending output, so callers fill it and flip
     * it.
     */
    public final ByteBuffer l(int size) {
        if (this.f.capacity() < size) {
            this.f = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } else {
            this.f.clear();
        }
        ByteBuffer byteBuffer = this.f;
        this.g = byteBuffer;
        return byteBuffer;
    }

    @Override
    public final void reset() {
        // Drops all formats and buffers, then calls k() for subclasses.
        ByteBuffer empty = this.g = AudioProcessor.a;
        this.h = false;
        this.f = empty;
        l notSet = l.e;
        this.d = notSet;
        this.e = notSet;
        this.b = notSet;
        this.c = notSet;
        k();
    }
}
