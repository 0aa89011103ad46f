/*
 * Lets the user enter a new product (barcode, name, price, type, weight and expiry flags, photo)
 * for the company id passed in the launching intent, validates it, inserts it through dbstringPFS,
 * then saves the pictured image to external storage and hands that file path and a per-company
 * folder to Uploadftp. The type spinner is filled from distinct tipo values read over a JDBC
 * connection, and picking an entry copies it into the editable type field. Barcodes come from
 * typing, a random code from dbstringPFS, or a ScanCod activity that answers on request code 2.
 * Photos come from the camera through a MediaStore URI and return through onActivityResult. A
 * sound plays after a successful upload and is released on stop.
 */
package com.example.myapplication;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ProAdd extends AppCompatActivity {

    TextView statusText;
    Spinner typeSpinner;
    ImageView mcap;
    CheckBox isPesoCheck,expira;
    EditText proname;
    ImageView mImage,scanmore;
    Button Updatepp, codsuiji;
    EditText procod, proprice, protype;
    Button btnC, goback;
    /**
     * MediaStore entry created by openCamera before the camera starts; onActivityResult reads it
     * back to show and locate the photo, so it must be set before any non-scanner result arrives.
     */
    Uri image_uri;
    Uploadftp mymodel = new Uploadftp();
    MediaPlayer mySong;
    String path;
    dbstringPFS productDb = new dbstringPFS();
    List<String> list = new ArrayList<String>();
    yuyan language;
    private static final int PERMISSON_CODE = 1000;
    private static final int IMAGE_CAPTURE_CODE = 1001;
    /**
     * onRequestPermissionsResult has no case for this code, so granting storage from the add
     * button saves nothing then; the next add tap checks the permission again.
     */
    private static final int WRITE_EXTERNAL_STORAGE_CODE = 1;


    /**
     * Name of the most recently uploaded product, handed to proEdit by updatePP; stays empty until
     * an upload succeeds.
     */
    String lastaddtext = "";
    String empresaid;
    String codx;
    /**
     * Absolute path of the JPEG written by saveImage; reset to null at the start of every add, so
     * a skipped or failed save passes null to the upload.
     */
    String wenjian;
    Bitmap bitmap;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_add);
        language = new yuyan(this);
        // camera take

        mcap = findViewById(R.id.btnCap);
        codsuiji = findViewById(R.id.proAddSUIJIcod);
        //image view
        mImage = findViewById(R.id.image_view);
        scanmore = findViewById(R.id.scanMore);

        btnC = findViewById(R.id.btnConnect);
        proname = findViewById(R.id.Proname);
        procod = findViewById(R.id.Procod);
        proprice = findViewById(R.id.Proprice);
        protype = findViewById(R.id.Protype);
        isPesoCheck = findViewById(R.id.ispeso);

        statusText = findViewById(R.id.ttx);
        goback = findViewById(R.id.goback);
        Updatepp = findViewById(R.id.Updatepp);
        expira=findViewById(R.id.isExpira);


        //get empresaid
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null otherwise and
        // this line would throw.
        empresaid = extras.getString("proAddempresaid");
        codx = extras.getString("proAddCod");
        procod.setText(codx);
        //check how many product
        int x = productDb.QuantiPro(empresaid);
        statusText.setText("Total produto：" + x);


        typeSpinner = findViewById(R.id.spinnerTipo);
        // Must run before the adapter is built, since the adapter wraps this same list; the
        // leading "" entry is position 0, so the spinner's first automatic selection writes an
        // empty type.
        getTypeList(empresaid);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(arrayAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                // For example, choosing "bebida" writes "bebida" into protype; the field stays
                // editable, and an empty value becomes "no tipo" when the product is added.
                String tipox = parent.getItemAtPosition(position).toString();
                protype.setText(tipox);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                protype.setText("");
            }
        });
        //idoma set
        if (language.getYuyan().equals("中文")) {
            statusText.setText("产品总数：");
            proname.setHint("输入产品名称");
            procod.setHint("输入产品条形码");
            proprice.setHint("输入产品价格");
            btnC.setText("确定增加");
            codsuiji.setText("随机条形码");
            protype.setHint("输入产品类型");
            Updatepp.setText("更新产品");
            expira.setText("是否会过期");
        }
        goback.setOnClickListener(new View.OnClickListener() {

                                      public void onClick(View v) {

                                          Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                                          Bundle extras1 = new Bundle();
                                          extras1.putString("chaxun2empresaid", empresaid);
                                          chaxu1.putExtras(extras1);
                                          startActivity(chaxu1);
                                          finish();


                                      }
                                  }
        );
        codsuiji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                              // The returned code replaces whatever barcode is already typed.
                              String x=productDb.CodSuiji(empresaid);
                              procod.setText(x);
                }
        });


        //click add product to database
        btnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String cod = procod.getText().toString();
                String price = proprice.getText().toString();
                String name = proname.getText().toString();

                //check cod repetido
                if (productDb.isCodOnly(cod, empresaid)) {
                    statusText.setText("条形码不能重复 codigo nao pode repetido");
                    procod.requestFocus();
                    return;
                }
                //check name repetido

                if (productDb.findProname(name, empresaid) || name.isEmpty()) {
                    statusText.setText("名称不能重复或者留空 nome nao pode repetido");
                    proname.requestFocus();
                    return;
                }
                //check  name hav"/" or not
                if (name.indexOf("/") > -1) {
                    statusText.setText("名称中不能有字符/,nao pode tem / em nome!");
                    proname.requestFocus();
                    return;
                }
                //check price not be empty and only can input numberic
                String pricex = proprice.getText().toString().trim();
                String tipox = protype.getText().toString().trim();
                if (pricex.isEmpty()) {
                    statusText.setText("价格不能为空");
                    proprice.requestFocus();
                    return;
                }
                // Anything Double.parseDouble accepts passes, e.g. "12.5", "1e3" or "NaN".
                if (!isNumeric(pricex)) {
                    statusText.setText("价格只能是数字");
                    proprice.requestFocus();
                    return;
                }
                if (tipox.isEmpty()) {
                    tipox = "no tipo";
                }
                int isexpira=0;
                if (expira.isChecked()) {
                    isexpira=1;
                }


                //insert product
                if (isPesoCheck.isChecked()) {

                    productDb.insertPro(cod, name, price, empresaid, 1, tipox,   isexpira);
                } else {
                    productDb.insertPro(cod, name, price, empresaid, 0, tipox,   isexpira);
                }

                // The new row's id is looked up by company and barcode, which the check above
                // keeps unique; the product is inserted and synced before the upload, so it stays
                // stored even when the upload fails.
                String idpro = productDb.idProZZ(empresaid, cod);
                //sync product
                productDb.tongbuPCall(idpro, 1, "pro", empresaid);

                wenjian = null;
                // Without braces the else pairs with the inner if: below Marshmallow neither
                // branch runs and saveImage is never called, and when permission has to be
                // requested this tap uploads with wenjian still null.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED){
                        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        requestPermissions(permissions, WRITE_EXTERNAL_STORAGE_CODE);
                    }
                    else
                        saveImage();

                // For example, empresaid "E1" gives "/E1/images/".
                path = "/" + empresaid + "/images/";

                boolean co = mymodel.connect(wenjian, path);
                TextView statut = findViewById(R.id.ttx);
                // Only a successful upload resets the form: name and price are cleared while
                // barcode and type are kept for the next entry.
                if (co) {
                    int x = productDb.QuantiPro(empresaid);
                    statut.setText("成功上传!现有产品总数为 " + x);
                    playIt(v);
                    proprice.setText("");
                    // Read before the name is cleared, so it holds the name just uploaded.
                    lastaddtext=proname.getText().toString();
                    proname.setText("");
                    // Restores the placeholder, so the next saveImage writes that image unless a
                    // new photo is taken.
                    mImage.setImageResource(R.drawable.pic);
                } else
                    statut.setText("错误!");


            }
        });
        scanmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent scancod = new Intent(getApplicationContext(), ScanCod.class);
                Bundle extras = new Bundle();
                extras.putString("scanXempresaid", empresaid);
                extras.putString("scanisforproadd", "1");
                scancod.putExtras(extras);
                // Request code 2 routes the returned barcode to procod in onActivityResult.
                startActivityForResult(scancod, 2);

            }
        });
        //camera


        mcap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if system os is >=marshmallow, request runtime permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera needs both permissions; if either is missing both are requested,
                    // and the camera opens later from onRequestPermissionsResult.
                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                            checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        //permission was not enabled
                        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        //show popup to request permission
                        requestPermissions(permission, PERMISSON_CODE);
                    } else {
                        //permission already granted
                        openCamera();
                    }
                } else {
                    //system os < marshmallow
                    openCamera();
                }
            }

        });

        //end oncreat
    }

    /**
     * Fills list with a blank entry plus each distinct tipo, trimmed, on the calling thread; any
     * exception, such as a null tipo reaching trim, ends the loop silently and leaves the list
     * partly filled. The list is never cleared, so a second call would add duplicates.
     */
    private void getTypeList(String empresaid) {
        try {
            list.add("");
            Connection con = productDb.connectionclass();

            if (con != null) {
                String query = "select distinct tipo from produto  where empresaid=? ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();
                while (rs.next()) {
                    list.add(rs.getString("tipo").trim());
                }
                con.close();
                stmt.close();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates the player lazily; on completion it is released and nulled, so the next call builds
     * a fresh one instead of restarting a released player.
     */
    public void playIt(View v) {
        if (mySong == null) {
            mySong = MediaPlayer.create(ProAdd.this, R.raw.adds);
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
        // Frees the player when the activity leaves the screen.
        stopPlayer();
    }

    private void stopPlayer() {
        if (mySong != null) {
            mySong.release();
            mySong = null;

        }
    }

    //text only can input numeric

    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);

        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    //camera
    private void openCamera() {
        // Inserting an empty MediaStore row yields a URI where the camera app writes the full-size
        // photo.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New PIC");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From the camera");
        image_uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, image_uri);
        startActivityForResult(cameraIntent, IMAGE_CAPTURE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            case PERMISSON_CODE: {
                // Only the first grant result, CAMERA, is checked before opening the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();

                } else {
                    Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the scanner; any other request code with RESULT_OK is treated as a
        // camera result.
        if (requestCode == 2) {

            if (resultCode == RESULT_OK) {
                String codscan = data.getStringExtra("codscan");
                procod.setText(codscan);
            }
        } else {
            if (resultCode == RESULT_OK) {
                //set image captured to image view
                Picasso.get()
                        .load(image_uri)
                        .resize(200, 200)
                        .into(mImage);
                String x = getRealPathFromURI(image_uri);
                Toast.makeText(getApplicationContext(), "" + x, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Reads the DATA column for the URI through an activity-managed cursor and returns the first
     * row, so it assumes the URI resolves to exactly one row.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * A drawable that is not a BitmapDrawable, or any I/O error, is reported in a toast and leaves
     * wenjian null; the file is named from the product name, e.g. "Arroz" becomes
     * ".../Pictures/a/Arroz500.jpg", and an existing file with that name is overwritten.
     */
    private void saveImage() {

        try {
            bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            String itemname = proname.getText().toString();
            File path = Environment.getExternalStorageDirectory();
            File dir = new File(path + "/Pictures/a/");
            dir.mkdirs();
            String imagename = itemname + "500.jpg";
            File file = new File(dir, imagename);
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Set only after the write completes, so a partial save never yields a path.
            wenjian = dir.toString() + "/" + imagename;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens proEdit with the last uploaded name and the company id, then closes this screen.
     */
    public void updatePP(View view) {//goto proEdit
        Intent chaxu1 = new Intent(getApplicationContext(), proEdit.class);
        Bundle extras1 = new Bundle();
        extras1.putString("lastAddTEXT",lastaddtext);
        extras1.putString("proEditempresaid", empresaid);
        chaxu1.putExtras(extras1);
        startActivity(chaxu1);
        finish();
    }

    public void addSeminovo(View view) {
    }
}
