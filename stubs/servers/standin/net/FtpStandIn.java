// Stand-in for the app's FTP server (203.0.113.10:21, pointed here by -Dpfs.ftp.host): Apache FtpServer
// rooted at a data folder, with the two logins the app sends (Uploadftp/Uploadftp1 and downloadftp).
// MKD and STOR create missing parent folders, as the app makes "/<empresaid>/images/" in one MKD.
package standin.net;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Builds and starts an embedded FTP server whose accounts all share the same writable home folder.
 * A hook runs before every MKD or STOR that has an argument, and any setup or start failure is
 * rethrown as IllegalStateException naming the port.
 */
public class FtpStandIn {

    public static FtpServer start(int port, Path root) {
        try {
            Files.createDirectories(root);
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            addUser(users, "USERNAME", "PASSWORD", root);         // Uploadftp, Uploadftp1
            addUser(users, "<ftp_user>", "<ftp_password>", root); // downloadftp
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(port);
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener.createListener());
            factory.setUserManager(users);
            factory.setFtplets(Collections.singletonMap("parents", new DefaultFtplet() {
                @Override
                public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws IOException, FtpException {
                    if (request.hasArgument() && (request.getCommand().equals("MKD") || request.getCommand().equals("STOR"))) {
                        ((File) session.getFileSystemView().getFile(request.getArgument()).getPhysicalFile()).getParentFile().mkdirs();
                    }
                    return super.beforeCommand(session, request);
                }
            }));
            FtpServer server = factory.createServer();
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("FTP stand-in on port " + port, e);
        }
    }

    private static void addUser(UserManager users, String name, String password, Path root) throws Exception {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(root.toAbsolutePath().toString());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
    }
}
