/*
 * Single-method callback that receives a boolean on/off state through onChanged.
 */
package app.util;

public interface ToggleListener {
    public void onChanged(boolean isOn);
}
