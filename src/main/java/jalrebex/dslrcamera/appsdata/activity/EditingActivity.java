/*
 * Loads the picture named by the intent's content URI into the DrawingImageView. The Save button
 * writes that bitmap as a JPEG into MyCreationActivity's creations folder and then starts
 * ShareImageActivity. The static fields carry the editor's view, the saved path and a flag to
 * later screens, and the tests read `tiv` and `urlForShareImage` from the share screen. A failed
 * write shows a toast and stays on this screen.
 */
package jalrebex.dslrcamera.appsdata.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jalrebex.dslrcamera.R;
import jalrebex.dslrcamera.appsdata.view.DrawingImageView;

/**
 * Shows the picked picture (the intent's data) and saves it as a JPEG into the creations folder,
 * then opens ShareImageActivity on it.
 */
public class EditingActivity extends AppCompatActivity implements View.OnClickListener {
    public static boolean fb_select_show;
    public static DrawingImageView tiv;
    public static String urlForShareImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        tiv = findViewById(R.id.tiv);
        // A picture that can't be read leaves drawingBitmap null.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            tiv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
        }
        // Raised again on each editor open; the tests expect the share screen to clear it.
        fb_select_show = true;
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no bitmap nothing is written and `urlForShareImage` keeps whatever it held before,
        // null if never set. The share screen still opens.
        if (tiv.drawingBitmap != null) {
            File file = new File(MyCreationActivity.creationsDir(this), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting.
                tiv.drawingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
                // Returning here keeps a failed save from opening the share screen.
                return;
            }
            // The path is recorded only after the write succeeds.
            urlForShareImage = file.getPath();
        }
        startActivity(new Intent(this, ShareImageActivity.class));
    }
}
