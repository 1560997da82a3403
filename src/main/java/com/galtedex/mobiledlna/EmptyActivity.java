package com.galtedex.mobiledlna;

import android.app.Activity;

/**
 * 空白Activity，没有UI展现
 */
public class EmptyActivity  extends Activity
{}
