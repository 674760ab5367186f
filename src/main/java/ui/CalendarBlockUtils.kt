/*
 * Extension functions that read a grid of CalendarBlock rows as one flat, ordered list. They find
 * positions by date, falling back to the nearest earlier or later block when no date matches.
 * Those positions drive slicing a range and marking its edge blocks, which changes the shared
 * block objects in place.
 */
package ui

import app.util.CalendarBlock
import com.lordedex.massiv.model.ItemPosition.DEFAULT
import com.lordedex.massiv.model.ItemPosition.FIRST
import com.lordedex.massiv.model.ItemPosition.FIRST_AND_LAST
import com.lordedex.massiv.model.ItemPosition.LAST
import java.util.Date

// ---------------------------------------------------------------------------------------------
// CalendarBlock Utilities
// ---------------------------------------------------------------------------------------------
fun ArrayList<ArrayList<CalendarBlock>>.flatten(): List<CalendarBlock> =
    this.fold(mutableListOf()) { acc, list ->
        acc.addAll(list)
        acc
    }

/**
 * Throws when indexOfDate returns -1, that is, when the date comes before every block.
 */
fun ArrayList<ArrayList<CalendarBlock>>.findBlockAt(date: Date): CalendarBlock =
    this.flatten()[this.indexOfDate(date)]

// todo: improve performance.
fun ArrayList<ArrayList<CalendarBlock>>.indexOfDate(date: Date): Int {
    // Dates match only when their millisecond values are equal.
    val isContains = this.flatten().map { it.date }.indexOf(date)
    return if (isContains >= 0) {
        this.flatten().map { it.date }.indexOf(date)
    } else {
        val dates = this.flatten().map { it.date }
        // Walks backward from the end; after previous(), nextIndex() is the index just read, so
        // the result is the last date before the target. Example: dates 9:00, 9:30 and 10:00 with
        // target 9:45 give 1.
        dates.listIterator(dates.size)
            .run {
                while (hasPrevious()) {
                    if (previous().before(date)) return@run nextIndex()
                }
                return -1
            }
    }
}

fun ArrayList<ArrayList<CalendarBlock>>.indexOfNextDate(date: Date): Int {
    val isContains = this.flatten().map { it.date }.indexOf(date)
    return if (isContains >= 0) {
        this.flatten().map { it.date }.indexOf(date)
    } else {
        // First position whose date lies after the given one
        this.flatten().map { it.date }.indexOfFirst { it.after(date) }
    }
}


fun ArrayList<ArrayList<CalendarBlock>>.findNextBlock(timeBlock: CalendarBlock): CalendarBlock? {
    var cal: CalendarBlock? = null
    for (item in this.flatten()) {
        if (item.date.after(timeBlock.date)) {
            cal = item
            break
        }
    }
    return cal
}

/***
 * Returns the blocks between [start] and [end]
 */
fun ArrayList<ArrayList<CalendarBlock>>.subBlocks(start: CalendarBlock, end: CalendarBlock): List<CalendarBlock> {
    val startIndex = this.indexOfDate(start.date)
    val endIndex = this.indexOfNextDate(end.date)
    // subList excludes endIndex, so a matching end block is left out; for example, blocks at 9,
    // 10, 11 and 12 with start 10 and end 12 give 10 and 11.
    return this.flatten().subList(startIndex, endIndex)
}

fun ArrayList<ArrayList<CalendarBlock>>.resetBlockTypes(): ArrayList<ArrayList<CalendarBlock>> {
    this.flatten()
        .filter { it.type == LAST || it.type == FIRST || it.type == FIRST_AND_LAST }
        .forEach { it.type = DEFAULT }
    return this
}

fun ArrayList<ArrayList<CalendarBlock>>.markBlockEdges(timeRange: List<CalendarBlock>, start: Date): ArrayList<ArrayList<CalendarBlock>> {
    // An empty or one-block range marks only the block found at start.
    if (timeRange.size <= 1) {
        this.findBlockAt(start).type = FIRST_AND_LAST
    } else {
        timeRange.first().type = FIRST
        timeRange.last().type = LAST
    }
    return this
}

fun ArrayList<ArrayList<CalendarBlock>>.normalizeBlocks(): ArrayList<ArrayList<CalendarBlock>> {
    // Drops the final block, then the last row if that left it empty; throws on an empty grid or
    // an empty last row.
    last().removeLast()
    if (last().isEmpty()) removeLast()
    return this
}
