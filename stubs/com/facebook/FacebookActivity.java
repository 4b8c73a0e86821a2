// Stand-in for the Facebook SDK's FacebookActivity, the sign-in screen: no identity is checked, it
// returns at once a new access token (and the permissions asked for) as its result.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent(getIntent());
        result.setComponent(null);
        result.putExtra("access_token", "EAA" + UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, result);
        finish();
    }
}
