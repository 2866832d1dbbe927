/*
 * Debug screen with a URL field and a button; pressing the button loads whatever text is in the
 * field into the Cordova web view.
 */
package hik.ga.common.hatom.framework.core;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hik.ga.common.hatom.R;

import org.apache.cordova.CordovaActivity;

public class HatomDebugActivity extends CordovaActivity {

    private EditText mUrlEt;
    private Button mDebugBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hatom_debug);
        setView();
    }

    private void setView() {
        mUrlEt = findViewById(R.id.urlEt);
        mDebugBtn = findViewById(R.id.debugBtn);
        mDebugBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text goes into the inherited launchUrl and is loaded as typed, with no
                // check or trimming.
                launchUrl = String.valueOf(mUrlEt.getText());
                loadUrl(launchUrl);
            }
        });
    }
}
