/*
 * A plain class holding only a log tag constant; it declares no behaviour.
 */
package net.quamebex.teenagers.activity;

public class CropActivity {

    protected static final String TAG = "CropActivity";

}
