package com.heinrichreimersoftware.materialintro.app;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for material-intro's IntroActivity (not served). */
public class IntroActivity extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int position;

    public void addSlide(Fragment slide) {
        slides.add(slide);
        if (slides.size() == 1) {
            showSlide(0);
        }
    }

    private void showSlide(int index) {
        position = index;
        // Replaces the content view with the slide, unlike material-intro, which pages slides in
        // its own layout.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, slides.get(index)).commit();
    }

    public void nextSlide() {
        if (position + 1 < slides.size()) {
            showSlide(position + 1);
        } else {
            finish();
        }
    }

    public void previousSlide() {
        if (position > 0) {
            showSlide(position - 1);
        }
    }
}
