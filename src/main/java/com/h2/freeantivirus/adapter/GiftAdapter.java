/*
 * Shows a list of Gift entries in a RecyclerView, each as a cover image, a name and an install
 * button. The constructor sets up the shared Universal Image Loader and computes one cover height
 * from the screen width. onCreateViewHolder inflates item_gift into a GiftViewHolder.
 * onBindViewHolder applies that height, loads the cover URL with the cached display options, and
 * wires the button to open the gift's URL with an ACTION_VIEW intent. The list passed in is read
 * at bind time, so changes to it show only after the adapter is notified.
 */
package com.h2.freeantivirus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.dialog.ScreenUtils;
import com.h2.freeantivirus.model.Gift;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Gift> gifts;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int coverHeight;

    public GiftAdapter(Context context, ArrayList<Gift> gifts) {
        this.context = context;
        this.gifts = gifts;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
        // the alpha channel. Caching in memory and on disk lets a rebound cover be shown without
        // fetching it again.
        displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

        // Five item margins are taken from the screen width and the rest is split in two; with a
        // 1080 px screen and a 12 px margin this gives (1080 - 60) / 2 = 510 px, used as the
        // height of every cover.
        coverHeight = (int) ((ScreenUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.margin_item_gift) * 5) / 2);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof GiftViewHolder) {
            final Gift gift = gifts.get(position);

            final GiftViewHolder giftHolder = (GiftViewHolder) holder;
            // The height is set on the existing layout params before the image loads, so every
            // cell keeps the same height whatever the size of the loaded image.
            giftHolder.cover.getLayoutParams().height = coverHeight;
            imageLoader.displayImage(gift.getCover(), giftHolder.cover, displayOptions);

            giftHolder.nameLabel.setText(gift.getName());
            // Each bind installs a new listener over any earlier one, so a click opens the URL of
            // the gift now shown in this holder.
            giftHolder.installButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(gift.getUrl()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder built for one position at another position.
        return position;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * The three child views are looked up once per inflated item, so binding does not repeat
     * findViewById.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView nameLabel;
        private Button installButton;

        GiftViewHolder(final View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.imgCoverGift);
            nameLabel = (TextView) view.findViewById(R.id.tvNameGift);
            installButton = (Button) view.findViewById(R.id.btnInstall);
        }
    }
}
