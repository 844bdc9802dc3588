/*
 * Base dialog that stores its context and orientation flag for subclasses. The title feature is
 * requested in the constructor because window features must be requested before any content is
 * set.
 */
package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog without a title bar, sized by subclasses for landscape or portrait.
 */
public class BaseDialog extends Dialog {

  protected Context mContext;
  protected boolean mLandscape;

  public BaseDialog(Context context, boolean landscape) {
    super(context);
    mContext = context;
    mLandscape = landscape;
    requestWindowFeature(Window.FEATURE_NO_TITLE);
  }
}
