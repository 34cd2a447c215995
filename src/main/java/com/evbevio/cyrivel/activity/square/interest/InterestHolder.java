/*
 * Holds the views of one interest list row in package-private fields, with no logic of its own.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class InterestHolder {
    LinearLayout item;
    ImageView img;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    TextView name;
    TextView hot_num;
    TextView red_dot;
    TextView description;
}
