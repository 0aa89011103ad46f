/*
 * Callback contract for a view click, carrying its position and long-press flag.
 */
package com.example.myapplication.Interface;

import android.view.View;

public interface ItemClickListner {
    void onClick(View view,int position,boolean isLongClick);
}
