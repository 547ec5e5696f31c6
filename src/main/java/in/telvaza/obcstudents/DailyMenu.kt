package `in`.telvaza.obcstudents

/**
 * Pairs a day's name and id with three mutable text fields b, l and d.
 */
data class DailyMenu(
    val dayName: String,
    val dayId: String,
    var b: String,
    var l: String,
    var d: String
)
