/*
 * Shows a review prompt dialog whose layout and views are looked up by resource name at runtime.
 * Each of its three views dismisses the dialog and then reports to the optional listener: true for
 * the gift and action views, false for the close view. The window width is set in
 * onContentChanged, which Android calls when onCreate sets the content view, so sizing follows the
 * inflated content.
 */
package com.zeus.core.impl.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zeus.core.impl.review.CommentListener;
import com.zeus.core.impl.ui.dialog.BaseDialog;

public class CommentDialog extends BaseDialog {

  /**
   * May stay null; every click handler checks it before reporting, so the dialog still dismisses
   * without one.
   */
  private CommentListener listener;

  public CommentDialog(Context context) {
    this(context, false);
  }

  public CommentDialog(Context context, boolean landscape) {
    super(context, landscape);
  }

  /**
   * Returns this so it can be chained after the constructor.
   */
  public CommentDialog setListener(CommentListener listener) {
    this.listener = listener;

    return this;
  }

  @Override
  public void onContentChanged() {
    super.onContentChanged();

    Window window = getWindow();

    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();

      if (mLandscape) {
        // Landscape width is 1.5 times 80% of screen height, capped at 80% of screen width; e.g.
        // 1080x1600 px gives 864 high, 1296 wide, cap 1280, so 1280.
        int height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
        int width = (int) (1.5 * height);
        int maxWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        params.width = Math.min(width, maxWidth);
      } else {
        // Portrait takes 90% of screen width, e.g. 1080 px gives 972.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
      }

      // The attributes object must be written back for the new width to take effect.
      window.setAttributes(params);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getIdentifier returns 0 for an unknown name, and inflating 0 throws, so the layout must
    // exist and its root must be a LinearLayout for the cast.
    LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(
        mContext.getResources().getIdentifier("zeus_dialog_comment", "layout",
            mContext.getPackageName()), null, false);
    setContentView(root);

    // 寄存礼包
    View gift = root.findViewById(mContext.getResources().getIdentifier("zeus_dialog_comment_gift",
        "id", mContext.getPackageName()));

    gift.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Dismissed before the listener runs, so the listener sees the dialog already closed.
        dismiss();

        if (listener != null) {
          listener.onResult(true);
        }
      }
    });

    // 去点评
    View action = root.findViewById(mContext.getResources()
        .getIdentifier("zeus_dialog_comment_action", "id", mContext.getPackageName()));

    action.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();

        if (listener != null) {
          listener.onResult(true);
        }
      }
    });

    // 关闭
    View close = root.findViewById(mContext.getResources()
        .getIdentifier("zeus_dialog_comment_close", "id", mContext.getPackageName()));

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();

        if (listener != null) {
          listener.onResult(false);
        }
      }
    });
  }
}
