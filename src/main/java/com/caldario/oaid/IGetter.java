/*
 * Callback that receives either the device OAID string or the exception from a failed fetch.
 */
package com.caldario.oaid;

public interface IGetter {
  /**
   * get oaid success, then call back
   *
   * @param oaid oaid, unique id for device
   */
  void onOAIDGetComplete(String oaid);

  /**
   * get oaid fail, then call back
   *
   * @param error exception
   */
  void onOAIDGetError(Exception error);
}
