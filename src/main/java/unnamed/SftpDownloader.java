/*
 * Downloads one remote file over SFTP with JSch, using password login, and copies it into the
 * app's private file storage under the same path string. It returns that path on success and null
 * on any exception. The finally block closes the channel and the session whenever they were
 * opened.
 */
package unnamed;

import android.content.Context;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.FileOutputStream;
import java.io.InputStream;

public class SftpDownloader {
    public static String downloadSftpFile(Context context, String host, int port, String username, String password, String remoteFilePath) {
        Channel channel = null;
        Session session = null;
        try {
            JSch sshClient = new JSch();
            session = sshClient.getSession(username, host, port);
            session.setConfig("StrictHostKeyChecking", "no");
            session.setPassword(password);

            session.connect();

            // The session must be connected before a channel can be opened on it, and the channel
            // must be connected before get is used.
            channel = session.openChannel("sftp");
            channel.connect();

            ChannelSftp sftp = (ChannelSftp) channel;
            new StringBuilder().append("Connected to: ").append(host).append(".");

            new StringBuilder().append("Connect ").append(sftp.isConnected() ? "successed" : "failed");


            InputStream in = ((ChannelSftp) channel).get(remoteFilePath);

            // openFileOutput rejects names that contain a path separator, so a remote path with
            // slashes throws here and the method returns null.
            FileOutputStream out = context.openFileOutput(remoteFilePath, Context.MODE_PRIVATE);

            // The buffer is 8 KB. A read can return fewer bytes than that, so only len bytes are
            // written each pass, until read returns -1 at end of stream.
            byte buf[] = new byte[1024 * 8];
            int len;
            while ((len = in.read(buf)) != -1) {
                new StringBuilder().append("len=").append(len);
                out.write(buf, 0, len);
            }
            out.close();
            return remoteFilePath;

        } catch (Exception e) {
            e.getMessage();
            // Any failure, from connecting to writing, ends here with null.
            return null;
        } finally {
            if (channel != null)
                ((ChannelSftp) channel).exit();

            if (session != null)
                session.disconnect();
        }
    }
}
