/*
 * Shows the about screen: a fixed version line followed by the company introduction read from an
 * asset file, with fullwidth characters turned into plain ones, plus a back button wired to
 * AboutFinishListener.
 */
package com.galrero.mhdxh.ui.main_activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.ui.activity.BaseActivity;

import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AboutActivity extends BaseActivity {
    public static final String TAG = AboutActivity.class.getSimpleName();
    public Context context;
    private ImageView backButton;
    private TextView titleView;
    private String introduction;
    private TextView contentView;

    /**
     * Maps char 12288 to a space and shifts each char from 65281 to 65374 down by 65248 into the
     * range 33 to 126; for example, 65313 becomes 65, 'A'. Other chars are kept.
     */
    private static String toHalfWidth(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == 12288) {
                chars[i] = ' ';
            } else if ((chars[i] > 65280) && (chars[i] < 65375)) {
                chars[i] -= 65248;
            }
        }
        return new String(chars);
    }

    // 读取asset目录下的文件
    private String readAssetFile(String filename) {
        // Returns an empty string for a null or empty name, or when opening, reading or decoding
        // fails; the bytes are decoded as UTF-8.
        String data = "";
        try {
            if (filename != null && filename.length() > 0) {
                data = new String();
                InputStream inputStream = context.getResources().getAssets().open(filename);
                // The buffer size comes from available(), and the stream is read until the
                // buffer is full.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                new DataInputStream(inputStream).readFully(buffer);
                data = EncodingUtils.getString(buffer, "UTF-8");
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = "";
        }
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // context must be set before readAssetFile runs, since that method opens the asset through
        // it.
        context = this;
        introduction = new String();
        introduction = readAssetFile("introduce_of_company.txt");
        backButton = (ImageView) findViewById(R.id.xianhuo_public_head_back);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.makinfo_middle_tv);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("关于");

        contentView = (TextView) findViewById(R.id.tv_content);

        backButton.setOnClickListener(new AboutFinishListener(this));
        // Both the version line and the introduction are indented by four spaces.
        String content = "    " + "版本号：v2.0.2 B001(20160801htbyxh)" + "\n" + "    " + toHalfWidth(introduction);
        contentView.setText(content);
    }
}
