/*
 * Shrinks its measured size so the view keeps the width:height ratio passed to setAspectRatio
 * while fitting inside the space the parent offers. With no ratio set (either value 0) it takes
 * the full offered size.
 */
package co.id.synolio.tranquil.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView {

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(0 ==  ratioWidth || 0 == ratioHeight)
        {
            setMeasuredDimension(width, height);
        }
        else
        {
            // Compares the offered width with the width the offered height would need. Example:
            // with ratio 4:3 and an offer of 1000x900, the height would need 1200 wide, so the
            // view becomes 1000x750.
            if(width<height * ratioWidth/ratioHeight)
            {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            }
            else
            {
                setMeasuredDimension(height * ratioWidth/ratioHeight, height);
            }
        }
    }
    public void setAspectRatio(int width, int height)
    {
        // Zero is allowed and turns the fitting off. requestLayout makes onMeasure run again with
        // the new ratio.
        if(width < 0 || height < 0 )
        {
            throw  new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }
}
