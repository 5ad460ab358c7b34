package cn.m4399.operate.recharge.model;

public class OrderRecord {
}
