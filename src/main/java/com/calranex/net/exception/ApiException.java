/*
 * Checked exception for failed API calls; the two-argument form also keeps a detail string next to
 * the message.
 */
package com.calranex.net.exception;

public class ApiException extends Exception
{
  private String detail;

  public ApiException(String message)
  {
    super(message);
  }

  public ApiException(String message, String detail)
  {
    super(message);
    this.detail = detail;
  }
}
