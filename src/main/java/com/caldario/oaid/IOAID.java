/*
 * Provider that reports whether OAID is supported and delivers it to an IGetter.
 */
package com.caldario.oaid;

public interface IOAID {
  /**
   * check support or not
   *
   * @return suppot or not
   */
  boolean supported();

  /**
   * get device uniq id
   *
   * @param cb get result, oaid
   */
  void doGet(IGetter cb);
}
