/*
 * Entry screen that, when its image is tapped, sends a GET request to Constants.URL on a
 * background task. It then opens the web screen if the reply is 200 or 201, or the slot game
 * otherwise, and finishes itself. An IOException counts as a failure and also leads to the game.
 */
package galroria.cerbyter.qastollini;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ImageView img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Disabling the image stops repeated taps from starting several requests and
                // opening several screens.
                img.setEnabled(false);
                new load().execute();
            }
        });
    }

    private class load extends AsyncTask<Void, Void, Boolean> {
        @Override protected Boolean doInBackground(Void[] params) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(Constants.URL).build();
            boolean stat;
            Response response;
            try {
                response = client.newCall(request).execute();
                // OkHttp follows redirects by default, so this tests the status of the final
                // response; only 200 and 201 count as success.
                stat = response.code() == 200 || response.code() == 201;
                // The body is never read; closing releases the connection.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
                stat = false;
            }
            return stat;
        }

        @Override protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if(result) {
                startActivity(new Intent(MainActivity.this, WebActivity.class));
            } else {
                startActivity(new Intent(MainActivity.this, GameActivity.class));
            }

            // Finishing here removes the entry screen, so Back from the next screen does not
            // return to it.
            finish();
        }
    }
}
