package cn.m4399.operate;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

/**
 * We change the time period during which a connection is kept alive.
 */
public final class KeepAliveStrategy implements ConnectionKeepAliveStrategy {
  public final HttpEngine owner;

  public KeepAliveStrategy(HttpEngine sdk) {
    owner = sdk;
  }

  /**
   * A fixed 180000 ms (3 minutes), whatever the response headers say.
   */
  public final long getKeepAliveDuration(HttpResponse hr, HttpContext ctx) {
    return 180 * 1000L;
  }
}
