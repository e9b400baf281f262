/*
 * An ImageButton that records the visibility last set through setVisibility, apart from what is
 * applied. Calls with userChange false change the view without replacing that record.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageButton;

public class UserVisibleImageButton extends ImageButton {
    /**
     * Starts at 0, which equals View.VISIBLE, until the first user change.
     */
    private int userVisibility;

    final void setVisibilityInternal(int visibility, boolean userChange) {
        super.setVisibility(visibility);
        if (userChange) userVisibility = visibility;
    }

    public final int getUserSetVisibility() {
        return userVisibility;
    }

    @Override public void setVisibility(int visibility) {
        setVisibilityInternal(visibility,true);
    }

    protected UserVisibleImageButton(Context context) {
        super(context);
    }
}
