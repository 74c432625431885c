/*
 * Writes queued byte arrays to a socket's output stream on the thread that runs it. enqueue adds a
 * copy under the queue's lock and notifies the writer, and run takes one array per loop and writes
 * it. stop clears running and wakes the writer; closeOnFinish instead lets the loop drain the
 * queue, exit, and close the socket. setSocket must be called before run; after run, queue and
 * socket are null.
 */
package unnamed;

import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

public class SocketWriter implements Runnable {
   public volatile Socket socket;
   public volatile OutputStream outputStream;
   public volatile List<byte[]> queue;
   public volatile boolean running;
   /**
    * When true, run exits once the queue is empty and then closes the socket; otherwise the socket
    * is left open.
    */
   public volatile boolean closeOnFinish;

   public SocketWriter() {
      this.queue = new LinkedList<>();
      this.running = true;
      this.closeOnFinish = false;
   }

   public void stop() {
      this.running = false;
      List<byte[]> queue = this.queue;
      if (queue != null) {
         synchronized(queue) {
            // Notifies while holding the queue's lock, so a writer blocked in queue.wait() wakes
            // and sees running false.
            this.queue.notify();
         }
      }

   }

   public final boolean isQueueEmpty() {
      synchronized(this.queue) {
         return this.queue.isEmpty();
      }
   }

   public boolean setSocket(Socket socket) {
      this.socket = socket;
      return true;
   }

   public void enqueue(byte[] data) {
      // Copies the data so the caller can reuse its buffer while it waits in the queue.
      byte[] copy = new byte[data.length];
      System.arraycopy(data, 0, copy, 0, data.length);
      // After run finishes, the queue is null and data is dropped without error.
      if (this.queue != null) {
         synchronized(this.queue) {
            this.queue.add(copy);
            this.queue.notify();
         }
      }

   }

   @Override
   public void run() {
      try {
         // Any exception here or from a write ends the loop without a report, and cleanup below
         // still runs.
         this.outputStream = this.socket.getOutputStream();
         writeLoop:
         while (this.running) {
            while (true) {
               // waits for queued data unless the writer should finish
               waitForData: {
                  if (this.isQueueEmpty()) {
                     boolean stillRunning;
                     try {
                        // With closeOnFinish set, an empty queue ends the writer instead of
                        // waiting, so all queued data has already been written.
                        if (this.closeOnFinish) {
                           this.running = false;
                           break waitForData;
                        }

                        synchronized(this.queue) {
                           // Re-checks inside the lock so an enqueue or stop between the first
                           // check and wait() is not missed.
                           if (this.queue.isEmpty() && this.running) {
                              this.queue.wait();
                           }
                        }

                        stillRunning = this.running;
                     } catch (Exception e) {
                        // An interrupted or failed wait simply retries the loop.
                        continue;
                     }

                     if (stillRunning) {
                        continue;
                     }
                  }
               }

               // Once stop has cleared running, remaining items are not written; they are
               // discarded by the clear below.
               if (this.running && !this.isQueueEmpty()) {
                  byte[] data;
                  synchronized(this.queue) {
                     data = this.queue.remove(0);
                  }

                  if (data != null) {
                     this.outputStream.write(data);
                  }
                  break;
               }

               // Reached when running is false, which ends the writer.
               break writeLoop;
            }
         }
      } catch (Exception e) {
      }

      synchronized(this.queue) {
         try {
            this.queue.clear();
         } catch (Exception e) {
         }
      }

      // The socket is closed only in closeOnFinish mode, but the field is nulled in both cases.
      if (this.closeOnFinish) {
         try {
            this.socket.close();
         } catch (Exception e) {
         }
      }

      // Nulling the queue makes later enqueue and stop calls do nothing, so an instance runs only
      // once.
      this.queue = null;
      this.socket = null;
   }
}
