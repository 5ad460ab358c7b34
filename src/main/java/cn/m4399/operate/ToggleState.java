/*
 * Plain holder of a visible flag and a checked flag, both true until set otherwise.
 */
package cn.m4399.operate;

public class ToggleState {
    public boolean visible = true;
    public boolean checked = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
