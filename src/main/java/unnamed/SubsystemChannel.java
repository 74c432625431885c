/*
 * Opens an SSH subsystem channel. execute may first run the two staged runners, then sends the
 * subsystem request named by subsystemName. If an input stream is attached, it then starts a
 * thread that runs this channel. closeStreams sets the io streams to the session's F and G.
 */
package unnamed;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SubsystemChannel extends SshChannel {
  public boolean useFirstStage = false;
  public boolean useSecondStage = false;
  public boolean waitForExit = true;
  public String subsystemName = "";

  @Override
  public void execute() throws JSchException {
    Session _session=getSession();
    try{
      if (useFirstStage) {
        new FirstStageRunner().run(_session, this);
      }
      if (useSecondStage) {
        new SecondStageRunner().run(_session, this);
      }

      new SubsystemRequest().send(_session, this, subsystemName, waitForExit);

    }
    catch(Exception e){
      // Failures of other types are wrapped, so execute only ever throws JSchException.
      if(!(e instanceof JSchException)) e=new JSchException("ChannelSubsystem", e);
      throw (JSchException)e;
    }
    if(io.in!=null){
      thread = new Thread(this);
      thread.setName("Subsystem for "+_session.T);
      if(_session.P){
        thread.setDaemon(_session.P);
      }
      thread.start();
    }
  }

  @Override
  public void closeStreams() throws JSchException {
    io.setInputStream(getSession().F);
    io.setOutputStream(getSession().G);
  }
}
