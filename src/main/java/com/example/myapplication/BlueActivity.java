/*
 * Turns the cart into a waiting order. It picks the order's number, stores the order header and
 * item rows through dbstringPFS, then either prints a receipt on a paired Bluetooth printer or
 * opens the chaxu screen. In table mode (getLojaType "1") the number is the table text. Otherwise
 * waitNumfinal builds a dated running number. onCreate must load the operator, branch id and
 * company id through getOperadorInfo before any button is used, since insertTowait and the print
 * callbacks read those fields and waitNum.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.SqliteDb.yuyan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Screen that may be opened with a string extra "escolhemesa" holding the chosen table number.
 */
public class BlueActivity extends AppCompatActivity {

    private   static final String TAG = "BlueActivity";
    ImageView imageView ;
    Bitmap bitmap;
    TextView mesaN;
     EditText miaosu;
    Button printbtn,noprint,cancela;
    /**
     * Supplies the branch name, the last wait number and the busy-table check, and receives the
     * order header and its item rows.
     */
    dbstringPFS dbpfs = new dbstringPFS();
    RelativeLayout tableLayout;
    /**
     * Shared across handlers: waitNum is set before insertTowait and read again when the receipt
     * prints. item, quanti, preco and cod are overwritten row by row as scratch. operador,
     * fendianid and empresaid come from getOperadorInfo.
     */
    String waitNum,operador,data,fendian,fendianid,cod,quanti,preco,item,empresaid;
    cartDblocal cartDb;
    /**
     * Receipt total, summed over cart rows in the print callback. It starts at 0 and is never
     * reset within one instance of the screen.
     */
    double totalx=0;
    double precox;
    double quantix;
    yuyan language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue);
        language = new yuyan(this);
        printbtn=findViewById(R.id.button9);
        noprint=findViewById(R.id.noprint);
        cancela =findViewById(R.id.cancelNo);
        imageView =findViewById(R.id.codigobarra);
        miaosu=findViewById(R.id.miaosu);
        cartDb= new cartDblocal(this);
        tableLayout = findViewById(R.id.R1);
        mesaN = findViewById(R.id.Nummesa);
        try{
            // getExtras() returns null when the screen is opened without extras; the exception
            // that follows is logged, and the label keeps its hint.
            String mesanum = getIntent().getExtras().getString("escolhemesa");
            mesaN.setText(mesanum);
        }catch (Exception ex){
            Log.d(TAG, "ex "+ex.toString());
        }

        if(language.getYuyan().equals("中文")){
            printbtn.setText("打印");
            noprint.setText("不打印");
            cancela.setText("取消");
            miaosu.setHint("请输入描述");
            mesaN.setHint("点击选择桌号");
        }
        if(language.getLojaType().equals("1")){
            // INVISIBLE hides the table picker but keeps its space in the layout.
            tableLayout.setVisibility(View.VISIBLE);
        }else{
            tableLayout.setVisibility(View.INVISIBLE);
        }

        tableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MesaSelect.class);
                startActivity(intent);
                finish();
            }
        });

        // Must run before NameFendian, which takes fendianid, and before any click, because the
        // handlers read operador and empresaid.
        getOperadorInfo();

        fendian=dbpfs.NameFendian(fendianid);

        Toast.makeText(this, "fendian: "+fendian, Toast.LENGTH_LONG).show();

        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(language.getLojaType().equals("1")) {
                    waitNum=mesaN.getText().toString();
                    // An empty table label sends the user to choose a table before anything is
                    // stored or printed.
                    if (waitNum.isEmpty()){
                        Intent intent = new Intent(getApplicationContext(), MesaSelect.class);
                        startActivity(intent);
                        finish();
                        return;
                    }else {
                        getbarcod(waitNum);
                    }

                }else{
                    waitNum=waitNumfinal();
                    getbarcod(waitNum);
                }
                // Runs while the cart still holds its rows. The print callbacks read the same rows
                // afterwards, so the cart must not be cleared before this call.
                insertTowait(waitNum);
                // "" or "0" prints Latin labels and "1" prints Chinese labels; any other value
                // prints nothing, but the order is still stored and the screen closes. A print
                // closes the screen once it is printed, or when its failure message is dismissed.
                if(language.getShiyongguojia().equals("") || language.getShiyongguojia().equals("0")) {
                    printP();
                }else if(language.getShiyongguojia().equals("1")){
                    printCHINESE();
                }else {
                    finish();
                }

            }

        });

        noprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same number choice as the print button, but no barcode is drawn.
                if(language.getLojaType().equals("1")) {
                    waitNum=mesaN.getText().toString();
                    if (waitNum.isEmpty()){
                        Intent intent = new Intent(getApplicationContext(), MesaSelect.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }else{
                    waitNum=waitNumfinal();
                }
                insertTowait(waitNum);
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras = new Bundle();
                // The chaxu screen receives the company id under the key "chaxun2empresaid".
                extras.putString("chaxun2empresaid",empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                // The print path clears the cart in its callbacks, after they have read the rows.
                cartDb.deleteData();
                finish();
            }
        });

        cancela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private  void  printP() {
        // getDefaultAdapter() returns null on a device without Bluetooth, which the check below
        // handles.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        // Uses the first paired device. With no Bluetooth or no paired devices the failure
        // message is shown instead.
        if (btAdapter == null || btAdapter.getBondedDevices().isEmpty()) {
            cartDb.deleteData();
            showMessage("bLUETOOTH fail", "");
            return;
        }
        BluetoothDevice mBtDevice = btAdapter.getBondedDevices().iterator().next();

        // Connects asynchronously; exactly one of onConnected or onFailed decides whether the
        // screen closes now or after the dialog.
        final Blue mPrinter = new Blue(mBtDevice);
        mPrinter.connectPrinter(new Blue.PrinterConnectListener() {
            @Override
            public void onConnected() {
                mPrinter.setAlign(102);

                mPrinter.printText("WaitNum: "+waitNum);
                mPrinter.addNewLine();
                mPrinter.printText(fendian);
                mPrinter.addNewLine();
                mPrinter.printText("operador: "+operador);
                mPrinter.addNewLine();
                SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                // The receipt time is taken at print time and written to a local, not to the data
                // field that waitNumfinal sets.
                String data = sdfdata.format(c.getTime());
                mPrinter.printText("Data: "+data);
                mPrinter.addNewLine();
                mPrinter.printLine();

                Cursor res1 = cartDb.getAllData();


                if (res1.getCount() != 0) {
                    while (res1.moveToNext()) {
                         item = res1.getString(res1.getColumnIndex("name"));
                        quanti = res1.getString(res1.getColumnIndex("quanti"));
                        preco = res1.getString(res1.getColumnIndex("preco"));
                        cod = res1.getString(res1.getColumnIndex("cod"));
                        // Each row adds price times quantity to totalx, e.g. preco "2.5" and
                        // quanti "3" add 7.5. A value that isn't a number throws
                        // NumberFormatException inside the callback.
                        precox= Double.parseDouble(preco);
                        quantix = Double.parseDouble(quanti);
                        totalx+=precox*quantix;
                        mPrinter.printText("#"+item);
                        mPrinter.addNewLine();
                        mPrinter.printText(quanti+"  X  "+preco);
                        mPrinter.addNewLine();
                    }
                }
                // Cleared only after the loop has read every row, so the printed items match those
                // stored by insertTowait.
                cartDb.deleteData();
                mPrinter.addNewLine();
                mPrinter.setAlign(100);
                // totalx is a double printed with default formatting, so 7.5 prints as "7.5" and
                // 10 prints as "10.0".
                mPrinter.printText("Total: "+totalx);
                mPrinter.feedPaper();
                mPrinter.finish();
                finish();
            }

            @Override
            public void onFailed() {
                Log.d("BluetoothPrinter ","connecton failed");
                // The cart is cleared on failure too, although the order was already stored.
                cartDb.deleteData();
                showMessage("bLUETOOTH fail", mBtDevice.toString());
            }
        });
    }

    /**
     * Follows printP step for step, with Chinese labels on the dialog, log and receipt.
     */
    private  void  printCHINESE() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        if (btAdapter == null || btAdapter.getBondedDevices().isEmpty()) {
            cartDb.deleteData();
            showMessage("蓝牙连接失败", "");
            return;
        }
        BluetoothDevice mBtDevice = btAdapter.getBondedDevices().iterator().next();

        final Blue mPrinter = new Blue(mBtDevice);
        mPrinter.connectPrinter(new Blue.PrinterConnectListener() {
            @Override
            public void onConnected() {
                mPrinter.setAlign(102);

                mPrinter.printText("等待单号: "+waitNum);
                mPrinter.addNewLine();
                mPrinter.printText(fendian);
                mPrinter.addNewLine();
                mPrinter.printText("操作员: "+operador);
                mPrinter.addNewLine();
                SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String data = sdfdata.format(c.getTime());
                mPrinter.printText("时间: "+data);
                mPrinter.addNewLine();
                mPrinter.printLine();

                Cursor res1 = cartDb.getAllData();


                if (res1.getCount() != 0) {
                    while (res1.moveToNext()) {
                        item = res1.getString(res1.getColumnIndex("name"));
                        quanti = res1.getString(res1.getColumnIndex("quanti"));
                        preco = res1.getString(res1.getColumnIndex("preco"));
                        cod = res1.getString(res1.getColumnIndex("cod"));
                        precox= Double.parseDouble(preco);
                        quantix = Double.parseDouble(quanti);
                        totalx+=precox*quantix;
                        mPrinter.printText("#"+item);
                        mPrinter.addNewLine();
                        mPrinter.printText(quanti+"  X  "+preco);
                        mPrinter.addNewLine();
                    }
                }
                cartDb.deleteData();
                mPrinter.addNewLine();
                mPrinter.setAlign(100);
                mPrinter.printText("总计: "+totalx);
                mPrinter.feedPaper();
                mPrinter.finish();
                finish();
            }

            @Override
            public void onFailed() {
                Log.d("BluetoothPrinter ","蓝牙连接失败");
                cartDb.deleteData();
                showMessage("蓝牙连接失败", mBtDevice.toString());
            }
        });
    }


    /**
     * Writes the order header, then one item row per cart row, all under the same number. In table
     * mode a busy table only skips the header; the item rows below are still written.
     */
    private void insertTowait(String num){

          // The optional description entered on screen goes into the header as its last field.
          String descrip=  miaosu.getText().toString();

           if(language.getLojaType().equals("1")){
               if(dbpfs.ismesaNumBusy(num,empresaid,fendianid)) {
                   Toast.makeText(this, "num " + num + " em database", Toast.LENGTH_LONG).show();
               }else{
                   dbpfs.insertWait(num,empresaid,fendianid,operador,"Android",descrip);
               }
           }else{
               dbpfs.insertWait(num,empresaid,fendianid,operador,"Android",descrip);
           }

           // Leaves the cart intact so the print callback can read the same rows again.
           Cursor res1 = cartDb.getAllData();
          if (res1.getCount() != 0) {
            while (res1.moveToNext()) {
                item = res1.getString(res1.getColumnIndex("name"));
                quanti = res1.getString(res1.getColumnIndex("quanti"));
                preco = res1.getString(res1.getColumnIndex("preco"));
                cod = res1.getString(res1.getColumnIndex("cod"));
                Double precox= Double.parseDouble(preco);
                Double quantix = Double.parseDouble(quanti);
                // Line value is price times quantity, e.g. "4" times "2" stores "8.0", since
                // Double.toString always keeps a decimal.
                Double valor= precox*quantix;
                dbpfs.insertWaitX(num,cod,item,quanti,preco,valor.toString(),empresaid,fendianid,operador);
            }
          }

        Toast.makeText(this, "等待队列已经插入，waiNum ja send to Caixa,waitNum is "+num, Toast.LENGTH_LONG).show();


    }



/**
 * Builds the next wait number for today. It does not reserve the number: the header is only
 * written later by insertTowait.
 */
private String waitNumfinal(){

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
    SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // One Calendar snapshot feeds all three parts, so year, month and day always come from the
    // same instant.
    Calendar c = Calendar.getInstance();
    String nian=sdf.format(c.getTime());
    String yue=sdf1.format(c.getTime());
    String ri=sdf2.format(c.getTime());
    data = sdfdata.format(c.getTime());
    // dbpfs returns today's last number for this company and branch as a string. A non-integer
    // value makes parseInt throw.
    String waitNum=dbpfs.waiNum(empresaid,fendianid,nian,yue,ri);
    Integer waitNum1=Integer.parseInt(waitNum)+1;
    // Joins year, month and day with no separator, then a dash and the next number with no
    // padding, e.g. a stored "7" gives the suffix "-8".
    return nian+yue+ri+"-"+waitNum1;
}

    /**
     * Draws the number as a CODE_128 barcode of 200 by 100 pixels. If encoding fails the stack
     * trace is printed and the image stays unchanged.
     */
    public void getbarcod(String text) {

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.CODE_128,200,100);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

            bitmap = barcodeEncoder.createBitmap(bitMatrix);

            imageView.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    public void getOperadorInfo() {
        Databasehelper mydb = new Databasehelper(this);
        Cursor res = mydb.getAllData();
        // Reads every row and keeps only the last one's values. With no rows, operador, fendianid
        // and empresaid stay null.
        while (res.moveToNext()) {
            operador = res.getString(res.getColumnIndex("operador"));
            fendianid = res.getString(res.getColumnIndex("fendianid"));
            empresaid = res.getString(res.getColumnIndex("xempresaid"));
        }
    }


    /**
     * The dialog can be cancelled with back or an outside tap, and any way it is dismissed closes
     * the screen.
     */
    public void showMessage(String title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        // Shown while the print's screen is still open; dismissing it closes the screen.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

}
