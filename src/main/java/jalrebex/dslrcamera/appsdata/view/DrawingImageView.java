package jalrebex.dslrcamera.appsdata.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The editor's picture: shows it and holds it in drawingBitmap, which the share screen reads.
 */
public class DrawingImageView extends ImageView {
    public Bitmap drawingBitmap;

    public DrawingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        drawingBitmap = bm;
        super.setImageBitmap(bm);
    }
}
