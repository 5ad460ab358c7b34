package cn.m4399.operate.extension.person;

public interface ChangePasswordCallback {
}
