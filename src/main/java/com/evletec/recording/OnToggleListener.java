/*
 * Single-method callback that hands its implementer a boolean checked state.
 */
package com.evletec.recording;

public interface OnToggleListener {
    void onToggle(boolean isChecked);
}
