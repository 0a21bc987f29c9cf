/*
 * Compares the shapes of two sizes by cross-multiplying in Long, so no division or rounding is
 * needed and large sides can't overflow Int.
 */
package geometry

class AspectSize private constructor(val width: Int, val height: Int) {
    /** Sign of this aspect ratio less the other's, e.g. 16:9 against 4:3 gives 1. */
    fun compareAspect(other: AspectSize) = (width.toLong() * other.height).compareTo(other.width.toLong() * height)

    companion object {
        fun of(width: Int, height: Int) = AspectSize(width, height)
    }
}
