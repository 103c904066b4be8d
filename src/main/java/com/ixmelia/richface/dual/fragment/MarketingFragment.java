/*
 * Shows a list of watch faces fetched as JSON from a web endpoint. onCreateView attaches an empty
 * RichFaceAdapter to the list and starts DownloadFilesTask. The task downloads and parses the list
 * off the main thread. Back on the main thread, it either adds the entries to the adapter or shows
 * the empty message.
 */
package com.ixmelia.richface.dual.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixmelia.richface.dual.R;
import com.ixmelia.richface.dual.adapter.RichFaceAdapter;
import com.ixmelia.richface.dual.weather.model.Watch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MarketingFragment extends Fragment {
    private static final String TAG = "MarketingFragment";
    private RichFaceAdapter richFaceAdapter;
    private TextView emptyMessageView;
    private ListView watchListView = null;
    /**
     * Written by the background task; it stays null when the download or parsing fails, a case
     * that onPostExecute covers with the empty message.
     */
    private List<Watch> watches;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_marketing, container, false);
        watchListView = (ListView) rootView.findViewById(R.id.watch_list);
        emptyMessageView = (TextView) rootView.findViewById(R.id.emptyMessage);
        richFaceAdapter = new RichFaceAdapter(getActivity(), R.id.watch_list, new ArrayList<Watch>());
        watchListView.setAdapter(richFaceAdapter);
        // A new download runs each time the view is created, and it fills the adapter created just
        // above.
        new DownloadFilesTask().execute();
        return rootView;
    }


    /**
     * doInBackground runs off the main thread. onPostExecute receives its result on the main
     * thread and is the only place that touches the views.
     */
    private class DownloadFilesTask extends AsyncTask<Void, Void, List<Watch>> {
        @Override
        protected List<Watch> doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();

                Uri.Builder uriBuilder = new Uri.Builder()
                        .scheme("http")
                        .authority("www.facegallery.example")
                        .appendEncodedPath("json.php");


                final Request request = new Request.Builder()
                        .url(uriBuilder.build().toString())
                        .build();

                final Response response = client.newCall(request).execute();
                String responseJson = response.body().string();
                System.out.println(responseJson);
                // TypeToken keeps the generic List<Watch> type, so Gson builds Watch objects
                // instead of plain maps.
                Type listType = new TypeToken<List<Watch>>() {
                }.getType();
                watches = new Gson().fromJson(responseJson, listType);

            } catch (Exception exception) {
                // Any network or parse failure is logged, and the method returns watches as it
                // stood, which is null if no earlier download succeeded.
                exception.printStackTrace();
                Log.e(TAG, "Error occurred during retrieving watch faces");
            }
            return watches;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(List<Watch> watches) {
            // A null or an empty list both leave the adapter untouched and show the empty message
            // instead.
            if (watches != null && !watches.isEmpty()) {
                emptyMessageView.setVisibility(View.GONE);
                richFaceAdapter.addAll(watches);
            } else {
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
