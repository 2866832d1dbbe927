/*
 * Shows the about screen: a title, a fixed version label, an explain row switched by DSTModel, and
 * tappable hotline and privacy links. A hotline tap places a phone call through ACTION_CALL, which
 * needs CALL_PHONE; when that permission is missing, the call moves to onRequestPermissionsResult.
 * Three public methods open the license, statement and privacy screens in this package.
 */
package hik.business.ga.portal.setting.views.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.portal.R;
import hik.business.ga.portal.dst.DSTModel;

public class VersionInfoActivity extends BaseBarActivity implements View.OnClickListener {

    private TextView versionTv;
    private RelativeLayout explainRl;
    private TextView hotLine;
    private TextView privacyTv;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_portal_activity_version_info;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setUpView();
    }

    private void setUpView() {
        setTitleText(getResources().getString(R.string.ga_portal_setting_about_versioninfo));
        setWhiteTitleTheme();
        versionTv = (TextView) findViewById(R.id.about_app_build_txt);
        explainRl = (RelativeLayout) findViewById(R.id.explainRl);
        hotLine = (TextView) findViewById(R.id.hotLine);
        privacyTv = (TextView) findViewById(R.id.privacyTv);
        // The version text is a literal, so it has to be edited here and does not come from the
        // build.
        versionTv.setText("1.1.5");
        // The explain row appears only when DSTModel reports the open flag; otherwise GONE also
        // removes the space it takes.
        if (DSTModel.getInstance().getDstOpen()){
            explainRl.setVisibility(View.VISIBLE);
        } else {
            explainRl.setVisibility(View.GONE);
        }
        hotLine.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
    }


    /**
     * The View parameter matches the signature Android needs for onClick attributes declared in
     * layouts.
     */
    public void softwareStatementClick(View view) {
        Intent intent = new Intent(this, OpenSourceLicensesActivity.class);
        startActivity(intent);
    }

    public void licenseAgreementClick(View view) {
        Intent intent = new Intent(this, LicenseAgreementActivity.class);
        startActivity(intent);
    }

    public void privacyPolicyClick(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.hotLine == id) {
            if (ActivityCompat.checkSelfPermission(VersionInfoActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // This tap only asks for the permission; the call itself is placed by
                // onRequestPermissionsResult once the user grants it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},999);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The dialled number is whatever text the hotline view shows, prefixed with tel:
                // to form the URI.
                Uri data = Uri.parse("tel:" + hotLine.getText().toString());
                intent.setData(data);
                startActivity(intent);
            }
        } else if (R.id.privacyTv == id) {
            // Opens the login module's privacy screen, not the same-named class that
            // privacyPolicyClick uses, and passes showBottom as false.
            Intent intent = new Intent(this, hik.business.ga.login.core.view.PrivacyPolicyActivity.class);
            intent.putExtra("showBottom",false);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every request code is handled the same way; the first grant result decides between
        // placing the call and showing a failure toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + hotLine.getText().toString());
            intent.setData(data);
            // Checks the permission again just before ACTION_CALL and returns without calling if
            // it is not held.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        } else {
            ToastUtil.showToast(VersionInfoActivity.this, getResources().getString(R.string.permission_not_call_phone));
        }
    }
}
