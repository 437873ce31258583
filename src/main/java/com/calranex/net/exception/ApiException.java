package com.calranex.net.exception;

public class ApiException extends Exception
{
  /**
   * Holds the response body for HTTP 400; null otherwise.
   */
  private String detail;

  public ApiException(String paramString)
  {
    super(paramString);
  }

  public ApiException(String paramString1, String paramString2)
  {
    super(paramString1);
    this.detail = paramString2;
  }
}
