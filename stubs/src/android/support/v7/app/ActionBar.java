// Stand-in for the Android support library's ActionBar (not the real library): only a type; the
// stand-in AppCompatActivity returns one while the window has a framework action bar.
package android.support.v7.app;

public abstract class ActionBar {
}
