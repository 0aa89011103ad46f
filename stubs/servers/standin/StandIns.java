// Starts every stand-in for the app's outside servers on this machine: SQL Server (TDS, 15900), FTP (21),
// the image web hosts (HTTP, 80), smtp.gmail.com (SMTP, 587) and the UDP message server (6000).
package standin;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.sun.net.httpserver.HttpServer;
import org.apache.ftpserver.FtpServer;
import standin.net.FtpStandIn;
import standin.net.HttpStandIn;
import standin.net.MailStandIn;
import standin.net.MessageServer;
import standin.sqlserver.TdsServer;

public class StandIns {

    private static TdsServer tds;
    private static Path ftpRoot;
    private static FtpServer ftp;
    private static HttpServer http;
    private static GreenMail mail;
    private static MessageServer messages;

    public static synchronized void startAll(Path dataDir) {
        if (tds != null) return;
        tds = TdsServer.start(15900, dataDir.resolve("sqlserver"), Paths.get("src/main/sql/schema.sql"));
        ftpRoot = dataDir.resolve("ftp");
        ftp = FtpStandIn.start(21, ftpRoot);
        http = HttpStandIn.start(80, ftpRoot);
        mail = MailStandIn.start(587);
        messages = MessageServer.start(6000);
    }

    public static TdsServer tds() { return tds; }

    public static Path ftpRoot() { return ftpRoot; }

    public static GreenMail mail() { return mail; }

    /** The mails received so far, each as its whole text (headers and body), for callers in another class loader. */
    public static List<String> mails() {
        List<String> texts = new ArrayList<>();
        for (MimeMessage message : mail.getReceivedMessages()) texts.add(GreenMailUtil.getWholeMessage(message));
        return texts;
    }

    public static MessageServer messages() { return messages; }

    public static void main(String[] args) throws InterruptedException {
        startAll(Paths.get(args.length > 0 ? args[0] : "stubs/data"));
        Thread.currentThread().join();
    }
}
