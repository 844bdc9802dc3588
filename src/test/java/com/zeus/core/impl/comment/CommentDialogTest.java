/*
 * Shows CommentDialog and checks two things. Its gift, action and close buttons each dismiss it
 * and report true, true and false to the listener. Its window width is also checked in portrait
 * and in landscape.
 */
package com.zeus.core.impl.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {

  private final Activity activity = Robolectric.setupActivity(Activity.class);

  private void click(CommentDialog dialog, String id) {
    // Views are looked up by resource name at run time, so a renamed id gives a null view and
    // fails here.
    dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))
        .performClick();
    assertFalse(dialog.isShowing());
  }

  @Test
  public void giftAndActionGiveTrueAndCloseGivesFalse() {
    List<Boolean> results = new ArrayList<>();
    CommentDialog dialog = new CommentDialog(activity).setListener(results::add);

    dialog.show();
    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // In portrait the width is 90% of the screen width, cut to an int; for example, 320 pixels
    // gives 288.
    assertEquals((int) (metrics.widthPixels * 0.9), dialog.getWindow().getAttributes().width);
    click(dialog, "zeus_dialog_comment_gift");
    // The dialog is shown again before each click because every click dismisses it.
    dialog.show();
    click(dialog, "zeus_dialog_comment_action");
    dialog.show();
    click(dialog, "zeus_dialog_comment_close");

    assertEquals(Arrays.asList(true, true, false), results);
  }

  @Test
  @Config(qualifiers = "land")
  public void landscapeWidthIsCappedByTheScreenWidth() {
    // Passing true to the two-argument constructor selects the landscape sizing checked below.
    CommentDialog dialog = new CommentDialog(activity, true);
    dialog.show();

    DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
    // The width is 1.5 times 80% of the screen height, with each step cut to an int, capped at 80%
    // of the screen width; at 800 by 480 that is 1.5 × 384 = 576, which is under 640, so 576.
    int width = (int) (1.5 * (int) (metrics.heightPixels * 0.8));
    assertEquals(Math.min(width, (int) (metrics.widthPixels * 0.8)),
        dialog.getWindow().getAttributes().width);
  }
}
