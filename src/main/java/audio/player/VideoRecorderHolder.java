/*
 * Extra ExoPlayer renderer that draws nothing and only tracks the position values passed to
 * render(). When one position repeats across calls and then changes, it posts a DispatchRunnable
 * of kind 12 to the owning controller's handler. Lifecycle calls only move the state counter and
 * store or drop the stream and ended flag. enable() hands the stream to replaceStream(), so
 * enabling fails while ended is set. The object serves as its own capabilities and supplies no
 * media clock.
 */
package audio.player;

import media.MediaState;
import media.TrackFormat;

import playback.PlayerHandle;

import check.StateChecks;

import androidx.media3.common.util.C_2;
import androidx.media3.exoplayer.O;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.n0_2;

import source.MediaStream;
import source.PeriodId;

import tasks.DispatchRunnable;

/** A {@link Renderer} that watches the playback position it is asked to render. */
public final class VideoRecorderHolder implements Renderer, RendererCapabilities {
    
    /**
     * Controller whose handler receives the posted runnable.
     */
    public final VideoRecorderController owner;
    /**
     * Last position seen by render() that differed from the one before it; starts at 0.
     */
    public long lastPositionUs;
    /**
     * Number of consecutive calls that repeated lastPositionUs; reset to 0 whenever the position
     * changes.
     */
    public int repeatCount;

    /**
     * 0, 1 or 2: enable() moves 0→1, start() 1→2, stop() 2→1, disable() 1→0. Any other order fails
     * checkState.
     */
    public  int state;
    public  MediaStream stream;

    /**
     * Set by setCurrentStreamFinal(), cleared by resetPosition() and disable(), and returned by
     * isCurrentStreamFinal().
     */
    public boolean ended;
            
    public VideoRecorderHolder(VideoRecorderController owner) {
        this.owner = owner;
        this.lastPositionUs = 0L;
        this.repeatCount = 0;
    }

    @Override
    public void A() {

    }

    @Override
    public void enable(
            n0_2 configuration,
            TrackFormat[] formats,
            MediaStream stream,
            boolean joining,
            boolean mayRenderStartOfStream,
            long positionUs,
            long offsetUs,
            PeriodId mediaPeriodId) {
        // Enabling is allowed only from state 0, and the stream is then stored through
        // replaceStream(), which also requires ended to be false.
        StateChecks.checkState(state == 0);
        state = 1;
        replaceStream(formats, stream, positionUs, offsetUs, mediaPeriodId);
    }

    @Override
    public RendererCapabilities getCapabilities() {
        return this;
    }

    @Override
    public O getMediaClock() {
        // Returning null means this renderer supplies no playback clock.
        return null;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
    }

    @Override
    public boolean isCurrentStreamFinal() {
        return ended;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean c() {
        return true;
    }

    @Override
    public void init(int index, PlayerHandle configuration, C_2 clock) {

    }

    @Override
    public int supportsFormat(TrackFormat format) {
        return RendererCapabilities
                .p(0, 0, 0, 0);
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        // Example from a fresh holder: positions 0, 0, 0, 40 raise the count to 1, 2 and 3,
        // because lastPositionUs starts at 0. The call with 40 then posts and stores 40 with count
        // 0, while 0, 0, 40 only reaches 2 and posts nothing.
        if (positionUs == this.lastPositionUs) {
            this.repeatCount++;
        } else {
            // The position moved after standing still for at least three calls.
            if (this.repeatCount >= 3) {

                // The runnable goes to the handler's queue and runs later on its thread, not
                // inside render().
                this.owner
                                .handler
                                .post(new DispatchRunnable(this, 12));
            }
            this.lastPositionUs = positionUs;
            this.repeatCount = 0;
        }
    }

    @Override
    public void disable() {
        StateChecks.checkState(
                state
                        == 1);
        state = 0;
        // Disabling drops the stream and clears ended, so the next enable() starts fresh.
        stream = null;
        ended = false;
    }

    @Override
    public void replaceStream(
            TrackFormat[] formats, MediaStream stream, long offsetUs, long startPositionUs, PeriodId mediaPeriodId) {
        // Refused after setCurrentStreamFinal() marks the end, until resetPosition() clears it.
        StateChecks.checkState(!ended);
        this.stream = stream;
    }

    @Override
    public MediaStream getStream() {
        return stream;
    }

    @Override
    public String getName() {
        return "ObserverRenderer";
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getTrackType() {
        return -2;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() {
        return 0;
    }

    @Override
    public long getReadingPositionUs() {
        return Long.MIN_VALUE;
    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public void k(MediaState playerId) {
    }

    @Override
    public void reset() {
        // reset() only checks that the renderer is disabled; it holds nothing else to release.
        StateChecks.checkState(
                state
                        == 0);
    }

    @Override
    public void start() {
        StateChecks.checkState(
                state
                        == 1);
        state = 2;
    }

    @Override
    public void stop() {
        StateChecks.checkState(
                state
                        == 2);
        state = 1;
    }

    @Override
    public void resetPosition(long positionUs, boolean resetWallTiming) {
        ended = false;
    }

    @Override
    public void setCurrentStreamFinal() {
        ended = true;
    }
}
