/*
 * An activity that hosts a ListView found by the id android.R.id.list, in the manner of a list
 * activity. Setting content, by ensureListView or a subclass, runs onContentChanged, which binds
 * the list, its empty view and its click listener, reapplies any earlier adapter and posts a focus
 * request. setAdapter and getListView call ensureListView first so the list exists before use.
 */
package app.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlalor.dialer.R;

public class ListDialog extends AppCompatActivity {

    public ListAdapter adapter;
    public ListView listView;

    public boolean contentChanged=false;

    public Handler handler=new Handler();
    /**
     * If no list is bound yet, loads the default layout; setContentView triggers onContentChanged,
     * which assigns listView.
     */
    public final void ensureListView() {
        if (listView!=null) {
            return;
        }

        setContentView(R.layout.list_content_simple);
    }

    public ListView getListView() {
        ensureListView();
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        synchronized (this) {
            ensureListView();
            this.adapter=adapter;
            listView.setAdapter(adapter);
        }
    }

    /**
     * Called for every item click; the position, view and id are not passed on.
     */
    public void onItemClicked() {

    }

    public Runnable focusRunnable=new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    public AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView clickedList=(ListView) parent;
            ListDialog.this.onItemClicked();
        }
    };

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        View empty=findViewById(android.R.id.empty);
        listView=findViewById(android.R.id.list);
        if (listView==null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (empty!=null) {
            listView.setEmptyView(empty);
        }
        listView.setOnItemClickListener(itemClickListener);
        // True only from the second content change on, so a new layout gets the adapter the old
        // list held.
        if (contentChanged) {
            setAdapter(adapter);
        }
        // Posted rather than run now, so focus is offered later on the main looper, after this
        // callback has returned; onDestroy removes it.
        handler.post(focusRunnable);
        contentChanged=true;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(focusRunnable);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ensureListView();
        super.onRestoreInstanceState(savedInstanceState);
    }
}
