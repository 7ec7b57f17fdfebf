/*
 * Builds the renderer list for an ExoPlayer instance from the default renderers created with the
 * controller's context, then adds one VideoRecorderHolder bound to the same controller. The
 * default renderers keep their order, and the extra renderer always goes last.
 */
package audio.player;

import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.y;

import java.util.Arrays;

public final class AudioRendererFactory implements RenderersFactory {
    public final VideoRecorderController player;

    public AudioRendererFactory(VideoRecorderController player) {
        this.player = player;
    }

    @Override
    public Renderer[] createRenderers(Handler eventHandler, y videoListener,
            y audioListener,
            y textOutput, y metadataOutput) {
        final var renderersFactory = new DefaultRenderersFactory(player.context);
        final var renderers = renderersFactory.createRenderers(eventHandler, videoListener, audioListener,
                textOutput, metadataOutput);
        // copyOf returns an array one slot longer whose last slot is null; the next line fills
        // that slot.
        final var allRenderers = Arrays.copyOf(renderers, renderers.length + 1);
        allRenderers[renderers.length] = new VideoRecorderHolder(player);
        return allRenderers;
    }
}
