/*
 * Callback contract for a tap on a view that also passes a nickname.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.view.View;

public interface OnIconClickListerner {
      void onClick(View v,String nickname);
}
