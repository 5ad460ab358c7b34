/*
 * Label and icon resource for one share channel.
 */
package cn.m4399.operate.screenshot;

public class ShareItem {

    public String label;
    public int iconRes;

    public ShareItem(String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
    }
}
