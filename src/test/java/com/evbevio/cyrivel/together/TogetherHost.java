package com.evbevio.cyrivel.together;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.together.shell.TogetherFragmentShell;

/** The main screen's first tab on its own: TogetherFragmentShell as MainActivity adds it. */
public class TogetherHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.shell + 1);
        setContentView(content);
        getSupportFragmentManager().beginTransaction()
                .add(content.getId(), TogetherFragmentShell.newInstance(), "tab0").commitNow();
    }
}
