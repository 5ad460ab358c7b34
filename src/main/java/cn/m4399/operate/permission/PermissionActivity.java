package cn.m4399.operate.permission;

import cn.m4399.operate.support.app.AbsActivity;

/** The activity that hosts PermissionFragment. */
public class PermissionActivity extends AbsActivity {
}
