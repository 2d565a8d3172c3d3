// Stand-in for android-gif-drawable's AnimationListener: told each time a GIF loop completes.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
