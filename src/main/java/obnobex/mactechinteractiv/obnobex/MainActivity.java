/*
 * Shows FragmentRadio in the container and offers a send_log menu item that runs a LogcatAsyncTask
 * bound to this activity.
 */
package obnobex.mactechinteractiv.obnobex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calmeria.radiox.R;

import obnobex.mactechinteractiv.obnobex.Fragments.FragmentRadio;
import obnobex.mactechinteractiv.obnobex.service.LogcatAsyncTask;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // FragmentRadio, so adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new FragmentRadio()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled, and any other id goes to the superclass.
        if (item.getItemId() == R.id.send_log) {
            new LogcatAsyncTask(this).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
