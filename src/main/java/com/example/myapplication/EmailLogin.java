/*
 * Lets a customer log in with a four-digit code sent by email. onCreate fills the email field from
 * the address stored for the current account id and hides the code section r2. The send button
 * makes a code, saves it against the email and hands a MimeMessage to the SendMail AsyncTask; its
 * success dialog is what reveals r2. The login button checks the typed code through Dbstrings,
 * fetches the account fields and passes them to logoin. logoin writes them to the local
 * Databasehelper table and opens SecondActivity.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;

import java.security.SecureRandom;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailLogin extends AppCompatActivity {
    EditText email,Vcod;
    Button oks,login;
    /**
     * emailx holds the address taken when the send button was pressed. The login check and logoin
     * both use it, so it stays null until a code has been requested.
     */
    String emailx,countid;
    Databasehelper mydb;
    yuyan y1;
    Dbstrings db=new Dbstrings();
    RelativeLayout r1,r2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);
        mydb = new Databasehelper(this);
        y1=new yuyan(this);
        r1=findViewById(R.id.R1);
        r2=findViewById(R.id.R2);
        email=findViewById(R.id.txtemail);
        Vcod=findViewById(R.id.txtVerifyCod);
        oks=findViewById(R.id.oksend);
        login=findViewById(R.id.login);
        countid=mydb.countGet();
        // The code entry section stays hidden until the send-success dialog is confirmed.
        r2.setVisibility(View.INVISIBLE);
        String emailget = db.getEmail(countid);
        // Only an address containing "@" is accepted; otherwise the activity is finished and a
        // toast says no email is registered. finish() does not end onCreate, so the listeners
        // below are still set.
        if (emailget != null && emailget.contains("@") && !emailget.equals("")) {
            email.setText(emailget);
        } else {
            finish();
            Toast.makeText(getApplicationContext()," nao tem" +" email register",Toast.LENGTH_LONG).show();
        }


       oks.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               emailx = email.getText().toString();
               // An empty entry, or one without "@", clears the field and keeps focus there
               // instead of sending.
               if (emailx.isEmpty() || !emailx.contains("@")){
                   setTitle("email erro");
                   email.requestFocus();
                   email.setText("");
               }else{
                   SecureRandom r = new SecureRandom();
                   // nextInt(8999) returns 0 to 8998, so adding 1000 gives a four-digit code from
                   // 1000 to 9998.
                   int VerifyCod = r.nextInt(8999) + 1000;
                   // The code is saved before the mail goes out, so it is already stored while
                   // sending is still in progress.
                   db.SaveVerifyCodKehuemail(emailx,String.valueOf(VerifyCod));
                   sendemail("PFS verify Cod", String.valueOf(VerifyCod), emailx);
               }
           }
       });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses emailx from the last send press, not the current text of the
                // email field.
                if (db.LoginKEHUemaileverifyCod(emailx, Vcod.getText().toString())) {
                    setTitle("you login sucesso!");
                    // logoin reads db.id1, db.codigo1, db.name1, db.xempresaid1 and db.shujuku1
                    // right after this call, so this lookup must come first.
                    db.getinfofromCodandEmail(emailx, Vcod.getText().toString());
                    logoin(db.id1, db.codigo1, db.name1, db.xempresaid1, db.shujuku1);
                } else {
                    setTitle("fail");
                    Vcod.requestFocus();
                    Vcod.setText("");
                }
            }
        });

        // Hints and button labels are switched only when the stored language setting is Chinese;
        // otherwise the layout text stays.
        if (y1.getYuyan().equals("中文")) {
            email.setHint("请输入邮箱");
            Vcod.setHint("请输入验证码");
            oks.setText("生成验证码");
            login.setText("确定登录");
        }

    }
    public void logoin(String idx,String mima,String name,String xempresaid,String shujuku){
       // The point balance is turned into text so it can be passed to the next screen.
       float  mypoint=db.Mypoint(idx);
        String qian=String.valueOf(mypoint);
        try {
            Cursor res = mydb.getAllData();
            // The local table holds one account row: an empty table gets an insert, otherwise row
            // "1" is overwritten with the new account.
            if(res.getCount() == 0) {
                boolean isInserted = mydb.insertData( idx,  mima,  name,  xempresaid,shujuku);
                if(isInserted == true)
                    Toast.makeText(EmailLogin.this,"Data Inserted",Toast.LENGTH_LONG).show();
            } else {
                boolean isUpdate = mydb.updateData("1", idx,  mima,  name,  xempresaid,shujuku);
            }
            // After a successful login, another random code in the same 1000 to 9998 range is
            // saved for emailx.
            SecureRandom r = new SecureRandom();
            int VerifyCod = r.nextInt(8999) + 1000;
            db.SaveVerifyCodKehuemail(emailx,String.valueOf(VerifyCod));
            Intent intent = new Intent(getApplicationContext(),SecondActivity.class);
            Bundle bundle = new Bundle();
            // SecondActivity receives three values under these keys: the greeting "Oi:" plus the
            // name, the point balance text, and the account id.
            bundle.putString("org.mentorschools.quicklauncher.something","Oi:"+name);
            bundle.putString("org.mentorschools.quicklauncher.something2",qian);
            bundle.putString("org.mentorschools.quicklauncher.something3",idx);
            intent.putExtras(bundle);

            startActivity(intent);
        }catch (Exception ex) {

        }


    }
    private void init() {
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getAction() == KeyEvent.KEYCODE_ENTER) {

                    String email2 = email.getText().toString();
                    SecureRandom r = new SecureRandom();
                    int VerifyCod = r.nextInt(8999) + 1000;
                    db.SaveVerifyCodKehuemail(email2,String.valueOf(VerifyCod));
                    sendemail("(NOREPLY)PFS verify Cod", String.valueOf(VerifyCod), email2);
                }
                return false;
            }
        });


    }
      private void sendemail(String sub, String msg, String tomail) {
        // The session uses SMTP with authentication and STARTTLS on port 587. The Authenticator
        // supplies the account credentials when the session connects.
        Properties props = new Properties();
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.host", "smtp.gmail.com");
        props.put("mail.smtp.port", "587");
        String myEmailAccount = "noreply@mailer.example";
        String myEmailPassword = "YOUR_SMTP_APP_PASSWORD";
        Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(myEmailAccount, myEmailPassword);
            }
        });


        // Only the message is built here; Transport.send runs in SendMail because Android does not
        // allow network calls on the main thread. A MessagingException while building means
        // nothing is sent and no dialog appears.
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(myEmailAccount));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(tomail));
            message.setSubject(sub);
            // The code follows a fixed prefix in the plain-text body.
            message.setText("Obrigado!VerifyCod is:" + msg);
            new SendMail().execute(message);
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }
    /**
     * The result strings "Success" and "Error" travel from doInBackground to onPostExecute, which
     * compares them literally.
     */
    private class SendMail extends AsyncTask<Message,String,String>{

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is indeterminate and stays until onPostExecute dismisses it.
            progressDialog=ProgressDialog.show(EmailLogin.this,"Por favor espera","Sending email",true );
        }
        @Override
        protected String doInBackground(Message... messages) {
            try {
                Transport.send(messages[0]);
                return "Success";
            }catch (MessagingException e){
                e.printStackTrace();
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s.equals("Success")){
                AlertDialog.Builder builder=new AlertDialog.Builder(EmailLogin.this);
                // The dialog cannot be cancelled, so the code section is shown only through its OK
                // button.
                builder.setCancelable(false);
                builder.setTitle(Html.fromHtml("<font color='#509324'> Success</font>"));
                builder.setMessage("Mail send successfully");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        r2.setVisibility(View.VISIBLE);
                    }
                });
                builder.show();
            }else{
                // On failure r2 stays hidden, so the user must send again.
                Toast.makeText(getApplicationContext(),"tem erro",Toast.LENGTH_SHORT).show();
            }
        }
    }


}
