/*
 * Returns a different value for each integer kind, chosen in invoke: string-map and string-list
 * serializers, NamedSerializer instances built from IndexedSupplier pairs, platform objects,
 * constants, and checks on the device build. The class keeps no state besides kind. Kind 24 reads
 * a system property of comma-separated longs and returns the indices of their set bits as a set of
 * ints.
 */
package app.callbacks

import android.os.Build
import androidx.camera.camera2.impl.RejectOperationCameraCaptureSession
import androidx.core.backported.fixes.BackportedFixManager
import androidx.lifecycle.ViewModelLazy
import com.bbflight.background_downloader.BaseDirectory
import com.bbflight.background_downloader.TaskStatus
import com.bbflight.background_downloader.Updates
import java.util.BitSet
import kotlin.text.CharDirectionality
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import serializers.NamedSerializer

/** Lazily supplies the value selected by [kind]. */
class IndexedProvider(val kind: Int) : Function0<Any?> {

    /**
     * The owner argument is ignored; only kind is kept.
     */
    constructor(owner: Any?, kind: Int) : this(kind)

    /**
     * Any kind outside 0 to 28 falls to the else branch and returns true.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> RejectOperationCameraCaptureSession()
            1 -> null
            2 -> null
            3 -> MapSerializer(String.serializer(), String.serializer())
            4 -> MapSerializer(String.serializer(), String.serializer())
            5 -> MapSerializer(String.serializer(), String.serializer())
            6 -> MapSerializer(String.serializer(), String.serializer())
            7 -> NamedSerializer("BaseDirectory", IndexedSupplier(8), IndexedSupplier(9))
            8 -> TaskStatus.serializer()
            9 -> ListSerializer(String.serializer())
            10 -> MapSerializer(String.serializer(), String.serializer())
            11 -> MapSerializer(String.serializer(), String.serializer())
            12 -> BaseDirectory.serializer()
            13 -> Updates.serializer()
            14 -> NamedSerializer("TaskStatus", IndexedSupplier(13), IndexedSupplier(14))
            15 -> TaskStatus.serializer()
            16 -> MapSerializer(String.serializer(), String.serializer())
            17 -> NamedSerializer("Updates", IndexedSupplier(15), IndexedSupplier(16))
            18 -> CharDirectionality.a()
            19 -> 0L
            20 -> true
            21 -> Build.BRAND == "robolectric"
            22 -> Build.BRAND == "google"
            23 -> {
                Build.BRAND == "google"
                // The block's value is its last expression, so the result is only whether
                // Build.PRODUCT is one of these four names.
                setOf("frankel", "blazer", "mustang", "rango").contains(Build.PRODUCT)
            }
            24 -> {
                var value = ""
                try {
                    // The property is read by reflection; any exception during lookup or
                    // invocation leaves value with its initial contents.
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    value = systemProperties.getMethod("get", String::class.java, String::class.java)
                        .invoke(systemProperties, "ro.build.backported_fixes.alias_bitset.long_list", "") as String
                } catch (e: Exception) {
                }
                // Parse comma-separated longs, stopping at the first malformed entry.
                val words = buildList {
                    // Parsing stops at the first part toLong rejects, so "5,x,7" yields only [5].
                    for (part in value.split(',')) {
                        try {
                            add(part.toLong())
                        } catch (e: NumberFormatException) {
                            break
                        }
                    }
                }
                // Words are little-endian: bit n of words[0] is index n and bit n of words[1] is
                // index 64+n, so [5] sets indices 0 and 2.
                val bits = BitSet.valueOf(words.toLongArray())
                // size is the bit capacity, 64 per word up to the last nonzero word, and serves as
                // the set's capacity hint.
                val size = bits.size()
                if (size != 0) {
                    // Collect the indices of all set bits.
                    buildSet(size) {
                        var index = 0
                        // nextSetBit returns -1 once no set bit remains, which ends the loop;
                        // index 0 is checked with get because it may be unset.
                        while (index >= 0) {
                            if (bits.get(index)) {
                                add(index)
                            }
                            // Stopping here keeps index + 1 from overflowing.
                            if (index == Int.MAX_VALUE) {
                                break
                            }
                            index = bits.nextSetBit(index + 1)
                        }
                    }
                } else {
                    emptySet<Int>()
                }
            }
            25 -> BackportedFixManager()
            26 -> ViewModelLazy.a()
            27 -> Unit
            28 -> Unit
            else -> true
        }
    }
}
