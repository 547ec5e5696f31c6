package `in`.telvaza.obcstudents

/**
 * Holds one date in two string forms and a day name, with three mutable flags that default to
 * false.
 */
data class DailyRecord(
    val dateStr: String,
    val displayDate: String,
    val dayName: String,
    var isB: Boolean = false,
    var isL: Boolean = false,
    var isD: Boolean = false
)
