// Stands in for AndroidX Activity's enableEdgeToEdge: the window is laid out behind the system bars.
package androidx.activity

@Suppress("DEPRECATION")
fun ComponentActivity.enableEdgeToEdge() {
    window.setDecorFitsSystemWindows(false)
}
