/*
 * Builds a square QR bitmap from content set beforehand and can lay an optional overlay over its
 * centre. Both setters must be called before generate, which reads the two fields at call time.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.EnumMap;
import java.util.Map;

/**
 * A QR code bitmap of a text with an overlay (such as a logo) drawn over its centre. The code
 * uses the highest error correction, so it still reads with its centre covered.
 */
public class QrCodeGenerator {
    /**
     * Width and height in pixels of the requested matrix, and so of the bitmap.
     */
    private static final int SIZE = 512;

    private String content;
    private Bitmap overlay;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    /** The QR code, or null when the content does not fit in one. */
    public Bitmap generate() {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // UTF-8 lets content with non-ASCII characters be encoded instead of being limited to the
        // writer's default character set.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        // The bitmap takes the matrix's size, so it is SIZE by SIZE here.
        Bitmap bitmap = new BarcodeEncoder().createBitmap(matrix);
        if (overlay != null) {
            // The overlay is drawn onto the QR bitmap itself at the centre offset, with the
            // default paint. A 128-pixel overlay on the 512-pixel code lands at (512 - 128) / 2 =
            // 192 on each axis.
            new Canvas(bitmap).drawBitmap(overlay, (bitmap.getWidth() - overlay.getWidth()) / 2f,
                    (bitmap.getHeight() - overlay.getHeight()) / 2f, null);
        }
        return bitmap;
    }
}
