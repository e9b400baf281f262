/*
 * Checks that the button keeps two visibilities: an internal change with false alters only the
 * shown one, while true also records it as the user's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserVisibleImageButtonTest {

    @Test
    public void internalChangesKeepTheVisibilityTheUserSet() {
        UserVisibleImageButton button = new UserVisibleImageButton(RuntimeEnvironment.getApplication()) {
        };
        // A plain setVisibility counts as the user's choice.
        button.setVisibility(View.INVISIBLE);
        button.setVisibilityInternal(View.VISIBLE, false);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, button.getUserSetVisibility());

        button.setVisibilityInternal(View.GONE, true);
        assertEquals(View.GONE, button.getUserSetVisibility());
    }
}
