// Stand-in for AndroidX's ViewBindings.findChildViewById: a child view by id, or null.
package layout;

import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder {
    public static View find(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
