/*
 * Collects a new product's fields, validates them and inserts the product through db, then saves
 * the photo in pic1 as a JPEG and hands that file to two uploaders. The spinner's choices come
 * from getTypeList and are read before the adapter is built. openCamera stores image_uri, and
 * onActivityResult later reads it to show the photo. saveImage writes the file path into wenjian,
 * and both upload calls read it. When a permission is missing, onRequestPermissionsResult
 * continues either the camera step or the save-and-upload step, chosen by request code. Every db
 * call uses the same fixed empresaid string.
 */
package com.example.myapplication;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PFSproadd extends AppCompatActivity {

    EditText name,cod,preco,precoC,estoque,miaosu,precoCchina;
    ImageView pic1,randomC,scanmore;
    Button save;
    Bitmap bitmap;
    Uploadftp mymodel=new Uploadftp();
    Uploadftp1 mymodel2 =new Uploadftp1();
    Dbstrings db=new Dbstrings();
    Spinner tipo;
    List<String> list=new ArrayList<>();
    TextView leixingPFSP,ppx;
    /**
     * wenjian is the local path of the last JPEG written by saveImage and stays null when that
     * write fails or has not run; path is the remote folder passed with it to both uploaders.
     */
    String path,wenjian;
    /**
     * Routes onRequestPermissionsResult to the save-and-upload branch; it must differ from
     * PERMISSON_CODE (1000), which routes to the camera branch.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE =1;
    MediaPlayer mySong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sproadd);
        cod = findViewById(R.id.txtCodigo);
        name = findViewById(R.id.txtName);
        preco = findViewById(R.id.txtjiage);
        precoC = findViewById(R.id.txtjinjia);
        estoque=findViewById(R.id.txtEstoque);
        miaosu=findViewById(R.id.txtMiaosu);
        save = findViewById(R.id.btnsave);
        pic1=findViewById(R.id.pic1);
        randomC=findViewById(R.id.randomlogo);
        scanmore=findViewById(R.id.scanMore);
        precoCchina=findViewById(R.id.txtjinjiaZ);
        tipo=findViewById(R.id.tipoPFSP);
        leixingPFSP=findViewById(R.id.leixingPFSP);
         ppx=findViewById(R.id.ppx);

          // A caller can pre-fill the barcode field by passing it under the "proAddCod" extra.
          if (getIntent().hasExtra("proAddCod"))
          {
            cod.setText(getIntent().getExtras().getString("proAddCod"));
          }
          //generate a random code
         randomC.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Overwrites whatever code was typed with one generated by db for the fixed
                 // empresaid.
                 String suijiCod=db.CodSuijiPFSP("201805231255450");
                 cod.setText(suijiCod);
             }
         });
        scanmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScancodPFSP.class);
                startActivity(intent);
                // Closing this form means anything typed so far is lost when the scanner screen
                // opens.
                finish();
            }
        });
        tipo.setSelection(0,true);
        // Must run before the adapter is built, because the adapter is given list; the query runs
        // synchronously on the UI thread.
        getTypeList("201805231255450");
         final  ArrayAdapter<String> arrayAdapter= new ArrayAdapter<>(this,android.R.layout.simple_spinner_item,list);
         arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         tipo.setAdapter(arrayAdapter);
         tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen type is copied into leixingPFSP, whose text is what insertProPFSP
                // stores; with an empty list nothing is selected and the layout's default text is
                // saved.
                String tipox = parent.getItemAtPosition(position).toString();
                leixingPFSP.setText(tipox);
             }

             @Override
             public void onNothingSelected(AdapterView<?> parent) {

             }
         });
        pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runtime permission checks exist only from API 23; on older versions the
                // permissions are granted at install, so the camera opens directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    if(checkSelfPermission(Manifest.permission.CAMERA)==PackageManager.PERMISSION_DENIED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED)  {
                        String[] permission=new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The user's answer arrives in onRequestPermissionsResult under
                        // PERMISSON_CODE, which opens the camera only if the first result is a
                        // grant.
                        requestPermissions(permission,PERMISSON_CODE);
                    }
                    else {
                        openCamera();
                    }
                }else{
                    openCamera();
                }

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean co;
                String codx=cod.getText().toString();
                String precox = preco.getText().toString();
                String namex = name.getText().toString();
                String precocx=precoC.getText().toString();
                String precocxchina=precoCchina.getText().toString();



                // Checks run in a fixed order, and the first failure focuses that field, reports
                // it in the title and saves nothing. Here the title names the product that already
                // uses this code.
                if (db.isCodOnlyPFSP(codx,"201805231255450")==false){
                    cod.requestFocus();
                    setTitle("发现"+db.NamePro("201805231255450",codx)+"占据该条码");

                }
                else if (db.isNameproOnlyPFSP(namex,"201805231255450")==false || namex.isEmpty() ) {
                    name.requestFocus();
                    setTitle("名称重复或者不能留空");
                }

                else if (isNumeric(preco.getText().toString())==false){
                    preco.requestFocus();
                    setTitle("销售价只能是数字！");
                }

                else if (isNumeric(precoC.getText().toString())==false){
                    precoC.requestFocus();
                    setTitle("进价只能是数字");
                }
                else if (isNumeric(estoque.getText().toString())==false){
                    estoque.requestFocus();
                    setTitle("库存只能是数字");
                }
                else {

                    // The row is inserted before any image work, so a later image or upload
                    // failure still leaves the product in the database.
                    db.insertProPFSP(codx, namex, precox,"201805231255450", precocx,precocxchina,estoque.getText().toString(),miaosu.getText().toString(),leixingPFSP.getText().toString());

                    // Cleared so that a path left over from an earlier save is not uploaded again.
                    wenjian=null;
                    // When permission is missing, saving and uploading are retried in the
                    // permission callback, but the lines below still run in this same click
                    // without waiting for the answer.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED){
                        String[] permission=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permission,WRITE_EXTERNAL_STORAGE_CODE);
                    }
                    else
                    {
                        saveImage();
                    }
                    path="/201805231255450/images/";
                    // Only mymodel's result decides the success or error message; mymodel2 sends
                    // the same file under the name plus ".jpg", and its result is not checked.
                    co = mymodel.connect(wenjian,path);

                    mymodel2.connect(wenjian,path,name.getText().toString()+".jpg");


                    // On success the form is reset for the next entry, but the code field is kept
                    // and stock is set back to "0".
                    if (co==true){
                        int x=db.QuantiPro("201805231255450");
                        setTitle("成功上传!现有产品总数为 "+x);
                        playIt(v);
                        preco.setText("");
                        name.setText("");
                        precoC.setText("");
                        estoque.setText("0");
                        miaosu.setText("");


                    } else {
                        setTitle("图片上传错误!");
                    }


                }




            }
        });


    }

    /**
     * Appends the trimmed tipo of every row for empresaid to list without clearing it first, so a
     * second call would duplicate entries; any exception is swallowed, which can leave list empty
     * or partly filled.
     */
    private void getTypeList(String empresaid) {
        try {
            Connection con=  db.connectionclass();
            if (con!=null){

                String query="select tipo from tipo  where empresaid='" + empresaid+ "' ";
                Statement stmt=con.createStatement();
                ResultSet rs=stmt.executeQuery(query);
                while(rs.next()){
                    String tipox=rs.getString("tipo").trim();


                    list.add(tipox);
                }
                con.close();
                stmt.close();

            }
        }catch (Exception e){

        }
    }

    /**
     * Creates the player lazily; the completion listener releases it, so each call after a
     * finished sound builds a new player.
     */
    public void playIt(View v) {
        // to create new one
        if (mySong == null) {
            mySong = MediaPlayer.create(this, R.raw.adds);
            mySong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });

        }

        mySong.start();
    }
    @Override
    protected void onStop() {

        super.onStop();
        // Releases the player whenever the screen is no longer visible.
        stopPlayer();
    }

    private void stopPlayer() {
        // to release resources
        if (mySong != null) {
            mySong.release();
            mySong = null;
        }
    }


    /**
     * The cast requires pic1 to hold a BitmapDrawable. Any exception, from that cast or from
     * writing the file, is written into the miaosu field and leaves wenjian null.
     */
    private void saveImage() {
        try {
            bitmap = ((BitmapDrawable) pic1.getDrawable()).getBitmap();
            String itemname = name.getText().toString();
            File pathX = Environment.getExternalStorageDirectory();
            File dir = new File(pathX + "/Pictures/a/");
            dir.mkdirs();
            // The file name is the item name plus "500.jpg", so "Tea" becomes "Tea500.jpg"; saving
            // a second item with the same name overwrites the file.
            String imagename = itemname+"500"+".jpg";
            File file = new File(dir, imagename);
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            setTitle(dir.toString() + "/" + imagename);
            wenjian=dir.toString() + "/" + imagename;
        } catch (Exception e) {
            miaosu.setText(e.toString());
        }
    }

    Uri image_uri;
    private static final int PERMISSON_CODE = 1000;
    private  static final int IMAGE_CAPTURE_CODE = 1001;
    private void openCamera() {
        ContentValues values=new ContentValues();
        values.put(MediaStore.Images.Media.TITLE,"New PIC");
        values.put(MediaStore.Images.Media.DESCRIPTION,"From the camera");
        // Creates an empty MediaStore entry that the camera writes the full-size photo into;
        // onActivityResult later reads the photo back through image_uri.
        image_uri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        Intent cameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,image_uri);
        startActivityForResult(cameraIntent,IMAGE_CAPTURE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSON_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
                break;
            case WRITE_EXTERNAL_STORAGE_CODE:
                // Retry path after the storage grant: it saves and uploads, and calls mymodel2
                // only if mymodel succeeds. Unlike the button path, it neither clears the fields
                // nor plays the sound.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                    if (mymodel.connect(wenjian,path)) {
                        mymodel2.connect(wenjian,path,name.getText().toString()+".jpg");
                        setTitle("成功上传!现有产品总数为 "+db.QuantiPro("201805231255450"));
                    }
                } else
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any request that returns RESULT_OK is treated as the camera result; Picasso shows the
        // photo resized to 350x350.
        if(resultCode== Activity.RESULT_OK)
        {

            Picasso.get().load(image_uri).resize(350,350).into(pic1);
            // The file system path is only displayed in ppx; saveImage works from the bitmap in
            // pic1, not from this path.
            String x=getRealPathFromURI(image_uri);
          ppx.setText(x);
        }
    }

    /**
     * Returns the DATA column of the first row that the content resolver returns for the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Returns true exactly when Double.parseDouble succeeds, so "NaN" and "Infinity" also count as
     * numeric; the parsed value itself is discarded.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            double d = Double.parseDouble(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }


}
