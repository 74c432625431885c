/*
 * Session channel that opens an interactive shell, with a pseudo-terminal turned on in the
 * constructor.
 */
package unnamed;

import com.jcraft.jsch.JSchException;

public class ShellChannel extends SessionChannel {
   public ShellChannel() {
      super();
      this.pty = true;
   }

   @Override
   public void connect() throws JSchException {
      com.jcraft.jsch.d session = this.getSession();

      // The channel requests run before the shell request; a JSchException passes through
      // unchanged and any other exception is wrapped in one tagged ChannelShell.
      try {
         this.sendRequests();
         new ShellRequest().request(session, this);
      } catch (Exception e) {
         if (e instanceof JSchException) {
            throw (JSchException)e;
         }

         throw new JSchException("ChannelShell", e);
      }

      // The reader thread starts only when an input stream is set; its name is built from
      // session.T, and it is made a daemon when session.P is true.
      if (this.io.in != null) {
         this.thread = new Thread(this);
         this.thread.setName("Shell for " + session.T);
         if (session.P) {
            this.thread.setDaemon(session.P);
         }

         this.thread.start();
      }
   }

   @Override
   public void disconnect() throws JSchException {
      this.io.setInputStream(this.getSession().F);
      this.io.setOutputStream(this.getSession().G);
   }
}
