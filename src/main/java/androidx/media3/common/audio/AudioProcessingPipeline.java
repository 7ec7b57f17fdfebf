package androidx.media3.common.audio;

import checks.Conditions;

import collections.FixedList;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Chains audio processors. outputBuffers[i] holds the pending output of active processor i, and
 * stage i reads from stage i - 1's buffer.
 */
public final class AudioProcessingPipeline {
    public final FixedList audioProcessors;
    /**
     * The active subset of audioProcessors, in the same order; flush() rebuilds it.
     */
    public final ArrayList activeAudioProcessors;
    /**
     * Starts empty, so before the first flush the final index is -1 and processData does nothing.
     */
    public ByteBuffer[] outputBuffers;
    public boolean inputEnded;

    public AudioProcessingPipeline(FixedList processors) {
        this.audioProcessors = processors;
        this.activeAudioProcessors = new ArrayList();
        this.outputBuffers = new ByteBuffer[0];
        this.inputEnded = false;
    }

    /**
     * Rebuilds the active chain. Every processor is flushed, but only those whose isActive() is true
     * are kept, in order. duration passes through each kept processor's
     * getDurationAfterProcessorApplied and must stay non-negative.
     */
    public final void flush() {
        // duration starts at zero and is passed through each active processor in turn, so with two
        // active processors it ends as f2(f1(0)).
        long duration = StreamMetadata.DEFAULT.positionOffsetUs;
        ArrayList active = this.activeAudioProcessors;
        active.clear();
        this.inputEnded = false;
        int i = 0;
        for (int index = 0; index < this.audioProcessors.size(); index++) {
            AudioProcessor audioProcessor = (AudioProcessor) this.audioProcessors.get(index);
            new StreamMetadata(duration);
            // isActive() is read only after flush(), so activity is judged on the flushed
            // processor. Inactive processors are flushed as well.
            audioProcessor.flush();
            if (audioProcessor.isActive()) {
                duration = audioProcessor.getDurationAfterProcessorApplied(duration);
                Conditions.checkState(duration >= 0L);
                active.add(audioProcessor);
            }
        }
        // One output slot per active processor, seeded with that processor's pending output.
        this.outputBuffers = new ByteBuffer[active.size()];
        // i runs from 0 to active.size() - 1; with no active processor the loop does not run.
        while (i <= getFinalOutputBufferIndex()) {
            this.outputBuffers[i] = ((AudioProcessor) active.get(i)).getOutput();
            i++;
        }
    }

    /**
     * Index of the last active processor, which is -1 when none is active.
     */
    public final int getFinalOutputBufferIndex() {
        return this.outputBuffers.length - 1;
    }

    /**
     * True only once inputEnded is set, the last processor has ended and its output is drained. With no
     * active processor, the index -1 throws.
     */
    public final boolean isEnded() {
        return this.inputEnded && ((AudioProcessor) this.activeAudioProcessors.get(getFinalOutputBufferIndex())).isEnded() && !this.outputBuffers[getFinalOutputBufferIndex()].hasRemaining();
    }

    /**
     * True when the last flush kept at least one processor.
     */
    public final boolean isOperational() {
        return !this.activeAudioProcessors.isEmpty();
    }

    /**
     * Repeats whole passes until one makes no progress. A stage pulls new data only when its own
     * output is drained. Stage 0 reads input, or the empty buffer once input is used up.
     */
    public final void processData(ByteBuffer input) {
        ByteBuffer source;
        boolean progressed = true;
        while (progressed) {
            progressed = false;
            for (int index = 0; index <= getFinalOutputBufferIndex(); index++) {
                if (!this.outputBuffers[index].hasRemaining()) {
                    ArrayList active = this.activeAudioProcessors;
                    AudioProcessor audioProcessor = (AudioProcessor) active.get(index);
                    // An ended stage takes no more input. Once its output is drained, it passes
                    // end of stream to the next stage; the last stage has no next.
                    if (!audioProcessor.isEnded()) {
                        if (index > 0) {
                            source = this.outputBuffers[index - 1];
                        } else {
                            source = !input.hasRemaining() ? AudioProcessor.EMPTY_BUFFER : input;
                        }
                        // Read before queueInput, so the bytes consumed can be measured
                        // afterwards.
                        long remaining = source.remaining();
                        audioProcessor.queueInput(source);
                        this.outputBuffers[index] = audioProcessor.getOutput();
                        // Progress means this stage consumed bytes or produced output.
                        if (remaining - source.remaining() > 0 || this.outputBuffers[index].hasRemaining()) {
                            progressed = true;
                        }
                    } else if (!this.outputBuffers[index].hasRemaining() && index < getFinalOutputBufferIndex()) {
                        ((AudioProcessor) active.get(index + 1)).queueEndOfStream();
                    }
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when both lists hold the same processor instances in the same order. Active state,
        // buffers and inputEnded are not compared.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioProcessingPipeline)) {
            return false;
        }
        AudioProcessingPipeline other = (AudioProcessingPipeline) obj;
        FixedList processors = this.audioProcessors;
        if (processors.size() != other.audioProcessors.size()) {
            return false;
        }
        for (int i = 0; i < processors.size(); i++) {
            if (processors.get(i) != other.audioProcessors.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.audioProcessors.hashCode();
    }
}
