/*
 * Logs in by scanning a code of the form "<empresaid>-<rest>": the part before the first hyphen is
 * looked up through Dbstrings, whose id1, codigo1, name1 and shujuku1 fields then hold the
 * account, which is written to the local Databasehelper table before loja opens with that company
 * id. The camera preview starts in onResume only once camera permission is granted, and stops on
 * pause and destroy.
 */
package com.example.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Scanlogoin extends AppCompatActivity implements ZXingScannerView.ResultHandler {

   private ZXingScannerView scannerView;
   public static final int PICK_IMAGE_REQUEST_CODE = 1046;
   Dbstrings db = new Dbstrings();
   Databasehelper  mydb;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_scanlogoin);
           // Created here so onPause and onDestroy can call stopCamera even before permission is
           // granted; onResume recreates it only when null.
           scannerView = new ZXingScannerView(this);
           setContentView(scannerView);
       }
      private static final int REQUEST_CAMERA = 1;

      /////////aply permission proces/////////
    private boolean checkPermission(){

        return ( ContextCompat.checkSelfPermission(Scanlogoin.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }
    private void requestPermission(){
        ActivityCompat.requestPermissions(Scanlogoin.this, new String[] {Manifest.permission.CAMERA},
                REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult){
        switch(requestCode){
            case REQUEST_CAMERA:
                // A denial with a rationale offers a dialog whose OK asks again; after a grant,
                // starting the camera is left to onResume, which runs when the permission dialog
                // closes.
                if (grantResult.length>0){
                    boolean cameraAccepted= grantResult[0] == PackageManager.PERMISSION_GRANTED;
                    if(cameraAccepted){
                        Toast.makeText(Scanlogoin.this,"权限已开",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(Scanlogoin.this,"权限被拒绝",Toast.LENGTH_LONG).show();
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                            if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA))
                            {
                                displayAlertMessage("you need to allow access for both permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
                                            requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            if(checkPermission()){
                if(scannerView==null){
                    scannerView=new ZXingScannerView(this);
                    setContentView((scannerView));
                }
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            }else{
                requestPermission();
            }
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        scannerView.stopCamera();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        scannerView.stopCamera();
    }
    public void displayAlertMessage(String message, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(Scanlogoin.this)
                .setMessage(message)
                .setPositiveButton("OK",listener)
                .setNegativeButton("cancel",null)
                .create()
                 .show();
    }

    @Override
    public void handleResult(com.google.zxing.Result result) {
        String scanResult=result.getText();
        // For example, "E123-abc" splits into "E123" and "abc"; a code with no hyphen is ignored.
        String[] s1 = scanResult.split("-");
        if (s1.length < 2) return;
        String xempresaid= s1[0] ;
        String s = s1[1];

        //now account system
        db.getINFOKEHU(xempresaid);
        String idx=db.id1;

        String mima=db.codigo1;
        String name = db.name1;
        String shujuKU=db.shujuku1;
        if (idx==null) return;

        //1-sqlite and put empresaid
        // 2- open nextactivite
        mydb = new Databasehelper(this);
        float mypoint=db.Mypoint(idx);
        String qian=String.valueOf(mypoint);

        try {
            Cursor res = mydb.getAllData();

            // The local table keeps one account row: an empty table gets an insert, otherwise row
            // "1" is overwritten with the scanned account.
            if (res.getCount() == 0) {
                //if sqlite no ha table insert
                boolean isinserted =mydb.insertData(idx,mima,name,xempresaid,shujuKU);
                if (isinserted == true)
                    Toast.makeText(Scanlogoin.this, "Data Inserted", Toast.LENGTH_LONG).show();

            } else {
                Boolean X= mydb.updateData("1",idx,mima,name,xempresaid,db.shujuku1);
            }

            Intent startIntent = new Intent(getApplicationContext(), loja.class);
            Bundle extras = new Bundle();
            // The company id travels under this exact key string.
            extras.putString("org.mentorschools.quicklauncher.something empresa", xempresaid);
            startIntent.putExtras(extras);
            startActivity(startIntent);

        }
        catch (Exception e){

        }

        // Shows the account id and its code to the user.
        Toast.makeText(this, "your id is "+idx+" password is"+mima+" por favor change when you logo in", Toast.LENGTH_LONG).show();

    }
}
