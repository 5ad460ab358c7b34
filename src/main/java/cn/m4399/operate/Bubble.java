package cn.m4399.operate;

public class Bubble extends BubbleEntity {
}
