package cn.m4399.operate.component;

import cn.m4399.operate.comment.CommentDialogFragment;

public class CommentPopups {
    public static void open(Object object, CommentDialogFragment commentDialogFragment, String string) { throw new UnsupportedOperationException("m4399"); }
}
