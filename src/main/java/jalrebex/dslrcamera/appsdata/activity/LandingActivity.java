package jalrebex.dslrcamera.appsdata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import jalrebex.dslrcamera.R;

/**
 * Home screen and launcher: picks a picture to edit, or opens the creations.
 */
public class LandingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to tell this pick apart from other results.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        findViewById(R.id.btnPick).setOnClickListener(this);
        findViewById(R.id.btnCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnPick) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        } else {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // The picked URI becomes the editor's intent data, which EditingActivity opens through
            // the content resolver.
            startActivity(new Intent(this, EditingActivity.class).setData(data.getData()));
        }
    }
}
