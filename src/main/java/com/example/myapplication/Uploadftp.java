/*
 * Uploads one local file to an FTP server and reports whether login worked. connect runs an
 * asyncConnexion task and waits for it, so the caller blocks until the upload attempt ends. The
 * task opens the local file, logs in, switches to passive binary mode, enters or creates the
 * target directory, then stores the file under the directory path joined with the local file's
 * name.
 */
package com.example.myapplication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTPClient;

public class Uploadftp {

    public FTPClient mFTPClient = null;

    public Uploadftp() {
    }

    public boolean connect(String wenjian, String path) {
        try {
            // get() waits for the background result; interruption or a failure inside the task
            // ends up as false here.
            return new asyncConnexion(wenjian,path).execute().get();
        } catch (Exception e) {
            return false;
        }
    }

    public class asyncConnexion extends AsyncTask<Void, Void, Boolean> {

        /**
         * The host can be overridden with the pfs.ftp.host system property.
         */
        private String host = System.getProperty("pfs.ftp.host", "203.0.113.10");
        private String username = "USERNAME";
        private String password = "PASSWORD";
        private int port = FTPClient.DEFAULT_PORT;
        private String wenjian;
        private String path;
        // 當類創建時 調用
        asyncConnexion(String wenjian, String path) {
            this.wenjian = wenjian;
            this.path = path;
        }


        //後台運行
        @Override
        protected Boolean doInBackground(Void... voids) {
            try{

                File sFile = new File(wenjian);
                String fileNamex = sFile.getName();
                FileInputStream in = new FileInputStream(sFile); //這裡的文件名前面要指明 路徑
                //打開ftp
                mFTPClient = new FTPClient();
                mFTPClient.connect(host, port);
                boolean status = mFTPClient.login(username, password);
                if (status) {
                    // Passive mode and binary type are set after login so the transfer opens its
                    // own data connection and sends the bytes unchanged.
                    mFTPClient.enterLocalPassiveMode();
                    mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                    // If the directory is missing it is created and entered; if creation fails the
                    // upload goes ahead in the current directory.
                    if (!mFTPClient.changeWorkingDirectory(path)) {
                        if (mFTPClient.makeDirectory(path)) {
                            mFTPClient.changeWorkingDirectory(path);
                        }
                    }
                    //文件名轉化
                    String name = path + fileNamex;
                    // path and the name are joined with no separator, so path must end in one,
                    // e.g. "/up/" + "a.jpg" gives "/up/a.jpg"; the GBK bytes are re-wrapped as
                    // ISO-8859-1 so the client sends them byte for byte.
                    String nameN = new String(name.getBytes("GBK"),"iso-8859-1");

                    mFTPClient.storeFile(nameN, in);
                    in.close();
                    mFTPClient.logout();

                }
                // Reflects the login result only; the result of storeFile is not part of it.
                return status;
            } catch (Exception e){
                Log.i( "testConnection","Error: could not connect to host " + host );
                e.printStackTrace();
            }
            return false;
        }

    }

    public static class PlaceAutocompleteAdapter{}
}
