/*
 * Scans a payment receipt code with the camera and pays it from a customer's points. The customer
 * id and point balance arrive as intent extras, and handleResult splits the scanned text on commas
 * and shows its details in a dialog. Choosing OK PAGA checks through Dengdai that the receipt
 * still has a row in payLista and compares the total with the balance. InsertBuy then records a
 * negative point entry in KEHUPoint and deleteBuy removes the payLista row. Camera permission is
 * checked in onCreate and onResume, and the camera runs between onResume and onPause.
 */
package com.example.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.zxing.Result;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the camera request.
     */
    private static final int REQUEST_CAMERA = 1;
    private ZXingScannerView scannerView;
    /**
     * idCliente and myPoint come from the launching intent; myPoint is parsed as a float when a
     * payment is confirmed, so it must hold a number.
     */
    String idCliente, myPoint;
    /**
     * One field shared by Dengdai, InsertBuy and deleteBuy; each reassigns it with a new
     * connection from f1 and closes it before returning on success.
     */
    Connection con;
    Dbstrings f1=new Dbstrings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so this screen must be started with extras present.
        idCliente = extras.getString("org.mentorschools.quicklauncher.something11");
        myPoint = extras.getString("org.mentorschools.quicklauncher.something22");

        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        // Permission is only checked from API level M onward, where it is granted at run time; the
        // outcome of a request arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Toast.makeText(this, "相机已打开", Toast.LENGTH_LONG).show();
            } else {
                requestPermission();
            }
        }


    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty result array, as happens when the request is interrupted, falls through
                // to break with no message.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted) {
                        Toast.makeText(this, "Permission granted aaa", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When the system says a rationale should be shown, a dialog explains
                            // it and its OK button asks for the camera permission again; otherwise
                            // the denial stays as it is.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                displayAlertMessage("you need to allow access for both permissions",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

                                                }
                                            }
                                        }
                                );
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                // The view is recreated only if it is missing; setResultHandler is set before
                // startCamera so decoded codes reach handleResult.
                if (scannerView == null) {
                    scannerView = new ZXingScannerView(this);
                    setContentView(scannerView);
                }
                scannerView.setResultHandler(this);
                scannerView.startCamera();
            } else {
                requestPermission();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera whenever the screen leaves the foreground releases it; onResume
        // starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scannerView.stopCamera();


    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog.
     */
    public void displayAlertMessage(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(Main2Activity.this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("cancel", null)
                .create()
                .show();
    }

    @Override
    public void handleResult(Result result) {
        // The scanner pauses its preview after delivering a result, so every path that should
        // allow another scan calls resumeCameraPreview.
        final String scanResult = result.getText();

        // Scanned receipt fields: npasta,kehuid,total,empresaid,empresa
        final String[] separated = scanResult.split(",");
        // Text with fewer than five comma-separated fields is ignored and scanning resumes. For
        // example, "88,12,10.5,7,Loja A" gives npasta 88, total 10.5, empresaid 7 and detail Loja
        // A.
        if (separated.length < 5) {
            scannerView.resumeCameraPreview(this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Recibo detail");

        // The positive button is labelled Cancel and only resumes the preview; payment runs from
        // the neutral button.
        builder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        scannerView.resumeCameraPreview(Main2Activity.this);
                    }
                });

        builder.setNeutralButton("OK PAGA",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String p1=separated[0].trim(); //nunero pasta
                        String p2=separated[3].trim(); //empresaid
                        String p3=  separated[2].trim();
                        // Both the total and the balance go through Float.parseFloat, so a
                        // non-numeric field throws here.
                        Float total = Float.parseFloat(p3);
                        Float myPointx=Float.parseFloat(myPoint);
                        // Dengdai returns true while the receipt still has a payLista row, so true
                        // means unpaid and false is reported as already paid.
                        boolean f=Dengdai(p1,p2);
                        if(f){
                            // A total equal to the balance is allowed: a total of 10.5 with 10.5
                            // points proceeds, while 10.6 does not.
                            if(total>myPointx){
                                // The same builder is reused for the result message, so the new
                                // dialog carries the Cancel and OK PAGA buttons set above.
                                builder.setTitle("点数不够");
                                builder.setMessage("Point not enough！ you point only have: "+myPointx.toString());
                                AlertDialog alert = builder.create();
                                alert.show();
                            }else{
                                String kehuid=idCliente;
                                // The point change is the untrimmed total with a leading minus,
                                // for example "-10.5", stored as text.
                                String pointy="-"+separated[2];
                                String  detail=separated[4];
                                String  empresaid=separated[3].trim();
                                String npasta=separated[0].trim();
                                // deleteBuy runs only after the point entry is written; if
                                // InsertBuy returns false, the receipt stays in payLista and can
                                // be scanned again.
                                if (!InsertBuy(kehuid,pointy,"comprar from:"+detail,npasta,empresaid)) {
                                    Toast.makeText(Main2Activity.this, "购买失败！", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                deleteBuy(npasta,empresaid);
                                builder.setTitle("购买成功！");
                                builder.setMessage("you pint before buy"+myPointx.toString());
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                        }else{
                            builder.setTitle("该单据已付清");
                            builder.setMessage("o recibo ja foi paga com PointPay"+myPointx.toString());
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });

        // The first dialog shows the receipt number, the total and the empresaid field as the
        // payee.
        builder.setMessage("N/"+separated[0].trim() +"\n total: "+separated[2]+"\n Payto:"+ separated[3]);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void jsonParse() {
        String url = "https://api.myjson.com/bins/kp9wz";
        new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("employees");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject employee = jsonArray.getJSONObject(i);

                                employee.getString("firstname");
                                employee.getInt("age");
                                employee.getString("mail");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * Looks up payLista rows for the company and receipt number and returns true on the first
     * whose trimmed npasta equals the argument; no match, a null connection or any exception gives
     * false.
     */
    boolean Dengdai(String npasta,String empresaid) {

        try {

            con = f1.connectionclass();
            if (con != null) {
                String query = "select * from payLista  where empresaid=? and npasta=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                stmt.setString(2, npasta);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    String ss=rs.getString("npasta").trim();
                    if(npasta.equals(ss)){
                        con.close();
                        stmt.close();
                        return true;
                    }
                }
                con.close();
                stmt.close();
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }


    /**
     * Inserts one KEHUPoint row with the customer, the point change, the detail text, the device's
     * current time formatted as yyyy-MM-dd HH:mm:ss, the receipt number and the company. Returns
     * true only after executeUpdate completes; a null connection or an exception returns false.
     */
    boolean InsertBuy(String kehuid,String pointy,String detail,String num,String empresaid) {
        try {
            con = f1.connectionclass();
            if (con != null) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = df.format(Calendar.getInstance().getTime());
                String query = "insert into KEHUPoint(KEHUID,POINT,DETAIL,DATA,NPASTA,empresaid) values(?,?,?,?,?,?) ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, kehuid);
                stmt.setString(2, pointy);
                stmt.setString(3, detail);
                stmt.setString(4, date);
                stmt.setString(5, num);
                stmt.setString(6, empresaid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Deletes the receipt's payLista row so that a later Dengdai for the same npasta and empresaid
     * finds nothing; exceptions are caught and nothing is reported to the caller.
     */
    void deleteBuy(String npasta,String empresaid) {
        try {
            con = f1.connectionclass();
            if (con != null) {

                String query = "delete payLista where npasta=? and empresaid=? ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, npasta);
                stmt.setString(2, empresaid);
                stmt.executeUpdate();
                con.close();
                stmt.close();
            }
        } catch (Exception ex) {
        }
    }
}
