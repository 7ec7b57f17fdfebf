/*
 * Checks an encoded face image without decoding it. It rejects empty or oversized input, tells
 * JPEG, JP2 container and raw JPEG 2000 codestream apart by their leading bytes, and walks markers
 * or boxes only until width and height are found. The parsers write those dimensions into the
 * caller's G4Dg2Header through setDimensions and return false on failure, which inspect maps to
 * HEADER_MALFORMED. After a parser succeeds, inspect applies the width, height and pixel caps, and
 * records the codec and encoded size only when every check passes.
 */
package com.ixrolor.app.identity.facematch

object G4Dg2HeaderInspector {
    fun inspect(
        bytes: ByteArray,
        limits: G4Dg2DecodeLimits,
        output: G4Dg2Header,
    ): G4Dg2InspectionStatus {
        if (bytes.isEmpty()) return G4Dg2InspectionStatus.EMPTY
        if (bytes.size > limits.maximumEncodedBytes) return G4Dg2InspectionStatus.ENCODED_SIZE_LIMIT
        val codec: G4Dg2Codec
        val parsed = when {
            isJpeg(bytes) -> {
                codec = G4Dg2Codec.JPEG
                parseJpeg(bytes, output)
            }
            isJp2(bytes) -> {
                codec = G4Dg2Codec.JPEG2000_CONTAINER
                parseJp2(bytes, output)
            }
            isJ2k(bytes) -> {
                codec = G4Dg2Codec.JPEG2000_CODESTREAM
                parseJ2k(bytes, output)
            }
            else -> return G4Dg2InspectionStatus.CODEC_UNRECOGNIZED
        }
        if (!parsed) return G4Dg2InspectionStatus.HEADER_MALFORMED

        // Dimensions are read back from output because each parser stores them there. On any
        // non-OK status, output may hold these dimensions alongside an older codec and size.
        val imageWidth = output.width.toLong()
        val imageHeight = output.height.toLong()
        // Each side is capped before multiplying, and both fit in an Int, so the Long product
        // cannot overflow.
        if (imageWidth > limits.maximumWidth || imageHeight > limits.maximumHeight) {
            return G4Dg2InspectionStatus.DIMENSION_LIMIT
        }
        // For example, with a cap of 2,000,000, an image of 3000 by 1000 gives 3,000,000 and
        // returns PIXEL_LIMIT.
        val pixels = imageWidth * imageHeight
        if (pixels <= 0L || pixels > limits.maximumDecodedPixels) {
            return G4Dg2InspectionStatus.PIXEL_LIMIT
        }
        output.set(codec, imageWidth.toInt(), imageHeight.toInt(), bytes.size)
        return G4Dg2InspectionStatus.OK
    }

    private fun parseJpeg(bytes: ByteArray, output: G4Dg2Header): Boolean {
        // Starts after the two-byte start marker that isJpeg has already matched.
        var cursor = 2
        while (cursor < bytes.size) {
            if (bytes[cursor].u8() != 0xFF) return false
            // Runs of 0xFF fill bytes are skipped, so marker becomes the first byte after them.
            while (cursor < bytes.size && bytes[cursor].u8() == 0xFF) cursor++
            if (cursor >= bytes.size) return false
            val marker = bytes[cursor++].u8()
            // Reaching either of these markers before a frame header means there is no size to
            // read.
            if (marker == 0xD9 || marker == 0xDA) return false
            // TEM and RST0..RST7 carry no length field
            if (marker == 0x01 || marker in 0xD0..0xD7) continue
            if (cursor > bytes.size - 2) return false
            val segmentLength = bytes.readU16(cursor)
            // The length counts its own two bytes, so anything below 2 is invalid, and the segment
            // must fit in the bytes that remain.
            if (segmentLength < 2 || segmentLength > bytes.size - cursor) return false
            if (isStartOfFrame(marker)) {
                if (segmentLength < 8) return false
                // The frame header holds one byte at cursor+2, then height, then width. A length
                // of at least 8 keeps cursor+6 in range, and a zero height fails setDimensions.
                val height = bytes.readU16(cursor + 3).toLong()
                val width = bytes.readU16(cursor + 5).toLong()
                return output.setDimensions(width, height)
            }
            // The length field starts at cursor, so adding the length lands on the next marker.
            cursor += segmentLength
        }
        return false
    }

    private fun parseJp2(bytes: ByteArray, output: G4Dg2Header): Boolean {
        var cursor = 0
        var sawSignature = false
        // Each box needs at least a 4-byte length and a 4-byte type.
        while (cursor <= bytes.size - 8) {
            val shortLength = bytes.readU32(cursor)
            val header: Int
            // A length of 0 means the box runs to the end of the data, and 1 means a 64-bit length
            // follows the type, which makes a 16-byte header. For example, a short length of 20 at
            // cursor 12 gives boxEnd 32.
            val boxLength = when (shortLength) {
                0L -> {
                    header = 8
                    bytes.size.toLong() - cursor
                }
                1L -> {
                    if (cursor > bytes.size - 16) return false
                    header = 16
                    bytes.readU64NonNegative(cursor + 8) ?: return false
                }
                else -> {
                    header = 8
                    shortLength
                }
            }
            // The Int.MAX_VALUE cap makes the later boxEnd.toInt() and innerEnd.toInt()
            // conversions exact.
            if (boxLength < header || boxLength > Int.MAX_VALUE) return false
            val boxStart = cursor.toLong()
            val boxEnd = boxStart + boxLength
            if (boxEnd > bytes.size || boxEnd <= boxStart) return false
            val type = cursor + 4
            // "jP  " signature box
            if (bytes.equalsAscii(type, 0x6A, 0x50, 0x20, 0x20)) {
                // The signature box must be exactly 12 bytes and carry the same content that isJp2
                // checked.
                if (boxLength != 12L || cursor > bytes.size - 12 || bytes.readU32(cursor + 8) != 0x0D0A870AL) {
                    return false
                }
                sawSignature = true
            }
            // "jp2h" header super box
            if (bytes.equalsAscii(type, 0x6A, 0x70, 0x32, 0x68)) {
                // Nested boxes start after the super box's own header and follow the same length
                // rules, but they are bounded by boxEnd instead of the array size.
                var inner = cursor + header
                val superEnd = boxEnd.toInt()
                while (inner <= superEnd - 8) {
                    val innerShort = bytes.readU32(inner)
                    val innerHeader: Int
                    val innerLength = when (innerShort) {
                        0L -> {
                            innerHeader = 8
                            boxEnd - inner
                        }
                        1L -> {
                            if (inner > superEnd - 16) return false
                            innerHeader = 16
                            bytes.readU64NonNegative(inner + 8) ?: return false
                        }
                        else -> {
                            innerHeader = 8
                            innerShort
                        }
                    }
                    if (innerLength < innerHeader || innerLength > Int.MAX_VALUE) return false
                    val innerStart = inner.toLong()
                    val innerEnd = innerStart + innerLength
                    if (innerEnd > boxEnd || innerEnd <= innerStart) return false
                    // "ihdr" image header box
                    if (bytes.equalsAscii(inner + 4, 0x69, 0x68, 0x64, 0x72)) {
                        // An image header is accepted only after the signature box. Its payload
                        // holds height, then width, as 4-byte values, and at least 14 payload
                        // bytes are required.
                        if (!sawSignature || innerLength < innerHeader + 14L) return false
                        val data = inner + innerHeader
                        val height = bytes.readU32(data)
                        val width = bytes.readU32(data + 4)
                        return output.setDimensions(width, height)
                    }
                    inner = innerEnd.toInt()
                }
                // The nested walk must end exactly at the super box's end, so 1 to 7 trailing
                // bytes count as malformed.
                if (inner != superEnd) return false
            }
            cursor = boxEnd.toInt()
        }
        return false
    }

    private fun parseJ2k(bytes: ByteArray, output: G4Dg2Header): Boolean {
        // Starts after the two-byte start marker matched by isJ2k.
        var cursor = 2
        while (cursor <= bytes.size - 2) {
            if (bytes[cursor].u8() != 0xFF) return false
            val marker = bytes[cursor + 1].u8()
            cursor += 2
            // SIZ segment: image size followed by image offset
            if (marker == 0x51) {
                if (cursor > bytes.size - 2) return false
                val segmentLength = bytes.readU16(cursor)
                // A length of at least 38 guarantees that the reads up to cursor+20 stay inside
                // the segment.
                if (segmentLength < 38 || segmentLength > bytes.size - cursor) return false
                // The values after the length are a two-byte field, then reference grid width and
                // height, then the image offsets X and Y. The image size is the grid size minus
                // the offset, so 1100 minus 100 gives a width of 1000.
                val x1 = bytes.readU32(cursor + 4)
                val y1 = bytes.readU32(cursor + 8)
                val x0 = bytes.readU32(cursor + 12)
                val y0 = bytes.readU32(cursor + 16)
                if (x1 <= x0 || y1 <= y0) return false
                return output.setDimensions(x1 - x0, y1 - y0)
            }
            // Reaching either marker before SIZ means the main header had no size segment.
            if (marker == 0x93 || marker == 0xD9) return false
            if (cursor > bytes.size - 2) return false
            val segmentLength = bytes.readU16(cursor)
            if (segmentLength < 2 || segmentLength > bytes.size - cursor) return false
            cursor += segmentLength
        }
        return false
    }

    private fun isJpeg(bytes: ByteArray): Boolean =
        bytes.size >= 2 && bytes[0].u8() == 0xFF && bytes[1].u8() == 0xD8

    private fun isJp2(bytes: ByteArray): Boolean =
        bytes.size >= 12 &&
            bytes.readU32(0) == 12L &&
            bytes.equalsAscii(4, 0x6A, 0x50, 0x20, 0x20) &&
            bytes.readU32(8) == 0x0D0A870AL

    private fun isJ2k(bytes: ByteArray): Boolean =
        bytes.size >= 2 && bytes[0].u8() == 0xFF && bytes[1].u8() == 0x4F

    private fun isStartOfFrame(marker: Int): Boolean =
        marker in setOf(
            0xC0, 0xC1, 0xC2, 0xC3, 0xC5, 0xC6, 0xC7,
            0xC9, 0xCA, 0xCB, 0xCD, 0xCE, 0xCF,
        )

    /**
     * Big-endian reads; readU32 returns Long so that values at or above 2^31 stay positive.
     */
    private fun ByteArray.readU16(offset: Int): Int =
        (this[offset].u8() shl 8) or this[offset + 1].u8()

    private fun ByteArray.readU32(offset: Int): Long =
        (this[offset].u8().toLong() shl 24) or
            (this[offset + 1].u8().toLong() shl 16) or
            (this[offset + 2].u8().toLong() shl 8) or
            this[offset + 3].u8().toLong()

    /**
     * Returns null when fewer than 8 bytes remain or the top bit is set, so the result always fits
     * in a non-negative Long.
     */
    private fun ByteArray.readU64NonNegative(offset: Int): Long? {
        if (offset > size - 8 || this[offset].u8() and 0x80 != 0) return null
        var value = 0L
        repeat(8) { value = (value shl 8) or this[offset + it].u8().toLong() }
        return value
    }

    /**
     * Masks sign extension, so the byte value -1 becomes 255.
     */
    private fun Byte.u8(): Int = toInt() and 0xFF

    /**
     * The offset check makes a match near the end of the array return false instead of throwing.
     */
    private fun ByteArray.equalsAscii(
        offset: Int,
        a: Int,
        b: Int,
        c: Int,
        d: Int,
    ): Boolean =
        offset in 0..(size - 4) &&
            this[offset].u8() == a &&
            this[offset + 1].u8() == b &&
            this[offset + 2].u8() == c &&
            this[offset + 3].u8() == d
}
