/*
 * Stands in for AndroidX AppCompat's AppCompatActivity: all that the app uses of it lies in
 * ComponentActivity.
 */
package androidx.appcompat.app;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
}
