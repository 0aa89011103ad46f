// Stand-in for smtp.gmail.com:587 (mapped here by stubs/hosts): GreenMail SMTP receiving what EmailLogin
// sends. EmailLogin only sets mail.smtp.starttls.enable (not .required), so plain SMTP without STARTTLS
// is accepted; its login is created as a GreenMail user.
package standin.net;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailStandIn {

    public static GreenMail start(int port) {
        GreenMail mail = new GreenMail(new ServerSetup(port, null, ServerSetup.PROTOCOL_SMTP));
        mail.setUser("noreply@mailer.example", "noreply@mailer.example", "YOUR_SMTP_APP_PASSWORD");
        // GreenMail keeps the received messages in memory and never delivers them onward, unlike
        // Gmail, which sends them to their recipients.
        mail.start();
        return mail;
    }
}
