package app.core.incall.baseui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/** A part of the in-call screen with its own presenter, made when the fragment is and told when its view comes and goes. */
public abstract class InCallFragment<P extends Presenter<U>, U> extends Fragment {
    public P presenter;

    public abstract P createPresenter();

    public abstract U getUi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onUiReady(getUi());
    }

    @Override
    public void onDestroyView() {
        presenter.onUiUnready(getUi());
        super.onDestroyView();
    }
}
