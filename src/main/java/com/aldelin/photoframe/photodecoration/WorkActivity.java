/*
 * Shows the images saved in the app's storage folder as a grid, and opens one in
 * ImageDetailActivity when tapped. MyGalleryAsy fills the shared photo list with full file paths
 * off the main thread through readImage. Then, on the main thread, it binds a new WorkAdapter that
 * reads that same list. When the detail screen returns RESULT_OK, the list is cleared and loaded
 * again, so the grid shows any files added or removed there.
 */
package com.aldelin.photoframe.photodecoration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.FileUtil;
import com.talvafen.commonproject.GlideHelper;

import java.io.File;
import java.util.ArrayList;

public class WorkActivity extends BaseActivity {
    private GridView gridView;

    /**
     * Raw names from the last folder listing. photo holds the same names prefixed with the folder
     * path, in listing order.
     */
    private String[] imageFileList;
    private ArrayList<String> photo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(WorkActivity.this, ImageDetailActivity.class);
                // Position i indexes photo directly, because the adapter's items are that list in
                // order.
                intent.putExtra("ImgUrl", photo.get(i));
                intent.putExtra("isWork", true);
                // onActivityResult does not check request code 12: any RESULT_OK reloads the grid.
                startActivityForResult(intent, 12);
            }
        });

        new MyGalleryAsy().execute();
        adsHandler.showBanner(findViewById(R.id.adContainer), getString(R.string.facebook_banner_id));
        adsHandler.initInterstitialAd(getString(R.string.facebook_interstitial_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // readImage appends to photo, so the list is cleared before reloading to avoid duplicate
        // entries; the grid lets go of it first, so it reads no rows while the list refills.
        if (resultCode == Activity.RESULT_OK) {
            gridView.setAdapter(null);
            photo.clear();
            new MyGalleryAsy().execute();
        }
    }

    public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The indeterminate dialog covers the screen while readImage runs, and onPostExecute
            // dismisses it.
            dialog = ProgressDialog.show(WorkActivity.this, "", "Loading ...", true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Runs on a background thread and only fills the list. Views are updated later, in
            // onPostExecute.
            readImage();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            dialog.dismiss();
            // The adapter is built only after loading finishes, so getCount sees the complete
            // list.
            WorkAdapter adapter = new WorkAdapter(WorkActivity.this);
            gridView.setAdapter(adapter);
            // The not-found label is hidden while at least one file exists, and shown again when
            // a reload finds none.
            findViewById(R.id.tvNotFound).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Reads the activity's photo list on each call instead of keeping its own items, so it always
     * reflects the list's current contents.
     */
    public class WorkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        WorkAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public Object getItem(int i) {
            return photo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row already carries its holder in its tag, so only new rows are inflated
            // and looked up.
            if (view == null) {
                view = inflater.inflate(R.layout.my_work_adapter, viewGroup, false);
                holder = new ViewHolder();
                holder.imglesson = view.findViewById(R.id.imglesson);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each path is loaded into the row image through GlideHelper, on every bind, including
            // for recycled rows.
            GlideHelper.loadImageWithGlide(viewGroup.getContext(),holder.imglesson,photo.get(i));
            return view;
        }
    }

    static class ViewHolder {
        ImageView imglesson;
    }

    private void readImage() {
        try {
            // Spaces are removed from the app name before the folder is resolved, so an app name
            // of "My App" is passed as "MyApp".
            File imageFolder = new File(FileUtil.getFolderName(getString(R.string.app_name).replace(" ", "")));
            if (!imageFolder.exists()) {
                // Creating the folder on first use means an empty grid on the first visit rather
                // than a missing directory.
                imageFolder.mkdirs();
            }

            // The trailing slash lets each listed name be appended directly to form a full path.
            String strImageHomePath = (Uri.fromFile(imageFolder).getPath()) + "/";
            // File.list can return null, and that case leaves photo unchanged. An exception
            // anywhere keeps whatever entries were added before it.
            if (imageFolder.isDirectory() && (imageFileList = imageFolder.list()) != null) {
                for (int i = 0; i < imageFileList.length; i++)
                    photo.add(strImageHomePath + imageFileList[i]);

            }
        } catch (Exception ex) {
        }
    }

}
