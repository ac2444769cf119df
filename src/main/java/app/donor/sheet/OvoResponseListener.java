/*
 * Handles the charge reply for OvoPaymentSheet. It parses the body as JSON, takes "external_id"
 * and opens OvoInstructionActivity with it as "usersCrowdfundingId". A body that is not JSON, or
 * lacks that key, throws JSONException, which routes to the sheet's handleRequestError so the pay
 * button comes back.
 */
package app.donor.sheet;

import android.content.Intent;

import co.id.synolio.tranquil.activities.OvoInstructionActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OvoResponseListener implements Response.Listener<String> {
    /**
     * Kept for the life of the request so the reply can reach the sheet that sent it.
     */
    private final OvoPaymentSheet sheet;

    public OvoResponseListener(OvoPaymentSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject chargeObject = new JSONObject(response);
            // Parsing happens before the context check, so a bad reply on a dismissed sheet still
            // goes to handleRequestError, which has its own guard.
            String usersCrowdfundingId = chargeObject.getString("external_id");
            // A sheet dismissed before the reply has no screen left to start from
            if (sheet.getContext() == null) {
                return;
            }

            Intent intent = new Intent(sheet.getContext(), OvoInstructionActivity.class);
            intent.putExtra("usersCrowdfundingId", usersCrowdfundingId);
            sheet.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            sheet.handleRequestError(null);
        }
    }
}
