/*
 * Picks one camera size from a fixed candidate array: either the smallest size that covers a goal
 * size, or the one whose area is nearest a goal area.
 */
package com.renrerio.size

import com.renrerio.type.CameraSize
import kotlin.math.abs

internal class SizeSelector(private val sizes: Array<CameraSize>) {

    fun chooseBigEnough(goal: CameraSize): CameraSize {
        // Sorting happens in place on the constructor's array, so anyone sharing that array sees
        // it reordered. An empty array makes last() throw.
        sizes.sort()
        return sizes
                .filter { size -> size.width >= goal.width && size.height >= goal.height }
                .minByOrNull { size -> size.area } ?: sizes.last()
    }

    fun chooseClosest(goal: Int): CameraSize {
        sizes.sort()
        return sizes
                .fold(sizes.last()) { closest, size -> if (abs(goal - size.area) < abs(goal - closest.area)) size else closest }
    }
}
