package base

import androidx.activity.ComponentActivity

/**
 * The base of the app's Unity-hosting screens.
 */
abstract class BaseActivity : ComponentActivity()
