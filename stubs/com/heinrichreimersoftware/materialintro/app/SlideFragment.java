package com.heinrichreimersoftware.materialintro.app;

import androidx.fragment.app.Fragment;

/** Stand-in for material-intro's SlideFragment (not served). */
public class SlideFragment extends Fragment {
    public boolean canGoForward() {
        return true;
    }

    public void updateNavigation() {}

    public void nextSlide() {
        ((IntroActivity) getActivity()).nextSlide();
    }

    public void previousSlide() {
        ((IntroActivity) getActivity()).previousSlide();
    }
}
