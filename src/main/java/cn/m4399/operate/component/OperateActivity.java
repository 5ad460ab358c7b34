package cn.m4399.operate.component;

import cn.m4399.operate.support.app.AbsActivity;

/** The activity that hosts the SDK's full-screen fragments. */
public class OperateActivity extends AbsActivity {
}
