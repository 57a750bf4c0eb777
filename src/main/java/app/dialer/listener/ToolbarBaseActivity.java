/*
 * Base for toolbar screens. onCreate inflates a fixed frame holding a toolbar and two floating
 * action buttons, and subclass layouts are then inflated into its content container instead of
 * replacing it. The toolbar becomes the support action bar, with an up arrow that triggers back,
 * and the buttons call overridable hooks. Window insets and onResume apply the shared navigation
 * and status bar handling.
 */
package app.dialer.listener;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixlalor.dialer.R;

import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity using toolbar as its action bar
 */
public class ToolbarBaseActivity extends AppCompatActivity {
    /**
     * Null until onCreate has run.
     */
    public Toolbar toolbar;
    public FloatingActionButton floatingActionButton;
    public FloatingActionButton smallFloatingActionButton;

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = findViewById(android.R.id.content);
        if (content != null) {
            // The top system inset becomes top padding of the content, but only under gesture
            // navigation.
            content.setOnApplyWindowInsetsListener((v, insets) -> {
                int nav = insets.getSystemWindowInsetTop();
                NavigationBarHelper.getInstance().updateNavBarPadding(this, nav);

                return insets;
            });
        }

        // Must call super here, because this class's setContentView only inflates into the frame's
        // content container, which does not exist yet.
        super.setContentView(R.layout.op_content_with_toolbar);

        toolbar = findViewById(R.id.base_tool_bar);
        setSupportActionBar(toolbar);

        // Not null at this point, because the toolbar was just installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Copies the title as it is at creation. Later changes reach the toolbar only through
        // setTitle with a resource id.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationOnClickListener((v) -> {
            onBackPressed();
        });

        // The layout must contain both buttons. Their clicks call the empty hooks at the end of
        // the class, which subclasses override.
        floatingActionButton = findViewById(R.id.floating_action_button);
        floatingActionButton.setOnClickListener((v) -> {
            onFloatingActionButtonClick();
        });

        smallFloatingActionButton = findViewById(R.id.small_floating_action_button);
        smallFloatingActionButton.setOnClickListener((v) -> {
            onSmallFloatingActionButtonClick();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationBarHelper.getInstance().applyTransparentNavBar(this);
        // Pushes the action-mode bar, if present, below the status bar.
        NavigationBarHelper.getInstance().applyStatusBarMargin(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adds the subclass layout as a child of the frame's content container. Called before
        // onCreate has set up the frame, it finds no container.
        getLayoutInflater().inflate(layoutResID,
                (ViewGroup) findViewById(R.id.content), true);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Guards calls made before onCreate creates the toolbar.
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces everything in the content container, including layouts added through
        // setContentView. commit is asynchronous and throws if state has already been saved.
        fragmentTransaction.replace(R.id.content, fragment, null);
        fragmentTransaction.commit();
    }

    public void onFloatingActionButtonClick() {
    }

    public void onSmallFloatingActionButtonClick() {
    }
}
