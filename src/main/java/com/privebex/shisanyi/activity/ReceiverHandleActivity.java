/*
 * Routes an incoming intent to a target screen chosen by its string "type" extra, then closes
 * itself. onCreate only inflates the layout and styles the system bars. The routing happens in
 * onStart, where each known type starts one activity and copies the extras that screen reads.
 * finish is called afterwards in every case.
 */
package com.privebex.shisanyi.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.privebex.shisanyi.R;
import com.privebex.shisanyi.util.BaseActivity;

public final class ReceiverHandleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver_handle);
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.statusBarColor(R.color.white);
        bar.navigationBarDarkIcon(true);
        bar.navigationBarColor(R.color.white);
        bar.fitsSystemWindows(true);
        bar.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing type extra yields null, which skips the switch. The null check is required
        // because switching on a null String throws NullPointerException.
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            Intent intent;
            // Matching uses String.equals, so keys are case-sensitive and must be spelled exactly
            // as in the cases.
            switch (type) {
                case "companyVarify":
                    startActivity(new Intent(ReceiverHandleActivity.this, CompanyVarifyActivity.class));
                    break;
                case "billApply":
                    intent = new Intent(ReceiverHandleActivity.this, BillApplyResultActivity.class);
                    // getStringExtra returns null when the sender gave no id, and that null is
                    // forwarded as is.
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intent);
                    break;
                case "houseAdd":
                    startActivity(new Intent(ReceiverHandleActivity.this, AddNewHouseActivity.class));
                    break;
                case "ownerVarify":
                    startActivity(new Intent(ReceiverHandleActivity.this, BeOwnerActivity.class));
                    break;
                case "reletApply":
                    intent = new Intent(ReceiverHandleActivity.this, ReletActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                    // Absent numeric extras become 0 here, and that 0 is put into the new intent,
                    // so the target screen cannot tell a missing value from a real zero.
                    intent.putExtra("endTime", getIntent().getLongExtra("endTime", 0L));
                    intent.putExtra("unit", getIntent().getIntExtra("unit", 0));
                    startActivity(intent);
                    break;
                case "changeApply":
                    intent = new Intent(ReceiverHandleActivity.this, RentChangeActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                    intent.putExtra("unit", getIntent().getIntExtra("unit", 0));
                    intent.putExtra("endTime", getIntent().getLongExtra("endTime", 0L));
                    intent.putExtra("startTime", getIntent().getLongExtra("startTime", 0L));
                    startActivity(intent);
                    break;
                case "terminateApply":
                    intent = new Intent(ReceiverHandleActivity.this, TerminateRentActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                    intent.putExtra("endTime", getIntent().getLongExtra("endTime", 0L));
                    intent.putExtra("startTime", getIntent().getLongExtra("startTime", 0L));
                    startActivity(intent);
                    break;
                case "depositApply":
                    intent = new Intent(ReceiverHandleActivity.this, ReturnDepositActivity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("houseId", getIntent().getStringExtra("houseId"));
                    intent.putExtra("deposit", getIntent().getIntExtra("deposit", 0));
                    startActivity(intent);
                    break;
                // Unknown types launch nothing, and the activity still finishes below.
                default:
                    break;
            }
        }
        // Runs after any startActivity above, so this screen leaves the back stack and pressing
        // back from the target does not return to it.
        finish();
    }
}
