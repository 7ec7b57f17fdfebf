/*
 * Provides a stateless decoder whose structures report no elements, so a composite decode finishes
 * without reading any field.
 */
package app.decode.serial

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

object EmptySerialDecoder : AbstractDecoder() {
  /**
   * -1 equals CompositeDecoder.DECODE_DONE.
   */
  override fun decodeElementIndex(descriptor: SerialDescriptor): Int = -1
  override val serializersModule: SerializersModule = EmptySerializersModule()
}
