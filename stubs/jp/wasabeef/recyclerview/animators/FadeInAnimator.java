// Stand-in for recyclerview-animators' FadeInAnimator (jp.wasabeef, not served for support-library RecyclerView): fades items in and out.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * DefaultItemAnimator already animates additions as a fade from alpha 0 to 1 and removals as a
 * fade to 0, with moves and changes slid and cross-faded, which is the fade-in behaviour asked for.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
