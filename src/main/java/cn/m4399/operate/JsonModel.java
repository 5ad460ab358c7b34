package cn.m4399.operate;

/** The JSON model interface under an older name: see support.network.JsonModel. */
public interface JsonModel extends cn.m4399.operate.support.network.JsonModel {
}
