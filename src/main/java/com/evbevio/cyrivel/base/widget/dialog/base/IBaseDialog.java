package com.evbevio.cyrivel.base.widget.dialog.base;

/**
 * A dialog that can be shown, dismissed and released when its screen goes away.
 */
public interface IBaseDialog {
    void show();

    void dimiss();

    void onDestory();
}
