package cn.m4399.operate.permission;

public class PermissionActivity {
}
