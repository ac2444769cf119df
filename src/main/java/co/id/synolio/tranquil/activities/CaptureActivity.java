/*
 * Reuses the zxing-android-embedded scanner screen unchanged as an activity of this package.
 */
package co.id.synolio.tranquil.activities;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
