/*
 * Stand-in for the outside pay apps (the Alipay app, the bank's savings-card pay app), which can't
 * be had here: started for a result with an order, it shows the order, and when it is closed it
 * answers unpaid (RESULT_CANCELED), unless a test's own call made that order paid at the billing
 * stand-in (Billing.markPaid). A paid order is answered as each app answers: 100 from Alipay, 1
 * from the bank's app.
 */
package standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayAppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView order = new TextView(this);
        order.setText("\u8ba2\u5355\u53f7" + getIntent().getStringExtra("order_id") + "\n"
                + Long.parseLong(getIntent().getStringExtra("amount")) / 100.0 + "\u5143");
        page.addView(order);
        Button done = new Button(this);
        done.setText("\u5b8c\u6210");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page.addView(done);
        setContentView(page);
    }

    @Override
    public void finish() {
        ServerStandIn server = ServerStandIn.running;
        boolean paid = server != null && server.billing.isPaid(getIntent().getStringExtra("order_id"));
        setResult(!paid ? RESULT_CANCELED : "MOBILE_ZFB".equals(getIntent().getStringExtra("bank_code")) ? 100 : 1);
        super.finish();
    }
}
