/*
 * A client holder whose id is set by the chainable withId and read by id().
 */
package cn.m4399.operate.account.onekey.api;

public final class Client {
  public String id;

  public Client withId(String id) {
    this.id = id;
    return this;
  }

  public String id() {
    return id;
  }
}
