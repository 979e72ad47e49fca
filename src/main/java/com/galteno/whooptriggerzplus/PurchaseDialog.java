/*
 * Custom purchase dialog with three text buttons that forward to the main activity. One requests
 * the collection download, one asks the activity to query purchases, and one just closes the
 * dialog.
 */
package com.galteno.whooptriggerzplus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PurchaseDialog extends Dialog implements View.OnClickListener {
    private String defaultText = " ";
    public Context context;
    public MainActivity mainActivity;
    private Preset collection;
    private TextView yesButton;
    private TextView noButton;
    private TextView restoreButton;

    public PurchaseDialog(MainActivity mainActivity, Context context, Preset collection) {
        super(context);

        this.context = context;
        this.mainActivity = mainActivity;
        this.collection = collection;
    }


    @Override
    public void onClick(View v) {
        // tvYes falls through into the tvNo break, so after requesting the download it dismisses
        // just like tvNo. Any other view id returns without dismissing.
        switch (v.getId()) {
            case R.id.tvYes:
                mainActivity.requestCollectionDownload(this.collection);
            case R.id.tvNo:
                // Do nothing
                break;
            case R.id.tvRestorePurchase:
                mainActivity.queryPurchases();
                break;
            default:
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        yesButton = findViewById(R.id.tvYes);
        noButton = findViewById(R.id.tvNo);
        restoreButton = findViewById(R.id.tvRestorePurchase);
        // Listeners are attached here because the button views exist only after setContentView.
        // The dialog itself handles all three clicks.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

}
