/*
 * Both counts start at zero and are read and written directly as fields.
 */
package app.bridge

/** Buffer counts of a decoder. */
class DecoderStats {
    @JvmField var droppedBuffers = 0
    @JvmField var renderedBuffers = 0
}
