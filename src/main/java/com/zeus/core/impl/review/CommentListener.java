/*
 * Reports the outcome of a review prompt as one boolean.
 */
package com.zeus.core.impl.review;

public interface CommentListener {

  /**
   * True when the user goes to review or takes the gift, false when the dialog is closed.
   */
  void onResult(boolean result);
}
