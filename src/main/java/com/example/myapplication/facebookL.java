/*
 * Shows the Google account that last signed in and lets the user sign out. onCreate builds a
 * sign-in client that requests email, then fills the name text and photo from the last signed-in
 * account if there is one. The logout button calls signOut, which waits for the sign-out task
 * before returning to MainActivity.
 */
package com.example.myapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

public class facebookL extends AppCompatActivity {

    ImageView facepic;
    TextView name ;
    Button logOut;
    GoogleSignInClient GSC;
    GoogleSignInOptions GSO;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_l);

        facepic=findViewById(R.id.picface);
        name = findViewById(R.id.name);
        logOut=findViewById(R.id.logout);


        GSO = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // GSC is built here because signOut relies on it; calling signOut before onCreate would
        // find it null.
        GSC = GoogleSignIn.getClient(this, GSO);

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        // With no earlier sign-in, the name and photo views keep their layout defaults.
        if (acct != null) {
            String pername = acct.getDisplayName();
            String email=acct.getEmail();
            Uri picurl= acct.getPhotoUrl();
            name.setText(pername+" "+email);
            // fit() scales the photo to the ImageView's measured size, and centerCrop fills it,
            // cropping any overflow.
            Picasso.get().load(picurl).fit().centerCrop()
                    .into(facepic);

        }




        logOut.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                signOut();
            }
        });



    }




   void signOut() {
        // finish and the MainActivity start run only in the completion callback, so this screen
        // stays until sign-out completes, whether it succeeded or failed.
        GSC.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                finish();
                startActivity(new Intent(facebookL.this, MainActivity.class));
            }
        });
    }

}
