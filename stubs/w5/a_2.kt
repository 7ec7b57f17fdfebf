// Stand-in for MediaPipe Tasks' BaseOptions builder (renamed w5.a_2): where the task's model comes from.
package w5

import java.util.Optional

class a_2 {
    @JvmField var V_3: Optional<String> = Optional.empty()

    fun h(): BaseOptions = BaseOptions(V_3)

    companion object {
        fun a() = a_2()
    }
}

class BaseOptions(val modelAssetPath: Optional<String>)
