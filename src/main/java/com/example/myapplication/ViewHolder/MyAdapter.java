package com.example.myapplication.ViewHolder;

/**
 * Only the type is needed: menu2 declares a MyAdapter field that it never assigns or reads.
 */
public class MyAdapter {
}
