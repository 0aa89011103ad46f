/*
 * Downloads one remote file to a local path over FTP. connect starts asyncConnexion and blocks on
 * get() until the background transfer ends, returning its result. The task connects, logs in,
 * switches to passive binary mode, streams the file into localFile, then logs out and disconnects.
 */
package com.example.myapplication;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class downloadftp {

    public FTPClient mFTPClient = null;

    public boolean connect(String filename, String localfile){
        try {
            // get() waits for doInBackground, so this blocks the calling thread; any exception
            // from execution or interruption becomes false.
            return new asyncConnexion(filename,localfile).execute().get();
        }catch (Exception e){
            return false;
        }
    }

    public class asyncConnexion extends AsyncTask<Void, Void, Boolean> {

        /**
         * The host comes from the pfs.ftp.host system property, with a fixed fallback when it is
         * unset.
         */
        private String host = System.getProperty("pfs.ftp.host", "203.0.113.10"), filename, localFile;
        private String username = "<ftp_user>", password = "<ftp_password>";
        private int port = FTP.DEFAULT_PORT;

        asyncConnexion(String filename, String localfile){
            this.filename = filename;
            this.localFile = localfile;

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                mFTPClient = new FTPClient();

                // connecting to the ftp server
                mFTPClient.connect(host, port);
                // logging in to the ftp server
                boolean status = mFTPClient.login(username, password);
                // A refused login skips the transfer, and false is returned after logout.
                if (status) {
                    mFTPClient.enterLocalPassiveMode();
                    // Binary mode keeps bytes unchanged, whereas ASCII mode may rewrite line
                    // endings.
                    mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
                    FileOutputStream outputStream = new FileOutputStream (localFile);
                    status = mFTPClient.retrieveFile(filename, outputStream);
                    outputStream.close();
                }

                mFTPClient.logout();
                mFTPClient.disconnect();
                return  status;
            } catch (Exception e) {
                Log.i("testConnection", "Error: could not connect to host " + host + " 错误是 "+e.toString()+" okok");
                e.printStackTrace();
                return false;
            }
        }
    }

}
