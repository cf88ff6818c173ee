package com.talvafen.commonproject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * A grid of the images of one asset folder. Arguments: parent_folder_path, child_folder_path
 * (empty: the parent itself) and fit_center. A tap gives the activity the image's asset path,
 * e.g. "frames/Simple/frame_1.png", and its position.
 */
public class ThumbnailFragment extends Fragment {
    public interface OnThumbnailSelctionListener {
        void onThumbnailSelected(String selectedAssetPath, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_thumbnail, container, false);
        String folder = getArguments().getString("parent_folder_path");
        // child_folder_path must be present, since a null value fails at isEmpty. For example,
        // parent "frames" and child "Simple" give the folder "frames/Simple".
        String child = getArguments().getString("child_folder_path");
        if (!child.isEmpty()) {
            folder = folder + "/" + child;
        }
        final ImageView.ScaleType scaleType = getArguments().getBoolean("fit_center")
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
        // Every cell is 120 dp high, and its width follows the grid's column.
        final int height = (int) (120 * getResources().getDisplayMetrics().density);

        String[] paths = new String[0];
        try {
            paths = getResources().getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < paths.length; i++) {
            // AssetManager.list returns bare names, so "frame_1.png" becomes
            // "frames/Simple/frame_1.png".
            paths[i] = folder + "/" + paths[i];
        }
        final String[] assetPaths = paths;

        // The layout id 0 is never inflated, because getView builds its own ImageView.
        gridView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), 0, assetPaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                // Only new cells get the size and scale type; recycled cells keep them and just
                // receive a new image.
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    image.setScaleType(scaleType);
                }
                GlideHelper.loadImageWithGlide(getContext(), image, "assets://" + getItem(position));
                return image;
            }
        });
        // The host activity must implement OnThumbnailSelctionListener, or the cast fails on the
        // first tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnThumbnailSelctionListener) getActivity()).onThumbnailSelected(assetPaths[position], position);
            }
        });
        return gridView;
    }
}
