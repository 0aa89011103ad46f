/*
 * Shows a screen with a progress bar and a text view, and defines a background task that drives
 * them. The task keeps only a weak reference to the activity, and each main-thread callback first
 * checks the activity still exists and is not finishing. Before running, the bar is shown; on
 * completion a toast shows the result, the bar is reset and hidden, and the activity closes.
 */
package com.example.myapplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public class YIFUprogress extends AppCompatActivity {
    private ProgressBar progressBar;
    TextView tt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yifuprogress);

        progressBar =findViewById(R.id.progress_bar);
        tt =findViewById(R.id.tt);

    }
    private static class yifutest extends AsyncTask<Integer,Integer,String> {
        int x =0;
        /**
         * A weak reference keeps the task from holding the activity in memory after it is gone.
         */
        private WeakReference<YIFUprogress> activityWeakReference;
        yifutest (YIFUprogress activity){
            activityWeakReference = new WeakReference<YIFUprogress>(activity);
        }

        //実行する処理（別スレットで動く）
        @Override
        protected String doInBackground(Integer... integers) {


            // Returns at once without calling publishProgress, so onProgressUpdate is not reached
            // from this body.
            return "finished";
        }

        //実行前に呼ばれる（ｍainスレッド）
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            final YIFUprogress activity = activityWeakReference.get();
            // Skips UI work when the activity was collected or is closing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.progressBar.setVisibility(View.VISIBLE);
        }



        //実行完了の時に呼ばれる(mainスレット)
        @Override
        protected  void onPostExecute(String s) {

            super.onPostExecute(s);
            final YIFUprogress activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            activity.progressBar.setProgress(0);
            activity.progressBar.setVisibility(View.INVISIBLE);
            // Closes the screen once the task is done.
            activity.finish();
        }


        //進捗更新で呼ばれる処理(mainスレット)
        @Override
        protected  void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
            final YIFUprogress activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.progressBar.setProgress(values[0]);
            // x starts at 0 and is not changed here, so the text reads "Downloading....0".
            activity.tt.setText("Downloading...."+x);

        }
    }
}
