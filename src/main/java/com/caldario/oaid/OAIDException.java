/*
 * Unchecked exception that carries either a message text or a wrapped cause.
 */
package com.caldario.oaid;

public final class OAIDException extends RuntimeException {
  public OAIDException(String msg) {
    super(msg);
  }

  public OAIDException(Throwable cause) {
    super(cause);
  }
}
