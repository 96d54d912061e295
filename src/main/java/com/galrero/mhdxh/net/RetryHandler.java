/*
 * Decides, for Apache HttpClient, whether a failed request is tried again, using two static sets
 * of exception classes. A match in the non-retriable set stops retrying. Anything else is retried
 * up to the attempt limit unless the request is a POST. Each retry first blocks the calling thread
 * for 1.5 seconds.
 */
package com.galrero.mhdxh.net;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class RetryHandler
  implements HttpRequestRetryHandler
{
  private static HashSet retriableExceptions;
  private static HashSet nonRetriableExceptions;
  private final int retryLimit;

  public RetryHandler()
  {
    this.retryLimit = 5;
  }

  /**
   * Matches by isInstance, so subclasses of a listed class count too.
   */
  private static boolean matchesAny(HashSet classes, Throwable exception)
  {
    Iterator iterator = classes.iterator();
    do
    {
      if (!iterator.hasNext())
        return false;
      if (((Class)iterator.next()).isInstance(exception))
        return true;
    }
    while (true);
  }

  @Override
  public final boolean retryRequest(IOException exception, int executionCount, HttpContext context)
  {
    boolean retry;
    Boolean requestSent = (Boolean)context.getAttribute("http.request_sent");
    boolean sent = (requestSent != null) && (requestSent.booleanValue());
    // executionCount is the number of attempts made so far. Attempt 6 and later are not retried.
    if (executionCount > this.retryLimit)
      retry = false;
    else if (matchesAny(nonRetriableExceptions, exception))
      retry = false;
    else if (matchesAny(retriableExceptions, exception))
      retry = true;
    else if (!sent)
      retry = true;
    else
      retry = true;
    // POST requests are never retried
    if (retry)
      retry = !((HttpUriRequest)context.getAttribute("http.request")).getMethod().equals("POST");
    // A request that is not retried has its stack trace printed before the failure returns to the
    // caller.
    if (retry)
      SystemClock.sleep(1500L);
    else
      exception.printStackTrace();
    return retry;
  }

  static
  {
    retriableExceptions = new HashSet();
    retriableExceptions.add(NoHttpResponseException.class);
    retriableExceptions.add(UnknownHostException.class);
    retriableExceptions.add(SocketException.class);
    nonRetriableExceptions = new HashSet();
    // Checked before the retriable set, so SocketTimeoutException, a subclass of
    // InterruptedIOException, is never retried.
    nonRetriableExceptions.add(InterruptedIOException.class);
    nonRetriableExceptions.add(SSLException.class);
  }
}
