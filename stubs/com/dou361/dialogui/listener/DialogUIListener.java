// Stand-in for DialogUIListener of the DialogUI library (com.dou361.dialogui.listener): told which
// button of an alert was pressed.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

    /** The first (positive) button was pressed. */
    public abstract void onPositive();

    /** The second (negative) button was pressed. */
    public abstract void onNegative();
}
