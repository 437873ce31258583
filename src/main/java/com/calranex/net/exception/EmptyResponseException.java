/*
 * ApiException with a null message; the protected constructor limits creation to this package.
 */
package com.calranex.net.exception;

public final class EmptyResponseException extends ApiException
{
  protected EmptyResponseException()
  {
    super(null);
  }
}
