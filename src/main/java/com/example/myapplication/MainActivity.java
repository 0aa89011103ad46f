/*
 * Runs the login screen: it restores the last account stored on the device, lets the user choose a
 * language, offers an app update, and checks the typed ID and password against the remote KEHU
 * table. onCreate reads the local row once into fields such as Xempresaid, version, operador and
 * mima, and the click handlers registered later read those fields. A successful login stores the
 * result through Databasehelper and opens SecondActivity. The shop button opens loja for the
 * stored company. The update dialog downloads an APK and installs it only after
 * isSignedLikeThisApp accepts its signatures.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.example.myapplication.SqliteDb.yuyan;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Fields are shared between onCreate and the listeners it registers, so a value written by one
 * login click stays visible to the shop button and later clicks.
 */
public  class MainActivity extends AppCompatActivity {
    Databasehelper mydb;
    yuyan yuyan;
    Spinner languageSpinner;
    /**
     * ss holds the NAME column of the last row returned by the login query and is shown in info
     * and passed on to SecondActivity.
     */
    public  String ss= null;
    public  String Xempresaid = null;
    /**
     * SHUJUKU is never null after a login row is read, because the query maps a null shujuKU to an
     * empty string.
     */
    public  String SHUJUKU=null;
    Button loginBtn,shopBtn,bregister;
    Connection con;
    TextView infoText;
    /**
     * version is the value stored on the device and versionD is the value from
     * dbStrings.versionAPP; the two are compared to decide on the update dialog, and
     * versionNeirong becomes its message text.
     */
    String version,versionD,versionNeirong;
    DownloadManager downloadManager;
    Dbstrings dbStrings=new Dbstrings();
    /**
     * The login handler declares its own local mima, so this field keeps the locally stored
     * password and a login click does not change it.
     */
    String operador,mima;
    ImageView scanlogoin,emaillogoin,facelogin,googleBtn,pfs;
    GoogleSignInClient gsc;
    GoogleSignInOptions gso;
    CallbackManager callbackManager;
    dbstringPFS dbpfs=new dbstringPFS();
   @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

       setContentView(R.layout.activity_main);

       shopBtn = findViewById(R.id.button8);
     bregister = findViewById(R.id.button10);
     infoText=findViewById(R.id.info);
       pfs=findViewById(R.id.pfs);

     EditText idEdit = findViewById(R.id.editText);
     EditText passwordEdit = findViewById(R.id.editText2);
         scanlogoin=findViewById(R.id.scanlogin);

       languageSpinner=findViewById(R.id.yuyan);
       loginBtn=findViewById(R.id.button);
       emaillogoin=findViewById(R.id.emaillogin);
       googleBtn=findViewById(R.id.btngoogle);
        //google login start
       gso=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
               .requestEmail()
               .build();
       // gsc is built from options that request the email, and signIn uses it to build the sign-in
       // intent.
       gsc= GoogleSignIn.getClient(this,gso);
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
       //yuyan for main page
       yuyan=new yuyan(this);
       // An empty stored language means none has been chosen yet, so the spinner is shown;
       // otherwise the stored choice is applied to the labels and the spinner.
       String language=yuyan.getYuyan();
       if (language.equals("")){
           languageSpinner.setVisibility(View.VISIBLE);
       }else{
           // The code assumes spinner entry 1 is "中文" and entry 0 is the other language; any
           // stored value other than "中文" selects entry 0.
           if (language.equals("中文")){
               loginBtn.setText("确定登录");
               shopBtn.setText("商店");
               languageSpinner.setSelection(1);
           }else{
               languageSpinner.setSelection(0);
           }

       }
       // The item listener is attached only on the first touch, so the setSelection calls above
       // run before any listener exists and never write back to yuyan. Every touch replaces the
       // listener with an equal one, and returning false lets the spinner still open normally.
       languageSpinner.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                   @Override
                   public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                       // The first choice inserts a new yuyan row, and every later choice
                       // overwrites row "1".
                       if (yuyan.getYuyan().equals("")){
                           yuyan.insertData(languageSpinner.getSelectedItem().toString(),"","");


                       }else{
                           yuyan.updateYuyan("1",languageSpinner.getSelectedItem().toString());
                       }
                       // Button labels change at once, so the user does not have to restart the
                       // screen to see the chosen language.
                       if (languageSpinner.getSelectedItem().equals("中文")){

                          loginBtn.setText("确定登录");
                          shopBtn.setText("商店");

                       }else{
                           loginBtn.setText("ok log in");
                           shopBtn.setText("Loja");
                       }
                   }

                   @Override
                   public void onNothingSelected(AdapterView<?> adapterView) {

                   }
               });
               return false;
           }
       });
       //yuyan for main page end here
       scanlogoin.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent =new Intent(getApplicationContext(),Scanlogoin.class);
               startActivity(intent);
           }
       });
       // Email login finishes this screen, so back from EmailLogin does not return here; scan
       // login and Kaishi leave it on the stack.
       emaillogoin.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent=new Intent(getApplicationContext(),EmailLogin.class);
               startActivity(intent);
               finish();
           }
       });
       pfs.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(getApplicationContext(), Kaishi.class);
               startActivity(intent);

           }
       });

     // versionD is fetched here, before the branch below, because the update check further down
     // compares it with the version read from the cursor.
     mydb = new Databasehelper(this);
       Cursor res = mydb.getAllData();
       versionD=dbStrings.versionAPP("1");
       versionNeirong=dbStrings.versionNeirong;

       // No local row means no login has been stored on this device yet, so register is offered
       // and shop is hidden.
       if(res.getCount() == 0) {
           //要显示注册按钮
           shopBtn.setVisibility(View.GONE);//不显示
           bregister.setVisibility(View.VISIBLE);//显示
       } else {
           String count = null;
           String namex = null;
           // Each pass overwrites the fields, so when several rows exist only the last row's
           // values are kept.
           while (res.moveToNext()) {
               count=res.getString(res.getColumnIndex("COUNT"));
               namex=res.getString(res.getColumnIndex("NAME"));
               Xempresaid=res.getString(res.getColumnIndex("xempresaid"));
               version=res.getString(res.getColumnIndex("version"));
               operador=res.getString(res.getColumnIndex("operador"));
               mima=res.getString(res.getColumnIndex("MIMA"));

           }
           // Without a stored company id the shop has nothing to open, so its button is hidden;
           // its click handler also checks Xempresaid again.
           if (Xempresaid==null){
               shopBtn.setVisibility(View.GONE);//不显示
           }
           // The stored password is filled in only when the stored operador is exactly "admin";
           // other users must type it.
           if (operador.equals("admin")){
               passwordEdit.setText(mima);
           }
           passwordEdit.requestFocus();
           idEdit.setText(count);


           //auto log in
           if (dbStrings.logWay(count)!=null){
               if (dbStrings.logWay(count).equals("1")){
                   Intent intent =new Intent(getApplicationContext(),EmailLogin.class);
                   startActivity(intent);
               }
           }


           infoText.setText(namex);
       }

       //download app
       if (!versionD.equals(version)){

           // The dialog appears whenever the versions differ, including when no local row exists:
           // version is then null, versionD.equals(null) is false, and the negated test is true.
           AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

           builder.setTitle("PFSApp tem novo version! "+versionD);
           builder.setMessage("info：\n"+versionNeirong);
           builder.setPositiveButton("Abaixa agora", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {

                   // The permission check only reports its result in info and may ask for the
                   // permission with request code 2. The download below still runs in the same
                   // click either way.
                   if (ContextCompat.checkSelfPermission(MainActivity.this,
                           android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                           != PackageManager.PERMISSION_GRANTED){

                       infoText.setText("you have no right");

                       // The permission is requested only when the platform says no rationale
                       // should be shown first.
                       if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,
                               android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                       ) {

                           ActivityCompat.requestPermissions(MainActivity.this,
                                   new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                   2);
                       }

                   } else {

                       infoText.setText("you have granted");
                   }
                   // connect is given the remote path and a target file in the public Downloads
                   // folder; the same target path is rebuilt below so the downloaded file can be
                   // checked.
                   downloadftp d1=new downloadftp();
                   d1.connect("/download/PFS.apk",Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/PFS.apk");

                   String filepath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/PFS.apk";
                   File filepathx=new File(filepath);
                   // The installer is started and the new version is recorded only after the
                   // signatures match. The stored version is set to versionD as soon as the
                   // installer opens, so the dialog does not return on the next start even if the
                   // install is cancelled.
                   if (isSignedLikeThisApp(filepathx)) {
                       installApk(filepathx);//安装
                       mydb.updateVersion("1",versionD);
                   } else {
                       infoText.setText("apk signature does not match");
                   }

               }
           });

           // NO leaves the stored version unchanged, so the dialog shows again the next time
           // onCreate runs.
           builder.setNeutralButton("NO", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {

               }
           });


           AlertDialog alert = builder.create();
           alert.show();
       }

        //注册
     bregister.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

             Intent startIntent =new Intent(getApplicationContext(), REGISTER.class);

             startActivity(startIntent);

         }
     });


        //转入shop
        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
         public void onClick(View view) {
                // An empty shujuku value stops the click. Otherwise it is written into the static
                // dbstringPFS.DATABASE_NAME, which later dbstringPFS queries use.
                if ("".equals(mydb.shujuku())){
                    return;
                }
                dbstringPFS.DATABASE_NAME=mydb.shujuku();
                 if (Xempresaid!=null){
                        //查询用户是否到期
                     Integer x=dbpfs.daypass(Xempresaid);
                     if (x<=-7){
                         showMessage("提示","使用期超过 "+x+" 天，请和技术联系");
                         return;
                     }


                     // loja receives the company id and the name currently shown in info, which
                     // onCreate filled from the stored NAME.
                     Intent loja1=new Intent(getApplicationContext(),loja.class);
                             Bundle b2 = new Bundle();
                         b2.putString("org.mentorschools.quicklauncher." +
                                 "something empresa", Xempresaid);

                         b2.putString("org.mentorschools.quicklauncher." +
                                 "something empresaName", String.valueOf(infoText.getText()));
                         loja1.putExtras(b2);
                              startActivity(loja1);
                 }
            }
        });






        loginBtn.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // The views are looked up again inside the listener; the local mima here
                        // hides the field of the same name.
                        EditText idEdit =
                                findViewById(R.id.editText);
                        EditText passwordEdit =
                                findViewById(R.id.editText2);

                        TextView resultTextView =
                                findViewById(R.id.info);
                        String name = idEdit.getText().toString();
                        String mima = passwordEdit.getText().toString();
                        // The point value is fetched before the credentials are checked and
                        // travels to SecondActivity as text, so a value of 12.5f is passed as
                        // "12.5".
                        float mypoint=dbStrings.Mypoint(name);
                        String qian=String.valueOf(mypoint);
                        try{
                            con = dbStrings.connectionclass();        // Connect to database
                            if (con == null) {
                                resultTextView.setText("conn空？？？？ 连接不成功");
                            } else {
                                // isnull turns a missing shujuKU into an empty string and a
                                // missing confirma into 0. The ID and password are bound as
                                // parameters instead of being joined into the SQL text.
                                String query = "select NAME,Xempresaid," +
                                        "isnull(shujuKU,'') as shujuKU,isnull(confirma,0) as confirma" +
                                        " from KEHU where ID=? and mima=?  ";
                                PreparedStatement stmt = con.prepareStatement(query);
                                stmt.setString(1, name);
                                stmt.setString(2, mima);
                                ResultSet rs = stmt.executeQuery();
                                int x=0;
                                // x counts the matching rows, and the fields keep the last row's
                                // values. An empty shujuKU switches the static DATABASE_NAME to
                                // "PFS" for later dbstringPFS queries.
                                while (rs.next()) {

                                    ss = rs.getString("NAME");
                                    Xempresaid=rs.getString("Xempresaid");
                                    SHUJUKU=rs.getString("shujuKU");
                                    if (SHUJUKU.equals("")){
                                        dbstringPFS.DATABASE_NAME="PFS";
                                    }


                                    x++;
                                }
                                // Zero rows means the ID and password matched nothing. The early
                                // return still passes through finally, so the connection is
                                // closed.
                                if (x==0){
                                    Toast.makeText(getApplicationContext(),"you have no bind any company yet!,pealse contacto your agent!",Toast.LENGTH_LONG).show();
                                    return;
                                }else{
                                    resultTextView.setText(ss);
                                    if (x>0) {//存storage
                                        Cursor res = mydb.getAllData();//storage data
                                        // The first successful login on the device inserts the
                                        // local row; later logins overwrite row "1" with the new
                                        // ID, password, name, company and shujuKU.
                                        if (res.getCount() == 0) {
                                            boolean isinserted = mydb.insertData(name, mima,ss,Xempresaid,SHUJUKU);
                                            if (isinserted) {
                                                Toast.makeText(MainActivity.this, "Data Inserted", Toast.LENGTH_LONG).show();
                                            }
                                        }else{//update new count
                                            mydb.updateData("1", name, mima,ss,Xempresaid,SHUJUKU);

                                        }


                                        //auto log in
                                        if (dbStrings.logWay(name)!=null){
                                            if (dbStrings.logWay(name).equals("1")){
                                                Intent intent =new Intent(getApplicationContext(),EmailLogin.class);
                                                startActivity(intent);
                                                finish();
                                                return;
                                            }
                                        }

                                        // SecondActivity gets three extras: a greeting built from
                                        // the name, the point value qian, and the typed ID.
                                        Intent startIntent = new Intent(getApplicationContext(), SecondActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("org.mentorschools.quicklauncher." +
                                                "something", "Oi:" + ss);
                                        bundle.putString("org.mentorschools.quicklauncher." +
                                                "something2", qian);
                                        bundle.putString("org.mentorschools.quicklauncher." +
                                                "something3", name);

                                        startIntent.putExtras(bundle);
                                        startActivity(startIntent);


                                    }
                                }

                                con.close();
                                stmt.close();
                            }
                        }catch (Exception ex)
                        {
                            // Any failure, whether in the connection, the query or starting an
                            // activity, shows only its message in info.
                            resultTextView.setText(ex.getMessage());

                        }finally {
                            // finally closes the connection on every path, including the returns
                            // above and the exception case.
                            try { if (con != null) con.close(); } catch (Exception ex) { }
                        }
                    }
                }
        );

    }

    /**
     * Request code 1000 must match the code checked in onActivityResult.
     */
    void signIn(){
        Intent signInIntent=gsc.getSignInIntent();
        startActivityForResult(signInIntent,1000);
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode==1000){
            // getResult throws ApiException when sign-in failed. On success the account itself is
            // not used; only facebookL is started.
            Task<GoogleSignInAccount> task=GoogleSignIn.getSignedInAccountFromIntent(data);
            try{
                task.getResult(ApiException.class);
                startActivity(new Intent(this,facebookL.class));
            }catch (ApiException e){
                Toast.makeText(getApplicationContext(),"Something is wrong erro is"+e.toString(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void installApk(File apkFile) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Android 7.0 on, a file URI cannot be handed to another app, so a content URI
            // from FileProvider with a read grant is used. The authority string must match the
            // provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(this,
                        "com.example.myapplication.fileProvider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);

        }catch ( Exception e){

            infoText.setText(e.toString());

        }

    }


    /**
     * Returns true only when the archive parses, names this app's own package, and carries a
     * non-empty signature set equal to the installed app's set. Sets ignore order and duplicates,
     * and any exception yields false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<>(Arrays.asList(installed.signatures));
            return archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The download is handed to the system DownloadManager with a completion notification; the id
     * returned by enqueue is not kept, so progress is not tracked here.
     */
    public void downloadAPP(){
        downloadManager =(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        Uri urix = Uri.parse("http://www.app-updates.example/download/pfs.apk");//你的下载路径
        DownloadManager.Request request = new DownloadManager.Request(urix);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);

    }
    /**
     * The dialog has no buttons and is cancelable, so the user dismisses it with back or by
     * tapping outside it.
     */
    public void showMessage(String title,String Message){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.show();
    }

}
