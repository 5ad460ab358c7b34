package cn.m4399.operate;

public class GameConfig {
    public String gameKey;
    public String clientId;
}
