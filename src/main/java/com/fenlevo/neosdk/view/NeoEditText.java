package com.fenlevo.neosdk.view;

import android.content.Context;
import android.widget.EditText;

/**
 * The input field the SDK's dialogs build in code.
 */
public class NeoEditText extends EditText {
    public NeoEditText(Context context) {
        super(context);
    }
}
