/*
 * Callback taking a tapped view and the user id tied to it.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

import android.view.View;

public interface OnIconClickListerner {
    void onClick(View view,String userId);
}
