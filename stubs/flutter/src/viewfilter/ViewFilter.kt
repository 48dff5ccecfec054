// Stand-in for Flutter's ViewUtils: ViewClassFilter is its ViewVisitor, hasChildViewOfType its walk of a view
// tree (a platform view holding a SurfaceView, say).
package viewfilter

import android.view.View
import android.view.ViewGroup
import app.pigeon.PigeonCallbackHandler

fun interface ViewClassFilter {
    fun isInstanceOfAny(view: View): Boolean
}

object ViewTree {
    fun hasChildViewOfType(root: View?, viewTypes: Array<Class<*>>) = traverse(root, PigeonCallbackHandler(14, viewTypes))

    fun traverse(root: View?, filter: ViewClassFilter): Boolean {
        if (root == null) return false
        if (filter.isInstanceOfAny(root)) return true
        if (root is ViewGroup) for (i in 0 until root.childCount) if (traverse(root.getChildAt(i), filter)) return true
        return false
    }
}
