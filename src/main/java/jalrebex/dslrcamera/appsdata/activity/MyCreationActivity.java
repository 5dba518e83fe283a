package jalrebex.dslrcamera.appsdata.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import jalrebex.dslrcamera.R;

/**
 * Lists every picture saved in the creations folder, or says there is none.
 */
public class MyCreationActivity extends AppCompatActivity {

    /** The folder where EditingActivity saves and from which this screen lists. */
    public static File creationsDir(Context context) {
        return context.getExternalFilesDir("creations");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        LinearLayout list = findViewById(R.id.llCreations);
        File[] files = creationsDir(this).listFiles();
        for (File file : files) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            list.addView(image);
        }
        findViewById(R.id.tvEmpty).setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
    }
}
