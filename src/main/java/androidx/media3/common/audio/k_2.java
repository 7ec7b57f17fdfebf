package androidx.media3.common.audio;

import checks.Conditions;

import collections.FixedList;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class k_2 {
    public final FixedList a;
    public final ArrayList b;
    public ByteBuffer[] c;
    public boolean d;

    public k_2(FixedList processors) {
        this.a = processors;
        this.b = new ArrayList();
        this.c = new ByteBuffer[0];
        l notSet = l.e;
        this.d = false;
    }

    /**
     * Rebuilds the active chain. Every processor is flushed, but only those whose a() is true are
     * kept, in order. duration passes through each kept processor's g and must stay non-negative.
     */
    public final void a() {
        long duration = m_2.b.a;
        ArrayList active = this.b;
        active.clear();
        this.d = false;
        int i = 0;
        for (int index = 0; index < this.a.size(); index++) {
            AudioProcessor audioProcessor = (AudioProcessor) this.a.get(index);
            new m_2(duration);
            audioProcessor.flush();
            if (audioProcessor.a()) {
                duration = audioProcessor.g(duration);
                Conditions.checkState(duration >= 0L);
                active.add(audioProcessor);
            }
        }
        // One output slot per active processor, seeded with that processor's pending output.
        this.c = new ByteBuffer[active.size()];
        while (i <= b()) {
            this.c[i] = ((AudioProcessor) active.get(i)).c();
            i++;
        }
    }

    /**
     * Index of the last active processor, which is -1 when none is active.
     */
    public final int b() {
        return this.c.length - 1;
    }

    /**
     * True only once d is set, the last processor has ended and its output is drained. With no
     * active processor, the index -1 throws.
     */
    public final boolean c() {
        return this.d && ((AudioProcessor) this.b.get(b())).b() && !this.c[b()].hasRemaining();
    }

    public final boolean d() {
        return !this.b.isEmpty();
    }

    /**
     * Repeats whole passes until one makes no progress. A stage pulls new data only when its own
     * output is drained. Stage 0 reads input, or the empty buffer once input is used up.
     */
    public final void e(ByteBuffer input) {
        ByteBuffer source;
        boolean progressed = true;
        while (progressed) {
            progressed = false;
            for (int index = 0; index <= b(); index++) {
                if (!this.c[index].hasRemaining()) {
                    ArrayList active = this.b;
                    AudioProcessor audioProcessor = (AudioProcessor) active.get(index);
                    if (!audioProcessor.b()) {
                        if (index > 0) {
                            source = this.c[index - 1];
                        } else {
                            source = !input.hasRemaining() ? AudioProcessor.a : input;
                        }
                        long remaining = source.remaining();
                        audioProcessor.d(source);
                        this.c[index] = audioProcessor.c();
                        // Progress means this stage consumed bytes or produced output.
                        if (remaining - source.remaining() > 0 || this.c[index].hasRemaining()) {
                            progressed = true;
                        }
                    } else if (!this.c[index].hasRemaining() && index < b()) {
                        ((AudioProcessor) active.get(index + 1)).e();
                    }
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof k_2)) {
            return false;
        }
        k_2 other = (k_2) obj;
        FixedList processors = this.a;
        if (processors.size() != other.a.size()) {
            return false;
        }
        for (int i = 0; i < processors.size(); i++) {
            if (processors.get(i) != other.a.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.a.hashCode();
    }
}
