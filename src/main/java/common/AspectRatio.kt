/*
 * Holds the two supported video aspect ratios and a shortcut to the main thread's looper.
 */
package common

import android.os.Looper

enum class AspectRatio { RATIO_16_9, RATIO_4_3 }

val mainThreadLooper: Looper get() = Looper.getMainLooper()
