// Stand-in for MediaPipe Tasks' BaseOptions (where the model comes from).
package options

import java.util.Optional

class BaseOptions private constructor(val modelAssetPath: Optional<String>) {
    class Builder internal constructor() {
        var modelAssetPath: Optional<String> = Optional.empty()

        /**
         * Builds even with no model path, unlike MediaPipe, which throws.
         */
        fun build() = BaseOptions(modelAssetPath)
    }

    companion object {
        fun builder() = Builder()
    }
}
