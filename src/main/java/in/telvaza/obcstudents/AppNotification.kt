package `in`.telvaza.obcstudents

/**
 * Holds one notification's title, date text and message as immutable strings.
 */
data class AppNotification(
    val title: String,
    val date: String,
    val message: String
)
