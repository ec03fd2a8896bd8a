/*
 * After the base init runs, starts the ValintaNative service with an explicit intent on the given
 * context.
 */
package com.dalbelio;

import android.content.Context;
import android.content.Intent;

import com.dalbelio.allieverything.IExtendLibs;
import com.brarara.valinta.ValintaNative;

public class ValintaImpl extends IExtendLibs {

    private static final String TAG = "ValintaImpl";

    @Override
    public void init(Context context) {
        super.init(context);
        Intent msgIntent = new Intent(context, ValintaNative.class);
        context.startService(msgIntent);
    }

    @SuppressWarnings("unused")
    private void Log(String mes) {
    }

}
