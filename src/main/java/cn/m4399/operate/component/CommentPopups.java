package cn.m4399.operate.component;

import android.app.Activity;

import cn.m4399.operate.comment.CommentDialogFragment;

/** Opens a link label of the review prompt's text over the given activity. */
public class CommentPopups {
    public static void open(Object activity, CommentDialogFragment fragment, String url) {
        if (activity instanceof Activity) {
            LinkOpener.open((Activity) activity, fragment, url);
        }
    }
}
