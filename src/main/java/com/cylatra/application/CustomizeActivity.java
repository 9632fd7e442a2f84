/*
 * Shows a full-screen ImageView and, when given an index, decodes that entry of
 * files/daily_backgrounds into it.
 */
package com.cylatra.application;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.cylatra.lib.BaseActivity;

import java.io.File;

/**
 * Shows the downloaded daily background whose index in the folder listing is given in
 * "key_start_from_daily"; -1 shows none
 */
public class CustomizeActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ImageView backgroundImage = new ImageView(this);
    File dir = new File(getFilesDir(), "daily_backgrounds");
    // The index counts into dir.list(); for example, with only file b in the folder, index 0 shows
    // b.
    int index = getIntent().getIntExtra("key_start_from_daily", -1);

    if (index != -1)
      backgroundImage.setImageBitmap(BitmapFactory.decodeFile(new File(dir, dir.list()[index]).getPath()));

    setContentView(backgroundImage);
  }
}
