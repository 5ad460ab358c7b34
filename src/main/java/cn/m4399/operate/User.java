package cn.m4399.operate;

/** A signed-in account as the game sees it; LoginState is the full record. */
public class User {
}
