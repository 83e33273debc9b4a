/* Stand-in for the product's widget library: coalesces bursts of model events into one refresh. */
package com.obmenix.isxc.widgetutils;

import com.obmenix.isxc.logging.Logger;

/**
 * Each {@link #execute()} requests a run. A worker thread named {@code name} runs the runnable once
 * for all requests made meanwhile: after a quiet period of {@code quietTenths} tenths of a second
 * without new requests, but no later than {@code maxWaitSeconds} after the first pending request. The
 * third number of the product's signature is accepted and not used. The runnable runs off the UI
 * thread.
 */
public class UIRefreshAggregator
{
   private final long quietMillis;
   private final long maxWaitMillis;
   private final Runnable runnable;
   private final Thread worker;
   private int pending;
   private long firstRequest;
   private long lastRequest;
   private boolean shutdown;

   public UIRefreshAggregator(final int quietTenths, final long maxWaitSeconds, final int unused, final String name,
      final Runnable runnable)
   {
      this.quietMillis = Math.max(1, quietTenths) * 100L;
      this.maxWaitMillis = Math.max(1, maxWaitSeconds) * 1000L;
      this.runnable = runnable;
      this.worker = new Thread(this::work, name);
      worker.setDaemon(true);
      worker.start();
   }

   /** Requests a run of the runnable. */
   public synchronized void execute()
   {
      final long now = System.currentTimeMillis();
      if (pending == 0)
      {
         firstRequest = now;
      }
      pending++;
      lastRequest = now;
      notifyAll();
   }

   /** Stops the worker; pending requests are dropped. */
   public synchronized void shutdown()
   {
      shutdown = true;
      notifyAll();
   }

   private void work()
   {
      while (waitForRun())
      {
         try
         {
            runnable.run();
         }
         catch (final RuntimeException e)
         {
            Logger.getInstance().logError("UI refresh failed", e);
         }
      }
   }

   /** Blocks until a run is due; false once shut down. */
   private synchronized boolean waitForRun()
   {
      try
      {
         while (!shutdown)
         {
            if (pending == 0)
            {
               wait();
               continue;
            }
            final long now = System.currentTimeMillis();
            final long due = Math.min(lastRequest + quietMillis, firstRequest + maxWaitMillis);
            if (now >= due)
            {
               pending = 0;
               return true;
            }
            wait(due - now);
         }
      }
      catch (final InterruptedException e)
      {
         Thread.currentThread().interrupt();
      }
      return false;
   }
}
