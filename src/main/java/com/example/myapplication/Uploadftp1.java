/*
 * Uploads a local file to an FTP server under a caller-chosen remote name and reports whether it
 * was stored. connect starts an asyncConnexion task and blocks on its result. The task opens the
 * local file, logs in, sets passive binary mode, enters or creates the target directory and stores
 * the stream as path plus filename. A finally block disconnects and closes the stream on every
 * path out.
 */
package com.example.myapplication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTPClient;

public class Uploadftp1 {

    public FTPClient mFTPClient = null;

    public Uploadftp1() {
    }

    public boolean connect(String wenjian, String path, String filename) {
        try {
            // The calling thread waits here until the upload finishes; any exception from the wait
            // gives false.
            return new asyncConnexion(wenjian,path, filename).execute().get();
        } catch (Exception e) {
            return false;
        }
    }

    public class asyncConnexion extends AsyncTask<Void, Void, Boolean> {

        /**
         * Host comes from the pfs.ftp.host system property when set.
         */
        private String host = System.getProperty("pfs.ftp.host", "203.0.113.10");
        private String username = "USERNAME";
        private String password = "PASSWORD";
        private int port = FTPClient.DEFAULT_PORT;
        private String wenjian;
        private String path;
        private String filename;
        // 當類創建時 調用
        asyncConnexion(String wenjian, String path, String filename) {
            this.wenjian = wenjian;
            this.path = path;
            this.filename = filename;
        }


        //後台運行
        @Override
        protected Boolean doInBackground(Void... voids) {
            FileInputStream in = null;
            try{

                File sFile = new File(wenjian);

                in = new FileInputStream(sFile); //這裡的文件名前面要指明 路徑
                //打開ftp
                mFTPClient = new FTPClient();
                mFTPClient.connect(host, port);
                boolean status = mFTPClient.login(username, password);
                // status is the login result, then the storeFile result; the directory outcome does
                // not change what is returned.
                if (status) {
                    mFTPClient.enterLocalPassiveMode();
                    mFTPClient.setFileType(FTPClient.BINARY_FILE_TYPE);
                    // A failed makeDirectory is not fatal; the file is then stored relative to the
                    // current directory.
                    if (!mFTPClient.changeWorkingDirectory(path)) {
                        if (mFTPClient.makeDirectory(path)) {
                            mFTPClient.changeWorkingDirectory(path);
                        }
                    }
                    //文件名轉化
                    String name = path + filename;
                    // filename is appended to path directly, so path needs a trailing separator;
                    // re-wrapping the GBK bytes as ISO-8859-1 makes the client send the GBK bytes
                    // unchanged.
                    String nameN = new String(name.getBytes("GBK"),"iso-8859-1");

                    status = mFTPClient.storeFile(nameN, in);
                    in.close();
                    mFTPClient.logout();

                }
                return status;
            } catch (Exception e){
                Log.i( "testConnection","Error: could not connect to host " + host );
                e.printStackTrace();
            } finally {
                // Runs after both the return and the catch; errors from it are dropped, and
                // closing the stream a second time after the in-line close has no effect.
                try { mFTPClient.disconnect(); in.close(); } catch (Exception e) { }
            }
            return false;
        }

    }
}
